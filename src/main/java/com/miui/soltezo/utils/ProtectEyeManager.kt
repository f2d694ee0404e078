/*
 * Decides per package and user whether game eye protection applies. isSupported needs the device
 * feature and a non-empty package, and isEnabled also needs the stored per-game switch. The other
 * checks forward to these two, and one lazily created instance is shared.
 */
package com.miui.soltezo.utils

import com.miui.common.utils.CustFeatureUtils

/**
 * Eye protection in games: offered where the device has the game eye-care feature, switched per
 * game and user (kept in the booster preferences, off by default).
 */
class ProtectEyeManager private constructor() {

    fun isSupported(pkg: String?): Boolean = CustFeatureUtils.isGameEyeCareEnabled() && !pkg.isNullOrEmpty()

    fun isGameSupported(pkg: String?): Boolean = isSupported(pkg)

    fun isPackageSupported(pkg: String?): Boolean = isSupported(pkg)

    /**
     * Reads the key gb_protect_eye_<pkg>_<userId>. An unsupported package returns false without
     * reading preferences.
     */
    fun isEnabled(pkg: String?, userId: Int): Boolean =
        isSupported(pkg) && PreferenceUtils.getPreferenceBoolean("gb_protect_eye_${pkg}_$userId", false)

    fun isProtectEyeEnabled(pkg: String?, userId: Int): Boolean = isEnabled(pkg, userId)

    companion object {
        private val sInstance by lazy { ProtectEyeManager() }

        @JvmStatic
        fun getInstance(): ProtectEyeManager = sInstance
    }
}
