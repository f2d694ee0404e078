package app.soltezo.touch;

import com.miui.soltezo.ui.touch.AdvTouchDelegate;

/**
 * Values are fixed at construction, so the write uses them as they were then, whenever run
 * executes.
 */
public final class SaveUserSettingsTask implements Runnable {
    public final AdvTouchDelegate settings;
    public final String packageName;
    public final int touchMode;
    public final int option;

    public SaveUserSettingsTask (final AdvTouchDelegate settings, final String packageName, final int touchMode, final int option) {
        this.settings = settings;
        this.packageName = packageName;
        this.touchMode = touchMode;
        this.option = option;
    }

    @Override
    public final void run() {
        AdvTouchDelegate.writeSettingValue(this.settings, this.packageName, this.touchMode, this.option);
    }
}
