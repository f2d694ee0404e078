package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import android.view.View;

public final class ScanItemDetailHandler implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return VirusScanViewModel.onAutoStartBridge((AppItemFactory) obj, (View) obj2);
    }
}
