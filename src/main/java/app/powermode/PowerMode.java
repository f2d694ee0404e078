/*
 * Enter and leave hooks that each power-saving setting implements.
 */
package app.powermode;

import android.content.Context;

public interface PowerMode {
    void leavePowerMode(Context context);
    void enterPowerMode(Context context);
}
