/*
 * Stateless click listener that hands the clicked view to
 * VirusScanViewModel.onSafePayMonitorClick.
 */
package com.miui.antivirus.activity;

import android.view.View;

public final class ScanClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VirusScanViewModel.onSafePayMonitorClick(view);
    }
}
