package com.miui.networkassistant.ui.fragment;

import com.miui.networkassistant.utils.TelephonyUtil;

// 手机号的回调处理器
public final class PackageSettingGuidePhoneNumberListener implements TelephonyUtil.PhoneNumberLoadedListener {
    public final PackageSettingGuideFragment$5 guideListener;

    public PackageSettingGuidePhoneNumberListener(PackageSettingGuideFragment$5 guideListener) {
        this.guideListener = guideListener;
    }

    @Override
    public final void onPhoneNumberLoaded(String phoneNumber) {
        // Hands the loaded number to the static handler on the PackageSettingGuideFragment$5
        // instance this listener was built with.
        PackageSettingGuideFragment$5.handlePhoneNumberLoaded(guideListener, phoneNumber);
    }
}
