/*
 * Shared state and behaviour of a charge protect mode. start wires in the context, handler and
 * reminder, and openProtect and closeProtect rely on those, so start has to run before either is
 * called. Turning a mode active or inactive through setProtectActive or applyState sends the mode
 * to the handler so that the choice of mode is made again. setNoProtectEnabled changes the same
 * flag without telling the handler.
 */
package protectmode;

import android.content.Context;

import com.miui.fenrimex.charge.protect.ChargeProtectFeature;
import com.miui.fenrimex.charge.protect.ProtectReminder;

/**
 * Base of the charge protect modes that ChargeProtectFeature ranks by mode value. A mode asks to
 * be opened by turning active; the feature then opens the active mode of the highest value and
 * closes the one before it.
 */
public abstract class BaseChargeProtectMode {
    protected Context context;
    protected ChargeProtectFeature.ProtectHandler handler;
    protected ProtectReminder reminder;
    /** The protect mode the user picked (0 normal, 1 intellect, 2 always); -1 until read. */
    protected int uiMode = -1;
    private boolean active;

    public abstract String getModeName();

    public abstract int getModeValue();

    public boolean isNoProtect() {
        return false;
    }

    /**
     * Later calls replace all three references; nothing is reset.
     */
    public void start(Context context, ChargeProtectFeature.ProtectHandler handler, ProtectReminder reminder) {
        this.context = context;
        this.handler = handler;
        this.reminder = reminder;
    }

    public boolean isActive() {
        return active;
    }

    /** Records whether this mode wants protection and asks the feature to pick the mode again. */
    public void setProtectActive(boolean active) {
        this.active = active;
        // Before start the handler is null, so the flag is only recorded and nothing is
        // re-evaluated.
        if (handler != null) {
            handler.sendProtectorMessage(this);
        }
    }

    protected void setNoProtectEnabled(boolean enabled) {
        // Unlike setProtectActive, this sends no message, so the change is seen only the next time
        // the handler checks this mode.
        this.active = enabled;
    }

    public boolean getDesiredState() {
        return active;
    }

    public void applyState(boolean state) {
        // Goes through setProtectActive, so applying a state always notifies the handler once it
        // is set.
        setProtectActive(state);
    }

    public void applyUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    public void openProtect() {
        reminder.openProtect(context, this);
    }

    public void closeProtect() {
        reminder.closeProtect(context, getModeName());
    }
}
