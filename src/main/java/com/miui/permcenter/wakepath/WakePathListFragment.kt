/*
 * Shows wake-path rules in a RecyclerView and offers a search action mode that swaps the full list
 * for filtered results. While the fragment is STARTED it collects rule updates from an
 * activity-scoped WakePathViewModel. Outside search, each update is name-indexed, split into two
 * groups by opForbiddenChain, sorted, and handed to the adapter as the full list. In search, typed
 * text cancels the previous search job and launches a new search. Restricted-rule results come
 * back through LiveData into onSearchResult. Leaving search clears the mode, cancels the job and
 * reloads rules, so the next update rebuilds the full list.
 */
package com.miui.permcenter.wakepath

import FeatureFlags.DeviceTierUtils
import app.dns.AppNameIndexer
import app.permission.wakepath.WakePathListActionBarClickListener
import app.permission.wakepath.WakePathListClickListener
import app.permission.wakepath.WakePathListDialogActionListener
import app.permission.wakepath.WakePathListDialogClickListener
import app.permission.wakepath.WakePathListRuleCallback
import app.permission.wakepath.WakePathRuleActions
import app.permission.wakepath.WakePathRuleInfo
import app.permission.wakepath.WakePathViewModel
import com.miui.common.base.ui.BaseFragment
import com.miui.common.utils.AccessibilityUtils
import com.miui.common.utils.applyInsets
import com.miui.permcenter.PermissionFeatureFlags
import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import miuix.appcompat.app.ActionBar
import miuix.appcompat.app.AlertDialog
import miuix.recyclerview.card.CardItemDecoration
import miuix.recyclerview.widget.RecyclerView
import miuix.springback.view.SpringBackLayout
import miuix.view.ActionModeAnimationListener
import miuix.view.SearchActionMode
import com.miui.securitycenter.R

class WakePathListFragment : BaseFragment(), View.OnClickListener {
    /**
     * Non-null exactly while search action mode is active; isSearchMode reads it and
     * exitSearchMode clears it.
     */
    private var searchActionMode: SearchActionMode? = null

    /**
     * Coroutine of the most recent search; it is cancelled before each new search and on exit, so
     * an older query's work stops.
     */
    private var searchJob: Job? = null

    private var springBackLayout: SpringBackLayout? = null

    private var emptyView: View? = null

    /**
     * Built with the activity as owner, so the same instance is shared by everything using this
     * activity's ViewModelProvider.
     */
    private val viewModel: WakePathViewModel by lazy {
        ViewModelProvider(requireActivity()).get(WakePathViewModel::class.java)
    }

    /**
     * The host activity must be a WakePathManagerActivity, otherwise the cast throws
     * ClassCastException on first use of the adapter.
     */
    private val adapter: WakePathRuleActions by lazy {
        WakePathRuleActions(
            requireActivity() as WakePathManagerActivity,
            clickable = true,
            onItemClick = WakePathListRuleCallback(this) as (WakePathRuleInfo) -> Unit
        )
    }

    private val searchWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            // The query is trimmed, so surrounding spaces don't change it; any running search is
            // cancelled before a new one starts.
            val trim = editable.toString().trim()
            searchJob?.cancel()
            updateSearchResult(trim)
        }
    }

    private val searchCallback = object : SearchActionMode.Callback {
        private val animationListener = object : ActionModeAnimationListener {

            // On entering, the list is hidden with INVISIBLE (it keeps its layout space) behind
            // search_empty_view; on leaving, the empty view is removed with GONE and the list is
            // shown again.
            override fun onStart(isEnter: Boolean) {
                recyclerView?.stopScroll()
                if (isEnter) {
                    requireActivity().findViewById<View>(R.id.search_empty_view).visibility =
                        View.VISIBLE
                    recyclerView!!.visibility = View.INVISIBLE
                    return
                }
                requireActivity().findViewById<View>(R.id.search_empty_view).visibility =
                    View.GONE
                recyclerView!!.visibility = View.VISIBLE
            }

            override fun onStop(isEnter: Boolean) {
                // Whatever the direction, the list ends the animation visible.
                recyclerView!!.visibility = View.VISIBLE
            }
        }

        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            // The mode is stored here as well as in startSearchMode, since this callback runs
            // inside startActionMode before that call returns.
            searchActionMode = actionMode as SearchActionMode
            val o = searchActionMode!!
            o.setAnchorView(emptyView)
            o.setResultView(recyclerView)
            (o.searchInput as TextView).addTextChangedListener(searchWatcher)
            o.addAnimationListener(animationListener)
            // The list stays hidden from accessibility until onSearchResult sees a non-empty
            // query.
            AccessibilityUtils.setViewsImportantForAccessibility(false, recyclerView)
            AccessibilityUtils.setViewsImportantForAccessibility(false, springBackLayout)
            return true
        }

        override fun onDestroyActionMode(actionMode: ActionMode) {
            // Undoes onCreateActionMode's listeners. exitSearchMode, and with it reloadRules, runs
            // before clearLists here.
            val o = searchActionMode!!
            (o.searchInput as TextView).removeTextChangedListener(searchWatcher)
            o.removeAnimationListener(animationListener)
            exitSearchMode()
            viewModel.clearLists()
            AccessibilityUtils.setViewsImportantForAccessibility(true, recyclerView)
            AccessibilityUtils.setViewsImportantForAccessibility(true, springBackLayout)

        }

        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            return true
        }

        override fun onActionItemClicked(
            actionMode: ActionMode,
            menuItem: MenuItem
        ): Boolean {
            return true
        }
    }

    private var recyclerView: RecyclerView? = null

    /**
     * Does nothing if the activity is gone or closing. imeOptions 6 is EditorInfo.IME_ACTION_DONE.
     */
    fun startSearchMode(mCallback: SearchActionMode.Callback) {
        if (!isActivityAlive(activity)) {
            return
        }
        val startActionMode = activity!!.startActionMode(mCallback) as SearchActionMode
        this.searchActionMode = startActionMode
        (startActionMode.searchInput as TextView).imeOptions = 6
    }

    fun isSearchMode(): Boolean {
        return searchActionMode != null
    }

    /**
     * A null bar is ignored. The delete button is hidden unless deleteStartActivitySupported is
     * set; otherwise the bar is set up and the button gets a description, a background and a click
     * listener.
     */
    private fun initActionBar(actionBar: ActionBar?) {
        if (actionBar == null) {
            return
        }
        actionBar.endView =
            layoutInflater.inflate(R.layout.wake_path_end_layout, null)
        (actionBar.endView.findViewById<View>(R.id.search) as ImageView).setOnClickListener(
            WakePathListActionBarClickListener(this, actionBar)
        )
        if (!PermissionFeatureFlags.deleteStartActivitySupported) {
            val deleteView: View = actionBar.endView.findViewById(R.id.delete)
            deleteView.visibility = View.GONE
        } else {
            actionBar.expandState = 0
            actionBar.setResizable(false)
            actionBar.setDisplayOptions(
                androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM,
                androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM
            )
            val actionMenuView: View = actionBar.endView.findViewById(R.id.delete)
            actionMenuView.contentDescription = getString(R.string.clear_wakepath_title)
            actionMenuView.setBackgroundResource(R.drawable.btn_delete_light)
            actionMenuView.setOnClickListener(WakePathListClickListener(this))
        }
    }

    fun invokeActionBarClick(bar: ActionBar, view: View) {
        // Example: scrolled to the top (first visible position 0) sets expandState 1; scrolled
        // down sets 0. Search mode starts in both cases.
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            bar.expandState = 1
        } else {
            bar.expandState = 0
        }
        startSearchMode(searchCallback)
    }

    fun invokeListClick(view: View) {
        showDeleteDialog()
    }


    /**
     * The negative button gets a listener with no fragment reference. The positive one is built
     * with this fragment.
     */
    private fun showDeleteDialog() {
        AlertDialog.Builder(requireContext()).setTitle(R.string.clear_wakepath_title)
            .setMessage(R.string.delete_all_wakepath)
            .addNegativeButton(
                getString(R.string.alert_dialog_no),
                WakePathListDialogClickListener(),
                0
            )
            .addPositiveButton(
                getString(R.string.btn_text_clear),
                WakePathListDialogActionListener(this),
                1
            ).show()
    }


    /**
     * Clears state by passing null to applyStateForCaller, whichever button index arrives.
     */
    fun invokeDialogAction(dialog: DialogInterface, which: Int) {
        viewModel.applyStateForCaller(null)
    }

    /**
     * Runs only in search mode. It puts the current normal rules in the first slot and the search
     * list in the second, as a partial list. Accessibility is turned on only for a non-empty
     * query, e.g. "ab" gives true and "" gives false.
     */
    private fun onSearchResult(list: List<WakePathRuleInfo>?) {
        if (isSearchMode()) {
            val result = viewModel.getNormalRules().value!!
            adapter.setData(result, list!!, isFullList = false)
            adapter.notifyDataSetChanged()
            val isSearch = !TextUtils.equals(
                (searchActionMode!!.searchInput as TextView).text.toString(),
                ""
            )
            AccessibilityUtils.setViewsImportantForAccessibility(isSearch, recyclerView)
            AccessibilityUtils.setViewsImportantForAccessibility(isSearch, springBackLayout)
        }
    }

    private fun isActivityAlive(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Runs in the view lifecycle scope, so it ends with the view. Lists are cleared before
     * searching in the same coroutine, so old results are dropped before new ones come.
     */
    private fun updateSearchResult(query: String) {
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.clearLists()
            viewModel.search(query)
        }
    }

    /**
     * Safe to call when not searching. reloadRules feeds getUpdates, whose collector rebuilds the
     * full list once isSearchMode is false.
     */
    fun exitSearchMode() {
        if (searchActionMode != null) {
            searchActionMode = null
        }
        searchJob?.cancel()
        viewModel.reloadRules()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeRes(R.style.WakePathActivityTheme)
    }

    override fun onCreateViewLayout(): Int {
        return R.layout.wake_path_fragment
    }

    override fun onSetTitle(): Int {
        return R.string.wake_path
    }

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)
        setTitle(getString(R.string.wake_path))
    }

    /**
     * Only the miuix ActionBar subtype gets the custom search and delete views.
     */
    override fun onCustomizeActionBar(actionBar: androidx.appcompat.app.ActionBar): Int {
        if (actionBar is ActionBar) {
            initActionBar(actionBar)
        }
        return 0
    }

    override fun initView() {
        val mainList = findViewById(R.id.main_list) as RecyclerView
        mainList.layoutManager = LinearLayoutManager(requireContext())
        mainList.adapter = adapter
        // On device tiers above 1, the window gets a solid background and list items get card
        // decoration.
        if (DeviceTierUtils.deviceLevel() > 1) {
            activity?.window?.setBackgroundDrawable(ColorDrawable(mainList.resources.getColor(R.color.miuix_appcompat_window_background_color)))
            mainList.addItemDecoration(CardItemDecoration(requireContext()))
        }
        this.recyclerView = mainList
        this.emptyView = findViewById(R.id.empty_view)
        this.springBackLayout = findViewById(R.id.spring_back_view) as SpringBackLayout
        emptyView!!.visibility = View.GONE
        // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it
        // on return.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getUpdates().collect { value ->
                    if (!isSearchMode()) {
                        val left = mutableListOf<WakePathRuleInfo>()
                        val right = mutableListOf<WakePathRuleInfo>()
                        for (item in value) {
                            // The name index is rebuilt and stored on the item on every emission,
                            // before sorting.
                            val first = AppNameIndexer.buildNameIndex(item.callerLabel)
                            item.callerPyInfo = first
                            // Example: items with chains 0, 1 and 2 go to left, right and left
                            // respectively.
                            if (item.opForbiddenChain == 0) {
                                left.add(item)
                            } else if (item.opForbiddenChain == 1) {
                                right.add(item)
                            } else {
                                // any other state is listed together with state 0
                                left.add(item)
                            }
                        }

                        // Both groups use the same comparator, so ordering within each group
                        // matches.
                        left.sortWith(viewModel.getComparator())

                        right.sortWith(viewModel.getComparator())

                        adapter.setData(left, right, isFullList = true)
                        adapter.notifyDataSetChanged()
                    } else {
                        // During search, fresh data reruns the current trimmed query instead of
                        // replacing the results with the full list.
                        val query: String = (searchActionMode!!.searchInput as TextView).text.toString().trim()
                        searchJob?.cancel()
                        updateSearchResult(query)
                    }
                }
            }
        }
        // Observed with the fragment itself as lifecycle owner, not viewLifecycleOwner.
        viewModel.getRestrictedRules().observe(this) { onSearchResult(it) }
        mainList.applyInsets()
    }

    /**
     * Opens WakePathManagerActivity for the tapped rule's caller and returns Unit, as the
     * item-click callback type expects.
     */
    fun invokeRuleSelected(it: WakePathRuleInfo): Any {
        WakePathManagerActivity.start(requireContext(), it.caller)
        return Unit
    }

    override fun onClick(v: View?) {
    }

    companion object {
        /** Negative button of the clear dialog: nothing to do. */
        @JvmStatic
        fun invokeDialogClick(dialog: DialogInterface, which: Int) {
        }
    }
}
