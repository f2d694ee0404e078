/*
 * Hosts a notice screen built from a preference fragment. The fragment loads the preferences from
 * XML and fills two NoticePreference rows with HTML-rendered strings.
 */
package com.miui.obvidor

import android.os.Bundle
import android.text.Html
import com.miui.common.base.BaseActivity
import miuix.preference.PreferenceFragment
import com.miui.securitycenter.R

class ObviDorNoticeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.risk_app_notice_activity)
        // On recreation the fragment manager restores the existing fragment, so adding a new one
        // only on a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            val fragment = ObviDorNoticeActivityFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .commit()
        }
    }

    class ObviDorNoticeActivityFragment : PreferenceFragment() {
        override fun onCreatePreferences(
            savedInstanceState: Bundle?,
            rootKey: String?
        ) {
            setPreferencesFromResource(R.xml.risk_app_notice_preferences, rootKey)
            findPreference<NoticePreference>("risk_app_desc")?.setText(Html.fromHtml(getString(R.string.risk_app_desc)))
            // Turns bold tags into font tags colored with app_bg_top_color. The mask drops the
            // alpha byte, so 0xFF112233 becomes "#112233".
            val stepString = getString(R.string.risk_app_step).replace("<b>", "<font color=" + String.format("#%06X", 16777215 and resources.getColor(R.color.app_bg_top_color)) + ">").replace("</b>", "</font>")
            // Fills the string's five format placeholders with the numbers 1 to 5 before rendering
            // the HTML.
            findPreference<NoticePreference>("risk_app_step")?.setText(Html.fromHtml(String.format(stepString, 1, 2, 3, 4, 5)))
        }
    }
}
