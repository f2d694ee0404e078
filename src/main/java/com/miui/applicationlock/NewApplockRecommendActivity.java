/*
 * Shows a screen recommending apps to lock. A loader collects the installed apps whose package is
 * in AppLockManageFragment.RECOMMEND_PACKAGES, sorts them by their position in that list,
 * preselects up to nine and hands them to a RecommendAdapter in a grid. Tapping an item toggles it
 * through selectionListener, which also refreshes the highlighted count line. The allow button
 * writes every item's selection to the system security service, then opens
 * PrivacyAndAppLockManageActivity and finishes, while back and the home button open that activity
 * and finish without writing. initView must run before the loader starts, because onLoadFinished
 * uses adapter and countView.
 */
package com.miui.applicationlock;

import battery.health.BatteryStateUtils;

import app.lock.ui.RecommendAdapter;

import FeatureFlags.NavBarHeightUtil;

import app.account.ItemRecord;
import app.account.UiHelper;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.HyperGridLayoutManager;

import com.miui.common.base.BaseActivity;
import com.miui.common.tools.AsyncAppLoader;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.ActivityLauncher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.GroupButtonsConfig;
import miuix.recyclerview.widget.RecyclerView;

import stats.report.StatisticsHelper;

import ui.hover.InsetUtil;
import com.miui.securitycenter.R;

public class NewApplockRecommendActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView countView;
    private GroupButtonsConfig buttonsConfig;
    private View bottomBar;
    private RecommendAdapter adapter;

    /**
     * The adapter calls this with the tapped row. It flips that item, then recounts so the summary
     * stays in step, and returns null in place of a Unit value.
     */
    private Function1<Integer, Unit> selectionListener = new Function1<Integer, Unit>() {
        @Override
        public Unit invoke(Integer row) {
            adapter.toggleSelection(row);
            updateSelectedCount();
            return null;
        }
    };

    /**
     * Counts the selected items on every call rather than keeping a running total. The count picks
     * the plural form, and its highlighted text fills the placeholder, so 3 selected becomes a
     * green "3" in the "3 apps" wording.
     */
    private void updateSelectedCount() {
        int selected = 0;
        List<ItemRecord> data = adapter.getData();
        for (ItemRecord item : data) {
            if (item.isSelected()) selected++;
        }

        String countStr = wrapHighlight(String.valueOf(selected));
        countView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.miui_recommend_applock_summary, selected, countStr)));
    }

    /**
     * Wraps the value in a green font tag that Html.fromHtml renders. Both the count line and the
     * title percentage use it.
     */
    private String wrapHighlight(String value) {
        StringBuilder sb = new StringBuilder();
        sb.append("<font color=\"#5BD16B\">").append(value).append("</font>");
        return sb.toString();
    }

    /**
     * Builds a single button at index 0, labelled with the allow string, that calls onAgreeClicked
     * and passes checkClickable as its predicate.
     */
    private GroupButtonsConfig createGroupButtons() {
        return GroupButtonsConfig.createBuilder()
                .setButton(0, getString(R.string.miuix_appcompat_allow), this::onAgreeClicked, NewApplockRecommendActivity::checkClickable)
                .build();
    }

    private void onAgreeClicked(View view) {
        applyAccessControl();
        openManageAndFinish();
        StatisticsHelper.recordAction("recommend_agree");
    }

    /**
     * Loops over every item, not only the selected ones. Each package's access control is set to
     * its selection flag, so an unselected item is written as disabled, with item.getVersion()
     * passed as the third argument.
     */
    private void applyAccessControl() {
        miui.security.SecurityManager sm = (miui.security.SecurityManager) getSystemService("security");
        for (ItemRecord item : adapter.getData()) {
            sm.setApplicationAccessControlEnabledForUser(item.getKey(), item.isSelected(), item.getVersion());
        }
    }

    private void openManageActivity() {
        Intent intent = new Intent(this, PrivacyAndAppLockManageActivity.class);
        intent.putExtra("extra_data", "not_home_start");
        startActivity(intent);
    }

    private Comparator<ItemRecord> appOrderComparator = new Comparator<ItemRecord>() {
        @Override
        public int compare(ItemRecord a, ItemRecord b) {
            // Orders items by their index in the recommend list. With positions 2 and 5 the result
            // is -3, so a comes first. The loader keeps only packages found in that list, so no
            // index is -1 here.
            ArrayList<String> order = AppLockManageFragment.RECOMMEND_PACKAGES;
            return order.indexOf(a.getKey()) - order.indexOf(b.getKey());
        }
    };

    /**
     * Agree, back and home all end here, so the manage screen always replaces this one.
     */
    private void openManageAndFinish() {
        openManageActivity();
        finish();
    }

    private static boolean checkClickable(View view) {
        return false;
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.icon_recommend);

        HyperGridLayoutManager lm = new HyperGridLayoutManager(this, 0);
        lm.V(NavBarHeightUtil.dpToPx(this, 0.0f));
        lm.X(NavBarHeightUtil.dpToPx(this, 27.0f));
        lm.W(NavBarHeightUtil.dpToPx(this, 100.0f));

        ((androidx.recyclerview.widget.RecyclerView) recyclerView).setLayoutManager(lm);

        // Passing selectionListener routes taps from the adapter back into this activity.
        adapter = new RecommendAdapter(selectionListener);
        ((androidx.recyclerview.widget.RecyclerView) recyclerView).setAdapter(adapter);

        TextView title = findViewById(R.id.miui_applocker_recommend_summary);
        countView = findViewById(R.id.miui_applocker_recommend_count);

        // nextInt(3) yields 0 to 2, so the value is 96, 97 or 98, and % 100 leaves it unchanged.
        // For 97 the formatted percent is highlighted and inserted into the title string.
        int scoreRateRandom = new Random().nextInt(3) + 96;
        String scoreRate = BatteryStateUtils.formatPercent(this, scoreRateRandom % 100);
        String strRate = wrapHighlight(scoreRate);
        title.setText(Html.fromHtml(getResources().getString(R.string.miui_recommend_applock_title, strRate)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, then opens the manage screen and records the back
        // action.
        openManageAndFinish();
        StatisticsHelper.recordAction("recommend_back");
    }

    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);
    }

    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);
        // Applies the window's bottom inset to the bottom bar holding the button.
        InsetUtil.applyBottomInset(bottomBar, insets.bottom);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            // Keeps the action bar in a fixed state, with no resizing and a hidden collapsed
            // title.
            actionBar.setExpandState(0);
            actionBar.setResizable(false);
            actionBar.getCollapseTitle().setVisible(false);
        }

        setContentView(R.layout.miui_applocker_recommend_layout);

        bottomBar = findViewById(R.id.miui_applocker_recommend_bottom_bar);

        initView();

        buttonsConfig = createGroupButtons();
        addGroupButtons(buttonsConfig);

        // Loader id 110. initLoader reuses an existing loader with this id if there is one,
        // instead of starting a new load.
        LoaderManager.getInstance(this).initLoader(110, null, new AppLoaderCallbacks(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            openManageAndFinish();
            StatisticsHelper.recordAction("recommend_back");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.recordPageView("first_recommend");
    }

    private static class AppLoaderCallbacks implements LoaderManager.LoaderCallbacks<ArrayList<ItemRecord>> {
        /**
         * A weak reference, so the callbacks don't keep the activity reachable. Each callback
         * checks for null before use.
         */
        private final WeakReference<NewApplockRecommendActivity> activityRef;

        private AppLoaderCallbacks(NewApplockRecommendActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public Loader<ArrayList<ItemRecord>> onCreateLoader(int id, Bundle args) {
            NewApplockRecommendActivity out = activityRef.get();
            // With the activity gone there is nothing to load for, so no loader is created.
            if (out == null) return null;

            return new AsyncAppLoader(out) {
                @Override
                public ArrayList<ItemRecord> loadInBackground() {
                    List<ApplicationInfo> apps = UiHelper.getInstalledApps();
                    ArrayList<String> locked = AppLockManageFragment.RECOMMEND_PACKAGES;

                    ArrayList<ItemRecord> result = new ArrayList<>();
                    for (ApplicationInfo ai : apps) {
                        String pkg = ai.packageName;
                        // Keeps only installed packages that appear in the recommend list. The
                        // icon argument is left null.
                        if (locked.indexOf(pkg) != -1) {
                            String name = ActivityLauncher.getAppLabel(out, ai);
                            // Converts the app's uid to the user id stored in the record.
                            int uid = UserUtils.getUserId(ai.uid);
                            result.add(new ItemRecord(name, null, pkg, uid));
                        }
                    }

                    // Sorting must come before preselection, so the first nine follow the list
                    // order.
                    Collections.sort(result, out.appOrderComparator);

                    // Preselect at most the first nine recommended apps
                    int max = 9;
                    // With 12 matches the first 9 are selected, and with 5 matches all 5 are.
                    if (result.size() < 9) max = result.size();

                    for (int i = 0; i < max; i++) {
                        result.get(i).setSelected(true);
                    }

                    return result;
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<ItemRecord>> loader, ArrayList<ItemRecord> loaded) {
            NewApplockRecommendActivity out = activityRef.get();
            // Skips the update if the activity has been collected. Otherwise it fills the adapter
            // and refreshes the count for the preselected items.
            if (out == null) return;
            out.adapter.setItems(loaded);
            out.updateSelectedCount();
        }

        /**
         * Nothing is cleared on reset, so the adapter keeps the last list.
         */
        @Override
        public void onLoaderReset(Loader<ArrayList<ItemRecord>> loader) {}
    }
}
