/*
 * Holds eight download tuning values: two pre-download V2 flags, a custom-retry flag, two retry
 * intervals, a retry count, a temperature ceiling and a single-download time ceiling. One
 * constructor takes every value as given. The other fills each argument whose mask bit is set with
 * a built-in default and then delegates to the first. equals, hashCode and toString all cover the
 * same eight fields in declaration order.
 */
package app.download.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Mutable download tuning values. GlobalConfig shares one instance and parseConfig updates it in
 * place through the setters. tgpaRetryInterval has no getter or setter, and isUsePreDownloadV2 has
 * no setter, so both keep their constructor values.
 */
public final class DownloadCommonConfig {

    /**
     * Both pre-download V2 flags start false under the default mask. Only this one can be changed
     * later, through setPreDownloadV2Enabled.
     */
    private boolean isPreDownloadV2Enabled;
    private boolean isUsePreDownloadV2;
    /**
     * Starts false under the default mask and can be switched by setTgpaUseCustomRetryInterval.
     */
    private boolean isTgpaUseCustomRetryInterval;
    private int retryInterval;
    /**
     * Still compared and hashed, so two configs that differ only here are not equal.
     */
    private int tgpaRetryInterval;
    private int retryTimes;
    private int temperatureMax;
    private int singleDownloadTimeMax;


    /**
     * Stores each argument as given with no range check, so zero or negative intervals, counts and
     * limits are accepted.
     */
    public DownloadCommonConfig(boolean isPreDownloadV2Enabled, boolean isUsePreDownloadV2, boolean isTgpaUseCustomRetryInterval, int retryInterval, int tgpaRetryInterval, int retryTimes, int temperatureMax, int singleDownloadTimeMax) {
        this.isPreDownloadV2Enabled = isPreDownloadV2Enabled;
        this.isUsePreDownloadV2 = isUsePreDownloadV2;
        this.isTgpaUseCustomRetryInterval = isTgpaUseCustomRetryInterval;
        this.retryInterval = retryInterval;
        this.tgpaRetryInterval = tgpaRetryInterval;
        this.retryTimes = retryTimes;
        this.temperatureMax = temperatureMax;
        this.singleDownloadTimeMax = singleDownloadTimeMax;
    }

    // Each set bit in the mask replaces the matching argument with its default value.
    public  DownloadCommonConfig(boolean isPreDownloadV2Enabled, boolean isUsePreDownloadV2, boolean isTgpaUseCustomRetryInterval, int retryInterval ,int tgpaRetryInterval,int retryTimes,int temperatureMax,int singleDownloadTimeMax,int mask,DefaultConstructorMarker defaultConstructorMarker){
        // With mask 0xFF, as GlobalConfig passes, the result is false, false, false, 240, 240, 5,
        // 40, 10. Bits 1, 2 and 4 force their flag to false. Bit 16 makes tgpaRetryInterval copy
        // retryInterval after bit 8 has been applied. So mask 16 alone with retryInterval 30 gives
        // tgpaRetryInterval 30, and mask 24 gives 240.
        this(
                (mask & 1) == 0 && isPreDownloadV2Enabled,
                (mask & 2) == 0 && isUsePreDownloadV2,
                (mask&4)==0 && isTgpaUseCustomRetryInterval,
                (mask&8 )!=0 ? 240 : retryInterval,
                (mask & 16) != 0 ? ((mask&8 )!=0 ? 240 : retryInterval) : tgpaRetryInterval,
                (mask & 32) != 0 ? 5 : retryTimes,
                (mask & 64) != 0 ? 40 : temperatureMax,
                (mask & 128) != 0 ? 10 : singleDownloadTimeMax
        );

    }

    public final int getRetryInterval() {
        return this.retryInterval;
    }

    public final int getRetryTimes() {
        return this.retryTimes;
    }

    public final int getSingleDownloadTimeMax() {
        return this.singleDownloadTimeMax;
    }

    public final int getTemperatureMax() {
        return this.temperatureMax;
    }

    public final boolean isPreDownloadV2Enabled() {
        return this.isPreDownloadV2Enabled;
    }

    /**
     * All eight fields take part. Because they are mutable, an instance used as a map key or set
     * element must not be changed while stored.
     */
    @Override
    public boolean equals( Object other) {
        // Identity returns true at once. Any object that is not a DownloadCommonConfig is unequal,
        // and that includes null, because instanceof is false for null.
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownloadCommonConfig)) {
            return false;
        }
        DownloadCommonConfig commonConfig2 = (DownloadCommonConfig) other;
        // Fields are compared in declaration order, and the first difference returns false.
        if (isPreDownloadV2Enabled != commonConfig2.isPreDownloadV2Enabled) {
            return false;
        }
        if (this.isUsePreDownloadV2 != commonConfig2.isUsePreDownloadV2) {
            return false;
        }
        if (this.isTgpaUseCustomRetryInterval != commonConfig2.isTgpaUseCustomRetryInterval) {
            return false;
        }
        if (retryInterval != commonConfig2.retryInterval) {
            return false;
        }
        if (tgpaRetryInterval != commonConfig2.tgpaRetryInterval) {
            return false;
        }
        if (retryTimes != commonConfig2.retryTimes) {
            return false;
        }
        if (temperatureMax != commonConfig2.temperatureMax) {
            return false;
        }
        return singleDownloadTimeMax == commonConfig2.singleDownloadTimeMax;
    }

    public final boolean isTgpaUseCustomRetryInterval() {
        return this.isTgpaUseCustomRetryInterval;
    }

    public final boolean isUsePreDownloadV2() {
        return this.isUsePreDownloadV2;
    }

    /**
     * The setters store without validation. Because equals and hashCode read these fields, any
     * change alters both results.
     */
    public final void setPreDownloadV2Enabled(boolean preDownloadV2Enabled) {
        this.isPreDownloadV2Enabled = preDownloadV2Enabled;
    }

    @Override
    public int hashCode() {
        // Each boolean counts as 1 or 0, and the fields are folded in declaration order with
        // multiplier 31. This matches the fields compared in equals.
        int usePreDownloadHash;
        // The first flag is already multiplied by 31 here, so the next flag is added before the
        // next multiplication.
        int preDownloadHash = (this.isPreDownloadV2Enabled ? 1 : 0) * 31;
        boolean usePreDownload = this.isUsePreDownloadV2;
        // Starts at 1 and drops to 0 when the flag is false, the same 1-or-0 encoding that the
        // other flags get through the branches above.
        int customRetryHash = 1;
        if (!usePreDownload) {
            usePreDownloadHash = 0;
        } else {
            usePreDownloadHash = 1;
        }
        int partialHash = (preDownloadHash + usePreDownloadHash) * 31;
        boolean customRetry = this.isTgpaUseCustomRetryInterval;
        if (!customRetry) {
            customRetryHash = 0;
        }
        // With the default-mask values false, false, false, 240, 240, 5, 40 and 10, the flags add
        // nothing, and the running value goes 240, 7680, 238085, 7380675 and finally 228800935.
        // Larger inputs can wrap past the int range, which only changes the hash value.
        return ((((((((((partialHash + customRetryHash) * 31) + this.retryInterval) * 31) + this.tgpaRetryInterval) * 31) + this.retryTimes) * 31) + this.temperatureMax) * 31) + this.singleDownloadTimeMax;
    }

    public final void setSingleDownloadTimeMax(int singleDownloadTimeMax) {
        this.singleDownloadTimeMax = singleDownloadTimeMax;
    }

    public final void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public final void setTemperatureMax(int temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public final void setTgpaUseCustomRetryInterval(boolean tgpaUseCustomRetryInterval) {
        this.isTgpaUseCustomRetryInterval = tgpaUseCustomRetryInterval;
    }

    public final void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    @Override
    public String toString() {
        // The label reads "CommonConfig", not the class name.
        return "CommonConfig(isPreDownloadV2Enabled=" + this.isPreDownloadV2Enabled + ", isUsePreDownloadV2=" + this.isUsePreDownloadV2 + ", isTgpaUseCustomRetryInterval=" + this.isTgpaUseCustomRetryInterval + ", retryInterval=" + this.retryInterval + ", tgpaRetryInterval=" + this.tgpaRetryInterval + ", retryTimes=" + this.retryTimes + ", temperatureMax=" + this.temperatureMax + ", singleDownloadTimeMax=" + this.singleDownloadTimeMax + ")";
    }

}
