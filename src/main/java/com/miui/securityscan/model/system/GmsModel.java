/*
 * Hidden scan item whose state follows GmsHelper.isInstalled: SAFE when it reports an install,
 * DANGER otherwise. optimize asks GmsHelper to repair. The text getters return empty strings, and
 * nothing is dispatched.
 */
package com.miui.securityscan.model.system;

import android.content.Context;

import com.miui.securityscan.model.AbsModel;

import gms.GmsHelper;

public class GmsModel extends AbsModel {

    public GmsModel(String modelName, Integer modelLogo) {
        super(modelName, modelLogo);
        setScanHide(true);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void scan() {
        setSafe(GmsHelper.isInstalled(getContext()) ? State.SAFE : State.DANGER);
    }

    @Override
    public void optimize(Context context) {
        // This uses getContext() rather than the passed context. It does not call setSafe, so the
        // item keeps DANGER until scan runs again.
        GmsHelper.repair(getContext());
    }
}
