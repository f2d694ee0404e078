/*
 * Two static checks: one looks a package name up in SecurityCompact.trustedPackages, the other
 * compares two lists with nulls handled.
 */
package security;

import com.miui.permcenter.SecurityCompact;

import java.util.List;

/** Small checks of the privacy manager screens. */
public final class Security {
    /** Installers whose unknown-source requests are let through without the intercept screen. */
    public static boolean isTrustedInstaller(String pkgName) {
        return SecurityCompact.trustedPackages.contains(pkgName);
    }

    /** Same ids in the same order; two nulls are equal. */
    public static boolean listEquals(List a, List b) {
        // List.equals compares the elements pairwise, in order; a null list and a non-null list
        // are never equal.
        return a == null ? b == null : a.equals(b);
    }
}
