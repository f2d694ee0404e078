/*
 * Validates whole-number location fields. validateInt widens to long, so both share one check and
 * the message format of ValidationResult.invalid.
 */
package location.validation;

/**
 * Checks a whole-number field of a location: a time (ms since the epoch) must be after the epoch,
 * any other whole-number field not negative.
 */
public abstract class IntLongRecordFactory {
    public static ValidationResult validateInt(int value, ValidationResult.ValidationField field) {
        return validateLong(value, field);
    }

    public static ValidationResult validateLong(long value, ValidationResult.ValidationField field) {
        // A time of 0 fails, while 0 passes for any other field; e.g. LOCATION_TIME with -5 gives
        // "LOCATION_TIME out of range: -5".
        boolean inRange = field == ValidationResult.ValidationField.LOCATION_TIME ? value > 0 : value >= 0;
        return inRange ? new ValidationResult(true) : ValidationResult.invalid(field, value);
    }
}
