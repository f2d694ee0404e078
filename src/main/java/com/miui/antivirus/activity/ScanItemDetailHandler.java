package com.miui.antivirus.activity;

import android.view.View;

public final class ScanItemDetailHandler implements Ya.p_2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return VirusScanViewModel.onAutoStartBridge((AppItemFactory) obj, (View) obj2);
    }
}
