/*
 * Lists every connected terminal that holds one device permission and lets the user change that
 * permission for all of them at once or remove it from one terminal. The permission key comes from
 * the intent in onCreate, which builds the adapter and list. A main-scope coroutine then loads and
 * sorts the terminals on the IO dispatcher, gives them to the adapter and keeps collecting
 * repository updates until the scope is cancelled. The pass, reject and once menu items go through
 * a confirm dialog into applyActionToPermissions, which edits permissionList in place, broadcasts
 * each change and stores it in the background. Delete in a row's context menu goes through a
 * second dialog that removes the row, broadcasts and deletes the stored entry.
 */
package com.miui.devicepermission.editpermission

import FeatureFlags.DeviceTierUtils
import android.graphics.drawable.ColorDrawable
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.miui.common.base.BaseActivity
import app.permission.terminal.DevicePermissionInfo
import app.permission.terminal.TerminalPermissionRepository
import app.permission.terminal.TerminalSupport
import java.lang.ref.WeakReference
import java.text.Collator
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asSharedFlow
import com.miui.permcenter.permissions.acrossterminal.TerminalAccount
import listadapter.ActivityCallback
import miuix.appcompat.app.AlertDialog
import miuix.recyclerview.card.BaseCardItemDecoration
import miuix.recyclerview.widget.RecyclerView
import permission.config.PermissionConfig
import com.miui.securitycenter.R

class DevicePermissionEditorActivity : BaseActivity(),ActivityCallback,DevicePermissionAdapter.AdapterListener {
    private val tag: String = "DevicePermissionEditorActivity"
    /**
     * Holds the rows the adapter shows; its entries are edited in place by
     * applyActionToPermissions and InfoCollector, so the adapter must be refreshed after each
     * change.
     */
    private var permissionList = ArrayList<DevicePermissionInfo>()
    private lateinit var mAdapter: DevicePermissionAdapter
    private var recyclerView: RecyclerView? = null
    /**
     * Key of the permission being edited, used to look up actions and flags in each terminal's
     * maps.
     */
    private var devicePermission:String = ""

    /**
     * Runs the load-and-collect coroutine and the background writes; cancelling it in onDestroy
     * stops the endless collect and any write still pending.
     */
    private val scope = MainScope()

    /**
     * Bottom padding becomes the navigation bar inset plus item_margin_shade, for example a 48 px
     * bar and a 16 px base give 64 px; with clipToPadding off, the last card can still scroll
     * behind the bar.
     */
    private fun setupInsets(rv: RecyclerView?) {
        val view = rv ?: return
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setClipToPadding(false)
            val base = resources.getDimensionPixelSize(R.dimen.item_margin_shade)
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bars.bottom + base)
            insets
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedHorizontalPadding(false)
        setContentView(R.layout.activity_permission_editor)
        setExtraHorizontalPaddingEnable(true)
        // A missing extra turns into the text "null" through toString, and that text is then used
        // as the key.
        devicePermission = intent?.getStringExtra("device_permission").toString()
        mAdapter = DevicePermissionAdapter(this, devicePermission, this)
        mAdapter.setActivityCallback(this)

        val rv = findViewById<RecyclerView>(R.id.recyclerview).apply {
            adapter = mAdapter
            // Only higher device tiers get the window background and the card decoration, which is
            // added first so onExtraPaddingChanged can read it at index 0.
            if (DeviceTierUtils.getTier() > 1){
                window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.windowBackgroundColor)))
                this.addItemDecoration(
                    BaseCardItemDecoration(this@DevicePermissionEditorActivity)
                )
            }
            registerForContextMenu(this)
        }
        val list = rv
        setupInsets(list)
        recyclerView = list
        setTitle(getString(PermissionConfig.getTitleResource(devicePermission)))
        // Collecting a shared flow does not complete on its own, so this coroutine stays suspended
        // in collect until scope.cancel runs in onDestroy.
        this.scope.launch {
            permissionList = loadPermissions()
            mAdapter.updateList(permissionList)
            // subscribe change
            TerminalPermissionRepository.permissionFlow
                .asSharedFlow()
                .collect(InfoCollector(this@DevicePermissionEditorActivity))
        }
    }

    /**
     * Builds one row per terminal whose permissions map has an entry for devicePermission;
     * terminals without such an entry are skipped, and a null or empty result gives an empty list.
     */
    private suspend fun loadPermissions():ArrayList<DevicePermissionInfo> {
        return withContext(Dispatchers.IO) {
            val list = ArrayList<DevicePermissionInfo>()
            @Suppress("UNCHECKED_CAST")
            val infoList = TerminalSupport.getAllTerminalPermissions(this@DevicePermissionEditorActivity) as Map<String, TerminalAccount.TerminalInfo>?
            if (!infoList.isNullOrEmpty()) {
                infoList.keys.forEach {
                    // The label lets the inner block reach the terminal's name and type while its
                    // own receiver is the permission entry, whose action and onetimeFlag fill the
                    // row's two single-key maps.
                    infoList.get(it)?.run terminal@{
                        permissions
                            ?.get(devicePermission)
                            ?.run {
                                val devicePermissionInfo = DevicePermissionInfo(
                                    it,
                                    this@terminal.terminalName,
                                    this@terminal.terminalType,
                                    HashMap<String, Int>().also { map -> map[devicePermission] = this.action },
                                    HashMap<String, Int>().also { map -> map[devicePermission] = this.onetimeFlag }
                                )
                                list.add(devicePermissionInfo)
                            }
                    }
                }
            }
            // Rows are ordered by device name under Chinese locale collation before they reach the
            // adapter.
            list.sortWith { o1, o2 -> Collator.getInstance(Locale.CHINA).compare(o1.deviceName, o2.deviceName) }
            return@withContext list
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }


    override fun onExtraPaddingChanged(extraHorizontalPadding: Int) {
        super.onExtraPaddingChanged(extraHorizontalPadding)
        // Same tier check as in onCreate, where the card decoration is added as the first
        // decoration.
        if (DeviceTierUtils.getTier() > 1){
            val decoration: androidx.recyclerview.widget.RecyclerView.ItemDecoration? =
            recyclerView?.getItemDecorationAt(0)
            if (decoration is BaseCardItemDecoration){
                // SpacingTokens.d * 3 is in dp and is scaled by density to pixels before the extra padding
                // is added. For example, 12 dp at density 2.0 with 24 px of extra padding gives 48
                // px.
                val defaultHorizontalMargin = (extraHorizontalPadding + miuix.theme.token.SpacingTokens.d * 3 * resources.displayMetrics.density).toInt()
                (decoration as BaseCardItemDecoration).w(defaultHorizontalMargin)
                (decoration as BaseCardItemDecoration).v(defaultHorizontalMargin)
                // The whole list is redrawn so the existing cards pick up the new margins.
                if(recyclerView?.adapter != null){
                    recyclerView?.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Only rows that already have an action for devicePermission and differ from aimAction are
     * changed. Each is broadcast with its old and new action, then updated in memory so the list
     * refreshes at once. Storage writes for the changed rows follow on the IO dispatcher inside
     * the activity scope, so they stop if the activity is destroyed first.
     */
    private fun applyActionToPermissions(aimAction:Int) {
        val actionChange = ArrayList<DevicePermissionInfo>()
        permissionList.forEach {
            val permissionToAction = it.permissionToAction

            val action = permissionToAction[devicePermission] as Int?
            if (action != null) {
                if(aimAction != action) {
                    actionChange.add(it)
                    TerminalSupport.permissionChangedBroadcast(
                        this,
                        devicePermission,
                        it.deviceId,
                        it.deviceName,
                        action,
                        aimAction
                    )
                    permissionToAction[devicePermission] = aimAction
                }
            }
        }
        // Refreshes the list once after all rows are updated, before the background writes finish.
        mAdapter.notifyDataSetChanged()
        scope.launch {
            actionChange.run {
                withContext(Dispatchers.IO) {
                    actionChange.forEach { ite ->
                        TerminalSupport.setTerminalSinglePermission(
                            this@DevicePermissionEditorActivity,
                            ite.deviceId,
                            ite.deviceName,
                            ite.deviceType,
                            devicePermission,
                            aimAction
                        )
                    }
                }
            }
        }
    }

    /**
     * Each accepted action picks its dialog title and message, for example 3 gives the block title
     * and tip; any other value, an empty list, or a finishing or destroyed activity shows nothing.
     */
    private fun showActionDialog(action:Int){
        if (permissionList.size == 0)
            return
        val activity = WeakReference(this).get()
        if (activity == null || activity.isFinishing || activity.isDestroyed)
            return
        val (title,msg) = when (action) {
            0 -> {
                R.string.permission_dialog_pass to R.string.permission_pass_tip
            }

            3 -> {
                R.string.permission_block to R.string.permission_block_tip
            }

            4 -> {
                R.string.one_time_permission to R.string.one_time_permission_tip
            }

            else -> {
                return
            }
        }
        // Cancel is given no listener; only the positive button reaches applyActionToPermissions
        // through PermissionDialogClickListener.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(R.string.sure, PermissionDialogClickListener(this,action))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Returns null until onCreate has stored the list view.
     */
    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    // 处理 OptionMenu
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps repeated prepare calls from inflating the menu items again on top
        // of the old ones.
        menu?.clear()
        menuInflater.inflate(R.menu.permission_global_editor, menu)
        menu?.findItem(R.id.pass)?.let {
            it.setVisible(true)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Each known item only opens its confirm dialog and returns false; the change itself happens
     * in the dialog's positive button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.pass -> {
                showActionDialog(0)
                false
            }
            R.id.reject -> {
                showActionDialog(3)
                false
            }
            R.id.once ->{
                showActionDialog(4)
                false
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Extra horizontal padding is applied only in the tablet split model; otherwise the view keeps
     * its own padding.
     */
    override fun setHorizontalPadding(needPaddingView: View) {
        if (isTabletSpitModel()) {
            setViewHorizontalPadding(needPaddingView)
        }
    }

    /**
     * Handles each permission update from the repository by finding the row with the same device
     * id, name and type. It copies the update's action and flag for devicePermission into that row
     * and refreshes the adapter. Updates for unknown devices, or without an action for this
     * permission, are only logged.
     */
    private class InfoCollector(private val activity: DevicePermissionEditorActivity) :
        FlowCollector<DevicePermissionInfo> {
        override suspend fun emit(value: DevicePermissionInfo) {
            activity.run {
                val info = value
                val changed = permissionList.find {
                    it.deviceId == info.deviceId &&
                            it.deviceName == info.deviceName &&
                            it.deviceType == info.deviceType
                }
                if (changed == null) {
                    Log.d(tag, "info is null")
                } else {
                    val action = info.permissionToAction[devicePermission]
                    if (action == null) {
                        Log.d(tag, "action is null")
                    } else {
                        val flag = info.permissionToFlag[devicePermission]
                        changed?.run {
                            permissionToAction[devicePermission] = action
                            permissionToFlag[devicePermission] = flag
                            mAdapter.updateList(permissionList)
                            Log.e(tag, "$devicePermission $action $flag")
                        }
                    }
                }
            }

        }

    }

    /**
     * Applies the action chosen in showActionDialog when the user confirms.
     */
    private class PermissionDialogClickListener(
        private val activity: DevicePermissionEditorActivity,
        private val action: Int
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            activity.applyActionToPermissions(action)
        }

    }

    // implement interface DevicePermissionAdapter.AdapterListener
    override fun populateContextMenu(menu: ContextMenu, position: Int, data: DevicePermissionInfo, action: Int?) {
        // Adds one delete entry per context menu; the click handler keeps the row's data, position
        // and current action as they were when the menu was opened.
        menu.add(0, R.id.open, 0, R.string.permission_delete).setOnMenuItemClickListener(
            PermissionMenuItemClickListener(this, data, position, action)
        )
    }

    private class PermissionMenuItemClickListener(private val activity:DevicePermissionEditorActivity,private val data:DevicePermissionInfo,private val position:Int,private val action:Int?) : MenuItem.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            return showDeleteConfirm(activity, this.data, this.position, this.action, item)
        }
    }

    companion object {
        /**
         * Opens a confirm dialog titled with the device name; the actual removal happens only in
         * PermissionEditDialogListener when the user presses delete.
         */
        private fun showDeleteConfirm(
            activity: DevicePermissionEditorActivity,
            data: DevicePermissionInfo,
            position: Int,
            action: Int?,
            menuItem: MenuItem
        ): Boolean {
            AlertDialog.Builder(activity)
                .setTitle(
                    String.format(
                        activity.getString(R.string.delete_permission_following_list),
                        data.deviceName
                    )
                )
                .setMessage(R.string.delete_hint_permission)
                .setNegativeButton(R.string.button_cancel, PermissionConfirmDialogListener())
                .setPositiveButton(
                    R.string.delete,
                    PermissionEditDialogListener(position, activity, data, action)
                )
                .show()
            // Returning true marks the menu click as handled even though the deletion waits for
            // the dialog.
            return true
        }


        /**
         * Cancel button handler with no work; the dialog simply closes.
         */
        private class PermissionConfirmDialogListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
            }
        }

        /**
         * Removes one terminal's permission row after the user confirms. It updates the list and
         * adapter first, then broadcasts the change from the row's action (0 if none) to 1, then
         * deletes the stored permission through the app context.
         */
        private class PermissionEditDialogListener(
            private val position: Int,
            private val activity: DevicePermissionEditorActivity,
            private val data: DevicePermissionInfo,
            private val action: Int?
        ) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The position was captured when the menu opened; if the list has since shrunk,
                // the click is ignored rather than removing a row outside the list.
                if (position < 0 || position >= activity.permissionList.size) return
                activity.permissionList.removeAt(position)
                activity.mAdapter.updateList(activity.permissionList)
                TerminalSupport.permissionChangedBroadcast(
                    activity.mAppContext, activity.devicePermission,
                    data.deviceId, data.deviceName,
                    action ?: 0, 1
                )
                TerminalSupport.deleteTerminalPermission(activity.mAppContext,
                    activity.devicePermission, data.deviceId, data.deviceName)
            }

        }
    }
}
