/*
 * Value holder that bundles a list of ad models with two integer size counts and an install-sort
 * flag. equals, hashCode and toString each cover all four fields, so two instances built from
 * equal inputs compare equal.
 */
package app.velrazo;

import kotlin.jvm.internal.Intrinsics;


import java.util.List;

public final class GameCasualAdModel {
    private int applicationTypeSize;
    private int bannerTypeSize;
    private final List<VelraZoBaseModel> velraZoAdData;
    private boolean installSort;

    public GameCasualAdModel(List<VelraZoBaseModel> velraZoAdData, int bannerTypeSize, int applicationTypeSize, boolean installSort) {
        this.velraZoAdData = velraZoAdData;
        this.bannerTypeSize = bannerTypeSize;
        this.applicationTypeSize = applicationTypeSize;
        this.installSort = installSort;
    }

    public final int getApplicationTypeSize() {
        return this.applicationTypeSize;
    }

    public final int getBannerTypeSize() {
        return this.bannerTypeSize;
    }

    public final List<VelraZoBaseModel> getVelraZoAdData() {
        return this.velraZoAdData;
    }

    public final boolean getInstallSort() {
        return this.installSort;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GameCasualAdModel)) {
            return false;
        }
        GameCasualAdModel gameCasualAdModel = (GameCasualAdModel) obj;
        // Intrinsics.areEqual compares the lists null-safely through List.equals, so order and
        // each element's equals decide the result; VelraZoBaseModel does not override equals, so
        // elements match only by identity.
        if (Intrinsics.areEqual(this.velraZoAdData, gameCasualAdModel.velraZoAdData) && this.bannerTypeSize == gameCasualAdModel.bannerTypeSize && this.applicationTypeSize == gameCasualAdModel.applicationTypeSize && this.installSort == gameCasualAdModel.installSort) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // A standard 31-multiplier fold, but unlike equals it calls hashCode on the list directly,
        // so the list must be non-null here. Example: empty list (hash 1), banner 2, application
        // 3, installSort false (1237) gives ((1*31+2)*31+3)*31+1237 = 33043.
        return (((((this.velraZoAdData.hashCode() * 31) + this.bannerTypeSize) * 31) + this.applicationTypeSize) * 31) + Boolean.hashCode(this.installSort);
    }

    public String toString() {
        List<VelraZoBaseModel> list = this.velraZoAdData;
        int bannerTypeSize = this.bannerTypeSize;
        int applicationTypeSize = this.applicationTypeSize;
        boolean installSort = this.installSort;
        return "GameCasualAdModel(velraZoAdData=" + list + ", bannerTypeSize=" + bannerTypeSize + ", applicationTypeSize=" + applicationTypeSize + ", isInstallSort=" + installSort + ")";
    }
}
