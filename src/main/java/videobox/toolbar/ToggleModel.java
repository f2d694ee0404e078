/*
 * Toolbox switch whose click saves the checked flag and applies mode 4 to the current package when
 * checked, or 5 when not.
 */
package videobox.toolbar;

import android.view.View;

import com.miui.soltezo.utils.AppSupportUtils;
import app.audio2.FpsHelper;
import pelvibex.VideoBoxSettings;

public class ToggleModel extends ToolboxItem {
    private boolean checked;
    private int funcId;
    private int primaryValue;
    private int secondaryValue;

    /**
     * value goes into the inherited field read by getValue; primaryValue and secondaryValue are
     * only kept for their getters.
     */
    public ToggleModel(int type, int value, int primaryValue, int secondaryValue, int funcId) {
        super(type);
        this.value = value;
        this.funcId = funcId;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
    }

    @Override
    public boolean isEnabled() {
        return AppSupportUtils.isToggleSupported();
    }


    public int getFuncId() {
        return this.funcId;
    }

    public int getSecondaryValue() {
        return this.secondaryValue;
    }

    public int getPrimaryValue() {
        return this.primaryValue;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean z) {
        this.checked = z;
    }


    /**
     * The click does not flip checked; the caller must call setChecked before onClick, or the old
     * state is applied again.
     */
    @Override
    public void onClick(View view) {
        VideoBoxSettings.setToggleChecked(this.checked);
        FpsHelper.applyMode(VideoBoxSettings.getCurrentPackage(), this.checked ? 4 : 5);
    }

}
