/*
 * Builds AppItemInfo values from installed packages or APK archives, attaches risk, virus or
 * unofficial tags to them through dynamic proxies, and turns them into AppResultCard rows. The
 * parse and load functions both end in createAndroidPackageImpl. Each with*Tag function wraps a
 * small tag object with createTaggedProxy, whose handler, invokeTaggedMethod, sends each call
 * either to the tag or to the wrapped package. toAppInfo then reads the tags back through type
 * checks on that proxy. Smaller helpers cover view holders, file sizes and one-time flags.
 */
@file:JvmName("ActivityBindings")

package com.miui.antivirus.activity

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import app.antivirus.accessibility.AppStatusTypes.AppStatus
import app.antivirus.accessibility.AppStatusTypes.RiskLevel
import app.common.SizeFormatter
import app.scan.result.AppResultCard
import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import com.miui.securitycenter.R

/**
 * Returns true only for the caller that flips the flag from false to true; every later call
 * returns false while the flag stays set.
 */
internal fun markOnce(flag: AtomicBoolean): Boolean = flag.compareAndSet(false, true)

/**
 * Precondition: the context is a FragmentActivity hosting R.id.scan_result_page_tag. Otherwise a
 * ClassCastException is thrown.
 */
internal fun Context.getResultFragment(): ResultFragment = (this as FragmentActivity).supportFragmentManager.findFragmentById(R.id.scan_result_page_tag) as ResultFragment

/**
 * Reads an APK file that need not be installed. A null from getPackageArchiveInfo, or a missing
 * applicationInfo, throws IllegalStateException with "Fail to parse:" followed by the path.
 */
internal fun parseArchivePackage(pm: PackageManager, path: File): AppItemInfo {
    val packageArchiveInfo = checkNotNull(pm.getPackageArchiveInfo(path.toString(), 0)) {
        "Fail to parse:$path"
    }
    val applicationInfo = checkNotNull(packageArchiveInfo.applicationInfo) {
        "Fail to parse:$path"
    }
    // Pointing both source dirs at the archive lets loadIcon and loadLabel read the APK's own
    // resources. Without it they have no file to load from.
    applicationInfo.sourceDir = path.toString()
    applicationInfo.publicSourceDir = path.toString()
    return createAndroidPackageImpl(packageArchiveInfo.packageName, applicationInfo.sourceDir,
        applicationInfo.loadIcon(pm), applicationInfo.loadLabel(pm),
        PackageInfoCompat.getLongVersionCode(packageArchiveInfo), packageArchiveInfo.versionName,
        isInstalled = false)
}

/**
 * Throws PackageManager.NameNotFoundException when the package is not installed. The result is
 * marked as installed.
 */
internal fun loadInstalledPackage(pm: PackageManager, packageName: String): AppItemInfo {
    val packageInfo = pm.getPackageInfo(packageName, 0)
    val applicationInfo = checkNotNull(packageInfo.applicationInfo)
    return createAndroidPackageImpl(packageName, applicationInfo.sourceDir,
        applicationInfo.loadIcon(pm), applicationInfo.loadLabel(pm),
        PackageInfoCompat.getLongVersionCode(packageInfo), packageInfo.versionName,
        isInstalled = true)
}

/**
 * JvmOverloads gives Java callers an overload without unbindImpl, which then defaults to a no-op.
 */
@JvmOverloads
internal fun createViewHolder(
    binding: ViewBinding,
    unbindImpl: () -> Unit = {},
    bindImp: (ViewBinding, AppItemFactory) -> Unit
): AppItemViewHolder = ItemViewHolder(binding, bindImp, unbindImpl)

/**
 * A missing file has length 0, so it formats as a zero size. The !! throws if the formatter
 * returns null.
 */
internal fun AppItemInfo.fileSizeInBytes(context: Context): String =
    SizeFormatter.format(context, File(path).length())!!

/**
 * Wraps the package in a dynamic proxy that additionally implements [tagClass];
 * calls declared by [tagClass] are answered by [tagProxy].
 */
internal fun AppItemInfo.createTaggedProxy(tagProxy: ProxyTarget, tagClass: Class<*>): AppItemInfo {
    // Only interfaces declared directly on the concrete class are copied. The cast to
    // AppItemInfo below needs that class to list AppItemInfo itself.
    val tagInterfaces = this::class.java.interfaces
    // A proxy's class lists the tags it was built with, so a tagged item can be tagged again with
    // a different interface. Adding the same tagClass twice gives a duplicate interface, which
    // Proxy rejects with IllegalArgumentException.
    val interfaces = tagInterfaces + tagClass
    return Proxy.newProxyInstance(
        this::class.java.classLoader,
        interfaces,
        InvocationHandler { proxy, method, args -> invokeTaggedMethod(tagProxy, this, tagClass, proxy, method, args) }
    ) as AppItemInfo
}

internal fun invokeTaggedMethod(
    tagProxy: ProxyTarget,
    androidPackage: AppItemInfo,
    tagClass: Class<*>,
    proxy: Any,
    method: Method,
    args: Array<out Any?>?
): Any? {
    // Proxy passes null args for methods with no parameters, so the spread calls below need an
    // empty array.
    val args = args ?: emptyArray()
    return when (method.declaringClass) {
        // Proxy routes only hashCode, equals and toString from Object to the handler. Two proxies
        // are equal when their tags match and the wrapped packages share a path; the tag's own
        // equals sees the other proxy as that tag interface. For example, two withVirusTag("A",
        // "b") wrappers of items with path /x/a.apk compare equal.
        Any::class.java -> when (method.name) {
            "hashCode" -> Objects.hash(androidPackage, tagProxy)
            "equals" -> proxy === args[0] || (args[0] is AppItemInfo && tagProxy == args[0] && androidPackage.path == (args[0] as AppItemInfo).path)
            "toString" -> tagProxy.toString()
            else -> error("")
        }
        // Only methods whose declaring class is exactly tagClass go to the tag. All other
        // interface methods run on the wrapped package.
        tagClass -> method.invoke(tagProxy, *args)
        else -> method.invoke(androidPackage, *args)
    }
}

internal fun AppItemInfo.withRiskTag(riskName: String, riskDesc: String): AppItemInfo {

    // Equality and hash use only name and desc, so two tags with the same strings match whichever
    // package they wrap.
    val tagProxy = object : RiskTag {
        override val name = riskName
        override val desc = riskDesc

        override fun equals(other: Any?) = when {
            this === other -> true
            other is RiskTag -> name == other.name && desc == other.desc
            else -> false
        }

        override fun hashCode() = Objects.hash(riskName, riskDesc)

        // Reached through the proxy's toString, so a tagged item prints as the package's own
        // string followed by ":Risk".
        override fun toString() = "${this@withRiskTag}:Risk"
    }

    return createTaggedProxy(tagProxy, RiskTag::class.java)
}

internal fun AppItemInfo.withVirusTag(virusName: String, virusDesc: String): AppItemInfo {
    val tagProxy = object : ScanItem {
        override val name = virusName
        override val desc = virusDesc

        override fun equals(other: Any?) = this === other
                || (other is ScanItem && name == other.name && desc == other.desc)

        override fun hashCode() = Objects.hash(virusName, virusDesc)

        override fun toString() = "${this@withVirusTag}:Virus"
    }

    return createTaggedProxy(tagProxy, ScanItem::class.java)
}

internal fun AppItemInfo.withUnofficialTag(): AppItemInfo {
    val tagProxy = object : CardTag {
        // Every CardTag counts as equal to every other, so unofficial-tagged proxies differ only
        // by the wrapped package's path.
        override fun equals(other: Any?) = other is CardTag

        override fun hashCode() = CardTag::class.java.hashCode()

        override fun toString() = "${this@withUnofficialTag}:UnofficialApp"
    }

    return createTaggedProxy(tagProxy, CardTag::class.java)
}

/**
 * Both loaders in this file leave sharedUserId null.
 */
internal fun createAndroidPackageImpl(
    packageName: String, sourceDir: String, icon: Drawable,
    label: CharSequence, version: Long, versionName: CharSequence?,
    sharedUserId: String? = null, isInstalled: Boolean
): AppItemInfo = AndroidPackageImpl(packageName, sourceDir, icon, label, version, versionName, sharedUserId, isInstalled)

internal fun AppItemInfo.toAppInfo() = AppResultCard().also {
    it.summary = this.path
    it.packageName = this.packageName
    // A null versionName becomes the text "null" through the string template.
    it.description = "$versionName"
    // A RiskTag name or desc wins over a ScanItem one. An item with neither tag leaves both texts
    // null.
    it.extraText = (this as? RiskTag)?.name ?: (this as? ScanItem)?.name
    it.detailText = (this as? RiskTag)?.desc ?: (this as? ScanItem)?.desc
    it.category = if (this.isInstalled) RiskLevel.INSTALLED_APP else RiskLevel.UNINSTALLED_APK
    // Only virus-tagged items get VIRUS. Risk-tagged, unofficial-tagged and untagged items all get
    // RISK_APP.
    it.status = if (this is ScanItem) AppStatus.VIRUS else AppStatus.RISK_APP
    it.appName = this.label.toString()
}
