/*
 * Shows the apps from a fixed recommendation list that are installed, lets the user tick which
 * ones to lock, and on agreement applies that choice through the system security service. onCreate
 * builds the grid and the single agree button, then starts a loader. The loader finds, sorts and
 * preselects the apps on a background thread and hands them to the adapter. The adapter and the
 * count text share the records' selected flags, which the agree step reads. Each exit path (agree,
 * back, toolbar home) may open the manage page and then finishes the activity.
 */
package com.miui.applicationlock;

import battery.health.BatteryStateUtils;

import app.lock.ui.RecommendAdapter;

import FeatureFlags.NavBarHeightUtil;

import app.account.ItemRecord;
import app.account.UiHelper;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import android.content.Context;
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

import ui.hover.InsetUtil;

import stats.report.StatisticsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import miui.security.SecurityManager;

import miuix.appcompat.app.GroupButtonsConfig;
import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public class ApplockRecommendActivity extends BaseActivity {
    private GroupButtonsConfig buttonsConfig;
    private View bottomBar;
    private RecommendAdapter adapter;

    private RecyclerView recyclerView;
    private TextView countView;

    /**
     * Runs when a grid item is tapped: flips that record's selected flag in the adapter and
     * recounts, so the summary always matches the data enableAccessControl will later read.
     */
    private Function1<Integer, Unit> selectionListener =
            new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer index) {
                    adapter.toggleSelection(index);
                    updateCountText();
                    return null;
                }
            };

    /**
     * Orders records by where their key sits in RECOMMEND_PACKAGES, so the grid follows the list's
     * order rather than install order. A key missing from the list would get index -1 and sort
     * first, but the loader only builds records for listed packages. Equal keys compare as 0, and
     * Collections.sort is stable, so they keep their relative order.
     */
    private static Comparator<ItemRecord> sortComparator =
            new Comparator<ItemRecord>() {
                @Override
                public int compare(ItemRecord lhs, ItemRecord rhs) {
                    ArrayList<String> sortedAppList = AppLockManageFragment.RECOMMEND_PACKAGES;
                    return sortedAppList.indexOf(lhs.getKey()) - sortedAppList.indexOf(rhs.getKey());
                }
            };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leaves without calling enableAccessControl, so no lock settings change; only the
        // agree button applies them.
        exitWithRedirect();
        StatisticsHelper.recordAction("recommend_back");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_recommend);

        bottomBar = findViewById(R.id.button_bar);
        initView();
        buttonsConfig = createButtonsConfig();
        addGroupButtons(buttonsConfig);
        // The callbacks hold the activity weakly, so a running load does not keep a finished
        // activity alive.
        LoaderManager.getInstance(this)
                .initLoader(110, null, new RecommendLoaderCallbacks(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button counts as a back action here; every item still goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            exitWithRedirect();
            StatisticsHelper.recordAction("recommend_back");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts selected records and uses that count both as the plural quantity and, colored, as the
     * number in the text. For example, three ticked apps give quantity 3 and a green "3".
     */
    private void updateCountText() {
        int selectedCount = 0;
        for (ItemRecord record : adapter.getData()) {
            if (record.isSelected()) {
                selectedCount++;
            }
        }
        String text = wrapInColorFont(String.valueOf(selectedCount));
        countView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.applock_recommend_count_view_text, selectedCount, text)));
    }

    private String wrapInColorFont(String text) {
        return "<font color=\"#5BD16B\">" + text + "</font>";
    }

    /**
     * Click handler for the agree button: writes every record's state first, then leaves.
     */
    private void onAgree(View v) {
        enableAccessControl();
        exitWithRedirect();
        StatisticsHelper.recordAction("recommend_agree");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.recordPageView("first_recommend");
    }

    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);
        // Pads the button bar by the bottom inset so it is not covered by the system area at the
        // bottom.
        InsetUtil.applyBottomInset(bottomBar, insets.bottom);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private GroupButtonsConfig createButtonsConfig() {
        return GroupButtonsConfig.createBuilder()
                .setButton(
                        0,
                        getString(R.string.applock_recommend_create_builder_button),
                        this::onAgree,
                        v -> false
                )
                .build();
    }

    /**
     * Called for every loaded record, not only the ticked ones, so unticked apps are set to
     * disabled explicitly. The record's version, which the loader fills from the app's user id,
     * goes in as the third argument.
     */
    private void enableAccessControl() {
        SecurityManager secManager = (SecurityManager) this.getSystemService("security");
        for (ItemRecord record : adapter.getData()) {
            secManager.setApplicationAccessControlEnabledForUser(
                    record.getKey(),
                    record.isSelected(),
                    record.getVersion());
        }
    }

    private void openManagePage() {
        // When the manage page is disabled, exiting simply finishes the activity.
        if (!UiHelper.isManagePageEnabled()) {
            return;
        }

        Intent destIntent = new Intent(this, PrivacyAndAppLockManageActivity.class);
        destIntent.putExtra("extra_data", "not_home_start");
        startActivity(destIntent);
    }

    private void exitWithRedirect() {
        openManagePage();
        finish();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recommend_grid);
        HyperGridLayoutManager layoutManager =
                new HyperGridLayoutManager(this, 0);
        layoutManager.V(
                NavBarHeightUtil.dpToPx(this, 0.0f));
        layoutManager.W(
                NavBarHeightUtil.dpToPx(this, 100.0f));
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before any tap, since selectionListener dereferences this field.
        adapter = new RecommendAdapter(selectionListener);
        recyclerView.setAdapter(adapter);

        TextView title = findViewById(R.id.recommend_title);
        countView = findViewById(R.id.apps_summary);
        // Random value between 96 and 98 shown in the title
        int safetyIndex = (new Random().nextInt(3) % 4 + 96);
        String text = wrapInColorFont(
                BatteryStateUtils.formatValue(this, safetyIndex));
        title.setText(Html.fromHtml(getResources().getString(R.string.applock_recommend_title_text, text)));
    }

    private static class RecommendLoaderCallbacks implements LoaderManager.LoaderCallbacks<ArrayList<ItemRecord>> {
        private final WeakReference<ApplockRecommendActivity> activityRef;

        private RecommendLoaderCallbacks(ApplockRecommendActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Loader<ArrayList<ItemRecord>> onCreateLoader(int id, Bundle args) {
            ApplockRecommendActivity activity = activityRef.get();
            if (activity == null) {
                // A loader cannot be created without a live activity; returning null leaves
                // nothing to run.
                return null;
            }

            // Only the application context is captured for the background work, so it never
            // touches the activity itself.
            final Context appContext = activity.getApplicationContext();
            return new AsyncAppLoader(activity) {
                public ArrayList<ItemRecord> loadInBackground() {
                    return loadRecommendedApps();
                }

                public ArrayList<ItemRecord> loadRecommendedApps() {
                    List<ApplicationInfo> allInstalledApps = UiHelper.getInstalledApps();
                    ArrayList<String> recommendedApps = AppLockManageFragment.RECOMMEND_PACKAGES;
                    ArrayList<ItemRecord> recommendedInstalledApps = new ArrayList<>();
                    for (ApplicationInfo info : allInstalledApps) {
                        final String packageName = info.packageName;
                        // Installed apps absent from the recommendation list are skipped entirely,
                        // so they never appear in the grid.
                        if (recommendedApps.indexOf(packageName) == -1) {
                            continue;
                        }

                        final String labelName = ActivityLauncher.getAppLabel(appContext, info);
                        final int version = UserUtils.getUserId(info.uid);
                        recommendedInstalledApps.add(
                                new ItemRecord(labelName, null, packageName, version));
                    }

                    Collections.sort(recommendedInstalledApps, sortComparator);
                    // Preselect at most the first nine recommended apps
                    int selectedAppsCount =
                            recommendedInstalledApps.size() >= 9 ? 9 : recommendedInstalledApps.size();
                    for (int i = 0; i < selectedAppsCount; i++) {
                        recommendedInstalledApps.get(i).setSelected(true);
                    }

                    return recommendedInstalledApps;
                }
            };
        }

        @Override
        public void onLoadFinished(
                Loader<ArrayList<ItemRecord>> loader, ArrayList<ItemRecord> data) {
            deliverResult(loader, data);
        }

        private void deliverResult(
                Loader<ArrayList<ItemRecord>> loader, ArrayList<ItemRecord> data) {
            ApplockRecommendActivity activity = activityRef.get();
            // A result that arrives after the activity is gone is dropped.
            if (activity == null) {
                return;
            }
            activity.adapter.setItems(data);
            // The summary is refreshed after the items are set, so it counts the preselected
            // records.
            activity.updateCountText();
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<ItemRecord>> loader) {
        }
    }
}
