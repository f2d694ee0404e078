/*
 * Applies a per-app switch model to SolteZoConfig in start() and undoes it in stop(). start()
 * records the ValueHolder's package as the current app and fetches a SollalioSwitchModel for that
 * package and user. It then writes each of the six switches that SollaLioManager reports as
 * supported under the current touch mode, using -1 when no model was found. stop() clears those
 * supported switches, replaces the current app with a placeholder and resets the manager. Both
 * methods are gated by the flag set in reset() and by the support flag read at construction.
 */
package game.p2pupgrade;

import android.content.Context;
import android.util.Log;

import app.calnonex.SollaLioManager;
import app.calnonex.SollalioSwitchModel;
import com.miui.soltezo.service.ValueHolder;
import com.miui.soltezo.ui.touch.AdvTouchDelegate;
import com.miui.soltezo.utils.SolteZoConfig;

/**
 * Writes per-app sollalio switch values for the current touch mode in start() and clears them in
 * stop(). It does nothing until reset() enables it.
 */
public class SollalioBoostFeature extends TaskBase {
    /**
     * Starts false and only reset() assigns it, so once set it stays true for the life of this
     * instance.
     */
    private boolean enabled;
    private Context context;
    private ValueHolder service;
    /**
     * Read once in the constructor, so this instance does not see later changes in SolteZoConfig
     * support.
     */
    private boolean sollalioSupported;

    /**
     * Model from the latest start(); it may be null, and then every supported switch is written as
     * -1.
     */
    private SollalioSwitchModel motionResult;

    public SollalioBoostFeature(Context context, ValueHolder service) {
        this.context = context;
        this.service = service;
        sollalioSupported = SolteZoConfig.getInstance().isSollalioSupported();
    }

    @Override
    public int size() {
        return 13;
    }

    /**
     * Not cached: start() and stop() each query AdvTouchDelegate again.
     */
    private int getTouchMode() {
        return AdvTouchDelegate.getMode(false);
    }

    @Override
    public void reset() {
        enabled = true;
    }


    @Override
    public void stop() {
        // The manager is reset even on this early exit, so every call to stop() leaves
        // SollaLioManager reset.
        if (!enabled || !sollalioSupported) {
            SollaLioManager.getInstance().reset();
            return;
        }
        Log.i("SolteZoService", "sollalio...stop");


        // Read again here, so the switches cleared are those of the mode current at stop time.
        int touchMode = getTouchMode();

        if (SollaLioManager.getInstance().isFirstSwitchSupported()) {
            SolteZoConfig.getInstance().clearSwitch(touchMode, SolteZoConfig.FIRST_SWITCH);
        }

        if (SollaLioManager.getInstance().isSecondSwitchSupported()) {
            SolteZoConfig.getInstance().clearSwitch(touchMode, SolteZoConfig.SECOND_SWITCH);
        }

        if (SollaLioManager.getInstance().isThirdSwitchSupported()) {
            SolteZoConfig.getInstance().clearSwitch(touchMode, SolteZoConfig.THIRD_SWITCH);
        }

        if (SollaLioManager.getInstance().isFourthSwitchSupported()) {
            SolteZoConfig.getInstance().clearSwitch(touchMode, SolteZoConfig.FOURTH_SWITCH);
        }

        if (SollaLioManager.getInstance().isFifthSwitchSupported()) {
            SolteZoConfig.getInstance().clearSwitch(touchMode, SolteZoConfig.FIFTH_SWITCH);
        }

        if (SollaLioManager.getInstance().isSixthSwitchSupported()) {
            SolteZoConfig.getInstance().clearSwitch(touchMode, SolteZoConfig.SIXTH_SWITCH);
        }
        // Replaces the package recorded in start() with a fixed placeholder before the manager is
        // reset.
        SolteZoConfig.setCurrentApp("no valid app");
        SollaLioManager.getInstance().reset();
    }

    @Override
    public void start() {
        // Unlike stop(), this early exit leaves SollaLioManager untouched.
        if (!enabled || !sollalioSupported) {
            return;
        }
        Log.i("SolteZoService", "sollalio...start");
        // The package is recorded before any switch value is written.
        SolteZoConfig.setCurrentApp(service.getPackageName());

        // The lookup uses both package and user id, so the same app under two users can yield
        // different models.
        motionResult = SollaLioManager.getInstance().getSwitchModel(service.getPackageName(), service.getUserId());

        int touchMode = getTouchMode();

        // Fallback for the sixth switch only; the other five apply the same -1 inline when the
        // model is null.
        int switchValue = -1;
        if (SollaLioManager.getInstance().isFirstSwitchSupported()) {
            SolteZoConfig.getInstance().setSwitch(touchMode, SolteZoConfig.FIRST_SWITCH, motionResult != null ? motionResult.getFirstSwitch() : -1);
        }

        if (SollaLioManager.getInstance().isSecondSwitchSupported()) {
            SolteZoConfig.getInstance().setSwitch(touchMode, SolteZoConfig.SECOND_SWITCH, motionResult != null ? motionResult.getSecondSwitch() : -1);
        }

        if (SollaLioManager.getInstance().isThirdSwitchSupported()) {
            SolteZoConfig.getInstance().setSwitch(touchMode, SolteZoConfig.THIRD_SWITCH, motionResult != null ? motionResult.getThirdSwitch() : -1);
        }

        if (SollaLioManager.getInstance().isFourthSwitchSupported()) {
            SolteZoConfig.getInstance().setSwitch(touchMode, SolteZoConfig.FOURTH_SWITCH, motionResult != null ? motionResult.getFourthSwitch() : -1);
        }

        if (SollaLioManager.getInstance().isFifthSwitchSupported()) {
            SolteZoConfig.getInstance().setSwitch(touchMode, SolteZoConfig.FIFTH_SWITCH, motionResult != null ? motionResult.getFifthSwitch() : -1);
        }
        if (SollaLioManager.getInstance().isSixthSwitchSupported()) {
            SolteZoConfig config = SolteZoConfig.getInstance();
            int sixthSwitch = SolteZoConfig.SIXTH_SWITCH;
            SollalioSwitchModel switchModel = motionResult;
            if (switchModel != null) {
                switchValue = switchModel.getSixthSwitch();
            }
            config.setSwitch(touchMode, sixthSwitch, switchValue);
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
