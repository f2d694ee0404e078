/*
 * Builds records, extending the shared privacy base type, that pair one device identifier with the
 * environment it was captured in. A private helper fills the shared fields: package name, current
 * time, incremental build string, app version, language code and region. Each public factory then
 * sets an identifier type and its matching content, so type and content always come from the same
 * factory.
 */
package com.miui.securityscan.model.privacy;

import melveNo.UuidProvider;
import melveNo.AiGuardSettings;

import android.content.Context;

import com.miui.common.utils.ActivityLauncher;

import java.util.Locale;

import miui.os.Build;

public class PrivacyAgreeModel extends PrivacyBaseModel {
    /**
     * Every value is read at the moment of the call and nothing is cached. The timestamp is
     * therefore the build time of this record in milliseconds since the epoch.
     */
    private static PrivacyAgreeModel getDefaultAgreeModel(Context context) {
        PrivacyAgreeModel model = new PrivacyAgreeModel();
        model.setPackageName(context.getPackageName());
        model.setTimestamp(System.currentTimeMillis());
        model.setMiuiVersion(android.os.Build.VERSION.INCREMENTAL);
        model.setApkVersion(ActivityLauncher.getAppVersion(context));
        model.setLanguage(Locale.getDefault().getLanguage());
        model.setRegion(Build.getRegion());
        return model;
    }

    public static PrivacyAgreeModel getUUIDAgreeModel(Context context) {
        PrivacyAgreeModel model = getDefaultAgreeModel(context);
        model.setIdType(IdType.ID_TYPE_UUID);
        model.setIdContent(UuidProvider.getOrCreateUuid());
        return model;
    }

    public static PrivacyAgreeModel getFireBaseAgreeModel(Context context) {
        PrivacyAgreeModel model = getDefaultAgreeModel(context);
        model.setIdType(IdType.ID_TYPE_FIREBASE);
        model.setIdContent(AiGuardSettings.getFirebaseId());
        return model;
    }
}
