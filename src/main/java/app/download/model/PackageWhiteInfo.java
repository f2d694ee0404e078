/*
 * An immutable whitelist entry that pairs a package name with its in-game download flag.
 * GlobalConfig builds these while parsing, then reads them when answering lookups and writing
 * JSON.
 */
package app.download.model;

import kotlin.jvm.internal.Intrinsics;

public final class PackageWhiteInfo {

    private final String packageName;

    private final InGameDownloadFlag privateConfig;

    /**
     * Both arguments are null-checked before assignment, which lets hashCode and
     * GlobalConfig.toJson dereference them directly.
     */
    public PackageWhiteInfo(String packageName, InGameDownloadFlag inGameDownloadFlag) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(inGameDownloadFlag, "privateConfig");
        this.packageName = packageName;
        this.privateConfig = inGameDownloadFlag;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final InGameDownloadFlag getPrivateConfig() {
        return this.privateConfig;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PackageWhiteInfo)) {
            return false;
        }
        PackageWhiteInfo packageWhiteInfo = (PackageWhiteInfo) other;
        // Flags are compared through the flag type's own equals, so two entries match only when
        // their names are equal and their flags are equal by that method.
        return Intrinsics.areEqual(this.packageName, packageWhiteInfo.packageName) && Intrinsics.areEqual(this.privateConfig, packageWhiteInfo.privateConfig);
    }

    @Override
    public int hashCode() {
        return this.privateConfig.hashCode() + (this.packageName.hashCode() * 31);
    }

    @Override
    public String toString() {
        String packageNameValue = this.packageName;
        InGameDownloadFlag inGameDownloadFlag = this.privateConfig;
        return "PackageWhiteInfo(packageName=" + packageNameValue + ", privateConfig=" + inGameDownloadFlag + ")";
    }
}
