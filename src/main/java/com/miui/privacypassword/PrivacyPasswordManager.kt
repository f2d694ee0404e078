/*
 * Reads and writes privacy password state kept in Settings.Secure through one process-wide
 * instance. Most flags are stored as 0/1 integers, default to 0 when missing, and read back as
 * true only for 1. The setters for the two open flags and for the password type also copy the
 * value into a persist.sys system property. Each module key is a fixed prefix followed by a
 * package name; isModuleVisible strips the prefix to check whether that app is present.
 */
package com.miui.privacypassword

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.security.MiuiLockPatternUtils
import android.util.Log
import com.miui.common.utils.Md5Utils
import com.miui.common.utils.SystemPropUtils
import com.miui.common.utils.UserUtils
import miui.os.Build as MiuiBuild
import reflect.ReflectionUtils

class PrivacyPasswordManager private constructor(context: Context) {

    companion object {
        private var instance: PrivacyPasswordManager? = null
        /**
         * This is set only when the MiuiLockPatternUtils constructor call below succeeds. While it
         * is null, isModuleVisible reports every key that reaches the package check as hidden.
         */
        private var packageManager: PackageManager? = null
        // is_open
        const val IS_OPEN_PRIVACY_PASSWORD = "privacy_password_is_open"
        const val NEW_PRIVACY_PASSWORD_IS_OPEN = "new_privacy_password_is_open"

        // modules
        const val MODULE_KEY_GALLERY = "privacy_password_module_com.miui.gallery"
        const val MODULE_KEY_NOTES = "privacy_password_module_com.miui.notes"
        const val MODULE_KEY_MMS = "privacy_password_module_com.android.mms"
        const val MODULE_KEY_AI = "privacy_password_module_com.miui.voiceassist"
        const val MODULE_KEY_APPLICATION_LOCK = "privacy_password_module_application_lock"

        const val IS_OPEN_MEMORY_PRIVACY_PASSWORD = "miai_memory_privacy_switch"

        /**
         * This is chosen once per process from the build flavour, so the file explorer entry in
         * MODULE_KEYS names either the global or the domestic package.
         */
        val FILE_EXPLORER_MODULE_KEY =
            if (MiuiBuild.IS_INTERNATIONAL_BUILD) {
                "privacy_password_module_com.mi.android.globalFileexplorer"
            } else {
                "privacy_password_module_com.android.fileexplorer"
            }
        /**
         * These are package names, not module keys. The application lock and the file explorer
         * have no entry here.
         */
        private val WHITE_LIST_PACKAGE = hashSetOf("com.miui.gallery", "com.miui.notes", "com.android.mms", "com.miui.voiceassist")
        @JvmField
        val MODULE_KEYS = arrayOf(MODULE_KEY_GALLERY, FILE_EXPLORER_MODULE_KEY, MODULE_KEY_NOTES, MODULE_KEY_MMS, MODULE_KEY_APPLICATION_LOCK, MODULE_KEY_AI)

        /**
         * Synchronized on the companion so that only one instance is ever built. The context from
         * the first caller is the one kept, and contexts passed later are ignored.
         */
        fun getInstance(context: Context) = synchronized(this) {
            if (instance == null) {
                instance = PrivacyPasswordManager(context)
            }
            instance!!
        }
    }

    private val context: Context
    private val contentResolver: ContentResolver
    private lateinit var mMiuiLockPatternUtils: MiuiLockPatternUtils

    init {
        this.context = context.applicationContext
        this.contentResolver = this.context.contentResolver
        try {
            // If this reflective construction throws, the lateinit property stays uninitialized
            // and packageManager stays null. saveLockPattern then fails inside its try and returns
            // false.
            this.mMiuiLockPatternUtils = MiuiLockPatternUtils::class.java
                .getConstructor(Context::class.java, Int::class.javaPrimitiveType)
                .newInstance(context, 3)
            packageManager = this.context.packageManager
        } catch (e: Exception) {
            Log.e("PrivacyPasswordManager", "LockPatternUtils", e)
        }
    }

    private fun isFreeformWindowingMode(activity: Activity): Boolean {
        return try {
            val windowConfiguration = ReflectionUtils.getObjectField<Any>(activity.resources.configuration, "windowConfiguration")
            val result = ReflectionUtils.callObjectMethod<Any>(windowConfiguration, "getWindowingMode", null)
            // 5 is the freeform windowing mode
            result is Int && result == 5
        } catch (e: Exception) {
            Log.e("PrivacyPasswordManager", "isFreeformWindowingMode: ", e)
            false
        }
    }

    private fun isInMultiWindowMode(activity: Activity): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.isInMultiWindowMode
        } else {
            false
        }
    }

    /**
     * Migrates an older binding: a plain account value still stored is hashed with MD5 into the
     * newer key and then cleared, so the next call finds nothing to migrate. The result is null
     * when neither key was ever set.
     */
    fun getBoundXiaomiAccountMd5(): String? {
        Settings.Secure.getString(contentResolver, "privacy_password_bind_xiaomi_account")?.let {
            Settings.Secure.putString(contentResolver, "privacy_add_account_md5", Md5Utils.md5OfBytes(it.toByteArray()))
            Settings.Secure.putString(contentResolver, "privacy_password_bind_xiaomi_account", null)
        }
        return Settings.Secure.getString(contentResolver, "privacy_add_account_md5")
    }

    fun isFirstSetPrivacyPassword(): Boolean = Settings.Secure.getInt(contentResolver, "first_set_privacy_password", 0) == 1

    fun isMemoryPrivacySwitchOn(): Boolean = Settings.Secure.getInt(contentResolver, IS_OPEN_MEMORY_PRIVACY_PASSWORD, 0) == 1

    fun isSwitchOn(key: String): Boolean = Settings.Secure.getInt(contentResolver, key, 0) == 1

    fun isNewPrivacyPasswordOpen(): Boolean = 1 == Settings.Secure.getInt(context.contentResolver, NEW_PRIVACY_PASSWORD_IS_OPEN, 0)

    fun isPrivacyPasswordOpen(): Boolean = 1 == Settings.Secure.getInt(context.contentResolver, IS_OPEN_PRIVACY_PASSWORD, 0)

    /**
     * True only for split-screen style multi-window. Freeform windows are excluded, and below API
     * 24 the answer is always false.
     */
    fun isMultiWindowAvailable(activity: Activity): Boolean = isInMultiWindowMode(activity) && !isFreeformWindowingMode(activity)

    /**
     * This reads the same key as isPrivacyPasswordOpen, so the two always return the same value.
     */
    fun isPrivacyPasswordEnabled(): Boolean = 1 == Settings.Secure.getInt(context.contentResolver, IS_OPEN_PRIVACY_PASSWORD, 0)

    /**
     * Forced answers come first. The application lock is always visible, the AI module returns
     * early on every path, and MMS returns early only in user mode 1; every other case falls
     * through to the shared checks below.
     */
    fun isModuleVisible(key: String): Boolean {
        when (key) {
            MODULE_KEY_APPLICATION_LOCK -> return true
            MODULE_KEY_AI -> {
                if (MiuiBuild.IS_INTERNATIONAL_BUILD) return false
                // When the memory switch is off, a module switch left on is cleared here as a side
                // effect, so the AI module cannot stay enabled while hidden.
                return if (isMemoryPrivacySwitchOn()) {
                    true
                } else {
                    if (isSwitchOn(key)) setModuleSwitch(key, false)
                    false
                }
            }
            MODULE_KEY_MMS -> if (MiuiBuild.getUserMode() == 1) return false
        }
        if (FILE_EXPLORER_MODULE_KEY == key && UserUtils.getUserId() != 0) return false

        val pkgManager = packageManager ?: return false
        // strip the "privacy_password_module_" prefix to get the package name
        val module = key.substring(24)
        val intent = Intent("android.intent.action.MAIN").apply {
            setPackage(module)
        }
        // The module is visible only if that package has at least one activity answering
        // ACTION_MAIN.
        return pkgManager.queryIntentActivities(intent, 0).isNotEmpty()
    }

    fun isWhitelistedPackage(pkg: String): Boolean = WHITE_LIST_PACKAGE.contains(pkg)

    /**
     * Catches Throwable, so a reflection failure, a missing method and an unset
     * mMiuiLockPatternUtils all come back as false.
     */
    fun saveLockPattern(pattern: String, userId: Int): Boolean {
        try {
            ReflectionUtils.callObjectMethod<Any>(mMiuiLockPatternUtils, "saveMiuiLockPatternAsUser", arrayOf(String::class.java, Int::class.javaPrimitiveType), pattern, userId)
            return true
        } catch (e: Throwable) {
            Log.e("PrivacyPasswordManager", "saveMiuiLockPatternAsUser failed", e)
            return false
        }
    }

    fun isResetPending(): Boolean = Settings.Secure.getInt(contentResolver, "privacy_password_reset_pending", 0) == 1

    fun setResetPending(pending: Boolean) {
        Settings.Secure.putInt(contentResolver, "privacy_password_reset_pending", if (pending) 1 else 0)
    }

    fun markFirstSetPrivacyPassword() {
        Settings.Secure.putInt(contentResolver, "first_set_privacy_password", 1)
    }

    /**
     * The secure setting is written first and then the persisted property.
     * setNewPrivacyPasswordCompatibility below writes no property.
     */
    fun setNewPrivacyPasswordOpen(isOpen: Boolean) {
        Settings.Secure.putInt(contentResolver, NEW_PRIVACY_PASSWORD_IS_OPEN, if (isOpen) 1 else 0)
        SystemPropUtils.setProperty("persist.sys.new_privacy_password_is_open", if (isOpen) "1" else "0")
    }

    fun setNewPrivacyPasswordCompatibility(isOpen: Boolean) {
        Settings.Secure.putInt(contentResolver, "new_privacy_password_compatibility", if (isOpen) 1 else 0)
    }

    fun setPrivacyPasswordOpen(isOpen: Boolean) {
        Settings.Secure.putInt(context.contentResolver, IS_OPEN_PRIVACY_PASSWORD, if (isOpen) 1 else 0)
        SystemPropUtils.setProperty("persist.sys.privacy_password_is_open", if (isOpen) "1" else "0")
    }

    fun setPrivacyPasswordType(type: String) {
        Settings.Secure.putString(contentResolver, "privacyPasswordType", type)
        SystemPropUtils.setProperty("persist.sys.new_privacy_password_type", type)
    }

    fun setSelfDefineDigitalPassword(password: Int) {
        Settings.Secure.putInt(contentResolver, "privacySelfDefineDigitalPassword", password)
    }

    fun setModuleSwitch(key: String, isOpen: Boolean) {
        Settings.Secure.putInt(contentResolver, key, if (isOpen) 1 else 0)
    }
}
