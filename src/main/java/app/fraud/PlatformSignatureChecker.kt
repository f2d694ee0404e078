/*
 * Answers yes/no questions about other installed packages: whether a named system app declares a
 * true boolean metadata flag, and whether a package has a particular bit set in its privateFlags.
 * The package lookups go through the application's PackageManager, and any exception, such as a
 * package that is not installed, yields false.
 */
package app.fraud

import android.content.Context
import flags.DebugFlags
import logging.Logger
import com.miui.common.AppContextHolder
import com.miui.common.utils.DeviceUtils
import app.turbo.util.ReflectUtils

abstract class PlatformSignatureChecker {
    companion object {
        /**
         * Shared by the three supports* checks, which differ only in the package and the metadata
         * key.
         */
        private fun hasMetaDataFlag(pkg: String, key: String): Boolean {
            return try {
                val pi = (AppContextHolder.getApplication() as Context)
                    .packageManager
                    .getPackageInfo(pkg, android.content.pm.PackageManager.GET_META_DATA)
                // An app with no metadata bundle counts as not supporting the feature.
                val meta = pi.applicationInfo?.metaData ?: return false
                // Checking for the key first separates a missing key from a key that is present
                // with the value false; both cases return false.
                val present = meta.containsKey(key)
                // Key 存在且其布尔值为 true 时才返回 true
                present && (pi.applicationInfo?.metaData?.getBoolean(key) == true)
            } catch (e: Exception) {
                Logger.e("PackageUtil", "isFraudDetectionSupportedFromMetaData error, e = $e")
                false
            }
        }

        fun isMiuiRom() = DeviceUtils.isAboveOS3Version()

        fun supportsFraudUrlTransfer(): Boolean =
            hasMetaDataFlag("com.android.browser", "supportFraudUrlTransfer")

        fun supportsMarketInstallInfoTransfer(): Boolean =
            hasMetaDataFlag("com.xiaomi.market", "supportInstallInfoTransfer")

        fun supportsInstallerInfoTransfer(): Boolean =
            hasMetaDataFlag("com.miui.packageinstaller", "supportInstallInfoTransfer")

        fun isSignedWithPlatformKey(pkg: String?): Boolean {
            // Null or empty names return false without calling PackageManager.
            if (pkg.isNullOrEmpty()) return false
            return try {
                val info = (AppContextHolder.getApplication() as Context)
                    .packageManager
                    .getPackageInfo(pkg, 0)
                // privateFlags is read by reflection. If the cast to Int fails, the catch block
                // below returns false.
                val priv = ReflectUtils.getField(
                    "PackageUtil",
                    info.applicationInfo,
                    "privateFlags"
                ) as Int
                // privateFlags 中的平台签名标志位
                (priv and 0x100000) != 0
            } catch (e: Exception) {
                Logger.e("PackageUtil", "isSignedWithPlatformKey error, e = $e")
                false
            }
        }

        /**
         * True only when secDebug is on and the name matches exactly; a null name returns false.
         */
        fun isDemoApp(pkg: String?): Boolean =
            DebugFlags.secDebug && "com.xiaomi.xsof.demo" == pkg
    }
}
