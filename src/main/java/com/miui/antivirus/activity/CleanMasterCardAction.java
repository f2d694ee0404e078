package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import android.view.View;

public final class CleanMasterCardAction implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return VirusScanViewModel.onCleanMasterBridge((AppItemFactory) obj, (View) obj2);
    }
}
