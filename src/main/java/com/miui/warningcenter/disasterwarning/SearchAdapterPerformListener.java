package com.miui.warningcenter.disasterwarning;

import animatorSet.ActiveController;

import android.view.View;

import app.binding.IconTextItemBinding;

/**
 * Returns onOperateClick's boolean as perform's result. The binding, view and operation are passed
 * through unchanged.
 */
public final class SearchAdapterPerformListener implements ActiveController {
    public final IconTextItemBinding adapter;

    public SearchAdapterPerformListener(IconTextItemBinding adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean perform(View view, ActiveController.Arguments operation) {
        return WarningCenterDisasterSubscribeAreaActivity.SearchAdapter.onOperateClick(adapter, view, operation);
    }
}
