/*
 * Keeps package-name lists in static fields that the static initializer fills once at class load;
 * only the facebook, ad-solution, family, greenguard and browser lists get entries, and the others
 * start empty. The four methods have empty bodies or return false, so nothing refills, checks
 * against or clears the lists.
 */
package app.cards;

import com.miui.appmanager.AppManageUtils;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

public abstract class AppWhitelist {
    /**
     * Final with no initializer, so the static block must assign it exactly once; it stays empty.
     */
    public static final ArrayList cachedPackages;
    public static final List<String> browserPackages;
    public static final List<String> blockedPackages = new ArrayList();
    public static final List<String> allowedPackages = new ArrayList();
    public static final ArrayList<String> facebookPackages = new ArrayList<>();
    public static final List<String> reservedPackages = new ArrayList();
    public static final List<String> trustedPackages = new ArrayList();
    public static final List<String> adSolutionPackages = new ArrayList();
    public static final List<String> familyPackages = new ArrayList();
    public static final List<String> ignoredPackages = new ArrayList();
    public static final List<String> excludedPackages = new ArrayList();
    public static final List<String> greenguardPackages = new ArrayList();

    static {
        facebookPackages.add("com.facebook.appmanager");
        facebookPackages.add("com.facebook.services");
        facebookPackages.add("com.facebook.system");
        // Devices listed in AppManageUtils get no ad solution package
        if (!AppManageUtils.noAdDevices.contains(Build.DEVICE)) {
            adSolutionPackages.add("com.miui.systemAdSolution");
        }
        familyPackages.add("com.jeejen.family.miui");
        familyPackages.add("com.xiaomi.mipicks");
        greenguardPackages.add("com.miui.greenguard");
        // The final field is assigned before being filled; adding through the local reference
        // still fills browserPackages because both name the same list object.
        List<String> list = new ArrayList<>();
        browserPackages = list;
        list.add("com.android.browser");
        cachedPackages = new ArrayList<>();
    }

    public static void initLists() {
    }

    public static boolean isProtectedPackage(String packageName) {
        return false;
    }

    public static void refreshLists() {
    }

    public static void clearLists() {
    }
}
