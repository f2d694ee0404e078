/*
 * Shows the pre-download game list. initView builds a RecyclerView with two row types, then starts
 * the pre-download list request and a games refresh through GameAwardManager. Both merge their
 * results into gameList through mergeGameLists before showGameList redraws. gameList is the shared
 * state: rows are merged by package name, so a later answer updates rows in place rather than
 * adding copies. A loading dialog covers the first refresh, later resumes refresh again without
 * it, and onDestroy undoes the ActiveManager registration made in initView.
 */
package com.miui.soltezo.predownload;

import kotlin.Unit;

import active.ActiveManager;

import elsalin.GameAwardManager;

import collection.CollectionUtils2;

import predownload.PredownloadV2Helper;

import app.predownload2.GameItem;
import app.predownload2.PreDownloadItemClickHandler;
import app.predownload2.PreDownloadItemSelectHandler;
import app.predownload2.PreDownloadListHandler;
import app.predownload2.PredownloadUtils;
import app.predownload2.SpacingItemDecoration;

import soltezo.ui.AppAdapter;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.base.ui.BaseFragment;
import com.miui.common.utils.ActivityUtils;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.appcompat.app.ProgressDialog;
import miuix.recyclerview.widget.RecyclerView;

import app.ui.misc.SelectionCallback;
import app.ui.misc.Navigator;

public class PreDownloadFragment extends BaseFragment
        implements SelectionCallback, View.OnClickListener {
    /**
     * Stays true until the first onResume, which skips its refresh and leaves the first load to
     * the one initView starts.
     */
    private boolean firstResume = true;
    private Navigator navigator;

    private View backButton;
    private TextView titleView;
    private View emptyView;
    private RecyclerView recyclerView;
    private AppAdapter adapter;
    /**
     * Backs the adapter's rows and is also handed to the pre-download request; both loaders merge
     * into this same list.
     */
    private List gameList = new ArrayList();
    private ProgressDialog loadingDialog;
    /**
     * Set once the dialog has been shown and never cleared, so showLoadingDialog shows the dialog
     * at most once per fragment instance.
     */
    private boolean loadingShown;

    @Override
    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    @Override
    protected int onCreateViewLayout() {
        return R.layout.pre_download_activity;
    }

    @Override
    protected int onCustomizeActionBar(ActionBar bar) {
        return 0;
    }

    @Override
    protected void initView() {
        this.titleView = (TextView) findViewById(R.id.title_view);
        if (this.titleView != null) {
            this.titleView.setText(R.string.game_lucky_title);
        }
        this.backButton = findViewById(R.id.back_view);
        if (this.backButton != null) {
            this.backButton.setOnClickListener(this);
        }
        this.emptyView = findViewById(R.id.empty_view);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setSpringEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mActivity);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration());
        this.adapter = new AppAdapter(this.mActivity);
        // PreDownloadItemType matches every package except com.tencent.tmgp.sgame and
        // TencentSgameItemType matches only that one, so each GameItem fits exactly one registered
        // type.
        this.adapter.registerType(new PreDownloadItemType(new PreDownloadItemSelectHandler(this)));
        this.adapter.registerType(new TencentSgameItemType(new PreDownloadItemClickHandler(this)));
        this.recyclerView.setAdapter(this.adapter);
        // Paired with the unregister in onDestroy; both use the application context.
        ActiveManager.getInstance().register(this.mAppContext);
        // The loader is given gameList and its results are merged in through appendGamesCallback;
        // the refresh just below may finish before or after it.
        PredownloadV2Helper.instance.requestPredownloadList(
                this.mActivity,
                this.gameList,
                new PreDownloadListHandler(this));
        this.refreshGameList();
    }

    @Override
    public void onClick(View v) {
        if (v == this.backButton && (this.navigator != null)) {
            this.navigator.pop();
        }
    }

    /**
     * Hands the adapter item at position i, cast to GameItem, to updatePredownloadStatus with
     * false; i must be a valid adapter index, and startDownloadAt below does the same.
     */
    public void startInstallAt(int i) {
        PredownloadUtils.getInstance().updatePredownloadStatus(this.mActivity, (GameItem) this.adapter.getItem(i), false);
    }

    public void startDownloadAt(int i) {
        PredownloadUtils.getInstance().updatePredownloadStatus(this.mActivity, (GameItem) this.adapter.getItem(i), false);
    }

    /**
     * A null result leaves the list unchanged; any other result is merged in by package name, as
     * the loader's answer holds the rows already shown too. The loader answers on its own thread,
     * so the rows change on the main thread.
     */
    public Unit appendGamesCallback(List list) {
        if (list == null) {
            return Unit.INSTANCE;
        }

        this.recyclerView.post(() -> {
            mergeGameLists(this.gameList, list);
            this.showGameList(this.gameList);
        });
        return Unit.INSTANCE;
    }

    /**
     * An empty list swaps in the empty view and leaves the adapter's previous items as they were;
     * otherwise the adapter takes the list and redraws every row.
     */
    public void showGameList(List list) {
        if (CollectionUtils2.isEmpty(list)) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.adapter.replaceItems(list);
            this.adapter.notifyDataSetChanged();
        }
    }

    private void refreshGameList() {
        // Shown before the request starts, so the dialog is up even if the answer comes at once;
        // after the first time this call does nothing.
        this.showLoadingDialog();
        GameAwardManager.getInstance()
                .refreshAwardsDefault(
                        new GameAwardManager.AwardCallback() {
                            @Override
                            public void onQueried(List list) {
                                // Only a successful games load dismisses the dialog; onFailure does
                                // nothing, so the dialog stays up after an error.
                                dismissLoading();
                                // Merged into gameList rather than replacing it, so rows added by
                                // the pre-download request stay and rows with the same package
                                // name take the new item.
                                mergeGameLists(gameList, list);
                                showGameList(gameList);
                            }

                            @Override
                            public void onReceived(Map map) {}

                            @Override
                            public void onFailure(String message) {}
                        });
    }

    /**
     * Once the activity is finishing or destroyed this returns without touching the dialog;
     * otherwise it dismisses the dialog and drops the reference.
     */
    private void dismissLoading() {
        if (ActivityUtils.isDestroyedOrFinishing(this.mActivity)) {
            return;
        }

        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    private void showLoadingDialog() {
        if (!this.loadingShown
                && !ActivityUtils.isDestroyedOrFinishing(this.mActivity)) {
            // The dialog is built lazily, with its message, on first use.
            if (this.loadingDialog == null) {
                this.loadingDialog = new ProgressDialog(this.mActivity);
                this.loadingDialog.setMessage(this.getString(R.string.game_lucky_loading_message));
            }

            this.loadingDialog.show();
            Window dialogWindow = this.loadingDialog.getWindow();
            if (dialogWindow != null) {
                // The flag is added after show(), once the dialog has a window; a null window
                // skips it.
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            this.loadingShown = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the GameAwardManager singleton's state as the fragment goes away, then drops the
        // registration made in initView.
        GameAwardManager.getInstance().reset();
        ActiveManager.getInstance().unregister(this.mAppContext);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActiveManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.firstResume) {
            this.refreshGameList();
        } else {
            this.firstResume = false;
        }

        // Clears the more-games flag on every resume, the first one included.
        PredownloadUtils.getInstance().setMoreGamesFlag(false);
    }

    /**
     * Replaces entries of target that share a package name with an entry of source,
     * and appends the remaining entries of source.
     */
    public static void mergeGameLists(List target, List source) {
        // A null on either side leaves target unchanged.
        if (target == null || source == null) {
            return;
        }

        // Indexes target by package name; if target holds a package twice, the map keeps the later
        // entry, so only that one can be replaced.
        Map targetMap = new HashMap();
        for (GameItem gameItem : (List<GameItem>) target) {
            targetMap.put(gameItem.packageName, gameItem);
        }

        for (GameItem item : (List<GameItem>) source) {
            String packageName = item.packageName;
            // Example: target [A1, B1] and source [B2, C1] give [A1, B2, C1], with B2 taking B1's
            // index and C1 appended at the end.
            if (targetMap.containsKey(packageName)) {
                // indexOf finds the first element equal to the mapped item; a result of -1 leaves
                // this source item out.
                int index = target.indexOf(targetMap.get(packageName));
                if (index != -1) {
                    target.set(index, item);
                    // The map now points at the new item, so a second source entry for the same
                    // package replaces it in turn and the last one wins.
                    targetMap.put(packageName, item);
                }
            } else {
                target.add(item);
                targetMap.put(packageName, item);
            }
        }
    }
}
