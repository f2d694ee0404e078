/*
 * Computes two directory paths once, when the class loads. One is a per-user cta directory under
 * /data/misc/user; the other is a security_share folder inside the app's external cache directory.
 * Both stay fixed strings afterwards.
 */
package com.miui.permcenter.provision;

import android.content.Context;

import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;

import java.io.File;

public final class CtaPaths {
    private static final String ctaDir;
    public static final CtaPaths instance = new CtaPaths();
    private static final String shareDir;

    static {
        int userId = UserUtils.getCurrentUserId();
        // For example, user 0 gives /data/misc/user/0/securitycenter/cta.
        ctaDir = "/data/misc/user/" + userId + "/securitycenter/cta";
        Context appContext = Application.getAppContext();
        File externalCacheDir = appContext.getExternalCacheDir();
        shareDir = (externalCacheDir != null ? externalCacheDir.getAbsolutePath() : null) + "/security_share/";
    }

    private CtaPaths() {
    }

    public final String getCtaDir() {
        return ctaDir;
    }

    public final String getShareDir() {
        return shareDir;
    }
}
