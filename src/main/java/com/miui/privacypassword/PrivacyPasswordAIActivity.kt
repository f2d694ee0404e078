/*
 * Puts a biometric check in front of the privacy password settings screen. onCreate starts
 * BiometricActivity through a launcher registered when the activity is constructed.
 * handleActivityResult opens the settings app's privacy password screen only for RESULT_OK, and
 * finishes the activity on every result.
 */
package com.miui.privacypassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.miui.auth.BiometricActivity
import com.miui.common.base.BaseActivity
import privacy.password.ui.ActivityResultHandler

class PrivacyPasswordAIActivity : BaseActivity() {
    /**
     * The launcher has to be registered as a field, before the activity is created, because
     * registerForActivityResult rejects registration once the lifecycle reaches STARTED.
     */
    @Suppress("UNCHECKED_CAST")
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this) as ActivityResultCallback<ActivityResult>)

    fun handleActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            Intent().apply {
                setClassName("com.android.settings", "com.android.settings.privacypassword.ModifyAndInstructionPrivacyPassword")
                startActivity(this)
            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Intent(this, BiometricActivity::class.java).apply {
            putExtra("hyperos.intent.extra.AUTH_TYPE", 3)
            launcher.launch(this)
        }
    }
}
