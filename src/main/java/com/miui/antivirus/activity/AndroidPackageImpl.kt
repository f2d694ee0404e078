package com.miui.antivirus.activity

import android.graphics.drawable.Drawable
import java.util.Objects

private class AndroidPackageImpl(
    override val packageName: String,
    override val sourceDir: String,
    override val icon: Drawable,
    override val label: CharSequence,
    override val versionCode: Long,
    override val versionName: CharSequence?,
    override val detail: String?,
    private val isSystem: Boolean
) : AppItemInfo {

    override val isInstalled: Boolean
        get() = isSystem

    // Two packages are equal when they come from the same source path
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so other AppItemInfo implementations are never equal to
        // this one.
        if (javaClass != other?.javaClass) return false
        other as AndroidPackageImpl
        return sourceDir == other.sourceDir
    }

    /**
     * Hashes sourceDir alone to match equals. Entries with one path but different names collapse
     * in sets.
     */
    override fun hashCode(): Int {
        return Objects.hash(sourceDir)
    }

    override fun toString(): String {
        return "AndroidPackage(label=$label, packageName='$packageName', sourceDir='$sourceDir',versionCode=$versionCode)"
    }

}
