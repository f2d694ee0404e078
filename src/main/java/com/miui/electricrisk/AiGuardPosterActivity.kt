/*
 * Shows a full-screen poster drawn edge to edge behind the system bars, with a protect button
 * handled by a listener built around this activity. onApplyWindowInsets pads the root view for the
 * side and bottom bars. onProtectClick opens ElectricProtectPhoneActivity. A nested preference
 * fragment loads the AI guard settings and rewrites two summaries.
 */
package com.miui.electricrisk

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.preference.Preference
import databinding.AiGuardPosterBinding
import miuix.appcompat.app.AppCompatActivity
import miuix.preference.PreferenceFragment
import com.miui.securitycenter.R

class AiGuardPosterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = AiGuardPosterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With decor fitting off, the layout extends behind the system bars, so insets must be
        // applied by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.attributes = window.attributes.apply {
            // The guard is needed because layoutInDisplayCutoutMode only exists from Android P
            // onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) layoutInDisplayCutoutMode = 1
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsListener())
        binding.protectButton.setOnClickListener(ProtectClickListener(this))
    }

    fun onProtectClick(view: View) {
        startActivity(Intent(this, ElectricProtectPhoneActivity::class.java))
    }

    companion object {
        @JvmStatic
        fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val sys = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The top padding is left unchanged, so the poster reaches up under the status bar.
            v.setPadding(sys.left, v.paddingTop, sys.right, sys.bottom)
            // Returning CONSUMED keeps these insets from being passed on to child views.
            return WindowInsetsCompat.CONSUMED
        }
    }

    class PosterFragment : PreferenceFragment() {
        override fun onCreatePreferences(
            savedInstanceState: Bundle?,
            rootKey: String?
        ) {
            setPreferencesFromResource(R.xml.ai_guard_settings, rootKey)
            // 不支持该能力时更换摘要
            findPreference<Preference>("ai_guard")
                ?.takeIf { (AiGuardUtils.getCapabilities(requireContext()) and 2) == 0 }
                ?.setSummary(R.string.support_guard_summary)

            // The integers 1 and 2 are passed as format arguments to the title string.
            findPreference<Preference>("ai_guard_guidance")?.summary =
                getString(R.string.ai_guard_guidance_title, 1, 2)
        }
    }
}
