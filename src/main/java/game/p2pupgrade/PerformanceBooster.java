/*
 * Once reset has set wasApplied, start re-applies paper mode and eye care, and stop turns them
 * off, each only if it is currently on. Both are skipped when the device is restricted. isActive
 * follows DeviceFeatureFlags.isFeatureEnabled.
 */
package game.p2pupgrade;

import com.miui.gamebooster.utils.DeviceFeatureFlags;
import com.miui.soltezo.utils.PaperEyecareUtil;

public class PerformanceBooster extends TaskBase {

    private boolean wasApplied;

    @Override
    public boolean isActive() {
        return DeviceFeatureFlags.isFeatureEnabled();
    }

    @Override
    public void start() {
        // wasApplied starts false, so start and stop do nothing before the first reset.
        if (DeviceFeatureFlags.isRestricted() || !wasApplied) return;

        if (PaperEyecareUtil.isPaperModeOn()) PaperEyecareUtil.applyPaperMode(true);
        if (PaperEyecareUtil.isEyeCareOn()) PaperEyecareUtil.applyEyeCare(true);
    }

    @Override
    public void stop() {
        if (DeviceFeatureFlags.isRestricted() || !wasApplied) return;

        if (PaperEyecareUtil.isPaperModeOn()) PaperEyecareUtil.applyPaperMode(false);
        if (PaperEyecareUtil.isEyeCareOn()) PaperEyecareUtil.applyEyeCare(false);
    }

    @Override
    public void reset() {
        wasApplied = true;
    }

    @Override
    public int size() {
        return 11;
    }
}
