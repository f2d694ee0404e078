/*
 * Routes warnings back to the manager: each onWarning call goes to ChargeWarningManager.dispatch,
 * which switches the held manager to the given mode.
 */
package app.charge;

public final class ChargeWarningCallbackAdapter implements ChargeWarningManager.WarningCallback {
    public final ChargeWarningManager manager;

    public ChargeWarningCallbackAdapter(ChargeWarningManager chargeWarningManager) {
        this.manager = chargeWarningManager;
    }

    @Override
    public final void onWarning(String str) {
        ChargeWarningManager.dispatch(this.manager, str);
    }
}
