/*
 * Forwards preference clicks to the guide fragment's onRegionPickerClick and returns that result
 * as the click's handled flag. It keeps only the fragment given at construction.
 */
package com.miui.networkassistant.ui.fragment;

import androidx.preference.Preference;

// 偏好项的点击事件处理器
public final class PackageSettingGuidePreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final PackageSettingGuideFragment fragment;

    public PackageSettingGuidePreferenceClickListener(PackageSettingGuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return fragment.onRegionPickerClick(preference);
    }
}
