/*
 * Turns one float and its field into a ValidationResult. NaN and infinity fail first, then the
 * switch picks the field's bounds, and a failure is built by ValidationResult.invalid with the
 * field and the boxed value.
 */
package location.validation;

/**
 * Checks a float field of a location against its range: latitude -90..90, longitude -180..180,
 * bearing 0..360 (degrees), speed and accuracy not negative. NaN and infinity are never valid.
 */
public abstract class FloatRecordFactory {
    public static ValidationResult validateFloat(float value, ValidationResult.ValidationField field) {
        boolean inRange;
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            inRange = false;
        } else {
            switch (field) {
                case LOCATION_LATITUDE:
                    inRange = value >= -90f && value <= 90f;
                    break;
                case LOCATION_LONGITUDE:
                    inRange = value >= -180f && value <= 180f;
                    break;
                case LOCATION_BEARING:
                    inRange = value >= 0f && value <= 360f;
                    break;
                // Speed, accuracy and time all land here and only need to be non-negative; -0.0f
                // compares equal to 0 and passes. E.g. latitude 91 fails with "LOCATION_LATITUDE
                // out of range: 91.0".
                default:
                    inRange = value >= 0f;
                    break;
            }
        }
        return inRange ? new ValidationResult(true) : ValidationResult.invalid(field, value);
    }
}
