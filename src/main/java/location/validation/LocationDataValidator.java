/*
 * Checks a Location's fields only when debug logging is enabled for the validation tag; otherwise
 * every method returns a result marked valid. validateLocation starts from a valid result and
 * merges one per-field result into it from the float and long helpers, which delegate to
 * FloatRecordFactory and IntLongRecordFactory.
 */
package location.validation;

import android.location.Location;
import android.util.Log;

public abstract class LocationDataValidator {
  // Validation only runs when debug logging is enabled for this tag
  private static final boolean debugEnabled = Log.isLoggable("IZatDataValidation",
      3);

  public static ValidationResult createFloatRecord(float value,
      ValidationResult.ValidationField field) {
    if (!debugEnabled) {
      return new ValidationResult(true);
    } else {
      return FloatRecordFactory.validateFloat(value, field);
    }
  }

  public static ValidationResult createIntRecord(int value,
      ValidationResult.ValidationField field) {
    if (!debugEnabled) {
      return new ValidationResult(true);
    } else {
      return IntLongRecordFactory.validateInt(value, field);
    }
  }

  public static ValidationResult createLongRecord(long value,
      ValidationResult.ValidationField field) {
    if (!debugEnabled) {
      return new ValidationResult(true);
    } else {
      return IntLongRecordFactory.validateLong(value, field);
    }
  }

  /**
   * With debug logging off, even a null location is reported as valid.
   */
  public static ValidationResult validateLocation(Location location) {
    ValidationResult result = new ValidationResult(true);
    if (!debugEnabled) {
      return result;
    } else if (null == location) {
      result.setValid(false);
      result.setErrorMessage("location object is null");
      return result;
    } else {
      // Latitude and longitude are doubles narrowed to float here, so the checks see about seven
      // significant digits.
      result.merge(createFloatRecord((float) location.getLatitude(),
            ValidationResult.ValidationField.LOCATION_LATITUDE));
      result.merge(createFloatRecord((float) location.getLongitude(),
            ValidationResult.ValidationField.LOCATION_LONGITUDE));
      // Speed, bearing and accuracy are checked only when the location reports having them;
      // latitude, longitude and time are always checked.
      if (location.hasSpeed()) {
        result.merge(createFloatRecord(location.getSpeed(),
              ValidationResult.ValidationField.LOCATION_SPEED));
      }

      if (location.hasBearing()) {
        result.merge(createFloatRecord(location.getBearing(),
              ValidationResult.ValidationField.LOCATION_BEARING));
      }

      if (location.hasAccuracy()) {
        result.merge(createFloatRecord(location.getAccuracy(),
              ValidationResult.ValidationField.LOCATION_ACCURACY));
      }

      result.merge(createLongRecord(location.getTime(),
            ValidationResult.ValidationField.LOCATION_TIME));
      return result;
    }
  }
}
