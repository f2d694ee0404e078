/*
 * Shows one app's permission-usage history as a list grouped under time headers, either for an
 * installed package (by package name and user) or for a terminal app (by package name only). For
 * an installed package, onCreate asks AppPermissionsViewModel for the app's permission actions.
 * onAppPermissionLoad then builds id-to-group and id-to-permission maps off the main thread, works
 * out which permissions are modifiable, and only then asks UsageViewModel for usage, which reaches
 * the screen through onPermissionUsageLoad. For a terminal app, the device permission map and
 * terminal usage load directly instead. The click handler reuses permissionToAction and the two
 * relation maps to build the edit screen's intent. A floating time title follows the section
 * headers during scrolling, and reaching the list end pages in more records.
 */
package com.miui.permcenter.privacycenter.usage

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.database.ContentObserver
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import com.miui.common.AppContextHolder
import FeatureFlags.DeviceTierUtils
import com.miui.common.base.BaseActivity
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.UserUtils
import com.miui.common.utils.ViewUtils
import com.miui.devicepermission.editpermission.DevicePermissionModifyActivity
import com.miui.permcenter.AppPermissionInfo
import com.miui.permcenter.PermissionActionHelper
import com.miui.permcenter.permissions.AppPermissionsViewModel
import com.miui.permcenter.permissions.AppPermissionsData
import app.permission.ui2.PackagePermissionUpdateEvent
import com.miui.permcenter.permissions.PermissionAppsModifyActivity
import com.miui.permission.PermissionGroupInfo
import com.miui.permission.PermissionInfo
import com.miui.permission.PermissionManager
import com.miui.permission.RequiredPermissionsUtil
import com.miui.securitycenter.R
import app.permission.terminal.DevicePermissionInfo
import app.permission.terminal.TerminalPermissionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import miuix.androidbasewidget.widget.ProgressBar
import miuix.recyclerview.widget.RecyclerView
import miuix.springback.view.SpringBackLayout
import app.dns.SecurityThread
import permissionutils.PermissionUsageUtils
import app.dns.PermissionGroupHelper
import permissionutils.TitlePaddingHelper
import packages.UserPackageLookup
import app.privacy.usage.ItemClickListener
import app.privacy.usage.UsageAdapter
import app.privacy.usage.AppUsageItem
import app.privacy.usage.UsageViewModel
import app.privacy.usage.TimeHeaderItem
import app.privacy.usage.UsageItem
import permission.config.PermissionConfig

class AppPermissionUsageActivity : BaseActivity() {
    /**
     * Height of the floating time title, cached on each scroll-state change; it stays 0 until the
     * first one. Once the next header's top rises above this value, that header starts pushing the
     * title up.
     */
    private var pHeight = 0
    /**
     * Supplies the usage list, paging and permission-state refreshes for both the installed-app
     * path and the terminal path.
     */
    private val behaviorVM: UsageViewModel by viewModels()
    /**
     * Only used for installed apps: it supplies the permission action map and permission change
     * events.
     */
    private val usageVM: AppPermissionsViewModel by viewModels()
    private lateinit var mAdapter: UsageAdapter
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var mEmptyView: TextView
    private lateinit var mFloatTimeTitle: TextView
    private lateinit var mList: RecyclerView
    private lateinit var mSpringLayout: SpringBackLayout
    private lateinit var mProgressBar: ProgressBar
    /**
     * Package name taken from the launch intent; onCreate finishes when it is null or empty, so
     * the later key!! calls rely on that check.
     */
    private var key: String? = null
    /**
     * Defaults to 0 when the launching intent carries no user extra.
     */
    private var userId = 0
    /**
     * Stays null for terminal apps; only code on the installed-app path dereferences it.
     */
    private var privacyUsageAppInfo: PackageInfo? = null
    /**
     * Permission id to current action for this app. Each permission load replaces it, and change
     * events patch it in place. The click handler opens no permission screen while it is null.
     */
    private var permissionToAction: HashMap<Long, Int>? = null
    /**
     * Maps every related permission id of a group not shown in the second page to that group, so a
     * single id can reach its whole group.
     */
    private var relationPermissionGroups: ArrayMap<Long, PermissionGroupInfo>? = null
    /**
     * Permission id to PermissionInfo for groups shown in the second page. A value is null when
     * getAllPermissions returned no permission with that id.
     */
    private var relationPermissions: ArrayMap<Long, PermissionInfo?>? = null
    private var isTerminalApp = false
    /**
     * Device permission info keyed by the target id of device-usage items. It fills
     * asynchronously, so device clicks made before it arrives do nothing.
     */
    private var deviceList: Map<String, DevicePermissionInfo>? = null

    private val scrollListener: OnScrollListener = object : OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Refreshed here because the title's height can change after layout, and onScrolled
            // uses it as the push-up threshold.
            pHeight = mFloatTimeTitle.height
            if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {
                refreshFloatTitle()
                // Paging starts only when the list is idle and the view model reports more data.
                // With 20 items the last index is 19, so a last visible position of 19 triggers a
                // load.
                if (behaviorVM.hasMore()) {
                    val lastVisibleItem = mLayoutManager.findLastVisibleItemPosition()
                    val isDisplayEnd = lastVisibleItem >= (mLayoutManager.itemCount - 1)
                    if (isDisplayEnd) {
                        Log.i(TAG, "Try loading more info for {$key,$userId} ...")
                        // Terminal apps page by package name alone; installed apps also pass the
                        // user id.
                        if (!isTerminalApp) {
                            behaviorVM.loadMore(key!!, userId)
                        } else {
                            behaviorVM.loadTerminalPermissionUsage(key!!)
                        }
                    }
                }
            }
        }

        // Moves the floating time header so the next TimeHeaderItem appears to push it off screen,
        // then replaces it once that title reaches the top.
        override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // With no items there is no header to track, so the title is hidden.
            if (mAdapter.itemCount <= 0) {
                mFloatTimeTitle.visibility = View.GONE
                return
            }
            val springOffsetY = mSpringLayout.y
            val position = mLayoutManager.findFirstVisibleItemPosition()
            val firstItem = mAdapter.getItem(position)
            val firstItemView = mLayoutManager.findViewByPosition(position)
            val nextItem = mAdapter.getItem(position + 1)
            val nextItemView = mLayoutManager.findViewByPosition(position + 1)
            // Scrolling down: with pHeight 60 and the next header's top at 40, the title moves up
            // by 20 px from the spring layout's y.
            if (dy > 0) {
                if (nextItem is TimeHeaderItem && nextItemView != null && nextItemView.top < pHeight) {
                    mFloatTimeTitle.y = springOffsetY - (pHeight - nextItemView.top)
                }

                // Once a header touches the top, the title takes that header's text and snaps
                // back, replacing the title that was pushed off.
                if (firstItem is TimeHeaderItem && firstItemView != null && firstItemView.top <= 0) {
                    mFloatTimeTitle.text = firstItem.getTitle()
                    mFloatTimeTitle.y = springOffsetY
                }
            } else if (dy < 0) {
                if (nextItem is TimeHeaderItem) {
                    if (nextItemView!!.top <= pHeight) {
                        mFloatTimeTitle.text = firstItem.getTitle()
                        mFloatTimeTitle.y = springOffsetY - (pHeight - nextItemView.top)
                    } else {
                        mFloatTimeTitle.y = springOffsetY
                    }
                }
            }
        }
    }

    private val usageListener: ItemClickListener = object : ItemClickListener {
        override fun onItemClicked(view: View) {
            // The adapter tags clickable views with their adapter position; clicks on views with
            // any other tag are ignored.
            if (view.getTag() !is Int) {
                return
            }
            val position = view.getTag() as Int
            // A position no longer in the adapter gives null, and the click is dropped.
            val item = mAdapter.getItemOrNull(position) ?: return

            var permId: Long
            val permGroupId: Int
            val permName: String?
            val intent: Intent

            // open permission settings when click permission
            if (item is AppUsageItem) {
                // 64: permission usage, 16: device permission usage
                if (item.hasFlag(64) && permissionToAction != null) {
                    val ids = ArrayList<Long>()
                    val itemPermId = item.getPermissionId()
                    permId = itemPermId
                    val data = privacyUsageAppInfo
                    // When the app has no scoped storage, both the aural and the visual media ids
                    // collapse to the external-storage id, so the lookups below use that id.
                    val pe = PermissionGroupHelper.getScopedStorageLevel(this@AppPermissionUsageActivity, data!!.applicationInfo)
                    if (pe === PermissionGroupHelper.ScopedStorageLevel.NO_SCOPED_STORAGE) {
                        permId = if (itemPermId == PermissionGroupHelper.auralPermId) {
                            PermissionManager.PERM_ID_EXTERNAL_STORAGE
                        } else if (itemPermId == PermissionGroupHelper.visualPermId) {
                            PermissionManager.PERM_ID_EXTERNAL_STORAGE
                        } else {
                            itemPermId
                        }
                    }
                    // A true result means PermissionUsageUtils consumed the click itself, and no
                    // screen is opened here.
                    if (PermissionUsageUtils.handlePermissionClick(this@AppPermissionUsageActivity, item.getTargetId(), permId)) {
                        return
                    }
                    // Permissions from second-page groups are edited alone, with permGroupId 1 as
                    // a marker that keeps group_id out of the intent. Otherwise every related id
                    // that the app has an action for is collected; a group listing A, B and C with
                    // actions for A and C gives [A, C].
                    if (relationPermissions != null && relationPermissions!!.containsKey(permId)) {
                        ids.add(permId)
                        permName = item.getPermissionName()
                        permGroupId = 1
                    } else {
                        // An id in neither map cannot be resolved, so nothing opens.
                        if (relationPermissionGroups == null) {
                            return
                        }
                        if (!relationPermissionGroups!!.containsKey(permId)) {
                            return
                        }
                        for (permissionId in relationPermissionGroups!![permId]!!.getRelativePermissionIds()) {
                            if (permissionToAction!!.containsKey(permissionId)) {
                                ids.add(permissionId)
                            }
                        }
                        permGroupId = relationPermissionGroups!![permId]!!.getId()
                        permName = relationPermissionGroups!![permId]!!.getName(AppContextHolder.getContext())!!
                    }
                    // Autostart opens its own action intent, and the collected ids go unused.
                    if (item.getPermissionId() == PermissionManager.PERM_ID_AUTOSTART) {
                        intent = Intent("miui.intent.action.OP_AUTO_START")
                    } else {
                        val extraPermissionInfo = AppPermissionInfo()
                        extraPermissionInfo.setPackageName(key)
                        extraPermissionInfo.setPermissionToAction(permissionToAction)
                        // The uid passed on is derived by UserUtils.getUid from this userId and
                        // the package's uid.
                        extraPermissionInfo.setUid(UserUtils.getUid(userId, privacyUsageAppInfo!!.applicationInfo!!.uid))
                        val context = applicationContext
                        intent = Intent(context, PermissionAppsModifyActivity::class.java)
                        intent.putExtra("package_name", key)
                        // PermissionActionHelper merges the actions of all collected ids into the
                        // single action value the edit screen receives.
                        intent.putExtra("permission_action", PermissionActionHelper.getAction(ids, permissionToAction))
                        if (permGroupId != 1) {
                            intent.putExtra("group_id", permGroupId)
                        }
                        intent.putExtra("permission_name", permName)
                        intent.putExtra("permission_id", ids)
                        intent.putExtra("extra_permission_info", extraPermissionInfo)
                    }
                    startActivity(intent)
                } else if (item.hasFlag(16)) {
                    if (!deviceList.isNullOrEmpty()) {
                        val deviceId: String = item.getTargetId()
                        val usageTypeForDevice: String? = PermissionConfig.getPermissionName(item.getOpCode())
                        val appPermAction = deviceList!![deviceId]
                        if (usageTypeForDevice == null || appPermAction == null) {
                            return
                        }
                        // jump to device permission modifier
                        val deviceIntent = Intent(this@AppPermissionUsageActivity, DevicePermissionModifyActivity::class.java)
                        deviceIntent.putExtra("device_permission_info", appPermAction)
                        deviceIntent.putExtra("device_permission", usageTypeForDevice)
                        // Request code 10 is matched in onActivityResult to write the chosen
                        // action back into deviceList.
                        startActivityForResult(deviceIntent, 10)
                    }
                }
            }
        }
    }

    /**
     * Runs on the SecurityThread handler. Any change under the observed URI, including its
     * descendants, refreshes the permission state of this package and user.
     */
    private val appPermObserver: ContentObserver = object : ContentObserver(SecurityThread.getHandler()) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            behaviorVM.updatePermissionState(key, userId)
        }
    }

    /**
     * Snaps the floating title into a consistent state. It is called when scrolling goes idle and
     * after each global layout of the list.
     */
    private fun refreshFloatTitle() {
        if (mAdapter.itemCount <= 0) {
            return
        }
        val firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItem < 0) {
            return
        }
        val springOffsetY = mSpringLayout.y
        val firstItem = mAdapter.getItem(firstVisibleItem)
        val nextItem = mAdapter.getItem(firstVisibleItem + 1)
        val nextItemView = mLayoutManager.findViewByPosition(firstVisibleItem + 1)
        // A header at the top, or two adjacent app rows, means no header overlaps the title, so it
        // shows the next item's title at the top position.
        if (firstItem is TimeHeaderItem
            || firstItem is AppUsageItem && nextItem is AppUsageItem
        ) {
            mFloatTimeTitle.text = nextItem.getTitle()
            mFloatTimeTitle.y = springOffsetY
        } else if (nextItem is TimeHeaderItem && nextItemView != null) {
            mFloatTimeTitle.text = firstItem.getTitle()
            if (nextItemView.top < pHeight) {
                mFloatTimeTitle.y = springOffsetY - (pHeight - nextItemView.top)
            } else {
                mFloatTimeTitle.y = springOffsetY
            }
        }
    }

    /**
     * Handles permission change events published by usageVM.
     */
    private fun onAppPermissionChange(e: PackagePermissionUpdateEvent) {
        if (!e.hasPkgName()) {
            return
        }
        // A forced load re-reads every permission of this app whatever package the event names,
        // and the result comes back through onAppPermissionLoad.
        if (e.getForceLoad()) {
            usageVM.loadPermissions(privacyUsageAppInfo!!)
        } else if (TextUtils.equals(key, e.getPkgName()) && userId == e.getUserId() && permissionToAction != null) {
            Log.i(TAG, "onAppPermissionChange: $e")
            val newAuths = e.getResultPermAction() as Map<Long, Int>
            for (entry in newAuths.entries) {
                val permId = entry.key
                val action = entry.value
                if (permissionToAction!!.containsKey(permId)) {
                    permissionToAction!![permId] = action
                }
            }
        }
    }

    /**
     * Receives each permission load for this app. The first load with group data also starts the
     * first usage load.
     */
    private fun onAppPermissionLoad(e: AppPermissionsData) {
        permissionToAction = e.permissionToAction
        // The relation maps are rebuilt only when either is missing or empty. Otherwise only the
        // action map is replaced, and no usage reload starts from here.
        if (relationPermissions == null || relationPermissions!!.isEmpty() || relationPermissionGroups == null || relationPermissionGroups!!.isEmpty()) {
            if (e.data1 != null) {
                // Fresh empty maps are installed before the background fill, so a click made
                // during the fill finds no entry and returns.
                relationPermissions = ArrayMap()
                relationPermissionGroups = ArrayMap()
                lifecycleScope.launch(Dispatchers.IO) {
                    val allPermissions = PermissionManager.getInstance(this@AppPermissionUsageActivity).getAllPermissions(0)!!
                    // Indexes every known permission by id, so each related id is looked up
                    // without scanning the list.
                    val permissionsById = allPermissions.associateBy { it.getId() }
                    for (info in e.data1) {
                        if (info.isShowInSecondPage()) {
                            for (permissionId in info.getRelativePermissionIds()) {
                                relationPermissions!![permissionId] = permissionsById[permissionId]
                            }
                            continue
                        }
                        for (permissionId in info.getRelativePermissionIds()) {
                            relationPermissionGroups!![permissionId] = info
                        }
                    }
                    val modifiablePermissions = ArrayList<Long>()
                    val isSystemApp = ActivityLauncher.isSystemApp(privacyUsageAppInfo!!.applicationInfo)
                    val adaptedRequiredPermissionsOnData = RequiredPermissionsUtil.isAdaptedRequiredPermissionsOnData(
                        AppContextHolder.getContext(),
                        privacyUsageAppInfo!!
                    )
                    val requiredModifiableIncludeShared = RequiredPermissionsUtil.isRequiredModifiableIncludeShared(
                        AppContextHolder.getContext(),
                        privacyUsageAppInfo!!
                    )
                    // Required permissions are fetched only for system apps or apps adapted for
                    // required permissions; otherwise null is passed on.
                    val requiredPermissions = if (!isSystemApp && !adaptedRequiredPermissionsOnData) {
                        null
                    } else {
                        RequiredPermissionsUtil.retrieveRequiredPermissionsIncludeShared(
                            AppContextHolder.getContext(),
                            privacyUsageAppInfo!!
                        )
                    }
                    // Resolves each permission the app has an action for in the same way as the
                    // click handler, then keeps the ones PermissionUsageUtils reports as
                    // modifiable.
                    for ((permId, _) in permissionToAction!!) {
                        val ids = ArrayList<Long>()
                        if (relationPermissions!!.containsKey(permId)) {
                            ids.add(permId)
                        } else {
                            if (!relationPermissionGroups!!.containsKey(permId)) {
                                continue
                            }
                            for (permissionId in relationPermissionGroups!![permId]!!.getRelativePermissionIds()) {
                                if (permissionToAction!!.containsKey(permissionId)) {
                                    ids.add(permissionId)
                                }
                            }
                        }
                        val action = PermissionActionHelper.getAction(ids, permissionToAction)
                        if (PermissionUsageUtils.isPermissionModifiable(
                                this@AppPermissionUsageActivity,
                                privacyUsageAppInfo!!,
                                permId,
                                action,
                                isSystemApp,
                                adaptedRequiredPermissionsOnData,
                                requiredModifiableIncludeShared,
                                requiredPermissions
                            )
                        ) {
                            modifiablePermissions.add(permId)
                        }
                    }
                    // The adapter gets the modifiable set before usage is requested, so the usage
                    // rows load after the set is in place.
                    mAdapter.setModifiablePermissions(modifiablePermissions)
                    behaviorVM.updatePermissionState(key, userId)
                    behaviorVM.loadUsage(key!!, userId, true)
                }
            }
        }
    }

    private fun onPermissionUsageLoad(result: List<UsageItem>) {
        // Any result, even an empty one, ends the loading state.
        mProgressBar.visibility = View.GONE
        mAdapter.setBehaviorInfo(result)
        if (!result.isEmpty()) {
            mEmptyView.setVisibility(View.GONE)
            mList.setVisibility(View.VISIBLE)
            // Recomputes the floating title after the list lays out the new rows, when item views
            // and their positions are known.
            mList.getViewTreeObserver().addOnGlobalLayoutListener { refreshFloatTitle() }
            mFloatTimeTitle.setVisibility(View.VISIBLE)
        } else {
            // An empty result shows the empty text and hides both the list and the floating title.
            mEmptyView.setVisibility(View.VISIBLE)
            mList.setVisibility(View.GONE)
            mFloatTimeTitle.setVisibility(View.GONE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the device edit screen (request 10) that return result code 11 with
        // data are applied.
        if (requestCode == 10 && resultCode == 11 && data != null) {
            // A missing action extra is read as 0.
            val newAction = data.getIntExtra("device_permission_select_action", 0)
            val perm = data.getStringExtra("device_permission")!!
            val deviceId = data.getStringExtra("device_id")!!
            if (!deviceList.isNullOrEmpty()) {
                val info = deviceList!![deviceId] ?: return
                // update permission in memory
                val actions = info.getPermissionToAction() as MutableMap<String, Int>
                actions[perm] = newAction
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_permission_usage)
        setExtraHorizontalPaddingEnable(true)
        // The APP_PRIVACY_DETAIL action, or an explicit PrivacyDetailActivity component, carries
        // privacy_pkg_info and privacy_userid. Every other launch uses the standard package-name
        // and user extras.
        if ("miui.intent.action.APP_PRIVACY_DETAIL" != intent.action) {
            if (intent.component != null) {
                val component: ComponentName = intent.component!!
                if ("com.miui.permcenter.privacymanager.behaviorrecord.PrivacyDetailActivity" == component.className) {
                    key = intent.getStringExtra("privacy_pkg_info")
                    userId = intent.getIntExtra("privacy_userid", 0)
                } else {
                    key = intent.getStringExtra("android.intent.extra.PACKAGE_NAME")
                    userId = intent.getIntExtra("android.intent.extra.USER", 0)
                }
            } else {
                key = intent.getStringExtra("android.intent.extra.PACKAGE_NAME")
                userId = intent.getIntExtra("android.intent.extra.USER", 0)
            }
        } else {
            key = intent.getStringExtra("privacy_pkg_info")
            userId = intent.getIntExtra("privacy_userid", 0)
        }
        if (key.isNullOrEmpty()) {
            finish()
            return
        }
        // Terminal apps skip the package lookup, so privacyUsageAppInfo stays null on that path.
        isTerminalApp = intent.getBooleanExtra("IS_TERMINAL", false)
        if (!isTerminalApp) {
            // GET_PERMISSIONS | GET_META_DATA | GET_SIGNATURES
            privacyUsageAppInfo = UserPackageLookup.getPackageInfo(key, 4288, userId)
            // An installed app that cannot be found for this user ends the screen.
            if (privacyUsageAppInfo == null) {
                finish()
                return
            }
        }
        var extraTitle: CharSequence? = intent.getStringExtra(Intent.EXTRA_TITLE)
        // A title passed in the intent is used only for terminal apps. Otherwise the app's label
        // is used, or the package name when no label is available.
        if (!isTerminalApp || extraTitle == null || extraTitle.isEmpty()) {
            extraTitle = privacyUsageAppInfo?.applicationInfo?.loadLabel(packageManager) ?: key
        }
        title = extraTitle
        mProgressBar = findViewById(R.id.pull_refresh) as ProgressBar
        mEmptyView = findViewById(R.id.padding_text) as TextView
        val floatTitle = findViewById(R.id.top_title) as TextView
        // When getTier returns more than 1, the card styling is applied here and on the list
        // below. onExtraPaddingChanged expects the card decoration to be the list's first
        // decoration.
        if (DeviceTierUtils.getTier() > 1) {
            floatTitle.setBackgroundResource(R.color.usage_listview_bg_color)
        }
        floatTitle.setVisibility(View.GONE)
        mFloatTimeTitle = floatTitle
        mSpringLayout = findViewById(R.id.usage_list_springLayout) as SpringBackLayout
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        mLayoutManager = layoutManager
        val adapter = UsageAdapter(this, true)
        adapter.setItemClickListener(usageListener)
        mAdapter = adapter
        val list = findViewById(R.id.usage_list) as RecyclerView
        list.setLayoutManager(mLayoutManager)
        list.setAdapter(mAdapter)
        // The list stays hidden until onPermissionUsageLoad receives its first non-empty result.
        list.setVisibility(View.GONE)
        if (DeviceTierUtils.getTier() > 1) {
            window.setBackgroundDrawable(ColorDrawable(list.getResources().getColor(R.color.usage_listview_bg_color)))
            list.addItemDecoration(miuix.recyclerview.card.BaseCardItemDecoration(this))
        }
        list.addOnScrollListener(scrollListener)
        mList = list
        ViewUtils.applyWindowInsets(mList)

        // Both paths deliver usage through this list, so the observer is registered before any
        // load starts.
        behaviorVM.getUsageList().observe(this, ::onPermissionUsageLoad)
        if (!isTerminalApp) {
            // observer for permission changes
            contentResolver.registerContentObserver(
                Uri.parse("content://com.miui.permcenter.privacycenter"),
                true,
                appPermObserver
            )
            usageVM.permissionData().observe(this, ::onAppPermissionLoad)
            usageVM.permissionEvent().observe(this, ::onAppPermissionChange)
            // needLoad decides from the saved state whether the first permission load, and with it
            // the usage load, starts now.
            if (behaviorVM.needLoad(savedInstanceState)) {
                Log.i(TAG, "onCreate load behavior for {$key,$userId} now...")
                usageVM.loadPermissions(privacyUsageAppInfo!!)
            }
        } else {
            // The device map loads on the lifecycle scope. Terminal usage loads only on a fresh
            // creation, when there is no saved state.
            lifecycleScope.launch {
                deviceList = TerminalPermissionRepository.getTerminalPermissions(this@AppPermissionUsageActivity)
            }
            if (savedInstanceState == null) {
                Log.i(TAG, "onCreate loadTerminalPermissionUsage for $key now...")
                behaviorVM.loadTerminalPermissionUsage(key!!)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors onCreate, which registers the observer only for installed apps.
        if (!isTerminalApp) {
            contentResolver.unregisterContentObserver(appPermObserver)
        }
    }

    /**
     * Keeps the floating title and the card decoration aligned with the window's extra horizontal
     * padding.
     */
    override fun onExtraPaddingChanged(extraPadding: Int) {
        super.onExtraPaddingChanged(extraPadding)
        TitlePaddingHelper.applyExtraPadding(this, mFloatTimeTitle)

        if (DeviceTierUtils.getTier() > 1) {
            val decoration = mList.getItemDecorationAt(0)
            if (decoration is miuix.recyclerview.card.BaseCardItemDecoration) {
                // Adds three times the spacing token, scaled by display density, to the extra
                // padding and truncates the sum to whole pixels.
                val paddings = ((extraPadding + miuix.theme.token.SpacingTokens.d * 3 * resources.displayMetrics.density).toInt())
                decoration.w(paddings)
                decoration.v(paddings)
                val padding = resources.getDimensionPixelSize(R.dimen.list_card_padding)
                val dividerMargin = resources.getDimensionPixelSize(R.dimen.list_divider_margin)
                // The title's left edge gets the card padding and its right edge the divider
                // margin, each on top of that value, so its text lines up with the card contents.
                mFloatTimeTitle.setPadding(padding + paddings, mFloatTimeTitle.getPaddingTop(), paddings + dividerMargin, mFloatTimeTitle.getPaddingBottom())
                if (mList.getAdapter() != null) {
                    // Rebinds every row so the decoration draws the cards with the new padding.
                    mList.getAdapter()!!.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        /**
         * Tag for this screen's log lines about loading and permission changes.
         */
        private const val TAG = "MIUIPrivacy-AppUsage2"
    }
}
