/*
 * Holds one package's details as an AppItemInfo, and every getter except getSize returns its
 * constructor value unchanged. Equality and hashCode look only at path, so sets and maps treat two
 * instances with the same path but different labels or versions as one.
 */
package com.miui.antivirus.activity

import android.graphics.drawable.Drawable
import java.io.File
import java.util.Objects

internal class AndroidPackageImpl(
    private val packageName: String,
    private val path: String,
    private val icon: Drawable,
    private val label: CharSequence,
    private val versionCode: Long,
    private val versionName: CharSequence?,
    private val detail: String?,
    private val installed: Boolean
) : AppItemInfo {

    override fun getPackageName() = packageName

    override fun getPath() = path

    override fun getIcon() = icon

    override fun getLabel() = label

    override fun getVersionCode() = versionCode

    override fun getVersionName() = versionName

    override fun getDetail() = detail

    override fun isInstalled() = installed

    /**
     * Reads the file on each call, so the result follows the file's current length; File.length
     * gives 0 for a missing path.
     */
    override fun getSize() = File(path).length()

    // Two packages are equal when they come from the same source path
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AndroidPackageImpl
        return path == other.path
    }

    override fun hashCode(): Int {
        // Hashes path alone so it agrees with equals.
        return Objects.hash(path)
    }

    override fun toString(): String {
        return "AndroidPackage(label=$label, packageName='$packageName', sourceDir='$path',versionCode=$versionCode)"
    }

}
