/*
 * Shows a settings screen with one checkable row per monitored app. The fragment loads the app
 * list from the DelayedBubbleShowTask view model once and builds the rows from it. While the view
 * is started, it collects that model's monitoredApps to retitle the category with the enabled
 * count and to set the header's enabled state. Toggling a row builds a copy of that app with the
 * new flag, passes it to toggleMonitoring and publishes a replaced list, which the collector then
 * picks up. The activity adds the fragment only on first creation.
 */
package com.miui.antivirus.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.add
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import app.scan.result.MonitoredApp
import com.miui.antivirus.ui.CustomIconPreference
import com.miui.antivirus.ui.HeaderPreference
import com.miui.common.base.BaseActivity
import kotlinx.coroutines.launch
import com.miui.securitycenter.R

class MonitoredAppSettingsActivity : BaseActivity() {

    class PreferenceFragment : miuix.preference.PreferenceFragment() {

        companion object

        /**
         * Scoped to this fragment and built by ViewModelFactory on first access, which must come
         * after attachment because the factory calls requireActivity.
         */
        private val viewModel: Lazy<DelayedBubbleShowTask> = viewModels { ViewModelFactory(this) }

        /**
         * Lazy because preferenceScreen exists only after onCreatePreferences; a missing key
         * throws immediately, and a successful lookup is cached.
         */
        private val categoryLazy = lazy {
            preferenceScreen.findPreference<PreferenceCategory>(
                "security_payment_main_app_list_title"
            ) ?: error("Preference with key 'security_payment_main_app_list_title' not found!")
        }

        private val headerLazy = lazy {
            preferenceScreen.findPreference<HeaderPreference>(
                "security_payment_main_header"
            ) ?: error("Preference with key 'security_payment_main_header' not found!")
        }

        fun findCategory(): PreferenceCategory = categoryLazy.value

        fun findHeader(): HeaderPreference = headerLazy.value

        private fun getViewModel() = viewModel.value

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.monitored_apps_preferences, rootKey)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            viewLifecycleOwner.lifecycleScope.launch {
                // The rows are built once from this load, and later emissions update only the
                // title and header, not the rows.
                val apps = getViewModel().loadMonitoredApps()
                addMonitoredApps(apps)
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    getViewModel().monitoredApps.collect { monitoredApps ->
                        val checkedCount = monitoredApps.filter { it.isEnabled }.size
                        findCategory().title =
                            resources.getQuantityString(
                                R.plurals.int_sum_category_scan_title,
                                checkedCount,
                                checkedCount
                            )
                        // Posted so the header change runs on a later turn of the main thread's
                        // queue rather than inside the collector.
                        listView.post { findHeader().setEnabledState(checkedCount > 0) }
                    }
                }
            }
        }

        private fun addMonitoredApps(monitoredApps: List<MonitoredApp>) {
            monitoredApps.forEach { app ->
                val preference = CustomIconPreference(requireContext()).apply {
                    icon = app.icon
                    title = app.appName
                    isChecked = app.isEnabled
                    // The preference order doubles as the index into the monitored app list.
                    onPreferenceChangeListener =
                        Preference.OnPreferenceChangeListener { preference, newValue ->
                            updateCheckedState(preference.order, newValue as Boolean)
                            true
                        }
                }
                findCategory().addPreference(preference)
            }
        }

        /**
         * Position must be a valid index into monitoredApps.value, or the lookup throws. For
         * position 1 and checked false, apps[1] is rebuilt with the same icon, name and pkgName
         * but disabled, and it replaces index 1 in a fresh list before publishing.
         */
        fun updateCheckedState(position: Int, checked: Boolean) {
            with(getViewModel()) {
                val apps = monitoredApps.value
                val mutableApps = apps.toMutableList()
                val file = apps[position].run {
                    MonitoredApp(icon, appName, pkgName, checked)
                }
                toggleMonitoring(file)
                mutableApps[position] = file
                publishApps(mutableApps)
            }
        }

        class ViewModelFactory(
            private val fragment: PreferenceFragment
        ) : ViewModelProvider.Factory {

            /**
             * Ignores modelClass and always returns a DelayedBubbleShowTask built from the
             * application, so the cast holds only for that type.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val application = fragment.requireActivity().application
                @Suppress("UNCHECKED_CAST")
                return DelayedBubbleShowTask(application) as T
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFloatingTheme) {
            setNeedHorizontalPadding(false)
        }

        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add<PreferenceFragment>(android.R.id.content)
            }
        }
    }
}
