/*
 * Holds, through setters only, the details of who sent a privacy record, when, and which id it
 * concerns.
 */
package com.miui.securityscan.model.privacy;

/**
 * The fields every privacy agree/revoke record carries: who sends it (package, app and system
 * version, language, region), when, and the id it is about and of which kind.
 */
public class PrivacyBaseModel {

    /**
     * Values for idType: 1 when idContent is a UUID, 2 when it is a Firebase id.
     */
    public static final class IdType {
        public static final int ID_TYPE_UUID = 1;
        public static final int ID_TYPE_FIREBASE = 2;
    }

    private String packageName;
    private long timestamp;
    private String miuiVersion;
    private String apkVersion;
    private String language;
    private String region;
    /**
     * Stays 0, matching neither IdType constant, until setIdType is called.
     */
    private int idType;
    private String idContent;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMiuiVersion(String miuiVersion) {
        this.miuiVersion = miuiVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setIdContent(String idContent) {
        this.idContent = idContent;
    }
}
