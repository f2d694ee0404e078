/*
 * Returns the FillResponse class object, so callers can refer to it through this one method.
 */
package melveNo;

import android.service.autofill.FillResponse;

public abstract class FillResponseHolder {
    public static Class getFillResponseClass() {
        return FillResponse.class;
    }
}
