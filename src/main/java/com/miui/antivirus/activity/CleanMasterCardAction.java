package com.miui.antivirus.activity;

import android.view.View;

public final class CleanMasterCardAction implements Ya.p_2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return VirusScanViewModel.onCleanMasterBridge((AppItemFactory) obj, (View) obj2);
    }
}
