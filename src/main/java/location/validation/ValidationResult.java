/*
 * Holds a mutable validity flag and an optional message. The factories create failures through
 * invalid(), so each failure names its field and value, and callers fold several checks into one
 * result with merge.
 */
package location.validation;

/**
 * The outcome of checking location data: valid or not, with the messages of every field that
 * failed. Merging another result keeps this one valid only while both are.
 */
public class ValidationResult {
    /** The location fields that are checked, each against its own range. */
    public enum ValidationField {
        LOCATION_LATITUDE,
        LOCATION_LONGITUDE,
        LOCATION_SPEED,
        LOCATION_BEARING,
        LOCATION_ACCURACY,
        LOCATION_TIME
    }

    private boolean valid;
    /**
     * Null until a failure message is set; merge treats null as no message and adds no separator
     * for it.
     */
    private String errorMessage;

    public ValidationResult(boolean valid) {
        this.valid = valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** Takes in another result: invalid if either is, with both messages, "; " between them. */
    public void merge(ValidationResult other) {
        if (other == null) {
            return;
        }
        // Once false, the flag stays false. E.g. this invalid result with "B" merging an invalid
        // "A" gives false and "B; A"; merging a valid result without a message leaves this one as
        // it was.
        this.valid = this.valid && other.valid;
        if (other.errorMessage != null) {
            this.errorMessage = this.errorMessage == null ? other.errorMessage : this.errorMessage + "; " + other.errorMessage;
        }
    }

    /** An invalid result telling which field held which value. */
    static ValidationResult invalid(ValidationField field, Object value) {
        ValidationResult result = new ValidationResult(false);
        // The text is the enum constant's name followed by the value's toString, e.g. a long -5
        // prints as -5.
        result.setErrorMessage(field + " out of range: " + value);
        return result;
    }
}
