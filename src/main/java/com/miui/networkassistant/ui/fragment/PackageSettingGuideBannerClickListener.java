/*
 * Forwards a banner click to the guide fragment's onPackageTypeBySmsClicked. It holds the fragment
 * it was built with and adds no logic of its own.
 */
package com.miui.networkassistant.ui.fragment;

import com.miui.networkassistant.ui.view.CardBannerPreference;

// banner的点击事件处理器
public final class PackageSettingGuideBannerClickListener implements CardBannerPreference.ClickListener {
    public final PackageSettingGuideFragment fragment;

    public PackageSettingGuideBannerClickListener(PackageSettingGuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick() {
        fragment.onPackageTypeBySmsClicked();
    }
}
