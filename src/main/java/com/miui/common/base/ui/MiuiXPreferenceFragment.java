/*
 * Preference fragment base that pads its list whenever a divider is set, turns off generated ids
 * on screens not yet attached, and, once enabled, adjusts outgoing activity intents when the
 * activity is in tablet split mode.
 */
package com.miui.common.base.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.preference.PreferenceScreen;

import com.miui.common.utils.DeviceWindowUtils;

import miuix.preference.PreferenceFragment;
import com.miui.securitycenter.R;

public class MiuiXPreferenceFragment extends PreferenceFragment {

    /**
     * Off by default, so startActivity passes intents through untouched until it is enabled.
     */
    private boolean mEnableStartActivityTabletSplit = false;

    public boolean isMiui12() {
        return DeviceWindowUtils.getMiuiVersionCode() >= 10;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Do nothing
    }

    @Override
    public void setDivider(Drawable divider) {
        super.setDivider(divider);
        // Lets rows scroll into the padding set below instead of being clipped at its edge.
        this.getListView().setClipToPadding(false);
        int paddingTop = this.getResources().getDimensionPixelOffset(R.dimen.miui_x_preference_padding_top);
        int paddingBottom = this.getResources().getDimensionPixelOffset(R.dimen.game_toast_manager_base_y);
        this.getListView().setPadding(0, paddingTop, 0, paddingBottom);
    }

    /**
     * @param enable Whether activities started from this fragment are adjusted for the tablet split mode
     * */
    public void setEnableStartActivityTabletSplit(boolean enable) {
        mEnableStartActivityTabletSplit = enable;
    }

    @Override
    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        super.setPreferenceScreen(preferenceScreen);
        // Only screens not yet attached are changed; attached ones keep their current id setting.
        if (preferenceScreen != null && !preferenceScreen.isAttached()) {
            preferenceScreen.setShouldUseGeneratedIds(false);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Both the flag and the activity's split state must hold; the intent is altered in place
        // before it is launched.
        if (mEnableStartActivityTabletSplit && DeviceWindowUtils.isTabletSplitMode(getActivity())) {
            DeviceWindowUtils.applyTabletSplit(intent);
        }
        super.startActivity(intent);
    }
}
