/*
 * Shows the earthquake warning settings screen and keeps its main switch in step with the stored
 * warning state read from Utils. Turning the switch on opens a guide activity, and turning it off
 * asks for confirmation first. The checkbox is reset from the stored state only after the guide
 * returns RESULT_OK or the close is confirmed. While the switch is on, the device location becomes
 * an area code, area data is loaded, and the city id is set as the push topic if that district is
 * supported. View model LiveData feeds the concerns text and the agreement dialog while the view
 * exists.
 */
package com.miui.earthquakewarning.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import com.miui.common.utils.FastClickHelper
import com.miui.earthquakewarning.EarthquakeWarningManager
import com.miui.earthquakewarning.analytics.AnalyticHelper
import com.miui.earthquakewarning.model.AreaCodeResult
import com.miui.earthquakewarning.model.SaveAreaResult
import com.miui.earthquakewarning.service.ManageAreaDataTask
import com.miui.earthquakewarning.service.RequestAreaCodeTask
import com.miui.earthquakewarning.utils.LocationRecorder
import com.miui.earthquakewarning.utils.Utils
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import flags.DebugFlags
import melveNo.AiGuardSettings
import kotlinx.coroutines.launch
import miuix.appcompat.app.AlertDialog
import miuix.preference.PreferenceFragment
import miuix.preference.TextPreference
import org.json.JSONArray

private const val TAG = "EarthquakeMainFragment"

class EarthquakeWarningMainFragment: PreferenceFragment() {
    /**
     * Bound in onCreatePreferences; refreshSwitchButton must not run before that, or the lateinit
     * access throws.
     */
    private lateinit var switch_: CheckBoxPreference
    /**
     * Stays null when setupEqmEntry removes the monitor entry, so refreshStatus then changes
     * nothing.
     */
    private var join: Preference? = null
    private var mFastClickUtil: FastClickHelper? = null
    /**
     * Replaced with a fresh task on each getLocation call.
     */
    private var areLocationTask = RequestAreaCodeTask()
    private val vm:EarthquakeMainActivityViewModel by activityViewModels()

    /**
     * Both launchers are created in property initializers, so they are registered while the
     * fragment is being constructed, as the Activity Result API requires.
     */
    private val switchLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainFragmentLaunchCallback(this))

    internal val infoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainFragmentResultCallback(this))

    /**
     * Any result other than RESULT_OK, such as backing out of the guide, leaves the switch showing
     * its previous checked state.
     */
    fun onSwitchLauncherResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            refreshSwitchButton()
        }
    }

    fun onInfoLauncherResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            refreshSwitchButton()
        }
    }

    /**
     * Chains the two background tasks: the area code result from the location lookup goes into a
     * new AreaDataCallBack before the area data task runs.
     */
    private class LocationListener: RequestAreaCodeTask.Listener {
        private var areaDataCallBack: AreaDataCallBack = AreaDataCallBack(null)
        private val areaDataTask: ManageAreaDataTask = ManageAreaDataTask(3, null)

        override fun onPost(areaCodeResult: AreaCodeResult?) {
            areaDataCallBack = AreaDataCallBack(areaCodeResult)
            areaDataTask.setCallBack(areaDataCallBack)
            areaDataTask.execute()
        }

    }
    private class AreaDataCallBack(var areaCodeResult: AreaCodeResult?): ManageAreaDataTask.CallBack {
        /**
         * Scans the saved areas for the entry whose code matches the city id. The push topic is
         * set to the city id, and scanning stops, only if that entry's code also equals the
         * district id or its counties JSON marks the district as supported. If no entry qualifies,
         * no topic is set.
         */
        override fun onSuccess(result: List<SaveAreaResult?>?) {
            val mainTopicId = areaCodeResult?.data?.cityId
            val otherTopicId = areaCodeResult?.data?.districtId
            for (i in 0 .. result!!.size-1) {
                val code = result[i]?.code
                if (mainTopicId.toString() == code) {
                    val counties = result[i]?.counties
                    if (otherTopicId.toString() == code || (!TextUtils.isEmpty(counties) && isDistrictSupport(
                            counties!!, otherTopicId.toString()))) {
                        EarthquakeWarningManager.getInstance().setTopicForPush(Application.I(), mainTopicId.toString())
                        return
                    }
                }
            }
        }

        /**
         * Expects counties as a JSON array of objects with geocode and support fields. For
         * example, [{"geocode":"110105","support":1}] gives true for "110105", while support 0 or
         * another geocode gives false. Malformed JSON is printed and reported as false.
         */
        private fun isDistrictSupport(counties: String, myDistrictCode: String): Boolean {
            try {
                val jsonArray = JSONArray(counties)
                val count = jsonArray.length()
                for (i in 0 ..  count-1) {
                    val countyJsonObj = jsonArray.optJSONObject(i)
                    val geocode = countyJsonObj.optString(
                        "geocode", "")
                    val support = countyJsonObj.optInt(
                        "support", 0)
                    if (geocode == myDistrictCode && support == 1) {
                        return true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

    }

    private fun getLocation() {
        // Runs in the view's lifecycle scope, so the lookup is cancelled if the view is destroyed;
        // a null location ends it without starting any task.
        viewLifecycleOwner.lifecycleScope.launch {
            val loc = LocationRecorder.getLocation(requireContext()) ?: return@launch
            areLocationTask = RequestAreaCodeTask().apply {
                setListener(LocationListener())
            }
            // Longitude is passed before latitude.
            areLocationTask.execute(loc.longitude.toString(), loc.latitude.toString())
        }
    }

    /**
     * Requests the subscribed cities only when debug flags are not disabled; otherwise it returns
     * Unit and does nothing.
     */
    private fun getSubscribeCites() = if (!DebugFlags.isDisabled) {
        vm.getSubscribeCities()
    } else {
        Unit
    }

    private fun onEarthquakeWarningSwitchOff() {
        AnalyticHelper.trackMainResultActionModuleClick("main_switch_off")
        EarthquakeWarningManager.getInstance().closeEarthquakeWarning()
    }


    private fun onEarthquakeWarningSwitchOn() {
        switchLauncher.launch(Intent(requireContext(), EarthquakeWarningGuideActivity::class.java))
    }

    /**
     * Uses context!!, so it must only run while attached; it is called from onResume and
     * setupEqmEntry. When monitoring is open, the summary shows the order from Utils formatted
     * into the string resource; otherwise the summary is cleared.
     */
    private fun refreshStatus() {
        if (Utils.isEarthquakeMonitorOpen()) {
            join?.title = context!!.resources.getString(R.string.earthquake_monitor_join)
            val order = Utils.getEarthquakeMonitorOrder()
            join?.summary = context!!.resources.getString(R.string.earthquake_monitor_order, order)
        } else {
            join?.title = context!!.resources.getString(R.string.earthquake_monitor_join_null)
            join?.summary = ""
        }
    }

    private fun registerLiveDataObserve() {
        // Both observers are bound to viewLifecycleOwner, so they detach when the view is
        // destroyed and are added again on the next onViewCreated.
        vm.getSubscribeLiveData().observe(viewLifecycleOwner, ConcernsObserver(this))
        val mergedLiveData = vm.getContanctMergedLiveData()
        mergedLiveData.observe(viewLifecycleOwner) { onAgreementStateChanged(it) }
    }

    fun onConcernsChanged(concerns: String) {
        findPreference<TextPreference>("concerns")?.text = concerns
    }

    /**
     * The dialog appears on every emission while AiGuardSettings reports no support and the
     * fragment has a context; when support is reported, nothing is shown.
     */
    fun onAgreementStateChanged(merged: Boolean) {
        context?.let { ctx ->
            if (!AiGuardSettings.isSupported()) {
                AlertDialog.Builder(ctx)
                    .setTitle(R.string.eq_watch_out)
                    .setMessage(R.string.eq_not_support_subscribe)
                    .setPositiveButton(R.string.we_know, DialogClickForwarder())
                    .show()
            }
        }
    }

    private fun setupEqmEntry() {
        val entry = findPreference<Preference>("ew_monitor_join")
        // The entry is kept only when debug flags are not disabled and Utils.showEqmEntry allows
        // it; otherwise it is removed from the screen.
        if (!DebugFlags.isDisabled && Utils.showEqmEntry(context)) {
            join = entry
            refreshStatus()
        } else {
            entry?.let { preferenceScreen.removePreference(it) }
        }
    }

    private fun showCloseWarningDialog() {
        val activity = requireActivity()
        AlertDialog.Builder(activity)
            .setTitle(R.string.eq_close_alert_title)
            .setMessage(R.string.eq_close_alert)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, FlipStateHelper(this))
            .setNegativeButton(android.R.string.cancel, CloseWarningCancelListener())
            .show()
    }

    /**
     * Closes warnings first and then rereads the stored state, so the checkbox shows off only if
     * closing actually changed that state.
     */
    fun onCloseWarningConfirmed(dialog: DialogInterface, which: Int) {
        onEarthquakeWarningSwitchOff()
        refreshSwitchButton()
        dialog.dismiss()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.main_fragment, rootKey)
        mFastClickUtil = FastClickHelper()

        switch_ = findPreference("ew_switch")!!
        switch_.isChecked = Utils.isEarthquakeWarningOpen()
        switch_.onPreferenceChangeListener = SwitchPreferenceChangeListener(this)
    }

    /**
     * Returns false on every path, so the preference framework never flips the checkbox itself;
     * only refreshSwitchButton changes the checked state. A second tap inside FastClickHelper's
     * double-click window is ignored.
     */
    fun onSwitchPreferenceChange(preference: Preference, newValue: Any): Boolean {
        if (mFastClickUtil!!.isDoubleClick) {
            return false
        }
        if (newValue as Boolean) {
            onEarthquakeWarningSwitchOn()
        } else {
            showCloseWarningDialog()
        }
        return false
    }
    override fun onResume() {
        super.onResume()
        // Both are rerun on every resume, so the subscription list and monitor status are
        // refreshed each time the screen returns to the foreground.
        getSubscribeCites()
        refreshStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupEqmEntry()

        // The info button is added to the action bar in onStart and removed in onStop, so it
        // exists only while the view is started and is not left on the bar afterwards.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                actionBar?.let { bar ->
                    val button = ImageView(context)
                    button.contentDescription = getString(R.string.eq_intro)
                    button.setImageResource(R.drawable.icon_info_h)
                    button.setOnClickListener(InfoButtonClickListener(this@EarthquakeWarningMainFragment))
                    bar.setEndView(button)
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                actionBar?.setEndView(null)
            }
        })

        val earthquakeMonitor = findPreference<Preference>("category_contact")
        if (earthquakeMonitor != null) {
            // The contact category is removed whenever the XML contains it.
            preferenceScreen.removePreference(earthquakeMonitor)
        }

        registerLiveDataObserve()
        // Called after the observers are registered, so the merged contact state reaches
        // onAgreementStateChanged.
        vm.mergeContacts()
    }


    fun onInfoButtonClick(view: View) {
        infoLauncher.launch(Intent(requireContext(), EarthquakeWarningInfoActivity::class.java))
    }

    companion object {
        /**
         * Both helpers only dismiss the dialog. On the cancel path neither the warning state nor
         * the switch changes, and the switch stays on because the change listener returned false.
         */
        @JvmStatic
        fun onAlertDismissClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        @JvmStatic
        fun onCloseWarningCancelled(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * The location lookup, and with it the push topic setup, runs only when the stored state says
     * warnings are open.
     */
    fun refreshSwitchButton() {
        switch_.isChecked = Utils.isEarthquakeWarningOpen()
        if (switch_.isChecked) {
            getLocation()
        }
    }
}
