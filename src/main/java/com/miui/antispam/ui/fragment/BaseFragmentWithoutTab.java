/*
 * Base screen for an anti-spam log list: it shows rows from a loader in a RecyclerView, with a
 * dropdown filter by type, a lazily inflated empty-state view and a multi-select action mode.
 * Subclasses supply the adapter, the filter column, the empty image, deletion and filter reaction.
 * The loader delivers a cursor, loadFilterOptions turns its distinct type values into the parallel
 * filterValues and filterLabels lists, and a menu pick writes selectedFilter and selectedIndex
 * before calling onFilterChanged. Registration with AntispamLogChangeNotifier in onCreate is
 * undone in onDestroy, and onInflateView must run before any empty-view or adapter method.
 */
package com.miui.antispam.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.antispam.ui.activity.MainActivity;
import com.miui.antispam.ui.view.RecyclerViewExt;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ThemeUtils;
import com.miui.common.utils.DeviceWindowUtils;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.Fragment;
import miuix.nestedheader.widget.NestedHeaderLayout;
import miuix.popupwidget.widget.DropDownSingleChoiceMenu;
import miuix.popupwidget.widget.DropDownSingleChoiceMenu.OnMenuListener;
import miuix.recyclerview.card.BaseCardItemDecoration;
import miuix.view.g_2;

import app.selection.ActionModeSelectAdapter;
import app.selection.CallLogAdapter;

import antispam.AntispamScreenConfig;
import antispam.AntispamLogChangeNotifier;
import antispam.PreferenceUtils;
import antispam.FeatureUtils;
import com.miui.securitycenter.R;

/**
 * Both the host activity and the adapter are cast without checks: the host must be a MainActivity,
 * and createAdapter must return an adapter that is also an ActionModeSelectAdapter, or the
 * action-mode callbacks throw ClassCastException.
 */
public abstract class BaseFragmentWithoutTab extends Fragment implements LoaderManager.LoaderCallbacks, AntispamLogChangeNotifier.DataChangeListener, View.OnClickListener {
    /**
     * Position of the current filter within filterLabels and filterValues, used to preselect the
     * dropdown row; 0 is the "all" entry.
     */
    private int selectedIndex;
    protected LinearLayout emptyContainer;
    protected NestedHeaderLayout nestedHeaderLayout;
    protected LinearLayout headerContainer;
    protected ContentResolver contentResolver;
    protected RecyclerViewExt recyclerView;
    protected String sourceFrom = AntispamScreenConfig.SOURCE_DEFAULT;
    protected CallLogAdapter adapter;
    protected MainActivity activity;
    boolean isEnabledFlag = FeatureUtils.isFeatureEnabled();
    protected AlertDialog dialog;
    private ViewStub emptyStub;
    private View emptyView;
    protected TextView filterLabel;
    private DropDownSingleChoiceMenu dropDownMenu;
    private TextView emptyText;
    private boolean darkModeEnabled = DeviceWindowUtils.isDarkModeEnabled();
    /**
     * Parallel to filterLabels: the entry at each position is the type value whose label sits at
     * the same position, and position 0 always holds -1 after loadFilterOptions.
     */
    protected ArrayList filterValues;
    private List filterLabels;
    /**
     * Current type filter value; -1 means no filter, which the adapter learns through
     * setShowAllFilter.
     */
    public int selectedFilter;
    protected ActionModeCallback actionModeCallback;

    /**
     * Static accessors let the anonymous listener classes below reach private fields of a given
     * instance.
     */
    static TextView getEmptyText(BaseFragmentWithoutTab tab){
        return tab.emptyText;
    }

    static View getEmptyView(BaseFragmentWithoutTab tab){
        return tab.emptyView;
    }
    static List getFilterLabels(BaseFragmentWithoutTab tab){
        return tab.filterLabels;
    }
    static void setSelectedIndex(BaseFragmentWithoutTab basefragmentwithouttab, int index){
        basefragmentwithouttab.selectedIndex = index;
    }
    /**
     * Drives the list's multi-select mode, keeping the adapter's selection state, the action-mode
     * title and the custom buttons in step.
     */
    public class ActionModeCallback implements RecyclerViewExt.MultiChoiceListener {
        public ActionModeCallback() {
        }

        /**
         * Runs on every check or uncheck, so the title count and the select-all icon follow each
         * single change.
         */
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int i, boolean b) {
            ((ActionModeSelectAdapter) adapter).updateActionModeTitle(activity, mode);
            if (!PreferenceUtils.SKIP_CUSTOM_BUTTONS) {
                updateButtons(mode,((ActionModeSelectAdapter) adapter).isAllSelected());
            }

        }

        /**
         * Puts the screen into selection mode; every change made here is reversed in
         * onDestroyActionMode. The filter label is disabled so the filter cannot change while
         * items are selected.
         */
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            ((ActionModeSelectAdapter) adapter).enterSelectionMode();
            BaseFragmentWithoutTab.this.filterLabel.setEnabled(false);
            activity.getMenuInflater().inflate(R.menu.base_fragment_without_tab_create_action_mode, menu);
            MenuItem item = menu.findItem(R.id.base_fragment_without_tab_menu_find_item);
            item.setVisible(false);

            // Subclass hook; it is turned back on with true when the mode ends.
            setSelectionEnabled(false);
            // Unless custom buttons are skipped, button1 gets the primary icon and button2 the
            // secondary icon, which is the same icon updateButtons uses when not all items are
            // selected.
            if (!PreferenceUtils.SKIP_CUSTOM_BUTTONS) {
                boolean isDarkMode = ((BaseActivity) activity).isDarkModeEnable();
                ((g_2) mode).setButton(android.R.id.button1,
                        null, ThemeUtils.getPrimaryIconRes(isDarkMode));
                ((g_2) mode).setButton(android.R.id.button2,
                        null, ThemeUtils.getSecondaryIconRes(isDarkMode));
            }

            // Returning true lets the action mode start.
            return true;

        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {


            return true;
        }

        /**
         * Each handled item returns true, so the click is treated as consumed.
         */
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.base_fragment_without_tab_action_item_clicked_case:
                    // Passes false for confirmed; how deletion proceeds from there is up to the
                    // subclass.
                    performDelete(mode, false);
                    break;
                case android.R.id.button1:
                    mode.finish();
                    break;
                // Toggles select-all: with every item selected it deselects all, otherwise it
                // selects all, then refreshes the title and icon to match.
                case android.R.id.button2:
                    ((ActionModeSelectAdapter) adapter).selectAll(!((ActionModeSelectAdapter) adapter).isAllSelected());
                    ((ActionModeSelectAdapter) adapter).updateActionModeTitle(activity,mode);
                    if (!PreferenceUtils.SKIP_CUSTOM_BUTTONS) {
                        updateButtons(mode,((ActionModeSelectAdapter) adapter).isAllSelected());
                    }
                    break;
            }
            return true;
        }

        // Switches the select-all button icon between "select all" and "deselect all".
        private void updateButtons(ActionMode mode, boolean isAllSeleted) {
            boolean isDarkMode = ((BaseActivity) activity).isDarkModeEnable();
            int res;
            // All selected shows the tertiary icon; any other state shows the secondary one set in
            // onCreateActionMode.
            if (isAllSeleted) {
                res = ThemeUtils.getTertiaryIconRes(isDarkMode);
            } else {
                res = ThemeUtils.getSecondaryIconRes(isDarkMode);
            }
            ((g_2) mode).setButton(android.R.id.button2,
                    null, res);
        }

        /**
         * Undoes onCreateActionMode: leaves adapter selection mode and turns the filter label and
         * the subclass selection back on.
         */
        public void onDestroyActionMode(ActionMode mode) {
            ((ActionModeSelectAdapter) adapter).exitSelectionMode();
            filterLabel.setEnabled(true);
            setSelectionEnabled(true);
        }



    }

    public BaseFragmentWithoutTab() {
        filterValues = new ArrayList();
        filterLabels = new ArrayList();
        // Starts with no filter, so the first loadFilterOptions keeps "all" selected.
        selectedFilter = -1;
        selectedIndex = 0;
    }

    protected abstract void setSelectionEnabled(boolean z);

    /**
     * Drops the adapter's data when the loader's cursor is being released.
     */
    public void onLoaderReset(Loader loader) {
        adapter.setData(null);
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the notifier stops calling onDataChanged on
        // this fragment.
        AntispamLogChangeNotifier.getInstance(activity).unregister(this);
        // The menu exists only after the filter label was clicked once; dismissing it keeps the
        // popup from outliving the fragment.
        if (dropDownMenu != null) {
            dropDownMenu.dismiss();
        }

    }

    public abstract CallLogAdapter createAdapter(Context context);

    public abstract void performDelete(ActionMode mode, boolean confirmed);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set only when there are no arguments or showTitle is false or absent.
        if (getArguments() == null || !getArguments().getBoolean("showTitle")) {
            setThemeRes(R.style.base_fragment_without_tab_theme_res);
        }

        activity = (MainActivity) getActivity();
        contentResolver = activity.getContentResolver();
        // Registered here, before onInflateView creates the adapter, so onDataChanged can run
        // while adapter is still null.
        AntispamLogChangeNotifier.getInstance(activity).register(this);
    }



    public void onDetach() {
        super.onDetach();
        // After detach, activity is null, so code that uses it must not run past this point.
        activity = null;
    }

    @Override
    public void onDataChanged() {
        // Guards the window between registration in onCreate and adapter creation in
        // onInflateView; it redraws current rows without reloading the cursor.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    void hideEmptyView() {
        // The empty view stays null until the first showEmptyMessage, so there may be nothing to
        // hide.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

    }

    void showEmptyMessage(int messageId) {
        // Makes sure emptyView and emptyText exist; needs emptyStub, which onInflateView sets.
        inflateEmptyView();
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(messageId);
    }

    public abstract String getColumnName();

    public abstract int getEmptyImageRes();

    public abstract void onFilterChanged();

    private int getFilterTitleRes(int type) {
        int resId;
        // Two label tables exist, one for SmsLogFragmentInMain and one for every other subclass;
        // -1 maps to the same resource in both, and any type not listed falls to the default label
        // of its table.
        if (this instanceof SmsLogFragmentInMain) {
            switch (type) {
                case -1:
                    resId = R.string.base_fragment_without_tab_filter_title_res_25;
                    break;
                case 3:
                    resId = R.string.base_fragment_without_tab_filter_title_res_16;
                    break;
                case 5:
                    resId = R.string.base_fragment_without_tab_filter_title_res_16;
                    break;
                case 6:
                    resId = R.string.base_fragment_without_tab_filter_title_res_22;
                    break;
                case 7:
                    resId = R.string.base_fragment_without_tab_filter_title_res_24;
                    break;
                case 8:
                    resId = R.string.base_fragment_without_tab_filter_title_res_21;
                    break;
                case 9:
                    resId = R.string.base_fragment_without_tab_filter_title_res_18;
                    break;
                case 10:
                    resId = R.string.base_fragment_without_tab_filter_title_res_23;
                    break;
                case 12:
                    resId = R.string.base_fragment_without_tab_filter_title_res_20;
                    break;
                case 13:
                    resId = R.string.base_fragment_without_tab_filter_title_res_15;
                    break;
                case 16:
                    resId = R.string.base_fragment_without_tab_filter_title_res_17;
                    break;
                default:
                    resId = R.string.base_fragment_without_tab_filter_title_res_19;
                    break;
            }

            return resId;
        } else {
            switch (type) {
                case -1:
                    resId = R.string.base_fragment_without_tab_filter_title_res_25;
                    break;
                case 4:
                    resId = R.string.base_fragment_without_tab_filter_title_res_8;
                    break;
                case 6:
                    resId = R.string.base_fragment_without_tab_filter_title_res_7;
                    break;
                case 7:
                    resId = R.string.base_fragment_without_tab_filter_title_res_9;
                    break;
                case 8:
                    resId = R.string.base_fragment_without_tab_filter_title_res_12;
                    break;
                case 9:
                    resId = R.string.base_fragment_without_tab_filter_title_res_5;
                    break;
                case 10:
                    resId = R.string.base_fragment_without_tab_filter_title_res_11;
                    break;
                case 12:
                    resId = R.string.base_fragment_without_tab_filter_title_res_14;
                    break;
                case 13:
                    resId = R.string.base_fragment_without_tab_filter_title_res;
                    break;
                case 14:
                    resId = R.string.base_fragment_without_tab_filter_title_res_13;
                    break;
                case 15:
                    resId = R.string.base_fragment_without_tab_filter_title_res_10;
                    break;
                case 16:
                    resId = R.string.base_fragment_without_tab_filter_title_res_4;
                    break;
                case 17:
                    resId = R.string.base_fragment_without_tab_filter_title_res_6;
                    break;
                case 18:
                    resId = R.string.base_fragment_without_tab_filter_title_res_2;
                    break;
                default:
                    resId = R.string.base_fragment_without_tab_filter_title_res_3;
                    break;
            }

            return resId;
        }
    }

    private void inflateEmptyView() {
        // A ViewStub can be inflated only once, so the null check makes later calls reuse the same
        // view; the image and the centering listener are also set up only once.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            ((ImageView) emptyView.findViewById(R.id.base_fragment_without_tab_global_layout)).setImageResource(getEmptyImageRes());
            emptyText = (TextView) emptyView.findViewById(R.id.base_fragment_without_tab_empty_text);
            centerEmptyView();
        }

    }

    public void showContent() {
        // Hides the list and shows the empty container; the header is hidden only when the screen
        // was opened from the default source.
        recyclerView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        if (AntispamScreenConfig.SOURCE_DEFAULT.equals(sourceFrom)) {
            headerContainer.setVisibility(View.GONE);
        }

    }

    // Shifts the empty view vertically once it has been laid out, based on its text and image positions.
    private void centerEmptyView() {
        // The listener removes itself first, so the offset is worked out once, after the first
        // layout when on-screen positions are known.
        emptyView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                BaseFragmentWithoutTab.getEmptyView(BaseFragmentWithoutTab.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] emptyTextPos = new int[2];
                BaseFragmentWithoutTab.getEmptyText(BaseFragmentWithoutTab.this).getLocationOnScreen(emptyTextPos);
                int mBottomY = emptyTextPos[1];
                int[] emptyImagePos = new int[2];
                BaseFragmentWithoutTab.getEmptyView(BaseFragmentWithoutTab.this).findViewById(R.id.base_fragment_without_tab_global_layout).getLocationOnScreen(emptyImagePos);
                int mRealScreenHeight = emptyImagePos[1];
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) activity).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                // Screen height minus the text's top and the image's top, halved; for example a
                // 2400 px display with the text at 1200 and the image at 800 gives 400, so the
                // view is shifted down by 200 px.
                int contentHeight = displayMetrics.heightPixels - mBottomY - mRealScreenHeight;
                int offsetY = contentHeight / 2;
                BaseFragmentWithoutTab.getEmptyView(BaseFragmentWithoutTab.this).setTranslationY((float) offsetY);
            }
        });
    }

    private void showFilterMenu(View view) {
        // A new menu is built on each click from the current labels; the field keeps the latest
        // one for onDestroy.
        dropDownMenu = new DropDownSingleChoiceMenu(activity);
        dropDownMenu.setItems(filterLabels);
        dropDownMenu.setSelectedItem(selectedIndex);
        dropDownMenu.setAnchorView(view);
        dropDownMenu.setOnMenuListener(new OnMenuListener() {
            public void onShow() {
            }

            public void onItemSelected(DropDownSingleChoiceMenu menu, int position) {
                // The position maps to a type value through filterValues; selectedFilter and
                // selectedIndex are set before onFilterChanged so the subclass sees the new
                // filter.
                selectedFilter = (Integer) filterValues.get(position);
                BaseFragmentWithoutTab.setSelectedIndex(BaseFragmentWithoutTab.this ,position);
                onFilterChanged();
                adapter.setShowAllFilter(selectedFilter == -1);
                filterLabel.setText((CharSequence) BaseFragmentWithoutTab.getFilterLabels(BaseFragmentWithoutTab.this).get(position));
            }

            public void onDismiss() {
            }
        });
        dropDownMenu.show();
    }

    // Builds the filter menu entries from the distinct type values found in the cursor.
    public void loadFilterOptions(Cursor cursor) {
        // Both lists are rebuilt from scratch on each load, with the "all" entry (-1) at position
        // 0.
        filterLabels.clear();
        filterValues.clear();
        filterValues.add(-1);
        filterLabels.add(getString(getFilterTitleRes(-1)));
        // Rewinds to before the first row so moveToNext visits every row, whatever position an
        // earlier reader left the cursor at.
        cursor.moveToPosition(-1);

        while (cursor.moveToNext()) {
            int filterType = cursor.getInt(cursor.getColumnIndex(getColumnName()));
            // Only the first row with each type adds an entry, so menu order follows the first
            // appearance in the cursor; for types 7, 3, 7, 9 the values become -1, 7, 3, 9.
            if (!filterValues.contains(filterType)) {
                filterValues.add(filterType);
                filterLabels.add(getString(getFilterTitleRes(filterType)));
                // In that example, a selectedFilter of 9 gives selectedIndex 3, the position just
                // added.
                if (selectedFilter == filterType) {
                    selectedIndex = filterLabels.size() - 1;
                }
            }
        }

        // If the chosen type no longer appears in the data, the filter falls back to "all" at
        // position 0.
        if (!filterValues.contains(selectedFilter)) {
            selectedFilter = -1;
            selectedIndex = 0;
        }

    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme is set before super.onInflateView so that the inflation that follows uses it.
        setThemeRes(R.style.base_fragment_without_tab_theme_res_2);
        super.onInflateView(inflater, container, savedInstanceState);
        Intent intent = activity.getIntent();
        // An intent extra overrides the default source; showContent uses it to decide whether to
        // hide the header.
        if (intent != null && intent.hasExtra(AntispamScreenConfig.KEY_SOURCE)) {
            sourceFrom = intent.getStringExtra(AntispamScreenConfig.KEY_SOURCE);
        }
        // Created before adapter.attach so the adapter can hand this callback to the list's
        // multi-choice handling.
        actionModeCallback = new ActionModeCallback();
        View rootView = inflater.inflate(R.layout.base_fragment_without_tab_root_view, null);

        headerContainer = (LinearLayout) rootView.findViewById(R.id.list_screen_content_layout);
        nestedHeaderLayout = (NestedHeaderLayout) rootView.findViewById(R.id.base_fragment_without_tab_nested_header_layout);
        filterLabel = (TextView) rootView.findViewById(R.id.base_fragment_without_tab_filter_label);
        emptyContainer = (LinearLayout) rootView.findViewById(R.id.base_fragment_without_tab_empty_container);
        recyclerView = (RecyclerViewExt) rootView.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = createAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.attach(activity,actionModeCallback);
        setHasOptionsMenu(true);
        // Reports the filter label to accessibility services as a Spinner, so it is announced as a
        // dropdown rather than plain text.
        ViewCompat.setAccessibilityDelegate(filterLabel, new AccessibilityDelegateCompat() {
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Spinner.class.getName());
            }
        });
        filterLabel.setOnClickListener(this);
        // Only looked up here; it is inflated later by inflateEmptyView.
        emptyStub = (ViewStub) rootView.findViewById(R.id.base_fragment_without_tab_empty_stub);
        RecyclerView list = recyclerView;
        FragmentActivity fragmentActivity = getActivity();
        list.addItemDecoration(new BaseCardItemDecoration(fragmentActivity));
        return rootView;
    }

    public void onExtraPaddingChanged(int paddingH) {
        super.onExtraPaddingChanged(paddingH);
        float density = getResources().getDisplayMetrics().density;
        byte basicDividerMarginDp = 3;
        // Side padding is the extra padding plus three spacing-token units scaled by density; with
        // paddingH 0, density 2 and a token value t, both sides get 6t px.
        int dividerMarginPx = (int) ((float) paddingH + (float) miuix.theme.token.SpacingTokens.d * (float) basicDividerMarginDp * density);
        headerContainer.setPaddingRelative(dividerMarginPx, headerContainer.getPaddingTop(), dividerMarginPx, headerContainer.getPaddingBottom());
    }

    public void onClick(View v) {
        // Only the filter label is wired to this listener, and it opens the filter menu anchored
        // to itself.
        if (v == filterLabel) {
            showFilterMenu(filterLabel);
        }
    }
}
