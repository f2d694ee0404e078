/*
 * Maps a data plan's total size to one of five lock-screen levels and to a warning threshold,
 * using tiers of 500 MiB, 1 GiB, 5 GiB and 10 GiB. For example, a 2 GiB plan is level 2 with a 1
 * MiB limit.
 */
package com.miui.networkassistant.traffic.lockscreen;

public class LockScreenTrafficHelper {
    public static int getLockScreenLevel(long totalBytes) {
        if (totalBytes <= 524288000) {
            return 0;
        }
        if (totalBytes <= 1073741824) {
            return 1;
        }
        if (totalBytes <= 5368709120L) {
            return 2;
        }
        return totalBytes <= 10737418240L ? 3 : 4;
    }

    public static long getWarningLimitBytes(long totalBytes) {
        // Limits rise with plan size: 100 KiB, 500 KiB, 1 MiB, 2 MiB, then 5 MiB above 10 GiB.
        if (totalBytes <= 524288000) {
            return 102400L;
        }
        if (totalBytes <= 1073741824) {
            return 512000L;
        }
        if (totalBytes <= 5368709120L) {
            return 1048576L;
        }
        return totalBytes <= 10737418240L ? 2097152L : 5242880L;
    }

    public static long getWarningLimitBytes(int level, long totalBytes) {
        if (level == 0) {
            return 102400L;
        }
        if (level == 1) {
            return 512000L;
        }
        if (level == 2) {
            return 1048576L;
        }
        if (level == 3) {
            return 2097152L;
        }
        // Any level outside 0 to 4 falls back to the size-based limit.
        return level != 4 ? getWarningLimitBytes(totalBytes) : 5242880L;
    }
}
