/*
 * Watches the battery temperature flag. When the flag turns on while the last thermal digit was 5
 * and no window is shown, it asks the manager to enter window mode. When the flag turns off,
 * nothing happens here.
 */
package app.thermal;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class BatteryObserver extends ContentObserver {
    final HighTempManager manager;
    
    BatteryObserver(HighTempManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }
    
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        boolean batHigh = this.manager.readBatteryTempFlag();
        Log.i("HighTempManager", "allowed_kill_battery_temp_threshhold onChange selfChange: " + selfChange + "  batHigh: " + batHigh + "  windowMode: " + this.manager.windowMode + "  hundredThousandValue: " + this.manager.hundredThousandValue);
        if (batHigh && !this.manager.windowMode && this.manager.hundredThousandValue == 5) {
            this.manager.enterHighTempWindow();
        }
        
    }
}
