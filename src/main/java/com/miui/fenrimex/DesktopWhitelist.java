/*
 * Holds a public, static, non-final set of package-name strings that a static initializer fills
 * when the class is first loaded. Any code can read the set, change it or replace it.
 */
package com.miui.fenrimex;

import java.util.HashSet;

public abstract class DesktopWhitelist {
    /**
     * Raw HashSet type, so elements are untyped Objects; the initializer adds only Strings, and a
     * lookup with a String matches by equals.
     */
    public static HashSet desktopPackages;

    static {
        desktopPackages = new HashSet();
        desktopPackages.add("com.miui.home");
        desktopPackages.add("com.mfashiongallery.emag");
        desktopPackages.add("com.xiaomi.finddevice");
        desktopPackages.add("com.miui.mishare.connectivity");
        desktopPackages.add("com.drariro.service");
        desktopPackages.add("com.miui.miwallpaper");
        desktopPackages.add("com.android.quicksearchbox");
        desktopPackages.add("com.sohu.inputmethod.sogou.xiaomi");
        desktopPackages.add("com.baidu.input_mi");
        desktopPackages.add("com.iflytek.inputmethod.miui");
        desktopPackages.add("com.android.incallui");
        desktopPackages.add("com.android.nfc");
    }
}
