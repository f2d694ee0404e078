/*
 * Receives each battery-change intent so an implementer can react to the new battery values.
 */
package app.power;

import android.content.Intent;

public interface BatteryChangeListener {
    void onBatteryChanged(Intent intent);
}
