/*
 * Builds the same environment-stamped identifier records as the agreement side, plus an integer
 * identifier status. The private helper fills the shared fields and sets the status to
 * STATUS_REQUEST_REVOKE, so every record from the two factories starts as a request.
 * STATUS_REVOKED is reachable only through setIdStatus. Each factory then adds one identifier type
 * with its matching content.
 */
package com.miui.securityscan.model.privacy;

import melveNo.UuidProvider;
import melveNo.AiGuardSettings;

import android.content.Context;

import com.miui.common.utils.ActivityLauncher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Locale;

import miui.os.Build;

public class PrivacyRevokeModel extends PrivacyBaseModel {

    public static final int STATUS_REVOKED = 0;
    public static final int STATUS_REQUEST_REVOKE = 1;

    /**
     * The annotation has no members and source retention, so it can only mark parameters and is
     * discarded after compilation. It enforces nothing at run time.
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface RevokeStatus {

    }

    /**
     * -1 matches neither status constant, so a record made with the plain constructor reports an
     * unset status until setIdStatus is called.
     */
    private int idStatus = -1;


    private static PrivacyRevokeModel getDefaultRevokeModel(Context context) {
        PrivacyRevokeModel model = new PrivacyRevokeModel();
        model.setPackageName(context.getPackageName());
        model.setTimestamp(System.currentTimeMillis());
        model.setMiuiVersion(android.os.Build.VERSION.INCREMENTAL);
        model.setApkVersion(ActivityLauncher.getAppVersion(context));
        model.setLanguage(Locale.getDefault().getLanguage());
        model.setRegion(Build.getRegion());
        model.setIdStatus(STATUS_REQUEST_REVOKE);
        return model;
    }

    public static PrivacyRevokeModel getUUIDRevokeModel(Context context) {
        PrivacyRevokeModel model = getDefaultRevokeModel(context);
        model.setIdType(IdType.ID_TYPE_UUID);
        model.setIdContent(UuidProvider.getOrCreateUuid());
        return model;
    }

    public static PrivacyRevokeModel getFireBaseRevokeModel(Context context) {
        PrivacyRevokeModel model = getDefaultRevokeModel(context);
        model.setIdType(IdType.ID_TYPE_FIREBASE);
        model.setIdContent(AiGuardSettings.getFirebaseId());
        return model;
    }

    public int getIdStatus() {
        return idStatus;
    }

    /**
     * There is no range check: any int is stored, including values other than the two constants.
     */
    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

}
