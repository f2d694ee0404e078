/*
 * Launches JalsaRoActivity after the base class's launch step, trying to attach a custom task open
 * and close animation. The animation options come from a reflective call. Any failure there is
 * logged, and the launch goes ahead with an empty options bundle.
 */
package com.miui.auth

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.miui.common.utils.UserUtils
import com.miui.jalsaro.ui.JalsaRoActivity
import reflect.ReflectionUtils
import app.account.UiHelper
import com.miui.securitycenter.R

class BiometricJalsaRoAnimActivity : BiometricJalsaRoActivity() {
    /**
     * Runs the base class step first, then relaunches JalsaRoActivity with a custom open/close
     * task animation.
     */
    override fun startJalsaRoWithAnimation(date: ByteArray) {
        super.startJalsaRoWithAnimation(date)
        // Starts as an empty Bundle so that the launch below still runs, without custom animation
        // options, if any reflective step fails.
        var bundle: Bundle? = Bundle()
        try {
            // The reflective lookup matches the method's declared int parameters, so the primitive
            // int class is needed rather than the boxed Integer.
            val intClass = Int::class.javaPrimitiveType
            // The listener types are nested classes looked up by their binary name with '$', and a
            // ClassNotFoundException from either lookup is caught below.
            val startListener: Class<*> =
                Class.forName("android.app.ActivityOptions\$OnAnimationStartedListener")
            val finishListener: Class<*> =
                Class.forName("android.app.ActivityOptions\$OnAnimationFinishedListener")
            // makeCustomTaskAnimation is not public API, so it is invoked reflectively
            val options = ReflectionUtils.callMethod(
                ActivityOptions::class.java,
                "makeCustomTaskAnimation",
                arrayOf<Class<*>?>(
                    Context::class.java,
                    intClass,
                    intClass,
                    Handler::class.java,
                    startListener,
                    finishListener
                ),
                this,
                R.anim.activity_open_for_arrow,
                R.anim.activity_close_for_arrow,
                null,
                null,
                null
            )
            // A null or non-ActivityOptions result makes this cast throw, which the catch handles,
            // leaving the empty bundle in place.
            bundle = (options as ActivityOptions).toBundle()
        } catch (e: Exception) {
            // Failures are only logged; the activity launch below still happens.
            Log.e(TAG, "makeCustomTaskAnimation: e = $e")
        }
        val intent = Intent(this, JalsaRoActivity::class.java)
        // Clearing the task makes JalsaRoActivity the root, so back does not return to the
        // biometric screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        UiHelper.startActivityWithAnimation(
            this@BiometricJalsaRoAnimActivity,
            intent,
            bundle,
            false,
            UserUtils.isOwner()
        )
    }

    companion object {
        private val TAG: String = BiometricJalsaRoAnimActivity::class.java.simpleName
    }
}
