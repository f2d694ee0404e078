/*
 * Decides whether background blur can be used and applies it to views. isBlurSupported combines
 * system properties with a secure setting. The setters call platform view methods by reflection
 * and only log on failure, so a view without those methods keeps its normal look.
 * applyBlurBackground uses the check to choose between the blur setters and a plain drawable
 * background.
 */
package com.miui.common.utils

import reflect.ReflectionUtils
import android.content.Context
import android.graphics.Outline
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.annotation.DrawableRes

object BlurUtils {
    private const val TAG: String = "BlurUtils"

    @JvmStatic
    fun setRoundCorner(view: View, radius: Float) {
        view.apply {
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The outline is rebuilt from the view's current width and height on every
                    // request, so the rounded clip follows size changes.
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
        }
    }

    @JvmStatic
    fun isBlurSupported(context: Context): Boolean {
        // Blur needs the supported property to be true and a version greater than 1. Above API 34
        // the version comes from advanced_visual_release, otherwise from background_blur_version.
        // Example: supported true, SDK 35, advanced_visual_release 2 gives true, but only if
        // background_blur_enable is also 1. When the version is 1, or the property is missing
        // (read as 0), the result is false.
        val buildSdkVersion = Build.VERSION.SDK_INT
        var isSupportedBlur =
            SystemPropUtils.getBoolean("persist.sys.background_blur_supported", false)
        val blurVersion: Int

        if (isSupportedBlur) {
            blurVersion = if (buildSdkVersion > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                SystemPropUtils.getInt("persist.sys.advanced_visual_release", 0)
            } else {
                SystemPropUtils.getInt("persist.sys.background_blur_version", 0)
            }
            Log.d(TAG, "buildSdkVersion: $buildSdkVersion blurVersion: $blurVersion")
            isSupportedBlur = blurVersion > 1
        }

        val isEnableBlur = Settings.Secure.getInt(
            context.contentResolver,
            "background_blur_enable",
            0  //默认0，表示关闭模糊
        ) == 1

        Log.d(TAG, "isSupportedBlur: $isSupportedBlur")

        return isSupportedBlur && isEnableBlur
    }

    @JvmStatic
    fun setBackgroundBlendColors(targetView: View, list: List<*>?) {
        try {
            // The list is passed as the single argument of a method declared with an ArrayList
            // parameter.
            ReflectionUtils.callObjectMethod(
                targetView,
                "setMiBackgroundBlendColors",
                arrayOf<Class<*>>(ArrayList::class.java),
                *arrayOf<Any?>(list)
            )
        } catch (e: Exception) {
            Log.e(TAG, "setMiBackgroundBlendColors fail ${e}")
        }
    }

    @JvmStatic
    fun setBackgroundBlurMode(view: ViewGroup, mode: Int) {
        try {
            ReflectionUtils.callObjectMethod(
                view,
                "setMiBackgroundBlurMode",
                arrayOf<Class<*>>(Int::class.java),
                *arrayOf<Any>(mode)
            )
        } catch (e: Exception) {
            Log.e(TAG, "setMiBackgroundBlurMode: ${e}")
        }
    }

    @JvmStatic
    fun setBackgroundBlurRadius(view: ViewGroup, radius: Int) {
        try {
            ReflectionUtils.callObjectMethod(
                view,
                "setMiBackgroundBlurRadius",
                arrayOf<Class<*>>(Int::class.java),
                *arrayOf<Any>(radius)
            )
        } catch (e: Exception) {
            Log.e(TAG, "setMiBackgroundBlurRadius: ${e}")
        }
    }

    @JvmStatic
    fun setViewBlurMode(view: View, mode: Int) {
        try {
            ReflectionUtils.callObjectMethod(
                view,
                "setMiViewBlurMode",
                arrayOf<Class<*>>(Int::class.java),
                *arrayOf<Any>(mode)
            )
        } catch (e: Exception) {
            Log.e(TAG, "setMiViewBlurMode: ${e}")
        }
    }

    @JvmStatic
    fun enablePassWindowBlur(view: View, isEnable: Boolean): Boolean {
        // Returns the value the reflective call gives back, or false if the call throws.
        return try {
            ReflectionUtils.callObjectMethod(
                view,
                "setPassWindowBlurEnabled",
                arrayOf<Class<*>>(Boolean::class.java),
                *arrayOf<Any>(isEnable)
            ) as Boolean
        } catch (e: Exception){
            Log.e(TAG, "setPassWindowBlurEnabled: ${e}")
            false
        }
    }

    @JvmStatic
    fun applyBlurBackground(targetView: ViewGroup, @DrawableRes backgroundRes: Int, context: Context) {
        if (isBlurSupported(context)) {
            // The steps run in this order: pass-through window blur, background blur mode 1 with
            // radius 50, view blur mode 1, then two Point entries as the blend color list.
            enablePassWindowBlur(targetView, true)
            setBackgroundBlurMode(targetView, 1)
            setBackgroundBlurRadius(targetView, 50)
            setViewBlurMode(targetView, 1)
            setBackgroundBlendColors(targetView, ArrayList<Any>().apply { add(Point(-786094811, 3)) }.apply { add(Point(-7566196, 15)) })
        } else {
            // When blur is not available, only the given drawable is set and none of the
            // reflective setters run.
            targetView.setBackgroundResource(backgroundRes)
        }
    }
}
