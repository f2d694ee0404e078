/*
 * Reports whether the enabled input methods, read through the application instance, pass
 * ImeHelper's safety check; a cancelled task returns true, the same value as a safe state.
 */
package com.miui.permcenter.detection.task;

import app.inputmethod.ImeHelper;

import com.miui.securitycenter.Application;

import app.task.BlurDataSource;

/**
 * 检测输入法安全开关状态
 */
public class SwitchTask extends BlurDataSource {
    public SwitchTask(DataCallback t) {
        super(t);
    }

    @Override
    protected Object computeResult() {
        return isSecurityStateSafe();
    }

    protected Boolean isSecurityStateSafe() {
        if (isCancelled()) {
            return true;
        }

        String enabledImePkgs = ImeHelper.getEnabledInputMethods(Application.getInstance());
        return ImeHelper.isSafeInputMethods(enabledImePkgs);
    }
}
