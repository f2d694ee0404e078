/*
 * Shows a paged, time-grouped list of app permission usage records with a row of filter tabs, a
 * floating time title that follows the scroll, and a closed state shown while behavior recording
 * is off. Data flows from UsageViewModel: loadRecords feeds usageRecordsEvent, and
 * onPermissionUsageLoad hands each result to UsageAdapter, first asking for more pages while fewer
 * than 20 items arrived and more remain. Scrolling to the last item when the list settles, or a
 * change reported by the ContentObserver, starts further loads. The behaviorRecordEnabled flag
 * gates every load and result, and setBehaviorRecordEnabled persists it through PermissionManager.
 * The filter type survives recreation through the "extra_menu_with" key, which is read from saved
 * state or else from the launching intent.
 */
package com.miui.permcenter.privacycenter.usage

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import behavior.AppBehaviorUtils
import FeatureFlags.DeviceTierUtils
import melveNo.MainHandler
import permissionutils.TitlePaddingHelper
import android.content.DialogInterface
import android.content.Intent
import android.database.ContentObserver
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.miui.common.base.BaseActivity
import com.miui.common.utils.ActivityLauncher
import com.miui.common.utils.DeviceWindowUtils
import com.miui.common.utils.ImageLoader
import com.miui.common.utils.ViewUtils
import com.miui.permission.PermissionManager
import miuix.androidbasewidget.widget.ProgressBar
import miuix.appcompat.app.AlertDialog
import miuix.miuixbasewidget.widget.FilterSortView2
import miuix.recyclerview.card.BaseCardItemDecoration
import miuix.recyclerview.widget.RecyclerView
import miuix.springback.view.SpringBackLayout
import miuix.theme.token.SpacingTokens
import app.privacy.usage.AppUsageItem
import app.privacy.usage.ButtonClickListener
import app.privacy.usage.DisableDialogClickListener
import app.privacy.usage.ItemClickListener
import app.privacy.usage.TimeHeaderItem
import app.privacy.usage.UsageAdapter
import app.privacy.usage.UsageItem
import app.privacy.usage.UsageRecordToggleListener
import app.privacy.usage.UsageViewModel
import com.miui.securitycenter.R

/**
 * All lateinit views are bound in onCreate, so nothing may touch them earlier; the two menu fields
 * are assigned only in onPrepareOptionsMenu.
 */
class PermissionUsageRecordActivity : BaseActivity() {
    private val viewModel: UsageViewModel by viewModels()
    private lateinit var mAdapter: UsageAdapter
    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var filerSortView: FilterSortView2
    private lateinit var tabAll: FilterSortView2.TabView
    private lateinit var tabLocation: FilterSortView2.TabView
    private lateinit var tabCamera: FilterSortView2.TabView
    private lateinit var tabMic: FilterSortView2.TabView
    private lateinit var tabTerminal: FilterSortView2.TabView
    /**
     * Height of the floating title, refreshed at each scroll state change; it stays 0 until the
     * first one, so overlap checks against it cannot trigger before then.
     */
    private var titleHeight: Int = 0
    private lateinit var mFloatTimeTitle: TextView
    private lateinit var mList: RecyclerView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mSpringLayout: SpringBackLayout
    private lateinit var mEmptyView: TextView
    private lateinit var mCloseView: View
    private lateinit var mBtnOpenBehavior: Button
    /**
     * Overwritten from PermissionManager in onCreate before the observers are registered, so the
     * first delivered result is gated by the stored value.
     */
    private var behaviorRecordEnabled = true
    private lateinit var menuShowSystemBehavior: MenuItem
    private lateinit var menuDisableBehavior: MenuItem
    /**
     * Added each time a non-empty result is shown and removed only in onDestroy; it resyncs the
     * floating title after the list lays out.
     */
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { updateFloatTitle() }
    private val tabClickListener: View.OnClickListener = ButtonClickListener(this)
    private val scrollListener = object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
        // Last title text seen, so the accessibility announcement fires once per change rather
        // than on every scroll step.
        private var lastTitle = ""

        override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Read again here because the title's height is only known after it has been laid out.
            titleHeight = mFloatTimeTitle.height
            // RecyclerView scroll states: 0 is idle, 1 dragging, 2 settling; image loading pauses
            // while the list moves and resumes once it is idle.
            if (newState != 0) {
                if (newState == 1 || newState == 2) {
                    ImageLoader.getImageLoader().pause()
                }
            } else {
                updateFloatTitle()
                ImageLoader.getImageLoader().resume()
                // Paging happens only when idle: with 40 items and last visible position 39, 39 >=
                // 39 holds and the next page is requested.
                if (viewModel.hasMore()) {
                    val lastVisible = mLayoutManager.findLastVisibleItemPosition()
                    if (lastVisible >= mLayoutManager.itemCount - 1) {
                        Log.i("MIUIPrivacy-AllUsage1", "Try loading more info ...")
                        viewModel.loadRecords(false)
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // With an empty adapter there is no group to name, so the title is hidden and no
            // positions are read.
            if (mAdapter.itemCount <= 0) {
                mFloatTimeTitle.setVisibility(View.GONE)
                return
            }
            if (mFloatTimeTitle.text != lastTitle) {
                lastTitle = mFloatTimeTitle.text.toString()
                // Screen readers hear the new group name only if the title currently holds
                // accessibility focus.
                if (mFloatTimeTitle.isAccessibilityFocused) {
                    mFloatTimeTitle.announceForAccessibility(mFloatTimeTitle.text)
                }
            }
            val parentY = mSpringLayout.y
            val firstVisible = mLayoutManager.findFirstVisibleItemPosition()
            val firstItem = mAdapter.getItem(firstVisible)
            val firstView = mLayoutManager.findViewByPosition(firstVisible)
            val secondItem = mAdapter.getItem(firstVisible + 1)
            val secondView = mLayoutManager.findViewByPosition(firstVisible + 1)
            if (dy > 0) {
                // The next group header pushes the floating title up
                if (secondItem is TimeHeaderItem && secondView != null && secondView.top < titleHeight) {
                    // The title slides up by the overlap: with titleHeight 60 and the next
                    // header's top at 20, Y becomes parentY - 40, so it sits just above the
                    // incoming header.
                    mFloatTimeTitle.setY(parentY - (titleHeight - secondView.top))
                }
                // Once a header reaches the top, the title takes over that header's text and snaps
                // back to its resting Y.
                if (firstItem is TimeHeaderItem && firstView != null && firstView.top <= 0) {
                    mFloatTimeTitle.setText(firstItem.getTitle())
                    mFloatTimeTitle.setY(parentY)
                }
            } else if (dy < 0 && secondItem is TimeHeaderItem) {
                if (secondView!!.top <= titleHeight) {
                    mFloatTimeTitle.setText(firstItem.getTitle())
                    mFloatTimeTitle.setY(parentY - (titleHeight - secondView.top))
                } else {
                    mFloatTimeTitle.setY(parentY)
                }
            }
        }
    }
    /**
     * The clicked view's tag holds its adapter position; a tag that is not an Int, a position
     * getItemOrNull rejects, or any item other than AppUsageItem is ignored.
     */
    private val itemClickListener = object : ItemClickListener {
        override fun onItemClicked(view: View) {
            if (view.tag is Int) {
                val item = mAdapter.getItemOrNull(view.tag as Int) ?: return
                if (item is AppUsageItem) {
                    val intent = Intent(this@PermissionUsageRecordActivity, AppPermissionUsageActivity::class.java)
                    intent.putExtra("android.intent.extra.PACKAGE_NAME", item.getExportPackageName())
                    intent.putExtra("android.intent.extra.USER", item.getResolvedUserId())
                    intent.putExtra("android.intent.extra.TITLE", item.getLabel())
                    // Flag 16 is the same value the terminal tab uses as its filter type.
                    intent.putExtra("IS_TERMINAL", item.hasFlag(16))
                    startActivity(intent)
                }
            }
        }
    }
    /**
     * Runs on the main handler; while recording is off, changes are ignored, otherwise all state
     * is refreshed and records reload from the first page.
     */
    private val contentObserver: ContentObserver = object : ContentObserver(MainHandler.get()) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            if (!behaviorRecordEnabled) {
                return
            }
            viewModel.refreshAll()
            viewModel.loadRecords(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView to take effect; the
        // same tier check also switches the title background, window background, card decoration
        // and padding logic.
        if (DeviceTierUtils.getTier() > 1) {
            setTheme(R.style.permission_usage_record_create_theme)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.permission_usage_record)
        setExtraHorizontalPaddingEnable(true)
        // Saved state wins over the intent, so a recreated screen keeps the user's tab; 126 is the
        // default and is the value tied to tabAll.
        val landingMenuWith = if (savedInstanceState != null) savedInstanceState.getInt("extra_menu_with", 126) else intent.getIntExtra("extra_menu_with", 126)
        filerSortView = findViewById(R.id.permission_usage_record_filer_sort_view)
        if (DeviceWindowUtils.isPad()) {
            filerSortView.setLayoutConfig(2)
        }
        // All five tabs and the open-behavior button share one click listener.
        val tabView = findViewById<FilterSortView2.TabView>(R.id.permission_usage_record_tab_view)
        tabView.setOnClickListener(tabClickListener)
        tabAll = tabView
        val tabView2 = findViewById<FilterSortView2.TabView>(R.id.permission_usage_record_tab_view2)
        tabView2.setOnClickListener(tabClickListener)
        tabLocation = tabView2
        val tabView3 = findViewById<FilterSortView2.TabView>(R.id.permission_usage_record_tab_view3)
        tabView3.setOnClickListener(tabClickListener)
        tabCamera = tabView3
        val tabView4 = findViewById<FilterSortView2.TabView>(R.id.permission_usage_record_tab_view4)
        tabView4.setOnClickListener(tabClickListener)
        tabMic = tabView4
        val tabView5 = findViewById<FilterSortView2.TabView>(R.id.permission_usage_record_tab_view5)
        tabView5.setOnClickListener(tabClickListener)
        tabTerminal = tabView5
        mProgressBar = findViewById(R.id.permission_usage_record_progress_bar)
        val textView = findViewById<TextView>(R.id.permission_usage_record_create)
        if (DeviceTierUtils.getTier() > 1) {
            textView.setBackgroundResource(R.color.text_view_holder_background_resource)
        }
        // The floating title stays hidden until a non-empty result arrives.
        textView.setVisibility(View.GONE)
        mFloatTimeTitle = textView
        // The title is a plain label, so it is reported as not clickable and the click action is
        // removed for screen readers.
        ViewCompat.setAccessibilityDelegate(mFloatTimeTitle, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setClickable(false)
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
            }
        })
        mSpringLayout = findViewById(R.id.detail_panel_binding2_spring_back_layout)
        val linearLayoutManager = LinearLayoutManager(this)
        // 1 is the vertical orientation.
        linearLayoutManager.setOrientation(1)
        mLayoutManager = linearLayoutManager
        val usageAdapter = UsageAdapter(this, false)
        usageAdapter.setItemClickListener(itemClickListener)
        mAdapter = usageAdapter
        val recyclerView = findViewById<RecyclerView>(R.id.permission_usage_record_recycler_view)
        recyclerView.setLayoutManager(mLayoutManager)
        recyclerView.setAdapter(mAdapter)
        // The list stays hidden behind the progress bar until the first result is handled.
        recyclerView.setVisibility(View.GONE)
        // Items draw through the list's padding instead of being clipped at it.
        recyclerView.setClipToPadding(false)
        if (DeviceTierUtils.getTier() > 1) {
            window.setBackgroundDrawable(ColorDrawable(recyclerView.resources.getColor(R.color.text_view_holder_background_resource)))
            recyclerView.addItemDecoration(BaseCardItemDecoration(this))
        }
        recyclerView.addOnScrollListener(scrollListener)
        mList = recyclerView
        mEmptyView = findViewById(R.id.permission_usage_record_empty_view)
        mCloseView = findViewById(R.id.permission_usage_record_close_view)
        val button = findViewById<Button>(R.id.detail_panel_title_view)
        button.setOnClickListener(tabClickListener)
        mBtnOpenBehavior = button
        behaviorRecordEnabled = PermissionManager.getInstance(this).isAppBehaviorRecordEnable()
        viewModel.resetListEvent().observe(this, UsageRecordToggleListener(this)::invoke)
        viewModel.usageRecordsEvent().observe(this, ::onPermissionUsageLoad)
        // Descendant notifications are on, so a change under any path of this authority triggers
        // contentObserver.
        contentResolver.registerContentObserver(Uri.parse("content://com.miui.permcenter.privacycenter"), true, contentObserver)
        if (behaviorRecordEnabled) {
            filerSortView.setVisibility(View.VISIBLE)
            // Unknown filter values fall back to tabAll; for example 8 selects tabMic.
            val tab = when (landingMenuWith) {
                2 -> tabLocation
                4 -> tabCamera
                8 -> tabMic
                16 -> tabTerminal
                else -> tabAll
            }
            filerSortView.setFilteredTab(tab)
            // When shouldLoad returns false, no load starts here and the list shows only what
            // usageRecordsEvent delivers to the observer.
            if (viewModel.shouldLoad(savedInstanceState)) {
                Log.i("MIUIPrivacy-AllUsage1", "onCreate load all behavior now...")
                viewModel.setFilterType(landingMenuWith)
                viewModel.refreshAll()
                viewModel.loadRecords(true)
            }
        } else {
            showCloseState()
        }
        ViewUtils.applyWindowInsets(mList)
        ViewUtils.applyWindowInsets(mCloseView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate, so the observer no longer holds this activity
        // after it is destroyed.
        contentResolver.unregisterContentObserver(contentObserver)
        mList.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onExtraPaddingChanged(extraHorizontalPadding: Int) {
        super.onExtraPaddingChanged(extraHorizontalPadding)
        TitlePaddingHelper.applyExtraPadding(this, filerSortView)
        TitlePaddingHelper.applyExtraPadding(this, mFloatTimeTitle)
        if (DeviceTierUtils.getTier() > 1) {
            // Assumes the card decoration sits at index 0, where onCreate adds it under the same
            // tier check.
            val itemDecorationAt = mList.getItemDecorationAt(0)
            if (itemDecorationAt is BaseCardItemDecoration) {
                // Padding is the extra horizontal padding plus three times the token SpacingTokens.d
                // converted from dp to px, then truncated. The same value is applied to the
                // decoration, the filter bar and the floating title.
                val padding = (extraHorizontalPadding + SpacingTokens.d * 3 * resources.displayMetrics.density).toInt()
                itemDecorationAt.w(padding)
                itemDecorationAt.v(padding)
                filerSortView.setPadding(padding, filerSortView.paddingTop, padding, filerSortView.paddingBottom)
                // The floating title gets the shared padding plus its own start and end
                // dimensions.
                val floatMarginStart = resources.getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size_8)
                val floatMarginEnd = resources.getDimensionPixelSize(R.dimen.split_space_utils_dimension_pixel_size2)
                mFloatTimeTitle.setPadding(floatMarginStart + padding, mFloatTimeTitle.paddingTop, padding + floatMarginEnd, mFloatTimeTitle.paddingBottom)
                // Rebinding makes the existing rows pick up the new decoration padding.
                if (mList.adapter != null) {
                    mList.adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Only shows an informational dialog; it changes no state.
            R.id.permission_usage_record_options_item_selected -> showDisableDialog()
            R.id.permission_usage_record_options_item_selected_2 -> {
                val intent = Intent()
                intent.setClassName("com.miui.bugreport", "com.miui.bugreport.ui.FeedbackActivity")
                // The intent starts in a fresh task and is launched only when
                // ActivityLauncher.canStart accepts it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                if (ActivityLauncher.canStart(this, intent)) {
                    startActivity(intent)
                }
            }
            R.id.permission_usage_record_menu_find_item -> {
                // Quantity 7 both picks the plural form and fills its format argument; the
                // negative button hands the menu item to DisableDialogClickListener, while the
                // positive button has a null listener and just closes the dialog.
                AlertDialog.Builder(this).setTitle(R.string.permission_usage_record_options_item_selected_title).setMessage(resources.getQuantityString(R.plurals.permission_usage_record_options_item_selected_message, 7, 7)).setNegativeButton(R.string.permission_usage_record_options_item_selected_2131886435, DisableDialogClickListener(this, item)).setPositiveButton(R.string.permission_usage_record_options_item_selected_text, null).show()
            }
            R.id.permission_usage_record_menu_find_item_2 -> {
                // After toggling, the title is set from the new state, and the list and empty view
                // are hidden behind the progress bar until the reload with argument 2 delivers
                // results.
                AppBehaviorUtils.toggleSystemBehavior()
                item.setTitle(if (AppBehaviorUtils.isSystemBehaviorShown()) R.string.permission_usage_record_item2_title else R.string.permission_usage_record_item2_title_2)
                mProgressBar.setVisibility(View.VISIBLE)
                mList.setVisibility(View.GONE)
                mEmptyView.setVisibility(View.GONE)
                viewModel.loadRecords(true, 2)
            }
            else -> {
                // For any other item id, both menu items have their visibility recomputed; the
                // disable item also requires AppBehaviorUtils to report support.
                menuDisableBehavior.setVisible(behaviorRecordEnabled && AppBehaviorUtils.isBehaviorRecordSupported(this))
                menuShowSystemBehavior.setVisible(behaviorRecordEnabled)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            // The menu is cleared and inflated again on each prepare, so both menu fields are
            // reassigned every time.
            menu.clear()
            menuInflater.inflate(R.menu.permission_usage_record_prepare_options_menu, menu)
            val item = menu.findItem(R.id.permission_usage_record_menu_find_item)
            menuDisableBehavior = item
            menuDisableBehavior.setVisible(behaviorRecordEnabled && AppBehaviorUtils.isBehaviorRecordSupported(this))
            val item2 = menu.findItem(R.id.permission_usage_record_menu_find_item_2)
            item2.setVisible(behaviorRecordEnabled)
            item2.setTitle(if (AppBehaviorUtils.isSystemBehaviorShown()) R.string.permission_usage_record_item2_title else R.string.permission_usage_record_item2_title_2)
            menuShowSystemBehavior = item2
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current filter so onCreate can select the same tab after recreation.
        outState.putInt("extra_menu_with", viewModel.getFilterType())
    }

    // Scrolls the filter bar so that the clicked tab is fully visible
    private fun scrollTabIntoView(tab: View) {
        val location = IntArray(2)
        tab.getLocationInWindow(location)
        val x = location[0]
        val width = tab.width
        val rootWidth = tab.rootView.width
        // Visibility is checked in window coordinates against the root width, padding included,
        // while the scroll target uses the tab's own left and right.
        val isVisibleLeft = x - filerSortView.paddingStart >= 0
        val isVisibleRight = x + width + filerSortView.paddingEnd <= rootWidth
        if (!isVisibleLeft || !isVisibleRight) {
            val tabLeft = tab.left
            val tabRight = tab.right
            if (!isVisibleLeft) {
                filerSortView.smoothScrollTo(tabLeft, filerSortView.scrollY)
            } else {
                // This aligns the tab's right edge with the bar's right edge: a right of 900 and a
                // bar width of 720 scroll to 180.
                filerSortView.smoothScrollTo(tabRight - filerSortView.width, filerSortView.scrollY)
            }
        }
    }

    // Keeps the floating time title in sync with the first visible group
    private fun updateFloatTitle() {
        // Skips work for an empty list or when no position is visible, which the layout manager
        // reports as -1.
        if (mAdapter.itemCount <= 0) {
            return
        }
        val firstVisible = mLayoutManager.findFirstVisibleItemPosition()
        if (firstVisible < 0) {
            return
        }
        val parentY = mSpringLayout.y
        val firstItem = mAdapter.getItem(firstVisible)
        val secondItem = mAdapter.getItem(firstVisible + 1)
        val secondView = mLayoutManager.findViewByPosition(firstVisible + 1)
        // A header on top, or two app rows in a row, means the title can rest at parentY and show
        // the second item's group; otherwise a header right below pushes it up by the overlap.
        if ((firstItem is TimeHeaderItem) || ((firstItem is AppUsageItem) && (secondItem is AppUsageItem))) {
            mFloatTimeTitle.setText(secondItem.getTitle())
            mFloatTimeTitle.setY(parentY)
        } else if ((secondItem is TimeHeaderItem) && secondView != null) {
            mFloatTimeTitle.setText(firstItem.getTitle())
            if (secondView.top < titleHeight) {
                mFloatTimeTitle.setY(parentY - (titleHeight - secondView.top))
            } else {
                mFloatTimeTitle.setY(parentY)
            }
        }
    }

    /**
     * Scrolls to the top and cancels any ongoing touch, then posts false so the same reset is not
     * handled again.
     */
    fun onResetRequested(reset: Boolean?): Any {
        if (reset == true) {
            mLayoutManager.scrollToPosition(0)
            cancelTouchEvent(mList)
            viewModel.resetListEvent().postValue(false)
        }
        return Unit
    }

    /**
     * Every view first scrolls into view, the open-behavior button included; each tab sets its
     * filter value, and any other view triggers only the scroll.
     */
    fun onTabClick(view: View?) {
        scrollTabIntoView(view!!)
        if (view == mBtnOpenBehavior) {
            setBehaviorRecordEnabled(true)
        } else if (view == tabAll) {
            viewModel.setFilterType(126)
        } else if (view == tabLocation) {
            viewModel.setFilterType(2)
        } else if (view == tabCamera) {
            viewModel.setFilterType(4)
        } else if (view == tabMic) {
            viewModel.setFilterType(8)
        } else if (view == tabTerminal) {
            viewModel.setFilterType(16)
        }
    }

    /**
     * Turns recording off and hides the menu item that opened the dialog.
     */
    fun onDisableClick(item: MenuItem, dialog: DialogInterface?, which: Int) {
        setBehaviorRecordEnabled(false)
        item.setVisible(false)
    }

    private fun onPermissionUsageLoad(result: List<UsageItem>) {
        // Results that arrive after recording was turned off are dropped.
        if (!behaviorRecordEnabled) {
            return
        }
        val size = result.size
        Log.i("MIUIPrivacy-AllUsage1", "onPermissionUsageLoad cur size: " + size)
        // Small pages are merged before anything is shown: 12 items with more remaining trigger
        // another load behind the progress bar, while 12 items with nothing left are displayed.
        if (size < 20 && viewModel.hasMore()) {
            Log.i("MIUIPrivacy-AllUsage1", "The size is less than 20, try loading more...")
            mFloatTimeTitle.setVisibility(View.GONE)
            mList.setVisibility(View.GONE)
            mProgressBar.setVisibility(View.VISIBLE)
            mEmptyView.setVisibility(View.GONE)
            viewModel.loadRecords(false)
            return
        }
        mProgressBar.setVisibility(View.GONE)
        // The data reaches the adapter before the list becomes visible, so the first visible frame
        // already holds the new rows.
        mAdapter.setBehaviorInfo(result)
        if (!result.isEmpty()) {
            mEmptyView.setVisibility(View.GONE)
            mList.setVisibility(View.VISIBLE)
            mList.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            mFloatTimeTitle.setVisibility(View.VISIBLE)
        } else {
            mEmptyView.setVisibility(View.VISIBLE)
            mList.setVisibility(View.GONE)
            mFloatTimeTitle.setVisibility(View.GONE)
        }
    }

    /**
     * Enabling resets the filter to tabAll and 126 and reloads from scratch; in both cases the
     * flag is then stored both here and in PermissionManager.
     */
    private fun setBehaviorRecordEnabled(enable: Boolean) {
        if (enable) {
            mCloseView.setVisibility(View.GONE)
            mProgressBar.setVisibility(View.VISIBLE)
            filerSortView.setVisibility(View.VISIBLE)
            filerSortView.setFilteredTab(tabAll)
            viewModel.setFilterType(126)
            viewModel.refreshAll()
            viewModel.loadRecords(true)
        } else {
            showCloseState()
        }
        behaviorRecordEnabled = enable
        PermissionManager.getInstance(this).setAppBehaviorRecordEnable(enable)
    }

    /**
     * An informational dialog whose only button closes it.
     */
    private fun showDisableDialog() {
        AlertDialog.Builder(this).setTitle(R.string.permission_usage_record_disable_dialog_title).setMessage(R.string.permission_usage_record_disable_dialog_message).setPositiveButton(R.string.permission_usage_record_disable_dialog_text, null).show()
    }

    /**
     * Hides every list-related view and the filter bar and shows only the close view, which holds
     * the button that turns recording back on.
     */
    private fun showCloseState() {
        mEmptyView.setVisibility(View.GONE)
        mList.setVisibility(View.GONE)
        mProgressBar.setVisibility(View.GONE)
        mFloatTimeTitle.setVisibility(View.GONE)
        filerSortView.setVisibility(View.GONE)
        mCloseView.setVisibility(View.VISIBLE)
    }

    // Sends ACTION_CANCEL so an ongoing touch or fling on the list stops
    private fun cancelTouchEvent(mRecyclerView: RecyclerView) {
        // Down time and event time are both now and the coordinates are 0,0.
        mRecyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 3, 0.0f, 0.0f, 0))
    }

    companion object
}
