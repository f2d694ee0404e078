/*
 * Receives the bind result for BluetoothHeadsetManager's headset service and resumes whichever
 * call was waiting on it. On connect it converts the binder, stores it in the manager and switches
 * on the manager's state. For state 1 it posts an EffectTaskDispatcher to the main handler, and
 * for state 2 it resends the saved enabled flag. On disconnect it clears the stored service, so
 * later calls bind again.
 */
package app.audio2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.bluetooth.ble.app.IMiuiHeadsetService;

class HeadsetServiceConnection implements ServiceConnection {

        final BluetoothHeadsetManager outer;
        
        HeadsetServiceConnection(BluetoothHeadsetManager outer) {
            this.outer = outer;
        }

        /**
         * Static entry point that runs the manager's bonded-device query for the given connection.
         */
        public static void runQuery(HeadsetServiceConnection connection) {
            connection.queryBondedDevices();
        }

        private void queryBondedDevices() {
            BluetoothHeadsetManager.runBondedQuery(outer);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IMiuiHeadsetService miuiService = IMiuiHeadsetService.Stub.asInterface(service);
            BluetoothHeadsetManager.setHeadsetService(outer, miuiService);
            // Any state other than 1 or 2, including the initial 0, only stores the service.
            switch (BluetoothHeadsetManager.getState(outer)) {
                case 1:
                    if (BluetoothHeadsetManager.getHandler(outer) != null) {
                        // Built from this connection and posted to the main-looper handler rather
                        // than run inline.
                        BluetoothHeadsetManager.getHandler(outer).post(new EffectTaskDispatcher(this));
                        return;
                    }
                    return;
                case 2:
                    // The manager now holds the service, so this second call no longer binds and
                    // goes on to send the flag.
                    outer.sendVendorSpecificResult(BluetoothHeadsetManager.isVendorResultEnabled(outer));
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("BluetoothManagerVTB", "onServiceDisconnected: " + name);
            // Once the service is null, requestSupportCheck and sendVendorSpecificResult bind
            // again.
            BluetoothHeadsetManager.setHeadsetService(outer, null);
        }
    }
