/*
 * A toolbox switch whose availability comes from ConversationUiHelper; a click writes the stored
 * state to settings and then applies it.
 */
package videobox.toolbar;

import android.view.View;

import app.audio2.ConversationUiHelper;
import pelvibex.VideoBoxSettings;

public class SwitchFunctionGroup extends ToolboxItem {

    private boolean enabled;
    private int summaryRes;
    private int titleRes;
    private int iconRes;

    public SwitchFunctionGroup(int type, int value, int title, int icon, int summary) {
        super(type);
        this.value = value;
        this.summaryRes = summary;
        this.titleRes = title;
        this.iconRes = icon;
    }

    @Override
    public boolean isEnabled() {
        return ConversationUiHelper.isSwitchSupported();
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public void onClick(View p1) {
        // The click does not toggle: it applies whatever setEnabled last stored, or false if it
        // was never called.
        VideoBoxSettings.setSwitchChecked(this.enabled);
        ConversationUiHelper.applySwitchState(this.enabled);
    }
}
