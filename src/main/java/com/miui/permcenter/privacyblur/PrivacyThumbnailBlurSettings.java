/*
 * Shows a list of apps, each with a blur setting the user can switch, plus a search over that
 * list. On every resume, a background BlurLoadTask fills the main adapter through loadCallback.
 * Tapping an app row flips its selected flag and writes it through ThumbnailBlurUtils. Search runs
 * inside an action mode: each text change starts a BlurSearchTask over the main adapter's items,
 * whose results fill a second adapter and list, and toggles made there also redraw the matching
 * main row. When blurEnabled is set, the task label is swapped in onResume and put back in
 * onPause.
 */
package com.miui.permcenter.privacyblur;

import androidx.core.graphics.Insets;
import android.app.Activity;
import android.app.ActivityManager.TaskDescription;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsCompat.Type;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.OnScrollListener;

import app.task.BlurDataSource;

import com.miui.common.base.BaseActivity;
import com.miui.soltezo.utils.TextStyleUtils;

import java.util.List;

import miuix.androidbasewidget.widget.ProgressBar;
import miuix.view.o_2;

import app.permission.item.BlurAppItem;
import app.permission.item.BlurListItem;

import app.privacy.blur.BlurLoadTask;
import app.privacy.blur.BlurSearchTask;
import com.miui.securitycenter.R;

/**
 * onCreate only builds views; the data load is left to onResume, so the list is reloaded each time
 * the screen returns to the front.
 */
public class PrivacyThumbnailBlurSettings extends BaseActivity {
    private RecyclerView mainRecyclerView;  // 主应用列表
    private View searchBarView;            // 搜索栏触发视图
    private BlurAppAdapter mainAdapter;
    private BlurAppAdapter searchAdapter;
    private RecyclerView searchRecyclerView; // 搜索列表
    private View emptyTipView;
    private View searchBackgroundView; // 搜索模式时设置背景
    /**
     * Set by startSearchMode and cleared in onDestroyActionMode.
     */
    private o_2 actionMode;
    /**
     * Holds the latest search; it is cancelled before a new one replaces it and again when search
     * mode ends.
     */
    private BlurSearchTask searchTask;
    private ProgressBar progressBar;
    /**
     * Label read in onResume and handed back in onPause; it stays null if the reflective read
     * failed or never ran.
     */
    private String taskLabel;

    private final String blurModeKey = "miui_home_recents_blur_mode";
    private final String blurDimKey = "recents_blur_mode_dim";
    private final String blurV2EnabledKey = "recents_blur_v2_enabled";
    private final String homePackageName = "com.miui.home";

    /**
     * Set once in initViews from isSupportThumbnailBlurV2. It decides the action bar title, the
     * mode both adapters are built with, and whether the task label is swapped.
     */
    private boolean blurEnabled;

    private TextWatcher searchWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            // Trimmed, so "  ab " searches "ab". A whitespace-only query counts as empty and is
            // ignored, which leaves the previous results on screen.
            String query = editable.toString().trim();
            if (!TextUtils.isEmpty(query)) {
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                searchRecyclerView.setVisibility(View.VISIBLE);
                searchAdapter.clear();
                // Searches whatever items the main list holds at this moment, so a query typed
                // before loading finishes sees only what has loaded so far.
                searchTask = new BlurSearchTask(mainAdapter.getItems(), query, searchResultCallback);
                searchTask.execute();
                emptyTipView.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    private BlurDataSource.DataCallback searchResultCallback = new BlurDataSource.DataCallback() {
        @Override
        public void onResult(Object result) {
            handleResult((List) result);
        }

        public void handleResult(List list) {
            int emptyTipVisibility = View.GONE;
            // With 0 results the list is hidden and the empty tip shown; with 3 results the list
            // is shown and the tip hidden.
            searchRecyclerView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
            searchAdapter.setItems(list);
            if (list.size() <= 0) {
                emptyTipVisibility = View.VISIBLE;
            }
            emptyTipView.setVisibility(emptyTipVisibility);
        }
    };
    private o_2.b_2 actionModeCallback = new o_2.b_2() {
        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            o_2 searchMode = (o_2) actionMode;
            // The action mode is anchored to the search bar and animates the main list, which
            // startSearchMode then makes INVISIBLE.
            searchMode.setAnchorView(searchBarView);
            searchMode.setAnimateView(mainRecyclerView);
            searchMode.setAnchorApplyExtraPaddingByUser(true);
            ((TextView) searchMode.getSearchInput()).addTextChangedListener(searchWatcher);
            searchBackgroundView.setBackgroundResource(R.color.privacy_thumbnail_blur_settings_search_background_view_background_resource);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            ((TextView) ((o_2) actionMode).getSearchInput()).removeTextChangedListener(searchWatcher);
            // Cancelling here stops a late result from repopulating the search list after it has
            // been cleared below.
            if (searchTask != null) {
                searchTask.cancel(true);
                searchTask = null;
            }
            if (PrivacyThumbnailBlurSettings.this.actionMode != null) {
                PrivacyThumbnailBlurSettings.this.actionMode = null;
            }
            searchBackgroundView.setBackgroundResource(android.R.color.transparent);
            searchAdapter.clear();
            searchRecyclerView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.GONE);
            mainRecyclerView.setVisibility(View.VISIBLE);
            // Clears the search bar's own input. The action mode's watcher was already removed
            // above, so this reset starts no search.
            TextView searchInput = (TextView) searchBarView.findViewById(android.R.id.input);
            searchInput.setText(null);
            // Redraws the visible main rows with the payload_state payload so their switches match
            // any toggles made while searching.
            notifyVisibleItemsChanged(mainRecyclerView);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return true;
        }
    };

    private BlurAppAdapter.ItemClickListener mainItemClickListener = new BlurAppAdapter.ItemClickListener() {
        @Override
        public void onButtonClick(View view) {
            // indexOfTypeTwo returns -1 when there is no such row; in that case the button neither
            // scrolls nor opens search.
            int headerPosition = mainAdapter.indexOfTypeTwo();
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mainRecyclerView.getLayoutManager();
            if (headerPosition != -1 && linearLayoutManager != null) {
                View headerView = linearLayoutManager.findViewByPosition(headerPosition);
                if (headerView != null) {
                    // Scrolling by the header's top brings it to the list's top edge; for example,
                    // a top of 240 px scrolls the list up 240 px.
                    mainRecyclerView.smoothScrollBy(0, headerView.getTop());
                }
                startSearchMode();
            }
        }

        @Override
        public void onItemClick(int position) {
            // Only BlurAppItem rows toggle; any other row type ignores taps.
            if (mainAdapter.getItems().get(position) instanceof BlurAppItem) {
                toggleItemBlur((BlurAppItem) mainAdapter.getItems().get(position));
                // Passes the payload_state payload instead of requesting a full rebind of the row.
                mainAdapter.notifyItemChanged(position, "payload_state");
            }
        }
    };
    private BlurAppAdapter.ItemClickListener searchItemClickListener = new BlurAppAdapter.ItemClickListener() {
        @Override
        public void onButtonClick(View view) {
        }

        @Override
        public void onItemClick(int position) {
            if (searchAdapter.getItems().get(position) instanceof BlurAppItem) {
                BlurAppItem item = (BlurAppItem) searchAdapter.getItems().get(position);
                toggleItemBlur(item);
                searchAdapter.notifyItemChanged(position, "payload_state");

                // The same app may also be on screen in the main list, so its row there is redrawn
                // too.
                refreshItemState(item);
            }
        }
    };
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.privacy_thumbnail_blur_settings_if) {
                startSearchMode();
            }
        }
    };
    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager == null) {
                return;
            }
            // The floating search bar appears once the first row has scrolled out (first visible
            // position 1 or more) and hides again at position 0.
            if (linearLayoutManager.findFirstVisibleItemPosition() >= 1) {
                searchBarView.setVisibility(View.VISIBLE);
                searchBarView.setBackgroundResource(R.color.base_nevigation_bar_color_res_id);
                return;
            }
            searchBarView.setVisibility(View.GONE);
        }
    };
    private BlurDataSource.DataCallback loadCallback = new BlurDataSource.DataCallback() {
        @Override
        public void onResult(Object result) {
            handleResult((List) result);
        }

        public void handleResult(List list) {
            mainAdapter.setItems(list);
            TextView searchInput = (TextView) searchBarView.findViewById(android.R.id.input);
            // The hint uses a plural string with the card count; for example, 12 cards picks the
            // plural form for 12 and formats 12 into it.
            searchInput.setHint(String.format(getResources().getQuantityString(R.plurals.jalsa_ro_manage_hint_view_hint, mainAdapter.getCardCount()), new Object[]{Integer.valueOf(mainAdapter.getCardCount())}));
            // The progress bar is hidden only here, after initData showed it.
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Linear scan by packageName that stops at the first match; it does nothing when the adapter
     * is null or empty.
     */
    private void refreshItemState(BlurAppItem changedItem) {
        if (mainAdapter == null || mainAdapter.getItems().isEmpty()) {
            return;
        }

        for (int i = 0; i < mainAdapter.getItems().size(); i++) {
            BlurListItem item = (BlurListItem) mainAdapter.getItems().get(i);
            if (item instanceof BlurAppItem) {
                BlurAppItem appItem = (BlurAppItem) item;
                if (appItem.packageName.equals(changedItem.packageName)) {
                    mainAdapter.notifyItemChanged(i, "payload_state");
                    break;
                }
            }
        }
    }

    /**
     * Must run before initData, because the load and search callbacks use the views and adapters
     * assigned here.
     */
    private void initViews() {
        mainRecyclerView = (RecyclerView) findViewById(R.id.app_list_view);
        searchBarView = findViewById(R.id.search_view);
        TextView searchInput = (TextView) searchBarView.findViewById(android.R.id.input);
        // Posted so the text styling is applied after the input view has been attached.
        searchInput.post(() -> setupSearchInputText(searchInput));
        emptyTipView = findViewById(R.id.empty_view);
        ((TextView) findViewById(R.id.empty_tip)).setText(R.string.privacy_thumbnail_blur_settings_empty_tip_text);
        searchRecyclerView = (RecyclerView) findViewById(R.id.search_result_list_view);
        searchBackgroundView = findViewById(R.id.search_background_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        blurEnabled = ThumbnailBlurUtils.isSupportThumbnailBlurV2(this);
        ActionBar appCompatActionBar = getAppCompatActionBar();
        if (blurEnabled && appCompatActionBar != null) {
            appCompatActionBar.setTitle(R.string.privacy_thumbnail_blur_settings_app_compat_action_bar_title);
        }
        mainAdapter = new BlurAppAdapter(mainItemClickListener, blurEnabled);
        mainRecyclerView.setAdapter(mainAdapter);
        mainRecyclerView.addOnScrollListener(scrollListener);
        // Each list gets its card decoration as its first decoration; onExtraPaddingChanged relies
        // on finding it at index 0.
        mainRecyclerView.addItemDecoration(new miuix.recyclerview.card.BaseCardItemDecoration(this));
        searchAdapter = new BlurAppAdapter(searchItemClickListener, blurEnabled);
        searchRecyclerView.setAdapter(searchAdapter);
        searchRecyclerView.addItemDecoration(new miuix.recyclerview.card.BaseCardItemDecoration(this));
        searchBarView.setOnClickListener(clickListener);
        setExtraHorizontalPaddingEnable(true);
        // Insets from the whole content view are turned into bottom padding on both lists by
        // applyWindowInsets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (view, insets) -> applyWindowInsets(view, insets));
    }

    public static void launchForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PrivacyThumbnailBlurSettings.class), requestCode);
    }

    void setupSearchInputText(TextView textView) {
        // The dimension is read in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.privacy_thumbnail_blur_settings_text_size));
        TextStyleUtils.applyStyle(textView);
    }

    // 为列表底部预留系统栏区域
    WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Joins the system bar and display cutout insets, but only the bottom value is used below.
        Insets insets = windowInsetsCompat.getInsets(Type.systemBars() | Type.displayCutout());
        if (mainRecyclerView != null) {
            // With clipToPadding off, rows can scroll into the bottom padding instead of being cut
            // off at it, while the last row can still scroll clear of the system bar.
            mainRecyclerView.setClipToPadding(false);
            mainRecyclerView.setPadding(mainRecyclerView.getPaddingLeft(), mainRecyclerView.getPaddingTop(), mainRecyclerView.getPaddingRight(), insets.bottom);
        }
        if (searchRecyclerView != null) {
            searchRecyclerView.setClipToPadding(false);
            searchRecyclerView.setPadding(searchRecyclerView.getPaddingLeft(), searchRecyclerView.getPaddingTop(), searchRecyclerView.getPaddingRight(), insets.bottom);
        }
        // Returns the insets unconsumed, so child views still receive them.
        return windowInsetsCompat;
    }

    private void toggleItemBlur(BlurAppItem item) {
        // The flag is flipped in memory first, and the new value is then written through both
        // ThumbnailBlurUtils calls.
        item.selected = !item.selected;

        ThumbnailBlurUtils.setPackageBlur(getBaseContext(), item.packageName, item.selected);
        ThumbnailBlurUtils.updateCloseList(item.packageName, item.selected);
    }

    private void initData() {
        progressBar.setVisibility(View.VISIBLE);
        // A new task is started on every call, so each resume reloads the list.
        new BlurLoadTask(this, loadCallback).execute();
    }

    private void notifyVisibleItemsChanged(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getAdapter() != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.getAdapter().notifyItemRangeChanged(linearLayoutManager.findFirstVisibleItemPosition(), linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition(), "payload_state");
        }
    }

    private void startSearchMode() {
        // INVISIBLE keeps the main list's layout space while it is hidden; onDestroyActionMode
        // makes it VISIBLE again.
        actionMode = (o_2) startActionMode(actionModeCallback);
        mainRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.privacy_thumbnail_blur_settings);
        initViews();
        setNaviBarColor();
    }

    @Override
    public void onExtraPaddingChanged(int extraPadding) {
        super.onExtraPaddingChanged(extraPadding);
        // Adds extraPadding to three spacing tokens converted to pixels. For example, extraPadding
        // 20 px, density 2 and 3·d = 12 give 20 + 24 = 44 px. The cast drops any fraction.
        int cardInset = (int) (extraPadding + miuix.theme.token.SpacingTokens.d * 3 * getResources().getDisplayMetrics().density);
        // The instanceof check below skips the update if index 0 holds some other decoration.
        ItemDecoration decoration = mainRecyclerView.getItemDecorationAt(0);
        // 更新
        if (decoration instanceof miuix.recyclerview.card.BaseCardItemDecoration) {
            miuix.recyclerview.card.BaseCardItemDecoration card = (miuix.recyclerview.card.BaseCardItemDecoration) decoration;
            card.w(cardInset);
            card.v(cardInset);
            if (mainRecyclerView.getAdapter() != null) {
                // A full refresh makes the list lay out its rows again with the new decoration
                // values.
                mainRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        ItemDecoration searchDecoration = searchRecyclerView.getItemDecorationAt(0);
        // 更新
        if (searchDecoration instanceof miuix.recyclerview.card.BaseCardItemDecoration) {
            miuix.recyclerview.card.BaseCardItemDecoration searchCard = (miuix.recyclerview.card.BaseCardItemDecoration) searchDecoration;
            searchCard.w(cardInset);
            searchCard.v(cardInset);
            if (searchRecyclerView.getAdapter() != null) {
                searchRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        if (searchBarView != null) {
            View paddingView = searchBarView.findViewById(R.id.privacy_thumbnail_blur_settings_extra_padding_changed);
            // Subtracts the inner view's padding so the content inside the bar lines up at
            // cardInset; for example, cardInset 44 and an inner left padding of 16 give the bar a
            // left padding of 28.
            searchBarView.setPadding(cardInset - paddingView.getPaddingLeft(), searchBarView.getPaddingTop(), cardInset - paddingView.getPaddingRight(), searchBarView.getPaddingBottom());
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mainAdapter != null) {
            // Rebinding all rows lets them re-adapt to the new window size.
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hands back the label saved in onResume while this screen is not in front.
        if (VERSION.SDK_INT >= VERSION_CODES.P && blurEnabled) {
            setTaskDescription(new TaskDescription(taskLabel));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the label swap, so the list still loads even if the reflective read fails.
        initData();

        // 保存原任务标签，onPause 时恢复
        if (VERSION.SDK_INT >= VERSION_CODES.P && blurEnabled) {
            try {
                // Reads Activity's mTaskDescription field through a reflection helper to save the
                // current label, then shows this screen's title instead. Any failure is caught and
                // printed; the old label is then left unchanged and the title is not shown.
                taskLabel = ((TaskDescription) reflect.ReflectionUtils.getFieldValue(this, Activity.class, "mTaskDescription")).getLabel();
                setTaskDescription(new TaskDescription(getString(R.string.privacy_thumbnail_blur_settings_app_compat_action_bar_title)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
