/*
 * Adapts the receiver's mode-change callback by passing each new mode to a static notify method on
 * that same receiver instance.
 */
package fastcharge;

public final class FastChargeListenerImpl implements FastChargeReceiver.ModeChangeListener {

	public FastChargeListenerImpl(FastChargeReceiver fastChargeReceiver) {
		this.controller = fastChargeReceiver;
	}

	@Override
	public final void onModeChanged(int mode) {
		FastChargeReceiver.notifyModeChange(this.controller, mode);
	}

	public final FastChargeReceiver controller;
}
