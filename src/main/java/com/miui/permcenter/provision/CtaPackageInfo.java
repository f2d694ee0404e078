/*
 * Holds one app's consent record: package, version, a time, the user's on/off status, the texts
 * shown on its card, required and optional permission lists with descriptions, grant maps, and
 * online and offline agreement and policy links. Every field except time and status is final. The
 * constructor rejects null for every reference argument, so the card adapter reads the strings and
 * lists without null checks. A second constructor fills defaults chosen by a bit mask. equals,
 * hashCode and toString each cover all nineteen fields.
 */
package com.miui.permcenter.provision;

import java.util.List;
import java.util.Map;

import androidx.collection.ArrayMap;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Fields marked transient are skipped by serializers that honour that modifier. Only six fields
 * lack it: packageName, time, version, status and the two grant maps.
 */
public final class CtaPackageInfo {

    /**
     * Shown as the card title and reused as the row's accessibility content description.
     */
    private final transient String appName;

    /**
     * Each entry is turned into a display label through PermissionUtils and produces one summary
     * line on the card.
     */
    private final transient List<String> requiredPermissions;

    /**
     * Read by index alongside requiredPermissions: entry i describes requiredPermissions entry i.
     */
    private final transient List<String> requiredPermissionsDesc;

    /**
     * Online agreement link. It is inserted into the card's link text, and a tapped URL is
     * compared with it to select userAgreementOffline.
     */
    private final transient String userAgreement;

    /**
     * Online policy link. It is inserted into the card's link text, and a tapped URL is compared
     * with it to select privacyPolicyOffline.
     */
    private final transient String privacyPolicy;

    /**
     * Passed to the URL callback as the second argument when the tapped link equals userAgreement.
     */
    private final transient String userAgreementOffline;

    /**
     * Passed to the URL callback as the second argument when the tapped link equals privacyPolicy
     * and not userAgreement.
     */
    private final transient String privacyPolicyOffline;

    /**
     * First line of the card summary; it is inserted as HTML, so markup in it is rendered.
     */
    private final transient String mainPurpose;

    /**
     * When non-empty, its labels are joined into the optional clause at the end of the summary.
     */
    private final transient List<String> optionalPermissions;

    private final transient List<String> optionalPermissionsDesc;

    private final transient List<String> grantOptionalPermissions;

    private final Map<String, Integer> grantPermissions;

    /**
     * The card adapter checks only whether this map is empty, to choose between two wordings of
     * the optional clause.
     */
    private final Map<String, Integer> grantOptionalPermissionsMap;

    /**
     * When non-empty, it replaces the generated agreement and policy link text and is parsed as
     * HTML.
     */
    private final transient String customLink;

    private final transient List<Integer> grantWelleNex;

    /**
     * Has no default in the mask constructor, so a caller always supplies it.
     */
    private final String packageName;

    /**
     * Mutable through setTime, and it takes part in equals and hashCode.
     */
    private long time;

    private final String version;

    /**
     * The card switch state, written by the switch and by row taps. The mask constructor defaults
     * it to true.
     */
    private boolean status;

    /**
     * Every list and map is stored as passed, without copying, so changes made through the
     * caller's references are visible here.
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
    public /* synthetic */ CtaPackageInfo(String packageName, long time, String version, boolean status, String appName, String mainPurpose, List requiredPermissions, List requiredPermissionsDesc, List optionalPermissions, List optionalPermissionsDesc, Map grantPermissions, Map grantOptionalPermissionsMap, List grantOptionalPermissions, String userAgreement, String userAgreementOffline, String privacyPolicy, String privacyPolicyOffline, String customLink, List grantWelleNex, int mask, DefaultConstructorMarker marker) {
        // Bits 1 and 2, for packageName and time, are never tested, so those arguments are always
        // used. Bit 4 maps to version, and each later parameter takes the next power of two, up to
        // 262144 for grantWelleNex. For example, mask 20 (4 + 16) yields an empty version and
        // appName. List defaults are emptyList() and map defaults are a new ArrayMap.
        this(packageName, time, (mask & 4) != 0 ? "" : version, (mask & 8) != 0 ? true : status, (mask & 16) != 0 ? "" : appName, (mask & 32) != 0 ? "" : mainPurpose, (mask & 64) != 0 ? CollectionsKt.emptyList() : requiredPermissions, (mask & 128) != 0 ? CollectionsKt.emptyList() : requiredPermissionsDesc, (mask & 256) != 0 ? CollectionsKt.emptyList() : optionalPermissions, (mask & 512) != 0 ? CollectionsKt.emptyList() : optionalPermissionsDesc, (mask & 1024) != 0 ? new ArrayMap() : grantPermissions, (mask & 2048) != 0 ? new ArrayMap() : grantOptionalPermissionsMap, (mask & 4096) != 0 ? CollectionsKt.emptyList() : grantOptionalPermissions, (mask & 8192) != 0 ? "" : userAgreement, (mask & 16384) != 0 ? "" : userAgreementOffline, (mask & 32768) != 0 ? "" : privacyPolicy, (mask & 65536) != 0 ? "" : privacyPolicyOffline, (mask & 131072) != 0 ? "" : customLink, (mask & 262144) != 0 ? CollectionsKt.emptyList() : grantWelleNex);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CtaPackageInfo)) {
            return false;
        }
        CtaPackageInfo that = (CtaPackageInfo) other;
        // Lists and maps compare by content through their own equals. The mutable status and time
        // fields take part too, so two records for the same package stop being equal once either
        // value differs.
        return Intrinsics.areEqual(this.packageName, that.packageName) && this.time == that.time && Intrinsics.areEqual(this.version, that.version) && this.status == that.status && Intrinsics.areEqual(this.appName, that.appName) && Intrinsics.areEqual(this.mainPurpose, that.mainPurpose) && Intrinsics.areEqual(this.requiredPermissions, that.requiredPermissions) && Intrinsics.areEqual(this.requiredPermissionsDesc, that.requiredPermissionsDesc) && Intrinsics.areEqual(this.optionalPermissions, that.optionalPermissions) && Intrinsics.areEqual(this.optionalPermissionsDesc, that.optionalPermissionsDesc) && Intrinsics.areEqual(this.grantPermissions, that.grantPermissions) && Intrinsics.areEqual(this.grantOptionalPermissionsMap, that.grantOptionalPermissionsMap) && Intrinsics.areEqual(this.grantOptionalPermissions, that.grantOptionalPermissions) && Intrinsics.areEqual(this.userAgreement, that.userAgreement) && Intrinsics.areEqual(this.userAgreementOffline, that.userAgreementOffline) && Intrinsics.areEqual(this.privacyPolicy, that.privacyPolicy) && Intrinsics.areEqual(this.privacyPolicyOffline, that.privacyPolicyOffline) && Intrinsics.areEqual(this.customLink, that.customLink) && Intrinsics.areEqual(this.grantWelleNex, that.grantWelleNex);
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

    public int hashCode() {
        // Folds the fields in equals order as h = h * 31 + fieldHash, wrapping on int overflow.
        // For example, two fields with hashes 2 and 3 give 2 * 31 + 3 = 65. Because status and
        // time are included, setStatus and setTime change the result.
        return (((((((((((((((((((((((((((((((((((this.packageName.hashCode() * 31) + Long.hashCode(this.time)) * 31) + this.version.hashCode()) * 31) + Boolean.hashCode(this.status)) * 31) + this.appName.hashCode()) * 31) + this.mainPurpose.hashCode()) * 31) + this.requiredPermissions.hashCode()) * 31) + this.requiredPermissionsDesc.hashCode()) * 31) + this.optionalPermissions.hashCode()) * 31) + this.optionalPermissionsDesc.hashCode()) * 31) + this.grantPermissions.hashCode()) * 31) + this.grantOptionalPermissionsMap.hashCode()) * 31) + this.grantOptionalPermissions.hashCode()) * 31) + this.userAgreement.hashCode()) * 31) + this.userAgreementOffline.hashCode()) * 31) + this.privacyPolicy.hashCode()) * 31) + this.privacyPolicyOffline.hashCode()) * 31) + this.customLink.hashCode()) * 31) + this.grantWelleNex.hashCode();
    }

    /**
     * Called from the card switch and from row taps. It also changes hashCode, which the card
     * adapter returns as the row's group id.
     */
    public final void setStatus(boolean status) {
        this.status = status;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public String toString() {
        // Prints every field as name=value in constructor parameter order, with lists and maps
        // rendered by their own toString.
        StringBuilder sb = new StringBuilder();
        sb.append("CTAPackageInfo(packageName=");
        sb.append(this.packageName);
        sb.append(", time=");
        sb.append(this.time);
        sb.append(", version=");
        sb.append(this.version);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", appName=");
        sb.append(this.appName);
        sb.append(", mainPurpose=");
        sb.append(this.mainPurpose);
        sb.append(", requiredPermissions=");
        sb.append(this.requiredPermissions);
        sb.append(", requiredPermissionsDesc=");
        sb.append(this.requiredPermissionsDesc);
        sb.append(", optionalPermissions=");
        sb.append(this.optionalPermissions);
        sb.append(", optionalPermissionsDesc=");
        sb.append(this.optionalPermissionsDesc);
        sb.append(", grantPermissions=");
        sb.append(this.grantPermissions);
        sb.append(", grantOptionalPermissionsMap=");
        sb.append(this.grantOptionalPermissionsMap);
        sb.append(", grantOptionalPermissions=");
        sb.append(this.grantOptionalPermissions);
        sb.append(", userAgreement=");
        sb.append(this.userAgreement);
        sb.append(", userAgreementOffline=");
        sb.append(this.userAgreementOffline);
        sb.append(", privacyPolicy=");
        sb.append(this.privacyPolicy);
        sb.append(", privacyPolicyOffline=");
        sb.append(this.privacyPolicyOffline);
        sb.append(", customLink=");
        sb.append(this.customLink);
        sb.append(", grantWelleNex=");
        sb.append(this.grantWelleNex);
        sb.append(")");
        return sb.toString();
    }
}
