/*
 * Reports whether any categorized app outside the user's thumbnail-blur privacy list carries a
 * restricted category code, as a Boolean handed back through the BlurDataSource callback.
 */
package com.miui.permcenter.detection.task;

import android.content.Context;
import android.text.TextUtils;

import app.permission.item.PermissionItem;

import app.task.BlurDataSource;

import com.miui.permcenter.privacyblur.ThumbnailBlurUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 检测没有加入隐私保护列表的应用列表，判断应用是否有隐私风险
 */
public class OverlayTask extends BlurDataSource {
    private final Context context;

    public OverlayTask(Context context, DataCallback t) {
        super(t);
        this.context = context.getApplicationContext();
    }

    @Override
    protected Object computeResult() {
        return hasUnprotectedBlurredApp();
    }

    protected Boolean hasUnprotectedBlurredApp() {
        if (this.isCancelled()) {
            return false;
        }

        // 不支持时直接返回
        if (!ThumbnailBlurUtils.IS_SUPPORTED) {
            return false;
        }

        HashMap<String, String> categoryMap = ThumbnailBlurUtils.loadCategoryMap();
        // Cancellation, an unsupported device and a missing category map all report no risk
        // (false).
        if (categoryMap == null) {
            return false;
        }

        String privacyList = ThumbnailBlurUtils.getBlurSetting(this.context);
        // No saved blur setting means no app is protected, so the result is true even if the map
        // holds no restricted entry.
        if (TextUtils.isEmpty(privacyList)) {
            return true;
        }

        Set<String> privacySet = ThumbnailBlurUtils.splitPackages(privacyList);
        // Returns true on the first unprotected restricted entry; for example, with entries a and
        // b both restricted and a set holding only b, the check stops at a.
        for (Map.Entry<String, String> entry : categoryMap.entrySet()) {
            if (!privacySet.contains(entry.getKey())
                    && PermissionItem.isRestrictedCode(entry.getValue())) {
                return true;
            }
        }
        return false;
    }
}
