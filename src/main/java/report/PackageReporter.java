/*
 * report sends one install_package_close event with the package name under the key pkg; the
 * private constructor keeps the class static-only.
 */
package report;

import com.miui.analytics.AnalyticsUtil;

/** Reports an install source that the user switched off on the install management list. */
public final class PackageReporter {
    private PackageReporter() {
    }

    public static void report(String pkgName) {
        AnalyticsUtil.trackEvent("install_package_close", "pkg", pkgName);
    }
}
