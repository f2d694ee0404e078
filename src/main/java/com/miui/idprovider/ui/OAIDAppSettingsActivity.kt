/*
 * Lists installed apps, each with its own switch, under a header switch that holds the global
 * tracking-allowed flag. A loader with id 140 builds the list in the background. Setting
 * showSystemApps and restarting the loader changes which packages are listed. Switch changes
 * arrive in onSwitchChanged. A per-app change writes ops straight away. Turning the header off
 * while any app is still checked first asks for confirmation. The companion functions are static
 * entry points for dialog listeners: restoring the header, confirming the disable, or refreshing
 * the adapter only while the activity is alive.
 */
package com.miui.idprovider.ui

import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import app.cache2.AppInfoHelper
import com.miui.common.base.BaseActivity
import com.miui.common.tools.AsyncAppLoader
import com.miui.common.utils.AppListUtils
import com.miui.common.utils.UserUtils
import com.miui.common.utils.applyInsets as applyViewInsets
import com.miui.permcenter.compact.AppOpsUtilsCompat
import com.miui.permcenter.model.PermissionAppInfo
import device.ids.OaidPermissionUtils
import FeatureFlags.DeviceTierUtils
import miuix.androidbasewidget.widget.ProgressBar
import miuix.animation.Folme
import miuix.appcompat.app.AlertDialog
import miuix.recyclerview.card.CardItemDecoration as CardDecoration
import miuix.recyclerview.widget.RecyclerView
import miuix.theme.token.SizeTokens
import app.onetrack.helper.OneTrackHelper
import com.miui.idprovider.ui.legacy.OAIDSettingsActivityLegacy
import permission.ui.AppOpsModeTask
import permission.ui.OAIDCancelListener
import permission.ui.OAIDPrimaryClickListener
import permission.ui.OAIDSecondaryClickListener
import permission.ui.OAIDSettingsCallback
import permission.ui.PermissionListAdapter
import permission.ui.PermissionSwitchCallback
import java.text.Collator
import java.util.Collections
import java.util.Locale
import com.miui.securitycenter.R

/**
 * Lists installed apps, each with its own OAID tracking switch.
 */
class OAIDAppSettingsActivity: BaseActivity(), PermissionSwitchCallback,
    LoaderManager.LoaderCallbacks<Any> {
    /**
     * Set in onCreate before initLoader, because onCreateLoader passes it into the loader.
     */
    private var appOpsManager: AppOpsManager? = null
    private var adapter: PermissionListAdapter? = null
    /**
     * Not saved in the instance state, so a recreated activity starts again without system apps.
     */
    private var showSystemApps = false
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null

    companion object {
        /**
         * Puts the header switch back on after the dialog is dismissed, undoing the off state that
         * the user tapped.
         */
        @JvmStatic
        fun restoreSwitchOnDismiss(activity: OAIDAppSettingsActivity, dialog: DialogInterface) {
            activity.adapter?.setHeaderChecked(true)
        }

        /**
         * Skips the refresh once the activity is finishing or destroyed. The adapter!! relies on
         * onCreate having run first.
         */
        @JvmStatic
        private fun notifyAdapterIfAlive(activity: OAIDAppSettingsActivity) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.adapter!!.notifyDataSetChanged()
            }
        }

        @JvmStatic
        fun notifyAdapterSafely(activity: OAIDAppSettingsActivity) {
            notifyAdapterIfAlive(activity)
        }

        /**
         * Same effect as restoreSwitchOnDismiss, but with the signature of a button click.
         */
        @JvmStatic
        private fun restoreSwitchOn(activity: OAIDAppSettingsActivity, dialog: DialogInterface, which: Int) {
            activity.adapter?.setHeaderChecked(true)
        }

        @JvmStatic
        fun onRestoreClick(activity: OAIDAppSettingsActivity, dialog: DialogInterface, which: Int) {
            restoreSwitchOn(activity, dialog, which)
        }

        /**
         * Turns the header and the global flag off, then collects every app whose isSystemApp flag
         * is true and hands them to AppOpsModeTask with false.
         */
        @JvmStatic
        private fun disableCheckedApps(activity: OAIDAppSettingsActivity, dialog: DialogInterface, which: Int) {
            activity.adapter?.setHeaderChecked(false)
            OaidPermissionUtils.INSTANCE.setAppTrackAllowed(activity, false)
            val systemApps = ArrayList<PermissionAppInfo>()
            // isSystemApp holds each row's switch state here, set by the loader and
            // applyPermissionChange. So only apps that are currently switched on are collected.
            activity.adapter!!.data.forEach { appInfo ->
                if (!(appInfo.isSystemApp)) {
                    return@forEach
                }
                systemApps.add(appInfo)
            }
            // With no app switched on, no background task is started.
            if (systemApps.isEmpty()) {
                return
            }
            // Runs on the shared thread pool, and OAIDSettingsCallback receives the outcome.
            AppOpsModeTask(
                activity.appOpsManager!!,
                systemApps,
                false
            ).apply {
                setCallback(OAIDSettingsCallback(activity))
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

        @JvmStatic
        fun onDisableConfirmed(activity: OAIDAppSettingsActivity, dialog: DialogInterface, which: Int) {
            disableCheckedApps(activity, dialog, which)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedHorizontalPadding(false)
        setExtraHorizontalPaddingEnable(true)
        setContentView(R.layout.oaid_app_settings)
        recyclerView = findViewById(R.id.oaid_app_settings_recycler_view)
        progressBar = findViewById(R.id.oaid_app_settings_progress_bar)
        findViewById<View>(R.id.auto_start_management_anchor_view).visibility = View.GONE
        // Shown until onAppsLoaded. The raised z keeps it drawn above the list.
        progressBar?.visibility = View.VISIBLE
        progressBar?.z = 10f
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
        adapter = PermissionListAdapter(this)
        // The card decoration is added only on tiers above 1. onExtraPaddingChanged reads it back
        // at index 0 under the same check.
        if (DeviceTierUtils.getTier() > 1) {
            window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.base_nevigation_bar_color_res_id)))
            val cardDecoration = CardDecoration(this)
            recyclerView?.addItemDecoration(cardDecoration)
        }
        recyclerView?.adapter = adapter
        recyclerView?.applyViewInsets()
        adapter?.setListener(this)
        appOpsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val loaderManager: LoaderManager = LoaderManager.getInstance(this)
        // Reuses an existing loader with id 140 if there is one; otherwise onCreateLoader builds a
        // new one.
        loaderManager.initLoader(140, null, this)
        // On N and later, a restored activity with a surviving loader restarts it. The list is
        // then rebuilt through onCreateLoader with the current showSystemApps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && savedInstanceState != null && loaderManager.getLoader<Loader<Any?>>(140) != null) {
            loaderManager.restartLoader(140, null, this)
        }
    }

    override fun onSwitchChanged(
        switch: CompoundButton,
        checked: Boolean,
        app: PermissionAppInfo?
    ) {
        // A non-null app means a row switch. Null means the header switch.
        if (app != null) {
            applyPermissionChange(app, checked)
        } else {
            val hasSystem = adapter?.data?.any { it.isSystemApp } == true
            // Only the header being turned off while some row is on needs confirmation. For
            // example, turning it off with no rows on writes false straight away.
            if (!checked && hasSystem) {
                showDisableConfirmDialog()
            } else {
                OaidPermissionUtils.INSTANCE.setAppTrackAllowed(this@OAIDAppSettingsActivity, checked)
            }
        }
    }

    override fun onExtraPaddingChanged(extraHorizontalPadding: Int) {
        super.onExtraPaddingChanged(extraHorizontalPadding)
        if (DeviceTierUtils.getTier() > 1) {
            (recyclerView?.getItemDecorationAt(0) as? CardDecoration)?.apply {
                // Side padding is the extra padding plus three tiny-size units in pixels. For
                // example, with a tiny size of 4, density 2.5 and extra padding 10, the result is
                // 10 + 30 = 40.
                val paddingSide = (extraHorizontalPadding + (SizeTokens.tinySize * 3 * this@OAIDAppSettingsActivity.resources.displayMetrics.density)).toInt()
                setPaddingStart(paddingSide)
                setPaddingEnd(paddingSide)
                recyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Any> {
        // Each new loader takes the showSystemApps value current at creation, so toggling the
        // option needs a loader restart.
        val loader = InstalledAppsLoader(this, appOpsManager)
        loader.setIncludeSystemApps(showSystemApps)
        return loader
    }

    override fun onLoadFinished(loader: Loader<Any>, data: Any?) {
        // Unchecked cast: the loader in use always returns a List<PermissionAppInfo> from
        // loadApps.
        onAppsLoaded(loader, data as List<PermissionAppInfo>)
    }

    /**
     * Changes the in-memory row state first, so the disable flow and any later header check see
     * the new value. On writes mode 0 and off writes 1.
     */
    private fun applyPermissionChange(app: PermissionAppInfo, checked: Boolean) {
        app.isSystemApp = checked
        AppOpsUtilsCompat.setMode(
            appOpsManager,
            app.packageName,
            app.uid,
            10037,
            if (checked) 0 else 1
        )
        // When running as user 0 and the package is also installed for user 999, op 10037 is also
        // written for that user's uid. Op 10038 is written only for the main uid.
        if (UserUtils.getCurrentUserId() == 0 && AppListUtils.isInstalledForUser(
                this, app.packageName, 999
            )) {
            AppOpsUtilsCompat.setMode(
                appOpsManager,
                app.packageName,
                UserUtils.getUidForUser(999, app.uid),
                10037,
                if (checked) 0 else 1
            )
        }
        AppOpsUtilsCompat.setMode(
            appOpsManager,
            app.packageName,
            app.uid,
            10038,
            if (checked) 0 else 1
        )
    }

    /**
     * Re-applies the current showSystemApps to the loader being reset.
     */
    override fun onLoaderReset(loader: Loader<Any>) {
        (loader as InstalledAppsLoader).setIncludeSystemApps(showSystemApps)
    }

    /**
     * The listeners get the activity so that they can call its companion functions. Cancelling the
     * dialog has its own listener, apart from the two buttons.
     */
    private fun showDisableConfirmDialog() {
        AlertDialog.Builder(this@OAIDAppSettingsActivity)
            .setTitle(R.string.oaid_app_settings_disable_confirm_dialog_title)
            .setMessage(R.string.oaid_app_settings_disable_confirm_dialog_message)
            .setHapticFeedbackEnabled(true)
            .addNegativeButton(getString(R.string.oaid_app_settings_negative_button), OAIDPrimaryClickListener(this@OAIDAppSettingsActivity), 0)
            .addPositiveButton(getString(R.string.oaid_app_settings_positive_button), OAIDSecondaryClickListener(this@OAIDAppSettingsActivity), 1)
            .setOnCancelListener(OAIDCancelListener(this@OAIDAppSettingsActivity))
            .show()
    }

    /**
     * The header is set from the stored global flag after the data, so a reload always shows the
     * saved state.
     */
    fun onAppsLoaded(loader: Loader<*>, data: List<PermissionAppInfo>) {
        progressBar?.visibility = View.GONE
        Folme.useAt(recyclerView).visible().show()
        adapter?.setData(data)
        adapter?.setHeaderChecked(OaidPermissionUtils.INSTANCE.isAppTrackAllowed(this@OAIDAppSettingsActivity))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.oaid_app_settings_menu_find_item -> {
                // Flips the filter, hides the list behind the progress bar and restarts loader
                // 140. That rebuilds the loader with the new value.
                showSystemApps = !showSystemApps
                // Titles swap on the flag just as onPrepareOptionsMenu does, so the two stay the
                // same.
                item.setTitle(if (showSystemApps) { R.string.oaid_apps_title_res_2 } else { R.string.oaid_apps_title_res_4 })
                Folme.useAt(recyclerView).visible().hide()
                progressBar?.visibility = View.VISIBLE
                LoaderManager.getInstance(this).restartLoader(140, null, this)
                OneTrackHelper.trackClick(
                    "1127.36.0.1.35766",
                    mapOf("click_content" to "显示系统应用")
                )
            }
            R.id.oaid_app_settings_options_item_selected -> {
                val intent = Intent(
                    this,
                    OAIDSettingsActivityLegacy::class.java
                )
                startActivity(intent)
                OneTrackHelper.trackClick(
                    "1127.36.0.1.35766",
                    mapOf("click_content" to "跟踪标识管理")
                )
            }
            else -> {}
        }
        // Both handled items still fall through to the superclass, and so does any other item.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.oaid_app_settings_menu_find_item)?.setTitle(if (showSystemApps) { R.string.oaid_apps_title_res_2 } else { R.string.oaid_apps_title_res_4 })
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.oaid_app_settings_create_options_menu, menu)
        return true
    }

    /**
     * Builds the app list off the main thread, reading op 10037 for each package to set its
     * initial switch state.
     */
    private class InstalledAppsLoader(
        context: Context,
        private val appOpsManager: AppOpsManager?
    ) : AsyncAppLoader(context) {
        private var includeSystemApps = false
        private val comparator = LabelComparator()

        override fun loadInBackground(): Any {
            return loadApps()
        }

        /**
         * Affects only the next loadApps run. Loads already finished keep their old filtering.
         */
        fun setIncludeSystemApps(include: Boolean) {
            this.includeSystemApps = include
        }

        private fun loadApps(): List<PermissionAppInfo> {
            val apps = ArrayList<PermissionAppInfo>()
            val packages = AppInfoHelper.getInstance(context).installedPackages as List<PackageInfo>
            for (info in packages) {
                // Packages whose flags lack bit 4 are always skipped. Without system apps, a set
                // bit 1 or an app id below 10000 also skips the package.
                if ((info.applicationInfo!!.flags and 4) == 0) continue
                if (!includeSystemApps) {
                    if (info.applicationInfo!!.flags and 1 != 0) continue
                    if (UserUtils.getAppId(info.applicationInfo!!.uid) < 10000) continue
                }
                val app = PermissionAppInfo()
                app.packageName = info.packageName
                app.uid = info.applicationInfo!!.uid
                app.isSystemApp = AppOpsUtilsCompat.checkOpNoThrow(appOpsManager,
                    info.packageName, info.applicationInfo!!.uid, 10037) == AppOpsManager.MODE_ALLOWED
                app.appName = AppListUtils.getAppLabel(context, info.applicationInfo)
                apps.add(app)
            }
            // A failed sort is only printed, and the list is then returned in whatever order the
            // sort left it.
            try {
                Collections.sort(apps, comparator)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return apps
        }

        /**
         * Orders rows by app label with Chinese-locale collation rules.
         */
        private class LabelComparator: Comparator<PermissionAppInfo> {
            private val collator = Collator.getInstance(Locale.CHINESE)

            private fun compareApps(a: PermissionAppInfo?, b: PermissionAppInfo?): Int {
                return collator.compare(a?.appName, b?.appName)
            }

            override fun compare(o1: PermissionAppInfo, o2: PermissionAppInfo): Int {
                return compareApps(o1, o2)
            }
        }
    }
}
