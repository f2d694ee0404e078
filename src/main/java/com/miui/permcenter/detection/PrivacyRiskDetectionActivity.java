/*
 * Drives a privacy risk scan screen. Three asynchronous task chains run at the same time, and each
 * step reports back through a callback that holds the activity weakly. Each callback stores or
 * drops a risk card in resultMap, keyed by card type, then updates the icon and summary for its
 * category and hides that category's indicator when its chain is done. showResultList builds the
 * adapter's card list only after all three indicators are hidden, then finishDetection sets the
 * header, schedules the entry animation and measures bottom padding. Later dismissals and returns
 * from fix pages remove cards through applyResultCount.
 */
package com.miui.permcenter.detection;

import app.device.AnimationHelper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.onetrack.helper.OneTrackHelper;
import app.riskcard.RiskCardAdapter;

import com.miui.common.base.BaseActivity;
import com.miui.common.customview.AutoPasteRecyclerView;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.ViewUtils2;
import com.miui.networkassistant.utils.DeviceUtil;
import com.miui.permcenter.detection.model.ActionItem;
import com.miui.permcenter.detection.model.HeaderItem;
import com.miui.permcenter.detection.model.ListItem;
import com.miui.permcenter.detection.model.ResultFactory;
import com.miui.permcenter.detection.model.RiskItem;
import com.miui.permcenter.detection.task.OverlayTask;
import com.miui.permcenter.detection.task.PermissionRiskLoadTask;
import com.miui.permcenter.detection.task.ObviDorTask;
import com.miui.permcenter.detection.task.SensitiveDataTask;
import com.miui.permcenter.detection.task.SwitchTask;
import com.miui.permcenter.privacyblur.PrivacyThumbnailBlurSettings;
import com.miui.permission.PermissionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.risk.AnimatedRiskView;
import app.risk.PluralTextHelper;
import app.risk.RiskDetectionStats;

import permscan.PermissionScanTask;

import imagetint.ImageTintHelper;

import power.PowerFeatureUtils;

import app.feature.AutoTaskUtils;

import app.dns.PermissionGroupHelper;

import helpers.PageScrollAnimator;

import cardhost.CardListHost;

import androidx.recyclerview.widget.DefaultItemAnimator;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import miuix.springback.view.SpringBackLayout;

import app.task.BlurDataSource;

import com.miui.securitycenter.R;

public class PrivacyRiskDetectionActivity extends BaseActivity implements CardListHost {
    /**
     * Static, so it is shared by every instance; onDestroy removes all of its pending callbacks,
     * including the delayed RefreshRunnable posted by refreshAfterChange.
     */
    private static final Handler handler = new Handler();
    private Button actionButton;
    /**
     * Maps a card type id (11 to 18, or 22) to its RiskItem. Its size() feeds scanView.setState
     * and the no-risk title choice. Entries stay here when a card is only removed from the
     * adapter.
     */
    private SparseArray resultMap = new SparseArray();
    // 0: scanning, 1: finished, 2: stopped by the user
    private int scanState = 0;
    /**
     * Raw scan result from PermissionCountCallback, forwarded as the "privacyData" extra when the
     * type 11 card opens PrivacyPermissionsSetActivity; null if the scan returned null.
     */
    private HashMap permissionData;
    /**
     * Becomes true after the first MeasureRunnable pass; until then onConfigurationChanged does
     * not touch padding or re-measure.
     */
    private boolean scrollReady = false;
    /**
     * Header height in pixels. initView sets it from a dimension, and it is replaced with title
     * height plus an offset when the title is wider than the screen. MeasureRunnable and
     * updateScrollAlpha both read it.
     */
    private int offsetHeight;
    private AnimatorSet animatorSet;
    private View contentView;
    private RelativeLayout overlayLayout;
    private ImageView headerImage;
    private ImageView statusIcon;
    private TextView titleText;
    /**
     * The three view lists are filled in initView in a fixed index order: 0 app, 1 risk, 2 junk.
     * Every callback addresses them by these indexes.
     */
    private final List iconViews = new ArrayList(3);
    /**
     * Visibility of each indicator marks whether its chain is still running; showResultList waits
     * until none is VISIBLE.
     */
    private final List indicatorViews = new ArrayList(3);
    private final List summaryViews = new ArrayList(3);
    private AutoPasteRecyclerView recyclerView;
    private OffsetLinearLayoutManager layoutManager;
    private RiskCardAdapter adapter;
    private View startView;
    private AutoPasteRecyclerView.ScrollPercentListener scrollListener;
    private AnimatedRiskView scanView;
    private SimpleItemAnimator itemAnimator;
    private MeasureRunnable measureRunnable;
    private View.OnClickListener clickListener;
    private AlertDialog dialog;
    private PermissionRiskLoadTask detectTask;
    private ObviDorTask obviDorTask;
    private SensitiveDataTask appTask;
    private OverlayTask overlayTask;
    private PermissionScanTask permissionTask;
    private SwitchTask switchTask;
    /**
     * Created and registered only on non-international builds; onDestroy unregisters it under the
     * same condition.
     */
    private ImeStateReceiver imeReceiver;
    private List paddedViews = new ArrayList();

    /**
     * Each callback is created once and wraps this activity in a WeakReference, so a task that
     * outlives the activity finds a null referent and does nothing.
     */
    private final BlurDataSource.DataCallback blurCallback = new BlurResultCallback(this);
    private final BlurDataSource.DataCallback appCallback = new ListResultCallback(this);
    private final BlurDataSource.DataCallback overlayCallback = new OverlayResultCallback(this);
    private final BlurDataSource.DataCallback imeCallback = new ImeResultCallback(this);
    private final BlurDataSource.DataCallback appListCallback = new AppListResultCallback(this);
    private final PermissionScanTask.ScanCallback permissionCallback = new PermissionCountCallback(this);
    /**
     * Receives card taps from RiskCardAdapter with the view type, adapter position and action
     * code.
     */
    private RiskCardAdapter.OnCardActionListener itemClickCallback = new ItemClickListener(this);

    @Override
    protected void onCreate(Bundle bundle) {
        // initView must run before startDetection, because startDetection clears the adapter that
        // initView creates.
        super.onCreate(bundle);
        setNeedHorizontalPadding(false);
        setContentView(R.layout.activity_privacy_risk_detection);
        PowerFeatureUtils.init(this);
        if (!Build.IS_INTERNATIONAL_BUILD) {
            // Registered before any task starts, so an IME broadcast during the scan can already
            // remove card 22 once it is shown.
            registerImeReceiver();
        }
        initView();
        startDetection();
        RiskDetectionStats.reportHome();
    }

    @Override
    protected void onDestroy() {
        // Stops the scan view, then clears every pending message on the shared handler before the
        // superclass teardown.
        scanView.release();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Stops and clears the page scroll animator that runEntryAnimation prepared and gave a
        // progress listener.
        PageScrollAnimator.stop();
        PageScrollAnimator.clear();
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null && animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }
        if (!Build.IS_INTERNATIONAL_BUILD) {
            unregisterReceiver(imeReceiver);
        }
        AsyncTask overlayTask = this.overlayTask;
        if (overlayTask != null) {
            overlayTask.cancel(true);
        }
        AsyncTask detectTask = this.detectTask;
        if (detectTask != null) {
            detectTask.cancel(true);
        }
        AsyncTask appTask = this.appTask;
        if (appTask != null) {
            appTask.cancel(true);
        }
        AsyncTask obviDorTask = this.obviDorTask;
        if (obviDorTask != null) {
            obviDorTask.cancel(true);
        }
        PermissionScanTask permissionScanTask = this.permissionTask;
        if (permissionScanTask != null) {
            permissionScanTask.cancel(true);
            // The scan task is stopped twice: as an AsyncTask and through its own cancelScan.
            this.permissionTask.cancelScan();
        }
    }

    /**
     * Starts three independent chains. The permission scan leads to PermissionRiskLoadTask and
     * then AppListResultCallback. SensitiveDataTask leads to OverlayTask, then SwitchTask on
     * non-international builds, then ImeResultCallback. ObviDorTask leads to ListResultCallback.
     * Every chain ends in showResultList, which finishes only when all rows are done.
     */
    private void startDetection() {
        // Resets to scanning, empties the adapter and clears resultMap, so counts and the "after
        // fix" title reflect only this run.
        this.scanState = 0;
        this.adapter.setItems(null);
        this.resultMap.clear();

        this.permissionTask = new PermissionScanTask();
        this.permissionTask.setCallback(this.permissionCallback);
        // Permission chain step one; its result reaches PermissionCountCallback, which starts
        // PermissionRiskLoadTask through addDetectionResult.
        this.permissionTask.execute(new String[0]);

        // SensitiveDataTask reports to OverlayResultCallback. That callback starts OverlayTask,
        // whose result goes to BlurResultCallback.
        this.appTask = new SensitiveDataTask(this.overlayCallback);
        this.appTask.execute(new Void[0]);

        // The junk chain has a single step; ObviDorTask's result goes straight to
        // ListResultCallback.
        this.obviDorTask = new ObviDorTask(this, this.appCallback);
        this.obviDorTask.execute(new Void[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result code is ignored: returning from any page started with codes 100 to 104
        // removes the matching card. For example, request 101 maps to type 12, and that card's
        // adapter position is removed.
        applyResultCount(mapRequestCode(requestCode));
    }

    /**
     * Takes an adapter position, not a card type. It removes that row, then either switches the
     * header to the no-risk state or rewrites the count in the title.
     */
    private void applyResultCount(int i) {
        // A position of -1 means no card of the looked-up type is present, so nothing is removed.
        if (i == -1) {
            return;
        }
        this.adapter.removeItem(i);
        // When the last countable card is gone, refreshStatusView switches to the pass icon and
        // no-risk text. A longer title may then need a taller header.
        if (this.adapter.countVisibleItems() == 0) {
            refreshStatusView();
            // Title width is the measured text plus its start and end padding. Only when this is
            // wider than PluralTextHelper.getScreenWidth does the header height get recomputed.
            if (((int) this.titleText.getPaint().measureText(this.titleText.getText().toString()) + this.titleText.getPaddingStart() + this.titleText.getPaddingEnd()) > PluralTextHelper.getScreenWidth(this)) {
                if (ConfigUtils.isLargeScreen()) {
                    this.offsetHeight = getResources().getDimensionPixelOffset(R.dimen.privacy_risk_detection_header_large_height_offset) + this.titleText.getHeight();
                } else {
                    this.offsetHeight = getResources().getDimensionPixelOffset(R.dimen.privacy_risk_detection_header_height_offset) + this.titleText.getHeight();
                }
                // Passes the new header height to the adapter's first row, so the list header
                // matches the reflowed title.
                this.adapter.updateFirstItem(this.offsetHeight);
            }
        } else {
            // Still some risks left: only the count changes, for example from 3 to 2 after one
            // dismissal.
            PluralTextHelper.setQuantityText(this.titleText, R.plurals.risk_card_status_count, this.adapter.countVisibleItems());
        }
    }

    private void refreshStatusView() {
        // On a split tablet model the title is kept to one ellipsized line and recorded for
        // horizontal padding.
        if (isTabletSpitModel()) {
            this.titleText.setSingleLine(true);
            this.titleText.setEllipsize(TextUtils.TruncateAt.END);
            setHorizontalPadding(this.titleText);
        }
        // White text while risks remain; risk_card_color otherwise.
        this.titleText.setTextColor(ContextCompat.getColor(this, this.adapter.countVisibleItems() > 0 ? R.color.white : R.color.risk_card_color));
        // A scan stopped by the user ignores any partial results. The list becomes only the header
        // and the three action items, and the result is reported as 4.
        if (this.scanState == 2) {
            RiskDetectionStats.reportResult(4);
            this.titleText.setText(R.string.risk_card_title_detection_error);
            this.statusIcon.setImageResource(R.drawable.security_risk_card_fail_icon);
            ArrayList items = new ArrayList();
            items.add(ActionItem.createCleanup(this));
            items.add(ActionItem.createAutoStart(this));
            items.add(ActionItem.createUninstall(this));
            items.add(0, new HeaderItem());
            this.adapter.setItems(items);
        } else if (this.adapter.countVisibleItems() > 0) {
            this.statusIcon.setImageResource(R.drawable.security_risk_card_warning_icon);
            PluralTextHelper.setQuantityText(this.titleText, R.plurals.risk_card_status_count, this.adapter.countVisibleItems());
            RiskDetectionStats.reportResult(2);
        } else {
            // resultMap keeps cards removed from the adapter. If one card was found and then
            // dismissed, size is 1, giving the "after fix" title and report 3. A clean scan has
            // size 0, giving report 1.
            this.titleText.setText(this.resultMap.size() > 0 ? R.string.risk_card_title_no_risk_after_fix : R.string.risk_card_title_no_risk);
            this.statusIcon.setImageResource(R.drawable.security_risk_card_pass_icon);
            RiskDetectionStats.reportResult(this.resultMap.size() > 0 ? 3 : 1);
        }
    }

    /**
     * Called with true by showResultList and with false by the stop dialog's positive button.
     */
    private void finishDetection(boolean finished) {
        // Only the first call after startDetection changes anything; a late call while finished or
        // stopped is ignored until restartDetection resets scanState to 0.
        if (this.scanState == 0) {
            this.scanState = finished ? 1 : 2;
            // The start button appears only after a user stop, so it can restart the scan.
            this.startView.setVisibility(finished ? View.GONE : View.VISIBLE);
            refreshAfterChange();
            // Cancels every chain's task, including the SwitchTask step that exists only on
            // non-international builds.
            AsyncTask overlayTask = this.overlayTask;
            if (overlayTask != null) {
                overlayTask.cancel(true);
            }
            AsyncTask detectTask = this.detectTask;
            if (detectTask != null) {
                detectTask.cancel(true);
            }
            AsyncTask appTask = this.appTask;
            if (appTask != null) {
                appTask.cancel(true);
            }
            AsyncTask obviDorTask = this.obviDorTask;
            if (obviDorTask != null) {
                obviDorTask.cancel(true);
            }
            AsyncTask switchTask = this.switchTask;
            if (switchTask != null) {
                switchTask.cancel(true);
            }
            PermissionScanTask permissionScanTask = this.permissionTask;
            if (permissionScanTask != null) {
                permissionScanTask.cancel(true);
                this.permissionTask.cancelScan();
            }
        }
    }

    private void refreshAfterChange() {
        // The status text and icon are set first so the accessibility order and the delayed
        // animation work on the final header.
        refreshStatusView();
        setupAccessibilityOrder();
        // let the status view settle before the result animation starts
        handler.postDelayed(new RefreshRunnable(this), 600L);
    }

    /**
     * i is the number of permission groups PermissionCountCallback found with a positive value.
     * Card 11 is added only for i greater than 0; with 0, resultMap has no entry 11 because
     * startDetection cleared it.
     */
    private void addDetectionResult(int i) {
        if (i > 0) {
            this.resultMap.put(11, ResultFactory.createMediaGroup(this, i));
        }
        ((TextView) this.summaryViews.get(0)).setText(getSummaryText(11));
        this.scanView.setState(this.resultMap.size());
        // Second step of the permission chain; its List result arrives in AppListResultCallback,
        // which hides indicator 0.
        this.detectTask = new PermissionRiskLoadTask(this, this.appListCallback);
        this.detectTask.execute(new Void[0]);
    }

    /**
     * Builds a traversal cycle for accessibility: title, then recycler_view, then install_item,
     * then back to title. Focus starts on the title.
     */
    private void setupAccessibilityOrder() {
        this.titleText.requestFocus();
        findViewById(R.id.install_item).setAccessibilityTraversalBefore(this.titleText.getId());
        findViewById(R.id.install_item).setAccessibilityTraversalAfter(R.id.recycler_view);
        findViewById(this.titleText.getId()).setAccessibilityTraversalBefore(R.id.recycler_view);
        findViewById(this.titleText.getId()).setAccessibilityTraversalAfter(R.id.install_item);
        findViewById(R.id.recycler_view).setAccessibilityTraversalBefore(R.id.install_item);
        findViewById(R.id.recycler_view).setAccessibilityTraversalAfter(this.titleText.getId());
    }

    /**
     * Runs only in large-scale mode. It replaces the top margin of the spring-back container and
     * keeps the other three margins.
     */
    private void applyLargeScaleMargin() {
        if (!DeviceUtil.isLargeScaleMode()) {
            return;
        }
        SpringBackLayout springBackLayout = (SpringBackLayout) findViewById(R.id.spring_back_layout);
        ViewGroup.LayoutParams par = springBackLayout.getLayoutParams();
        if (par instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) par;
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, getResources().getDimensionPixelSize(R.dimen.large_scale_mode_risk_card_margin_top), marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
            springBackLayout.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Records each view once, since the contains check drops duplicates, so applyHorizontalPadding
     * can pad it again after a configuration change. The foldable padding itself is applied here
     * only on a split tablet model.
     */
    @Override
    public void setHorizontalPadding(View view) {
        if (!this.paddedViews.contains(view)) {
            this.paddedViews.add(view);

        }
        if (isTabletSpitModel()) {
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.permission_set_activity_risk_horizontal_padding_foldable);
            view.setPadding(dimensionPixelSize, view.getPaddingTop(), dimensionPixelSize, view.getPaddingBottom());
        }
    }

    private void applyHorizontalPadding() {
        List list = this.paddedViews;
        // Only tablets and fold devices, and only when at least one view was recorded. A different
        // side-padding dimension is then applied to each recorded view.
        if (list != null && list.size() != 0 && (DeviceWindowUtils.isTablet() || DeviceWindowUtils.isFoldDevice())) {
            int sidePadding = (int) getResources().getDimension(R.dimen.risk_card_free_bottom_action_min_side_padding);
            Iterator it = this.paddedViews.iterator();
            while (it.hasNext()) {
                View view = (View) it.next();
                if (view != null) {
                    view.setPadding(sidePadding, view.getPaddingTop(), sidePadding, view.getPaddingBottom());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (DeviceWindowUtils.isLargeScaleChanged(getApplicationContext())) {
            applyLargeScaleMargin();
        }
        applyHorizontalPadding();
        if (this.scrollReady) {
            // Clears the old bottom padding and horizontal padding before MeasureRunnable computes
            // them again for the new height.
            this.recyclerView.setPadding(0, this.recyclerView.getPaddingTop(), 0, 0);
            this.recyclerView.post(this.measureRunnable);
        }
        if (isTabletSpitModel()) {
            // Rebinds every card so the adapter can lay them out again for the split tablet model.
            this.adapter.notifyDataSetChanged();
        }
    }


    /**
     * Finishes the scan only when the app, risk and junk indicators, indexes 0 to 2, are all
     * hidden. Each chain's last callback calls this method, so only the final one
     * builds the list.
     */
    private void showResultList() {
        // Set by the scan below to whether any chain is still running.
        boolean anyIndicatorVisible;
        int i = 0;
        while (true) {
            if (i >= this.indicatorViews.size()) {
                anyIndicatorVisible = false;
                break;
            } else {
                // Any indicator still visible means its chain has not reported. For example, after
                // only ListResultCallback has run, indicators 0 and 1 are still visible and no
                // list is built.
                if (((View) this.indicatorViews.get(i)).getVisibility() == View.VISIBLE) {
                    anyIndicatorVisible = true;
                    break;
                }
                i++;
            }
        }
        if (!anyIndicatorVisible) {
            // Card order in the final list: 14, 16, the merged 18/17 item, 15, 13, 11, 12, 22,
            // then the three action items, with the header at index 0.
            List items = new ArrayList();
            items.add((RiskItem) this.resultMap.get(14, null));
            items.add((RiskItem) this.resultMap.get(16, null));
            RiskItem riskItem = (RiskItem) this.resultMap.get(18);
            RiskItem riskItem2 = (RiskItem) this.resultMap.get(17);

            // Whatever createFromItems returns for types 18 and 17 takes the third slot; a null
            // result is dropped with the other missing cards.
            items.add(ResultFactory.createFromItems(this, riskItem, riskItem2));
            items.add((RiskItem) this.resultMap.get(15, null));
            items.add((RiskItem) this.resultMap.get(13, null));
            items.add((RiskItem) this.resultMap.get(11, null));
            items.add((RiskItem) this.resultMap.get(12, null));
            items.add((RiskItem) this.resultMap.get(22, null));
            // Removes every null slot, so only the cards found in this scan remain.
            items.removeAll(Collections.singleton(null));

            items.add(ActionItem.createCleanup(this));
            items.add(ActionItem.createAutoStart(this));
            items.add(ActionItem.createUninstall(this));
            // The header is inserted after the action items are appended, at index 0.
            items.add(0, new HeaderItem());
            this.adapter.setItems(items);
            // The adapter is filled before finishDetection, because refreshStatusView reads
            // countVisibleItems to choose the title and icon.
            finishDetection(true);
        }
    }

    /**
     * Runs 600 ms after the scan ends. It fades out the scan view and fades in the result overlay
     * together with the title. The header image and status icon start enlarged and are scaled by
     * ScaleAnimationListener.
     */
    private void runEntryAnimation() {
        this.scanView.stop();
        // One cubic curve is shared by the three alpha animators.
        PathInterpolator pathInterpolator = new PathInterpolator(0.6f, 0.35f, 0.19f, 1.0f);
        ObjectAnimator alphaAnimator = this.scanView.createAlphaAnimator(1.0f, 0.0f);
        alphaAnimator.setDuration(400L);
        alphaAnimator.setInterpolator(pathInterpolator);
        this.overlayLayout.setVisibility(View.VISIBLE);
        // The stop button is hidden once results are shown.
        this.actionButton.setVisibility(View.GONE);
        this.titleText.setAlpha(0.0f);
        this.overlayLayout.setAlpha(0.0f);
        ImageView imageView = this.headerImage;
        if (imageView != null) {
            // A starting scale of 1.71 matches the factor given to ScaleAnimationListener, so the
            // first progress value of 1.0 leaves the scale unchanged.
            imageView.setScaleX(1.71f);
            this.headerImage.setScaleY(1.71f);
        }
        this.statusIcon.setScaleX(1.71f);
        this.statusIcon.setScaleY(1.71f);
        PageScrollAnimator.prepare();
        // A range of 1.0 to 0.58 is the span of progress values the listener scales by; at or
        // below 0.58 it uses plain scale 1.0.
        PageScrollAnimator.setRange(1.0f, 0.58f);
        PageScrollAnimator.addProgressListener(new ScaleAnimationListener(this, 1.71f));
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.overlayLayout, "alpha", 0.0f, 1.0f);
        ofFloat.setDuration(400L);
        ofFloat.setInterpolator(pathInterpolator);
        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(this.titleText, "alpha", 0.0f, 1.0f);
        alphaAnimator2.setDuration(300L);
        // The title fades over 300 ms after a 300 ms delay, so it ends together with the two 400
        // ms fades plus 200 ms, at 600 ms.
        alphaAnimator2.setStartDelay(300L);
        alphaAnimator2.setInterpolator(pathInterpolator);
        this.animatorSet = new AnimatorSet();
        // Kept in a field so onDestroy can cancel it if it is still running.
        this.animatorSet.playTogether(alphaAnimator, ofFloat, alphaAnimator2);
        this.animatorSet.start();
    }


    // maps a request code of a started result page to the card type it handles
    private int mapRequestCode(int i) {
        // Request codes match the ones ItemClickListener passes to startActivityForResult: 100 for
        // card 11, 101 for 12, 102 for 13, 103 for 14. An unknown code looks up type -1.
        int id;
        switch (i) {
            case 100:
                id = 11;
                break;
            case 101:
                id = 12;
                break;
            case 102:
                id = 13;
                break;
            case 103:
                id = 14;
                break;
            case 104:
                id = 15;
                break;
            default:
                id = -1;
                break;
        }
        return this.adapter.findPositionOfType(id);
    }

    /**
     * Warning icon if any listed type has a card, otherwise the ok icon. For example,
     * pickIconRes(11, 12) with only 12 present gives the warning icon.
     */
    private int pickIconRes(int... typeIds) {
        if (typeIds != null) {
            for (int id : typeIds) {
                if (this.resultMap.get(id, null) != null) {
                    return R.drawable.security_risk_card_item_warning_icon;
                }
            }
        }
        return R.drawable.security_risk_card_ok_icon;
    }

    /**
     * Counts how many listed types have a card. For example, getSummaryText(14, 16, 22) with 14
     * and 22 present gives c = 2 and the plural risk-count text for 2; zero gives the plain ok
     * text.
     */
    private String getSummaryText(int... typeIds) {
        int c = 0;
        if (typeIds != null) {
            for (int id : typeIds) {
                if (this.resultMap.get(id, null) != null) {
                    c++;
                }
            }
        }
        String text;
        if (c == 0) {
            text = getString(R.string.risk_card_detection_result_ok);
        } else {
            text = PluralTextHelper.getQuantityText(this, R.plurals.risk_item_detection_result_risk_count, c);
        }
        return text;
    }

    private void registerImeReceiver() {
        this.imeReceiver = new ImeStateReceiver();
        // Listens for the "action_mi_ime_opened" broadcast, which clears card 22 through
        // ImeStateReceiver.
        IntentFilter filter = new IntentFilter("action_mi_ime_opened");
        ReceiverUtils.registerReceiver(this, this.imeReceiver, filter, 4);
    }

    /**
     * Called from RefreshRunnable right after the entry animation starts. It swaps the scan
     * content for the list, fixes the header height for a title too wide for the screen, and posts
     * a padding measure.
     */
    public void onLayoutReady() {
        AnimationHelper.crossFadeViews(getApplicationContext(), contentView, this.recyclerView, true);
        // Title width is its measured text plus start and end padding. For example, 900 px of text
        // with 40 px of padding against a 920 px screen exceeds the screen, so the header height
        // is recomputed.
        if (((int) this.titleText.getPaint().measureText(this.titleText.getText().toString()) + this.titleText.getPaddingStart() + this.titleText.getPaddingEnd()) > PluralTextHelper.getScreenWidth(this)) {
            // Posted so the title has been laid out with its new text and getHeight returns its
            // wrapped height.
            this.titleText.post(new Runnable() {
                @Override
                public void run() {
                    if (ConfigUtils.isLargeScreen()) {
                        offsetHeight = PrivacyRiskDetectionActivity.this.getResources().getDimensionPixelOffset(R.dimen.privacy_risk_detection_title_large_height_offset) + titleText.getHeight();
                    } else {
                        offsetHeight = getResources().getDimensionPixelOffset(R.dimen.privacy_risk_detection_title_height_offset) + titleText.getHeight();
                    }
                    adapter.updateFirstItem(offsetHeight);
                }
            });
        }
        // Measures after the cross-fade has made the recycler visible, so its width and height are
        // known.
        this.recyclerView.post(this.measureRunnable);
    }

    /**
     * Sets the overlay alpha from how far the first row's bottom lies above offsetHeight, then
     * snaps the list to position 0 or 1.
     */
    private void updateScrollAlpha() {
        View childAt = this.recyclerView.getChildAt(0);
        if (childAt != null) {
            // Example: with offsetHeight 400 and a first-row bottom of 300, mScrollY is 100. That
            // is below 200, so the alpha is 0.75 and the list snaps back to 0. A bottom of 100
            // gives 300, so the alpha is 0 and the list snaps to 1.
            int mScrollY = offsetHeight - childAt.getBottom();
            Log.d("Privacy", "resetResult mScrollY = " + mScrollY);
            int i = offsetHeight;
            if (mScrollY <= i) {
                if (mScrollY < i / 2) {
                    overlayLayout.setAlpha(1.0f - ((float) mScrollY / i));
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    overlayLayout.setAlpha(0.0f);
                    recyclerView.smoothScrollToPosition(1);
                }
            } else {
                overlayLayout.setAlpha(0.0f);
            }
        }
    }

    /**
     * Puts the screen back into the scanning layout and shows all three indicators again, so
     * showResultList waits for every chain once more.
     */
    public void restartDetection() {
        this.overlayLayout.setVisibility(View.GONE);
        this.scanView.reset();
        this.actionButton.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.VISIBLE);
        this.contentView.setAlpha(1.0f);
        this.recyclerView.setVisibility(View.GONE);
        for (Object indicator : this.indicatorViews) {
            ((View) indicator).setVisibility(View.VISIBLE);
        }
        startDetection();
    }


    /**
     * Kept in the dialog field so ViewClickListener can check isShowing before opening a second
     * one. The positive button stops the scan; the negative button only dismisses.
     */
    public void showConfirmDialog() {
        dialog = new AlertDialog.Builder(this).setTitle(R.string.risk_card_dialog_back_title).setMessage(R.string.risk_card_dialog_back_message).setPositiveButton(R.string.risk_card_dialog_back_action_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                finishDetection(false);
            }
        }).setNegativeButton(R.string.dialog_cancel_mask, (DialogInterface.OnClickListener) null).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OneTrackHelper.trackExposeTip("1127.20.6.1.28285");
    }

    /**
     * Picks the large or normal layouts and dimensions before inflating the stubs, since a stub's
     * layout is fixed at inflate time. It then fills the per-category view lists in index order
     * and wires the list, adapter and listeners.
     */
    private void initView() {
        this.contentView = findViewById(R.id.content_view);
        ViewStub overlayStub = (ViewStub) findViewById(R.id.scan_stub);
        ViewStub animStub = (ViewStub) findViewById(R.id.ripple_stub);
        this.startView = findViewById(R.id.button_start);
        if (ConfigUtils.isLargeScreen()) {
            // offsetHeight starts from a fixed header dimension; onLayoutReady and
            // applyResultCount may replace it once the title is measured.
            this.offsetHeight = getResources().getDimensionPixelOffset(R.dimen.privacy_risk_detection_header_large_height);
            animStub.setLayoutResource(R.layout.layout_privacy_risk_detection_main_large);
            overlayStub.setLayoutResource(R.layout.layout_detection_result_overlay_large);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.startView.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.large_screen_risk_card_button_top_margin);
            this.startView.setLayoutParams(layoutParams);
        } else {
            this.offsetHeight = getResources().getDimensionPixelOffset(R.dimen.privacy_risk_detection_header_small_height);
            animStub.setLayoutResource(R.layout.layout_privacy_risk_detection_main);
            overlayStub.setLayoutResource(R.layout.layout_detection_result_overlay);

            ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) this.startView.getLayoutParams();
            layoutParams2.topMargin = getResources().getDimensionPixelSize(R.dimen.risk_card_button_top_margin);
            this.startView.setLayoutParams(layoutParams2);
        }
        // Both stubs must be inflated before the findViewById calls below, which look up views
        // inside them.
        overlayStub.inflate();
        this.scanView = (AnimatedRiskView) animStub.inflate().findViewById(R.id.core_view);
        this.overlayLayout = (RelativeLayout) findViewById(R.id.rl_result_detail);
        this.overlayLayout.setVisibility(View.GONE);
        this.headerImage = findViewById(R.id.image_view);
        this.statusIcon = findViewById(R.id.logo_image);
        this.titleText = findViewById(R.id.text_view);

        // Insertion order sets the indexes every callback uses: 0 app, 1 risk, 2 junk.
        this.indicatorViews.add(0, findViewById(R.id.app_indicator));
        this.indicatorViews.add(1, findViewById(R.id.risk_indicator));
        this.indicatorViews.add(2, findViewById(R.id.junk_indicator));

        this.iconViews.add(0, (ImageView) findViewById(R.id.app_icon));
        this.iconViews.add(1, (ImageView) findViewById(R.id.risk_icon));
        this.iconViews.add(2, (ImageView) findViewById(R.id.junk_icon));

        this.summaryViews.add(0, (TextView) findViewById(R.id.app_summary));
        this.summaryViews.add(1, (TextView) findViewById(R.id.risk_summary));
        this.summaryViews.add(2, (TextView) findViewById(R.id.junk_summary));

        Button button = findViewById(R.id.card_button);
        this.actionButton = button;
        setViewHorizontalMargin(button);
        setViewHorizontalMargin(findViewById(R.id.result_button_layout));
        this.recyclerView = findViewById(R.id.recycler_view);
        if (DeviceWindowUtils.isLargeScaleEnabled(this)) {
            applyLargeScaleMargin();
        }
        this.itemAnimator = new RecyclerAnimatorListener(this);
        this.measureRunnable = new MeasureRunnable(this);
        this.clickListener = new ViewClickListener(this);
        this.scrollListener = new ScrollPercentListener(this);
        this.layoutManager = new OffsetLinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The adapter is created here before startDetection, which calls setItems(null) on it.
        this.adapter = new RiskCardAdapter(this.itemClickCallback);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.scrollToPosition(0);
        this.recyclerView.setOnScrollPercentChangeListener(this.scrollListener);
        this.recyclerView.setItemAnimator(this.itemAnimator);
        // Registers this activity as the adapter's CardListHost.
        this.adapter.attachHost(this);
        this.recyclerView.setAlignItemIndex(0);
        this.actionButton.setOnClickListener(this.clickListener);
        this.startView.setOnClickListener(this.clickListener);
        ImageTintHelper.setTint(this.headerImage, R.drawable.security_risk_card_default_wallpaper_center_shape_icon);
        ViewUtils2.applyInsets(this.actionButton, false, true);
    }

    /**
     * Fades the overlay as the list scrolls: for example, percent 0.3 gives alpha 0.7. Values
     * above 1.0 are ignored, so the alpha keeps its last value.
     */
    private static class ScrollPercentListener implements AutoPasteRecyclerView.ScrollPercentListener {
        private final WeakReference activityRef;

        private ScrollPercentListener(PrivacyRiskDetectionActivity activity) {
            this.activityRef = new WeakReference(activity);

        }

        @Override
        public void onPercentChanged(float f) {
            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) this.activityRef.get();
            if (activity != null && !(f > 1.0f)) {
                activity.overlayLayout.setAlpha(1.0f - f);
            }
        }
    }

    /**
     * Adds enough bottom padding that the list can always scroll by offsetHeight, even when its
     * content is short, then marks scrolling ready and updates the overlay alpha.
     */
    private static class MeasureRunnable implements Runnable {
        private final WeakReference activityRef;

        private MeasureRunnable(PrivacyRiskDetectionActivity activity) {
            this.activityRef = new WeakReference(activity);

        }

        public void run() {
            int diffHeight;

            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) this.activityRef.get();
            if (activity == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = activity.recyclerView.getLayoutManager();
            int totalHeight = 0;
            // Sums the height of every item. Rows not currently laid out are created and measured
            // off-screen at the recycler's exact width and unbounded height.
            for (int i = 0; i < layoutManager.getItemCount(); i++) {
                View view = layoutManager.findViewByPosition(i);
                if (view == null) {
                    view = activity.recyclerView.getAdapter().createViewHolder(activity.recyclerView, activity.recyclerView.getAdapter().getItemViewType(i)).itemView;
                    view.measure(View.MeasureSpec.makeMeasureSpec(activity.recyclerView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                }
                totalHeight += view.getMeasuredHeight();
            }
            View bottomBar = activity.findViewById(R.id.action_bar_container);
            if (bottomBar.getVisibility() == View.VISIBLE) {
                // Example: recycler height 2000, content 1500 and offsetHeight 400 give diffHeight
                // 900. With that padding the scroll range is 1500 + 900 - 2000 = 400, exactly
                // offsetHeight. A visible bottom bar adds its height.
                diffHeight = (activity.recyclerView.getHeight() - totalHeight) + activity.offsetHeight + bottomBar.getHeight();
            } else {
                diffHeight = (activity.recyclerView.getHeight() - totalHeight) + activity.offsetHeight;
            }
            Log.d("Privacy", "diffHeight = " + diffHeight);
            WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(activity.recyclerView);
            int navHeight = 0;
            if (windowInsets != null) {
                // Bottom inset of the system bars and display cutout, taken even when the bars are
                // hidden, so the padding is stable across bar visibility.
                androidx.core.graphics.Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                navHeight = insets.bottom;
            }
            // Content already taller than the needed range gives a zero or negative diff; then
            // only the inset is used as bottom padding.
            if (diffHeight > 0) {
                activity.recyclerView.setPadding(0, activity.recyclerView.getPaddingTop(), 0, navHeight + diffHeight);
            } else {
                activity.recyclerView.setPadding(0, activity.recyclerView.getPaddingTop(), 0, navHeight);

            }
            activity.scrollReady = true;
            activity.updateScrollAlpha();
        }
    }

    /**
     * Routes the stop button and the start button.
     */
    private static class ViewClickListener implements View.OnClickListener {
        private final WeakReference activityRef;

        private ViewClickListener(PrivacyRiskDetectionActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void onClick(View view) {
            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) this.activityRef.get();
            if (activity == null) {
                return;
            }
            if (view.getId() == R.id.card_button) {
                // No second dialog while one is showing, and none after a user stop. The first
                // press always opens the dialog, because dialog is still null.
                if (activity.dialog != null && (((Dialog) activity.dialog).isShowing() || activity.scanState == 2)) {
                    return;
                }
                activity.showConfirmDialog();
                RiskDetectionStats.reportStop();
                return;
            }
            if (view.getId() == R.id.button_start) {
                activity.restartDetection();
            }
        }
    }

    /**
     * Last step of the permission chain: counts positive entries in the List from
     * PermissionRiskLoadTask and hides indicator 0.
     */
    private static class AppListResultCallback implements BlurDataSource.DataCallback {
        private final WeakReference activityRef;

        private AppListResultCallback(PrivacyRiskDetectionActivity activity) {
            this.activityRef = new WeakReference(activity);

        }

        @Override
        public void onResult(Object result) {
            handleAppListResult((List) result);
        }

        /**
         * The list must not be null; each null or non-positive entry is skipped. For example, [2,
         * 0, null, 5] gives blockedCount 2 and a type 12 card for 2.
         */
        public void handleAppListResult(List list) {
            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                ((View) activity.indicatorViews.get(0)).setVisibility(View.GONE);
                int blockedCount = 0;
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Integer num = (Integer) it.next();
                    if (num != null && num > 0) {
                        blockedCount++;
                    }
                }
                if (blockedCount > 0) {
                    activity.resultMap.put(12, ResultFactory.createCallGroup(activity, blockedCount));
                } else {
                    activity.resultMap.remove(12);
                }
                ((ImageView) activity.iconViews.get(0)).setImageResource(activity.pickIconRes(11, 12));
                ((TextView) activity.summaryViews.get(0)).setText(activity.getSummaryText(11, 12));
                activity.scanView.setState(activity.resultMap.size());
                activity.showResultList();
            }
        }
    }

    /**
     * Handles OverlayTask's Boolean, the third step of the risk chain. On international builds it
     * ends the chain; otherwise it starts SwitchTask.
     */
    private static class BlurResultCallback implements BlurDataSource.DataCallback {
        private final WeakReference activityRef;

        private BlurResultCallback(PrivacyRiskDetectionActivity activity) {
            this.activityRef = new WeakReference(activity);

        }

        @Override
        public void onResult(Object result) {
            handleBlurResult((Boolean) result);
        }

        public void handleBlurResult(Boolean bool) {
            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // true adds a blur card with count 1 and marks appTask active through its
                // BlurDataSource interface; false drops card 14.
                if (bool) {
                    activity.resultMap.put(14, ResultFactory.createBlurGroup(activity, 1));
                    ((BlurDataSource) activity.appTask).setActive(true);
                } else {
                    activity.resultMap.remove(14);
                }
                activity.scanView.setState(activity.resultMap.size());
                ((TextView) activity.summaryViews.get(1)).setText(activity.getSummaryText(16, 14));
                // International builds skip the IME check, so indicator 1 is hidden here and the
                // risk icon is set from cards 16 and 14.
                if (Build.IS_INTERNATIONAL_BUILD) {
                    ((View) activity.indicatorViews.get(1)).setVisibility(View.GONE);
                    ((ImageView) activity.iconViews.get(1)).setImageResource(activity.pickIconRes(16, 14));

                    activity.showResultList();
                } else {
                    // Non-international builds continue to SwitchTask, whose result reaches
                    // ImeResultCallback; that callback hides indicator 1.
                    activity.switchTask = new SwitchTask(activity.imeCallback);
                    activity.switchTask.execute(new Void[0]);
                }
            }
        }


    }

    /**
     * The junk chain's only callback: hides indicator 2 and stores the ObviDorTask list as card
     * 13.
     */
    private static class ListResultCallback implements BlurDataSource.DataCallback {
        private final WeakReference activityRef;

        private ListResultCallback(PrivacyRiskDetectionActivity activity) {
            this.activityRef = new WeakReference(activity);

        }

        @Override
        public void onResult(Object result) {
            handleListResult((List) result);
        }

        public void handleListResult(List list) {
            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                ((View) activity.indicatorViews.get(2)).setVisibility(View.GONE);
                // A null or empty list removes card 13. Three entries give a type 13 card with
                // count 3 that carries the list.
                if (list != null && list.size() > 0) {
                    activity.resultMap.put(13, ResultFactory.createItemGroup(activity, list.size(), list));
                } else {
                    activity.resultMap.remove(13);
                }
                ((ImageView) activity.iconViews.get(2)).setImageResource(activity.pickIconRes(13));
                ((TextView) activity.summaryViews.get(2)).setText(activity.getSummaryText(13));
                activity.scanView.setState(activity.resultMap.size());
                activity.showResultList();
            }
        }
    }

    /**
     * Last step of the risk chain on non-international builds: hides indicator 1 and updates the
     * risk icon and summary across 14, 16 and 22.
     */
    private static class ImeResultCallback implements BlurDataSource.DataCallback {
        private final WeakReference activityRef;

        private ImeResultCallback(PrivacyRiskDetectionActivity activity) {
            this.activityRef = new WeakReference(activity);

        }

        @Override
        public void onResult(Object result) {
            handleImeResult((Boolean) result);
        }

        public void handleImeResult(Boolean bool) {
            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                ((View) activity.indicatorViews.get(1)).setVisibility(View.GONE);
                // false adds card 22; true removes it and marks appTask active.
                if (!bool) {
                    activity.resultMap.put(22, ResultFactory.createSummaryGroup(activity));
                } else {
                    ((BlurDataSource) activity.appTask).setActive(true);
                    activity.resultMap.remove(22);
                }
                ((ImageView) activity.iconViews.get(1)).setImageResource(activity.pickIconRes(14, 16, 22));
                ((TextView) activity.summaryViews.get(1)).setText(activity.getSummaryText(14, 16, 22));
                activity.scanView.setState(activity.resultMap.size());
                activity.showResultList();
            }
        }
    }

    /**
     * Handles SensitiveDataTask's Boolean, the first step of the risk chain. It updates card 16,
     * then starts OverlayTask; indicator 1 stays visible.
     */
    private static class OverlayResultCallback implements BlurDataSource.DataCallback {
        private final WeakReference activityRef;

        private OverlayResultCallback(PrivacyRiskDetectionActivity activity) {
            this.activityRef = new WeakReference(activity);

        }

        @Override
        public void onResult(Object result) {
            handleOverlayResult((Boolean) result);
        }

        public void handleOverlayResult(Boolean bool) {
            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // Overlay card 16 is added only when the result is false and
                // AutoTaskUtils.isFeatureAvailable is true. In every other case, card 16 is removed.
                if (bool || !AutoTaskUtils.isFeatureAvailable(activity)) {
                    activity.resultMap.remove(16);
                } else {
                    activity.resultMap.put(16, ResultFactory.createAlertGroup(activity));
                    ((BlurDataSource) activity.appTask).setActive(true);
                }
                ((TextView) activity.summaryViews.get(1)).setText(activity.getSummaryText(16));
                activity.scanView.setState(activity.resultMap.size());
                // The next step's result arrives in BlurResultCallback.
                activity.overlayTask = new OverlayTask(activity, activity.blurCallback);
                activity.overlayTask.execute(new Void[0]);
            }
        }
    }

    /**
     * Counts how many of seven permission groups have a positive value, then hands the count to
     * addDetectionResult.
     */
    private static class PermissionCountCallback implements PermissionScanTask.ScanCallback {
        private final WeakReference activityRef;

        private PermissionCountCallback(PrivacyRiskDetectionActivity activity) {
            this.activityRef = new WeakReference(activity);

        }

        @Override
        public void onScanResult(HashMap hashMap) {
            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) this.activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // A null map is stored as is and stops the chain here: no PermissionRiskLoadTask
                // starts.
                activity.permissionData = hashMap;
                if (hashMap != null) {
                    int count = 0;
                    // Each group counts once if its key is present with a value greater than 0.
                    // For example, location 3, contacts 0 and storage 1 give count 2.
                    if (hashMap.containsKey(PermissionManager.PERM_ID_LOCATION)) {
                        Integer location = (Integer) hashMap.get(PermissionManager.PERM_ID_LOCATION);
                        if (location != null && location > 0) {
                            count = 0 + 1;
                        }
                    }
                    if (hashMap.containsKey(PermissionManager.PERM_ID_CONTACT)) {
                        Integer contact = (Integer) hashMap.get(PermissionManager.PERM_ID_CONTACT);
                        if (contact != null && contact > 0) {
                            count++;
                        }
                    }
                    if (hashMap.containsKey(PermissionManager.PERM_ID_CALLLOG)) {
                        Integer callLog = (Integer) hashMap.get(PermissionManager.PERM_ID_CALLLOG);
                        if (callLog != null && callLog > 0) {
                            count++;
                        }
                    }
                    if (hashMap.containsKey(PermissionManager.PERM_ID_AUDIO_RECORDER)) {
                        Integer audioRecorder = (Integer) hashMap.get(PermissionManager.PERM_ID_AUDIO_RECORDER);
                        if (audioRecorder != null && audioRecorder > 0) {
                            count++;
                        }
                    }
                    if (hashMap.containsKey(PermissionManager.PERM_ID_EXTERNAL_STORAGE)) {
                        Integer externalStorage = (Integer) hashMap.get(PermissionManager.PERM_ID_EXTERNAL_STORAGE);
                        if (externalStorage != null && externalStorage > 0) {
                            count++;
                        }
                    }
                    if (hashMap.containsKey(PermissionGroupHelper.auralPermId)) {
                        Integer groupB = (Integer) hashMap.get(PermissionGroupHelper.auralPermId);
                        if (groupB != null && groupB > 0) {
                            count++;
                        }
                    }
                    if (hashMap.containsKey(PermissionGroupHelper.visualPermId)) {
                        Integer groupA = (Integer) hashMap.get(PermissionGroupHelper.visualPermId);
                        if (groupA != null && groupA > 0) {
                            count++;
                        }
                    }
                    // Runs only for a non-null map; it adds card 11 when the count is positive and
                    // starts the next step.
                    activity.addDetectionResult(count);
                }
            }
        }
    }

    /**
     * Applies each progress value from PageScrollAnimator to the scan view and to the header and
     * status icon scale.
     */
    private static class ScaleAnimationListener implements PageScrollAnimator.OnProgressListener {
        private WeakReference activityRef;
        private float scaleFactor;

        public ScaleAnimationListener(PrivacyRiskDetectionActivity activity, float f) {
            this.activityRef = new WeakReference(activity);

            this.scaleFactor = f;
        }

        @Override
        public void onProgress(float f) {
            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) this.activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.scanView.setMainViewScaleX(f);
                activity.scanView.setMainViewScaleY(f);
                // Above 0.58 the scale is the factor times progress: progress 1.0 gives 1.71 and
                // 0.6 gives 1.026. At or below 0.58 it is pinned to 1.0 instead of 1.71 × 0.58 ≈
                // 0.99.
                float f2 = f <= 0.58f ? 1.0f : this.scaleFactor * f;
                if (activity.headerImage != null) {
                    activity.headerImage.setScaleX(f2);
                    activity.headerImage.setScaleY(f2);
                }
                activity.statusIcon.setScaleX(f2);
                activity.statusIcon.setScaleY(f2);
            }
        }


    }

    /**
     * Action 10 means ignore on every risk card. Other actions open a fix page, change a setting
     * or only report.
     */
    private static class ItemClickListener implements RiskCardAdapter.OnCardActionListener {
        private final WeakReference activityRef;

        private ItemClickListener(PrivacyRiskDetectionActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void onItemAction(int viewType, int position, int action) {
            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) this.activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // Type 21 is an action item: it launches its action and reports by action string.
                // The item's own type is checked before the cast to ActionItem.
                if (viewType == 21) {
                    if (((RiskItem) activity.adapter.getItems().get(position)).getType() == 21) {
                        ActionItem actionItem = (ActionItem) activity.adapter.getItems().get(position);
                        actionItem.launchAction(activity);
                        if ("miui.intent.action.OP_AUTO_START".equals(actionItem.action)) {
                            RiskDetectionStats.reportAutoStart();
                        } else if ("miui.intent.action.GARBAGE_CLEANUP".equals(actionItem.action)) {
                            RiskDetectionStats.reportCacheClear();
                        } else if ("miui.intent.action.GARBAGE_UNINSTALL_APPS".equals(actionItem.action)) {
                            RiskDetectionStats.reportAppUninstall();
                        }
                        return;
                    }
                    return;
                }
                // Types other than 22 go through the switch; type 22, the IME card, is handled in
                // the else branch below.
                if (viewType != 22) {
                    switch (viewType) {
                        case 11:
                            if (action == 10) {
                                RiskDetectionStats.reportIgnoreSensitivePermission();

                                activity.applyResultCount(position);
                                return;
                            }
                            Intent intent = new Intent(activity, PrivacyPermissionsSetActivity.class);
                            intent.putExtra("privacyType", 10);
                            if (activity.permissionData != null) {
                                intent.putExtra("privacyData", activity.permissionData);
                            }
                            // Request code 100 maps back to type 11 in mapRequestCode, so
                            // returning from this page removes the card.
                            activity.startActivityForResult(intent, 100);
                            RiskDetectionStats.reportSetSensitivePermission();
                            return;
                        case 12:
                            if (action == 10) {
                                RiskDetectionStats.reportIgnoreDangerousPermission();
                                activity.applyResultCount(position);
                                return;
                            }
                            Intent permissionIntent = new Intent(activity, PrivacyPermissionsSetActivity.class);
                            permissionIntent.putExtra("privacyType", 11);
                            activity.startActivityForResult(permissionIntent, 101);
                            RiskDetectionStats.reportSetDangerousPermission();
                            return;
                        case 13:
                            if (action != 10) {
                                // The delete page opens only when the card is a ListItem whose
                                // items are an ArrayList; otherwise the tap does nothing.
                                if (activity.adapter.getItems().get(position) instanceof ListItem) {
                                    ListItem listItem = (ListItem) activity.adapter.getItems().get(position);
                                    if (listItem.getItems() instanceof ArrayList) {
                                        ObviDorDeleteActivity.start(activity, (ArrayList) listItem.getItems(), 102);
                                        RiskDetectionStats.reportSetObviDorUninstall();
                                    }
                                }
                                return;
                            }
                            RiskDetectionStats.reportIgnoreObviDorUninstall();
                            activity.applyResultCount(position);
                            return;
                        case 14:
                            if (action == 10) {
                                RiskDetectionStats.reportIgnoreThumbnailBlur();
                                activity.applyResultCount(position);
                                return;
                            } else if (((RiskItem) activity.adapter.getItems().get(position)).getType() == 14) {
                                PrivacyThumbnailBlurSettings.launchForResult(activity, 103);
                                RiskDetectionStats.reportSetThumbnailBlur();
                                return;
                            }
                            return;
                        case 15:
                            if (action == 10) {
                                RiskDetectionStats.reportIgnoreFileSafe();
                                activity.applyResultCount(position);
                                return;
                            }
                            // Setting the file-safe card only reports; no page is opened and the
                            // card stays.
                            RiskDetectionStats.reportSetFileSafe();
                            return;
                        case 16:
                            if (action == 10) {
                                RiskDetectionStats.reportIgnorePhotoDeleteTip();

                            } else {
                                // Both actions remove card 16; only the non-ignore action turns
                                // image protection on first.
                                AutoTaskUtils.setImageProtectEnabled(activity, true);
                                RiskDetectionStats.reportSetPhotoDeleteTip();
                            }
                            activity.applyResultCount(position);
                            return;
                        default:
                            return;
                    }
                } else if (action == 10) {
                    // Ignoring the IME card removes it; the other action opens the system input
                    // method picker instead.
                    activity.applyResultCount(position);
                } else {
                    ((InputMethodManager) activity.getSystemService("input_method")).showInputMethodPicker();
                }
            }
        }
    }

    /**
     * After each removal animation ends, the content is shorter, so the bottom padding is measured
     * again.
     */
    private static class RecyclerAnimatorListener extends DefaultItemAnimator {
        private final WeakReference activityRef;

        private RecyclerAnimatorListener(PrivacyRiskDetectionActivity activity) {
            this.activityRef = new WeakReference(activity);

        }

        @Override
        public void onRemoveFinished(RecyclerView.ViewHolder holder) {
            super.onRemoveFinished(holder);
            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) this.activityRef.get();
            if (activity == null) {
                return;
            }
            Log.d("Privacy", "height = " + activity.recyclerView.getHeight() + ",range = " + activity.recyclerView.computeVerticalScrollRange());
            activity.recyclerView.post(activity.measureRunnable);
        }
    }

    /**
     * Posted 600 ms after the scan ends; starts the entry animation and then onLayoutReady.
     */
    private static class RefreshRunnable implements Runnable {
        private final WeakReference activityRef;

        public RefreshRunnable(PrivacyRiskDetectionActivity activity) {
            this.activityRef = new WeakReference(activity);

        }

        public void run() {
            PrivacyRiskDetectionActivity activity = (PrivacyRiskDetectionActivity) this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.runEntryAnimation();
            activity.onLayoutReady();
        }
    }

    /**
     * Inner class, so it holds the activity directly rather than through a WeakReference;
     * registered only on non-international builds.
     */
    class ImeStateReceiver extends BroadcastReceiver {
        final PrivacyRiskDetectionActivity owner;

        ImeStateReceiver() {
            owner = PrivacyRiskDetectionActivity.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes card 22 when the IME-opened broadcast arrives; if no such card is shown,
            // applyResultCount returns early on position -1.
            int position = owner.adapter.findPositionOfType(22);
            owner.applyResultCount(position);
        }
    }

}
