/*
 * Reports whether the persist.sys.protect_image system property is on, defaulting to false when it
 * is unset, and returns false if the task was cancelled.
 */
package com.miui.permcenter.detection.task;

import miuix.core.util.SystemProperties;

import app.task.BlurDataSource;

/**
 * 敏感数据保护
 */
public class SensitiveDataTask extends BlurDataSource {
    public SensitiveDataTask(DataCallback t) {
        super(t);
    }

    @Override
    protected Object computeResult() {
        return isProtectImageEnabled();
    }

    protected Boolean isProtectImageEnabled() {
        if (isCancelled()) {
            return false;
        }
        boolean isEnable = SystemProperties.getBoolean("persist.sys.protect_image", false);
        return isEnable;
    }
}
