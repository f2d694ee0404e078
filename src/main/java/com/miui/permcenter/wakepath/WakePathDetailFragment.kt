/*
 * Shows one caller's wake-path rules. onCreate reads the caller package from the "pkg_name"
 * argument, looks up its rule in the activity-scoped WakePathViewModel and finishes if either is
 * missing. initView attaches the adapter and collects the view model's updates while the fragment
 * is started, and AppListCollector rebuilds the whole row list from each emission. The adapter's
 * switch, its rule callback and the action-bar button open dialogs whose confirmations call back
 * into the view model; turning the caller's switch also sets an app op and sends a
 * permission-change broadcast.
 */
package com.miui.permcenter.wakepath

import android.app.AppOpsManager
import android.app.AppOpsManagerCompat
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.miui.common.base.ui.BaseFragment
import com.miui.common.utils.UserUtils
import com.miui.common.utils.applyInsets
import com.miui.permcenter.PermissionFeatureFlags
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import FeatureFlags.DeviceTierUtils
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import miuix.appcompat.app.ActionBar
import miuix.appcompat.app.AlertDialog
import miuix.recyclerview.card.BaseCardItemDecoration
import miuix.recyclerview.widget.RecyclerView
import packages.UserPackageLookup
import app.permission.wakepath.WakePathDetailCancelListener
import app.permission.wakepath.WakePathDetailClearListener
import app.permission.wakepath.WakePathDetailConfirmListener
import app.permission.wakepath.WakePathDetailDismissListener
import app.permission.wakepath.WakePathDetailRuleCallback
import app.permission.wakepath.WakePathRuleActions
import app.permission.wakepath.WakePathRuleInfo
import app.permission.wakepath.WakePathViewModel
import java.text.Collator
import java.util.Comparator
import java.util.Locale

class WakePathDetailFragment : BaseFragment() {
    /**
     * Deferred because ViewModelProvider needs requireActivity(), which throws before the fragment
     * is attached; the first read happens in onCreate.
     */
    private val viewModelLazy: Lazy<WakePathViewModel> = lazy {
        createViewModel()
    }

    /**
     * Built on first read in initView, so the host activity is known by then.
     */
    private val adapterLazy: Lazy<WakePathRuleActions> = lazy {
        createAdapter()
    }

    private val appOpsManager: AppOpsManager = Application.getInstance().getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    /**
     * Set in onCreate and read with !! everywhere after, so every later use depends on onCreate
     * having found the rule.
     */
    private var appItem: WakePathRuleInfo? = null
    /**
     * Written by AppListCollector on each emission and read by handleSwitchChange to decide
     * whether turning the switch off asks first.
     */
    private var hasActiveWakePaths = false

    /**
     * ViewModel instance
     */
    private val viewModel: WakePathViewModel by viewModelLazy

    /**
     * Adapter instance
     */
    private val adapter: WakePathRuleActions by adapterLazy

    /**
     * Turns each list the view model emits into the adapter's rows, reading and writing fields of
     * the fragment passed in.
     */
    private class AppListCollector(private val fragment: WakePathDetailFragment) : FlowCollector<List<WakePathRuleInfo>> {
        override suspend fun emit(value: List<WakePathRuleInfo>) {
            collectAppList(value)
        }

        suspend fun collectAppList(list: List<WakePathRuleInfo>) {
            val displayList = mutableListOf<Any>()
            var wakePathList: WakePathRuleInfo? = null
            // Takes the first rule whose caller matches. With no match the adapter gets an empty
            // list, and hasActiveWakePaths keeps its last value.
            for (item in list) {
                if (item.caller == fragment.appItem!!.caller) {
                    wakePathList = item
                    break
                }
            }
            wakePathList?.let {
                // Rows are added in a fixed order. When opForbiddenChain is not 3, the caller's
                // row comes first, plus one more row on device tier 1 or lower. Then comes the
                // title row, then every allowList entry, or one placeholder row if the list is
                // empty. For example, opForbiddenChain 0, tier 2 and two allowed entries give four
                // rows; opForbiddenChain 3 with an empty allowList gives two.
                if (it.opForbiddenChain != 3) {
                    val wakePathRuleInfo = WakePathRuleInfo(
                        it.caller,
                        fragment.appItem!!.callerLabel,
                        false,
                        "",
                        true, false, false, it.opForbiddenChain, it.isEcmManagement)
                    displayList.add(wakePathRuleInfo)
                    if (DeviceTierUtils.getTier() <= 1) {
                        val wakePathRuleInfo2 = WakePathRuleInfo("", "", false, "", false, true, false, 3, false)
                        displayList.add(wakePathRuleInfo2)
                    }
                }
                val wakePathRuleInfo3 = WakePathRuleInfo("", "", true, fragment.getString(R.string.ecm_detail_allow_chain_title), false, false, false, 0, false)
                displayList.add(wakePathRuleInfo3)
                if (it.allowList.isNotEmpty()) {
                    fragment.hasActiveWakePaths = true
                    displayList.addAll(it.allowList)
                } else {
                    fragment.hasActiveWakePaths = false
                    val wakePathRuleInfo4 = WakePathRuleInfo("", "", false, "", false, false, true, 3, false)
                    displayList.add(wakePathRuleInfo4)
                }
            }
            // notifyDataSetChanged rebinds every row, because no diff against the previous list is
            // computed.
            fragment.adapter.setData(null, null, displayList, false)
            fragment.adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateViewLayout(): Int {
        return R.layout.fragment_wake_path_detail_
    }

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view,savedInstanceState)
        view.findViewById<View>(R.id.toolbar).visibility = View.GONE
        // The title is the caller's label from the rule found in onCreate.
        setTitle(appItem!!.callerLabel)
    }

    /**
     * Orders values by calleeLabel with a Chinese-locale Collator; any element that is not a
     * WakePathRuleInfo fails the cast.
     */
    private class CollatorComparator : Comparator<Any?> {
        val instance: Collator = Collator.getInstance(Locale.CHINESE)

        fun compareByName(first: WakePathRuleInfo?, second: WakePathRuleInfo?): Int {
            return instance.compare(first?.calleeLabel, second?.calleeLabel)
        }

        override fun compare(first: Any?, second: Any?): Int {
            return compareByName(first as WakePathRuleInfo?, second as WakePathRuleInfo?)
        }
    }

    private val collatorComparator = CollatorComparator()

    /**
     * Scoped to the activity, so every fragment of the same activity gets the same instance and
     * the same rules.
     */
    fun createViewModel(): WakePathViewModel {
        return ViewModelProvider(requireActivity()).get(WakePathViewModel::class.java)
    }

    fun createAdapter(): WakePathRuleActions {
        // Throws ClassCastException if the fragment is hosted by any other activity.
        val context = requireActivity() as WakePathManagerActivity
        return WakePathRuleActions(
            context, null, false, null,
            WakePathDetailRuleCallback(this) as (WakePathRuleInfo) -> Unit,
            { button, isChecked -> onSwitchChanged(button, isChecked) }
        )
    }

    /**
     * Opened from the action-bar end view. OK passes to onRemoveConfirmed, and cancel does
     * nothing.
     */
    fun showRemoveDialog(view: View){
        val context = requireContext()
        AlertDialog.Builder(context)
            .setTitle(R.string.ecm_op_title_allow_chain)
            .setMessage(
                String.format(
                    getString(R.string.ecm_allow_dialog_dz_off_message),
                    appItem!!.callerLabel
                )
            )
            .addNegativeButton(
                getString(R.string.cancel),
                WakePathDetailDismissListener(), 0
            )
            .addPositiveButton(
                getString(R.string.ok),
                { di, i -> onRemoveConfirmed(di, i) }, 1
            )
            .show()
    }

    fun onRemoveConfirmed(di: DialogInterface, i: Int) {
        // The state passed is true only when the stored opForbiddenChain is 0. It is read from
        // appItem as found in onCreate, not from the latest emission.
        viewModel.applyStateForCaller(appItem!!.caller, appItem!!.opForbiddenChain == 0)
    }

    /**
     * Names both caller and callee in the message; only OK hands this rule to the view model. It
     * always returns Unit.
     */
    fun invokeShowConfirmDialog(it: WakePathRuleInfo): Any {
        val context = requireContext()
        AlertDialog.Builder(context)
            .setTitle(R.string.ecm_op_title_chain)
            .setMessage(
                String.format(
                    getString(R.string.ecm_dialog_tip_main),
                    appItem!!.callerLabel,
                    it.calleeLabel
                )
            )
            .addNegativeButton(
                getString(R.string.cancel),
                WakePathDetailClearListener(), 0
            )
            .addPositiveButton(
                getString(R.string.ok),
                { di, i -> onBlockConfirmed(di, i, it) }, 1
            )
            .show()
        return Unit
    }

    fun onBlockConfirmed(di: DialogInterface, i: Int, rule: WakePathRuleInfo) {
        viewModel.emitWakePathRule(rule)
    }


    fun onSwitchChanged(button: CompoundButton, isChecked: Boolean) {
        // Handled on a later turn of the button's message queue rather than inside the change
        // callback, so any dialog or revert comes after the toggle has finished.
        button.post { handleSwitchChange(isChecked, button) }
    }

    private fun handleSwitchChange(isChecked: Boolean, button: CompoundButton) {
        // Turning on applies at once. Turning off asks first only when the caller has allowed
        // entries; otherwise it also applies at once.
        if (!isChecked) {
            if (hasActiveWakePaths) {
                val context = requireContext()
                // Here OK confirms turning off through onDenyCancelled. Cancelling the dialog and
                // pressing its cancel button go to listeners built with the switch.
                AlertDialog.Builder(context)
                    .setTitle(R.string.ecm_op_title)
                    .setMessage(
                        String.format(
                            getString(R.string.ecm_allow_dialog_dz_off_message),
                            appItem!!.callerLabel
                        )
                    )
                    .setOnCancelListener(WakePathDetailCancelListener(button))
                    .setNegativeButton(getString(R.string.cancel), WakePathDetailConfirmListener(button))
                    .setPositiveButton(
                        getString(R.string.ok)
                    ) { di, i -> onDenyCancelled(di, i) }
                    .show()
            } else {
                applyPermissionState(false)
            }
        } else  {
            applyPermissionState(true)
        }
    }


    fun onDenyCancelled(di: DialogInterface, i: Int) {
        applyPermissionState(false)
    }

    /**
     * The steps run in this order: view model, app op for the caller, app op for the view model's
     * mapped package, then the broadcast. If the package lookup returns null, only the view model
     * has changed when it returns. A null entry in the map returns after both ops are set but
     * before the broadcast.
     */
    fun applyPermissionState(isChecked: Boolean) {
        viewModel.applyStateForCaller(appItem!!.caller, isChecked)
        // Looks up the caller's package for the current user; its uid is the one the app op is set
        // for.
        val packageInfo = UserPackageLookup.getPackageInfo(appItem!!.caller, 4096, UserUtils.getCurrentUserId())
        if (packageInfo == null) {
            Log.e("WakePathDetailFragment", "get packageInfo for ${appItem!!.caller} is null")
            return
        }
        // Mode 0 allows the op, mode 1 ignores it
        AppOpsManagerCompat.setMode(appOpsManager, 10049, packageInfo.applicationInfo!!.uid, appItem!!.caller, if (isChecked) 0 else 1)
        // A second package gets the same mode only when the map holds the caller as a key, and it
        // uses its own uid and package name.
        if (viewModel.getPackageInfos().containsKey(appItem!!.caller)) {
            val packageInfo = viewModel.getPackageInfos()[appItem!!.caller]
            if (packageInfo == null) {
                Log.e("WakePathDetailFragment", "get x packageInfo for ${appItem!!.caller} is null")
                return
            } else {
                AppOpsManagerCompat.setMode(appOpsManager, 10049, packageInfo.applicationInfo!!.uid, packageInfo.packageName, if (isChecked) 0 else 1)
            }
        }
        val chainIntent = Intent("miui.intent.action.PERMISSION_CHANGE")
        chainIntent.setPackage("com.lbe.security.miui")
        chainIntent.putExtra("type", "forbidden_chain")
        // Reads the caller's packageInfo from the first lookup, because the one from the map only
        // exists inside the block above.
        chainIntent.putExtra("package", packageInfo.applicationInfo!!.packageName)
        chainIntent.putExtra("status", if (isChecked) "accept" else "reject")
        chainIntent.putExtra("uid", packageInfo.applicationInfo!!.uid)
        // The status extra is "accept" or "reject" to match isChecked. Only receivers holding the
        // named permission get the broadcast, and nothing is sent once the fragment is detached
        // and context is null.
        context?.sendBroadcast(chainIntent, "miui.permission.READ_AND_WIRTE_PERMISSION_MANAGER")
    }

    /**
     * Fixes the bar unexpanded and not resizable, and shows only custom content.
     */
    private fun setupActionBar(actionBar: ActionBar?) {
        if (actionBar == null) return

        actionBar.setExpandState(0)
        actionBar.setResizable(false)
        actionBar.setDisplayOptions(
            androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM,
            androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM
        )
        val context = requireContext()
        // Tapping this end view opens the remove dialog.
        val imageView = ImageView(context).apply {
            contentDescription = getString(R.string.ecm_op_title)
            setBackgroundResource(R.drawable.movesdk_actionbar_item_background_material)
            setOnClickListener { v -> showRemoveDialog(v) }
        }
        actionBar.setEndView(imageView)
    }

    override fun onCustomizeActionBar(actionBar: androidx.appcompat.app.ActionBar): Int {
        // setEndView exists only on the miuix ActionBar. The remove action is hidden when
        // deleting start rules is not supported.
        if (actionBar is ActionBar && PermissionFeatureFlags.deleteStartActivitySupported) {
            setupActionBar(actionBar as ActionBar?)
        }
        // Returns 0 whether or not the end view was added.
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val argPkg = arguments?.getString("pkg_name").orEmpty()

        // A missing argument and an empty one both finish, because orEmpty turns null into an
        // empty string.
        if (TextUtils.isEmpty(argPkg)) {
            finish()
            return
        }

        // This is the first read of the view model, which creates it for the activity.
        appItem = viewModel.findRuleByCaller(argPkg)
        if (appItem == null) {
            finish()
            return
        }
        setThemeRes(R.style.SecurityMainTheme)
    }

    override fun initView() {
        val recyclerView = (findViewById(R.id.detail_list) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@WakePathDetailFragment.adapter

            // Tiers above 1 get the app background colour and card decoration; tier 1 and below
            // keep a plain list.
            if (DeviceTierUtils.getTier() > 1) {
                getActivity()?.window?.setBackgroundDrawable(
                    ColorDrawable(resources.getColor(R.color.app_background_color))
                )
                addItemDecoration(BaseCardItemDecoration(requireContext()))
            }
        }
        recyclerView.applyInsets()

        // Collection starts each time the fragment reaches STARTED and is cancelled when it falls
        // below. Each return therefore collects again and rebuilds every row, and the outer launch
        // ends with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            this@WakePathDetailFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getUpdates().collect(AppListCollector(this@WakePathDetailFragment))
            }
        }
    }

    companion object {
        /** Cancelling the turn-off dialog turns the switch back on. */
        @JvmStatic
        fun invokeRevertCheck(button: CompoundButton, di: DialogInterface) {
            button.isChecked = true
        }

        /** The turn-off dialog's cancel button turns the switch back on. */
        @JvmStatic
        fun invokeRevertOnClick(button: CompoundButton, di: DialogInterface, i: Int) {
            button.isChecked = true
        }

        /** Negative button of the rule dialog: nothing to do. */
        @JvmStatic
        fun invokeDismissNoop(di: DialogInterface, i: Int) {
        }

        /** Negative button of the remove dialog: nothing to do. */
        @JvmStatic
        fun invokeEmptyDialog(di: DialogInterface, i: Int) {
        }
    }
}
