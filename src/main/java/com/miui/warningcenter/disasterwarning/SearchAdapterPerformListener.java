/*
 * Accessibility command that forwards perform calls, together with the stored item binding, to the
 * search adapter's static dispatchAccessibilityClick. Its boolean result is returned unchanged,
 * telling the framework whether the action was handled.
 */
package com.miui.warningcenter.disasterwarning;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import android.view.View;

import app.binding.IconTextItemBinding;

public final class SearchAdapterPerformListener implements AccessibilityViewCommand {
    public final IconTextItemBinding adapter;

    public SearchAdapterPerformListener(IconTextItemBinding adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments operation) {
        return WarningCenterDisasterSubscribeAreaActivity.SearchAdapter.dispatchAccessibilityClick(adapter, view, operation);
    }
}
