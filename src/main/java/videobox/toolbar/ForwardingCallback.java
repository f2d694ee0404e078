/*
 * Forwards a headset support result to SrsItem by passing the stored listener and the reported
 * flag to SrsItem.notifySupport.
 */
package videobox.toolbar;

import app.audio2.BluetoothHeadsetManager;

public final class ForwardingCallback implements BluetoothHeadsetManager.SupportCallback {
    public final SrsItem.Listener listener;
    public ForwardingCallback(SrsItem.Listener listener) {
        this.listener = listener;
    }
    @Override
    public final void callback(boolean z) {
        SrsItem.notifySupport(this.listener, z);
    }
}
