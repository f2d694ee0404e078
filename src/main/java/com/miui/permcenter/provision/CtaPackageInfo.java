package com.miui.permcenter.provision;

import java.util.List;
import java.util.Map;

import androidx.collection.ArrayMap;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Value record for one package's consent card. Fields marked transient are left out by any
 * serializer that honours the modifier. Only packageName, time, version, status, grantPermissions
 * and grantOptionalPermissionsMap survive such a round trip.
 */
public final class CtaPackageInfo {

    private final transient String appName;

    private final transient List<String> requiredPermissions;

    private final transient List<String> requiredPermissionsDesc;

    private final transient String userAgreement;

    private final transient String privacyPolicy;

    private final transient String userAgreementOffline;

    private final transient String privacyPolicyOffline;

    private final transient String mainPurpose;

    private final transient List<String> optionalPermissions;

    private final transient List<String> optionalPermissionsDesc;

    private final transient List<String> grantOptionalPermissions;

    private final Map<String, Integer> grantPermissions;

    private final Map<String, Integer> grantOptionalPermissionsMap;

    private final transient String customLink;

    private final transient List<Integer> grantWelleNex;

    private final String packageName;

    /**
     * time and status are the only mutable fields. Both feed equals and hashCode, so changing
     * either moves the record to a different hash bucket and changes its adapter view group.
     */
    private long time;

    private final String version;

    private boolean status;

    /**
     * Every reference argument must be non-null; a null fails at once with the parameter's name.
     * Lists and maps are stored as given, not copied, so a caller's later changes show through.
     */
    public CtaPackageInfo(
            String packageName,
            long time,
            String version,
            boolean status,
            String appName,
            String mainPurpose,
            List<String> requiredPermissions,
            List<String> requiredPermissionsDesc,
            List<String> optionalPermissions,
            List<String> optionalPermissionsDesc,
            Map<String, Integer> grantPermissions,
            Map<String, Integer> grantOptionalPermissionsMap,
            List<String> grantOptionalPermissions,
            String userAgreement,
            String userAgreementOffline,
            String privacyPolicy,
            String privacyPolicyOffline,
            String customLink,
            List<Integer> grantWelleNex) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(version, "version");
        Intrinsics.checkNotNullParameter(appName, "appName");
        Intrinsics.checkNotNullParameter(mainPurpose, "mainPurpose");
        Intrinsics.checkNotNullParameter(requiredPermissions, "requiredPermissions");
        Intrinsics.checkNotNullParameter(requiredPermissionsDesc, "requiredPermissionsDesc");
        Intrinsics.checkNotNullParameter(optionalPermissions, "optionalPermissions");
        Intrinsics.checkNotNullParameter(optionalPermissionsDesc, "optionalPermissionsDesc");
        Intrinsics.checkNotNullParameter(grantPermissions, "grantPermissions");
        Intrinsics.checkNotNullParameter(grantOptionalPermissionsMap, "grantOptionalPermissionsMap");
        Intrinsics.checkNotNullParameter(grantOptionalPermissions, "grantOptionalPermissions");
        Intrinsics.checkNotNullParameter(userAgreement, "userAgreement");
        Intrinsics.checkNotNullParameter(userAgreementOffline, "userAgreementOffline");
        Intrinsics.checkNotNullParameter(privacyPolicy, "privacyPolicy");
        Intrinsics.checkNotNullParameter(privacyPolicyOffline, "privacyPolicyOffline");
        Intrinsics.checkNotNullParameter(customLink, "customLink");
        Intrinsics.checkNotNullParameter(grantWelleNex, "grantWelleNex");
        this.packageName = packageName;
        this.time = time;
        this.version = version;
        this.status = status;
        this.appName = appName;
        this.mainPurpose = mainPurpose;
        this.requiredPermissions = requiredPermissions;
        this.requiredPermissionsDesc = requiredPermissionsDesc;
        this.optionalPermissions = optionalPermissions;
        this.optionalPermissionsDesc = optionalPermissionsDesc;
        this.grantPermissions = grantPermissions;
        this.grantOptionalPermissionsMap = grantOptionalPermissionsMap;
        this.grantOptionalPermissions = grantOptionalPermissions;
        this.userAgreement = userAgreement;
        this.userAgreementOffline = userAgreementOffline;
        this.privacyPolicy = privacyPolicy;
        this.privacyPolicyOffline = privacyPolicyOffline;
        this.customLink = customLink;
        this.grantWelleNex = grantWelleNex;
    }

    // Each set bit of the mask replaces the matching argument with its default value.
    public /* synthetic */ CtaPackageInfo(String str, long j, String str2, boolean z, String str3, String str4, List list, List list2, List list3, List list4, Map map, Map map2, List list5, String str5, String str6, String str7, String str8, String str9, List list6, int i, DefaultConstructorMarker marker) {
        this(str, j, (i & 4) != 0 ? "" : str2, (i & 8) != 0 ? true : z, (i & 16) != 0 ? "" : str3, (i & 32) != 0 ? "" : str4, (i & 64) != 0 ? CollectionsKt.emptyList() : list, (i & 128) != 0 ? CollectionsKt.emptyList() : list2, (i & 256) != 0 ? CollectionsKt.emptyList() : list3, (i & 512) != 0 ? CollectionsKt.emptyList() : list4, (i & 1024) != 0 ? new ArrayMap() : map, (i & 2048) != 0 ? new ArrayMap() : map2, (i & 4096) != 0 ? CollectionsKt.emptyList() : list5, (i & 8192) != 0 ? "" : str5, (i & 16384) != 0 ? "" : str6, (i & 32768) != 0 ? "" : str7, (i & 65536) != 0 ? "" : str8, (i & 131072) != 0 ? "" : str9, (i & 262144) != 0 ? CollectionsKt.emptyList() : list6);
    }

    /**
     * Compares all nineteen fields, including the transient ones and the mutable status and time.
     * This must stay in step with hashCode.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CtaPackageInfo)) {
            return false;
        }
        CtaPackageInfo ctaPackageInfo = (CtaPackageInfo) other;
        return Intrinsics.areEqual(this.packageName, ctaPackageInfo.packageName) && this.time == ctaPackageInfo.time && Intrinsics.areEqual(this.version, ctaPackageInfo.version) && this.status == ctaPackageInfo.status && Intrinsics.areEqual(this.appName, ctaPackageInfo.appName) && Intrinsics.areEqual(this.mainPurpose, ctaPackageInfo.mainPurpose) && Intrinsics.areEqual(this.requiredPermissions, ctaPackageInfo.requiredPermissions) && Intrinsics.areEqual(this.requiredPermissionsDesc, ctaPackageInfo.requiredPermissionsDesc) && Intrinsics.areEqual(this.optionalPermissions, ctaPackageInfo.optionalPermissions) && Intrinsics.areEqual(this.optionalPermissionsDesc, ctaPackageInfo.optionalPermissionsDesc) && Intrinsics.areEqual(this.grantPermissions, ctaPackageInfo.grantPermissions) && Intrinsics.areEqual(this.grantOptionalPermissionsMap, ctaPackageInfo.grantOptionalPermissionsMap) && Intrinsics.areEqual(this.grantOptionalPermissions, ctaPackageInfo.grantOptionalPermissions) && Intrinsics.areEqual(this.userAgreement, ctaPackageInfo.userAgreement) && Intrinsics.areEqual(this.userAgreementOffline, ctaPackageInfo.userAgreementOffline) && Intrinsics.areEqual(this.privacyPolicy, ctaPackageInfo.privacyPolicy) && Intrinsics.areEqual(this.privacyPolicyOffline, ctaPackageInfo.privacyPolicyOffline) && Intrinsics.areEqual(this.customLink, ctaPackageInfo.customLink) && Intrinsics.areEqual(this.grantWelleNex, ctaPackageInfo.grantWelleNex);
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getCustomLink() {
        return this.customLink;
    }

    public final List<Integer> getGrantWelleNex() {
        return this.grantWelleNex;
    }

    public final List<String> getGrantOptionalPermissions() {
        return this.grantOptionalPermissions;
    }

    public final Map<String, Integer> getGrantOptionalPermissionsMap() {
        return this.grantOptionalPermissionsMap;
    }

    public final Map<String, Integer> getGrantPermissions() {
        return this.grantPermissions;
    }

    public final String getMainPurpose() {
        return this.mainPurpose;
    }

    public final List<String> getOptionalPermissions() {
        return this.optionalPermissions;
    }

    public final List<String> getOptionalPermissionsDesc() {
        return this.optionalPermissionsDesc;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getPrivacyPolicy() {
        return this.privacyPolicy;
    }

    public final String getPrivacyPolicyOffline() {
        return this.privacyPolicyOffline;
    }

    public final List<String> getRequiredPermissions() {
        return this.requiredPermissions;
    }

    public final List<String> getRequiredPermissionsDesc() {
        return this.requiredPermissionsDesc;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final long getTime() {
        return this.time;
    }

    public final String getUserAgreement() {
        return this.userAgreement;
    }

    public final String getUserAgreementOffline() {
        return this.userAgreementOffline;
    }

    public final String getVersion() {
        return this.version;
    }

    /**
     * Folds every field in declaration order with multiplier 31. Any overflow wraps silently. If a
     * field is added or dropped here, equals must change to match.
     */
    public int hashCode() {
        return (((((((((((((((((((((((((((((((((((this.packageName.hashCode() * 31) + Long.hashCode(this.time)) * 31) + this.version.hashCode()) * 31) + Boolean.hashCode(this.status)) * 31) + this.appName.hashCode()) * 31) + this.mainPurpose.hashCode()) * 31) + this.requiredPermissions.hashCode()) * 31) + this.requiredPermissionsDesc.hashCode()) * 31) + this.optionalPermissions.hashCode()) * 31) + this.optionalPermissionsDesc.hashCode()) * 31) + this.grantPermissions.hashCode()) * 31) + this.grantOptionalPermissionsMap.hashCode()) * 31) + this.grantOptionalPermissions.hashCode()) * 31) + this.userAgreement.hashCode()) * 31) + this.userAgreementOffline.hashCode()) * 31) + this.privacyPolicy.hashCode()) * 31) + this.privacyPolicyOffline.hashCode()) * 31) + this.customLink.hashCode()) * 31) + this.grantWelleNex.hashCode();
    }

    /**
     * Also changes hashCode, so do not call this while the record is a key in a hash-based
     * collection.
     */
    public final void setStatus(boolean z) {
        this.status = z;
    }

    public final void setTime(long j) {
        this.time = j;
    }

    public String toString() {
        String str = this.packageName;
        long j = this.time;
        String str2 = this.version;
        boolean z = this.status;
        String str3 = this.appName;
        String str4 = this.mainPurpose;
        List<String> list = this.requiredPermissions;
        List<String> list2 = this.requiredPermissionsDesc;
        List<String> list3 = this.optionalPermissions;
        List<String> list4 = this.optionalPermissionsDesc;
        Map<String, Integer> map = this.grantPermissions;
        Map<String, Integer> map2 = this.grantOptionalPermissionsMap;
        List<String> list5 = this.grantOptionalPermissions;
        String str5 = this.userAgreement;
        String str6 = this.userAgreementOffline;
        String str7 = this.privacyPolicy;
        String str8 = this.privacyPolicyOffline;
        String str9 = this.customLink;
        List<Integer> list6 = this.grantWelleNex;
        StringBuilder sb = new StringBuilder();
        sb.append("CTAPackageInfo(packageName=");
        sb.append(str);
        sb.append(", time=");
        sb.append(j);
        sb.append(", version=");
        sb.append(str2);
        sb.append(", status=");
        sb.append(z);
        sb.append(", appName=");
        sb.append(str3);
        sb.append(", mainPurpose=");
        sb.append(str4);
        sb.append(", requiredPermissions=");
        sb.append(list);
        sb.append(", requiredPermissionsDesc=");
        sb.append(list2);
        sb.append(", optionalPermissions=");
        sb.append(list3);
        sb.append(", optionalPermissionsDesc=");
        sb.append(list4);
        sb.append(", grantPermissions=");
        sb.append(map);
        sb.append(", grantOptionalPermissionsMap=");
        sb.append(map2);
        sb.append(", grantOptionalPermissions=");
        sb.append(list5);
        sb.append(", userAgreement=");
        sb.append(str5);
        sb.append(", userAgreementOffline=");
        sb.append(str6);
        sb.append(", privacyPolicy=");
        sb.append(str7);
        sb.append(", privacyPolicyOffline=");
        sb.append(str8);
        sb.append(", customLink=");
        sb.append(str9);
        sb.append(", grantWelleNex=");
        sb.append(list6);
        sb.append(")");
        return sb.toString();
    }
}
