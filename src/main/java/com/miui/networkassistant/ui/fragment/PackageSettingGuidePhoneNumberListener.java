package com.miui.networkassistant.ui.fragment;

import com.miui.networkassistant.utils.TelephonyUtil;

// 手机号的回调处理器
public final class PackageSettingGuidePhoneNumberListener implements TelephonyUtil.PhoneNumberLoadedListener {
    public final PackageSettingGuideFragment.ServiceConnectedTask guideListener;

    public PackageSettingGuidePhoneNumberListener(PackageSettingGuideFragment.ServiceConnectedTask guideListener) {
        this.guideListener = guideListener;
    }

    @Override
    public final void onPhoneNumberLoaded(String phoneNumber) {
        // Hands the loaded number to the static handler, with the connected-service task this
        // listener was built with.
        PackageSettingGuideFragment.ServiceConnectedTask.handlePhoneNumberLoaded(guideListener, phoneNumber);
    }
}
