/*
 * Runs the manager's temperature check again each time the thermal state setting changes. With the
 * main-looper handler that registerObservers passes in, the check runs on the main thread.
 */
package app.thermal;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class ThermalObserver extends ContentObserver {
    final HighTempManager manager;
    
    ThermalObserver(HighTempManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }
    
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.i("HighTempManager", "thermal_temp_state_value onChange selfChange: " + selfChange);
        this.manager.checkTemperaturePolicy();
    }
}
