/*
 * Shows the screen that follows a cleanup. The screen has a header made of an icon, a size line
 * and a summary line, with a card list below it. onInflateView fills the header text, then starts
 * AdDataLoader on a background executor. AdDataLoader reads the stored ad configuration, builds
 * the card list and posts it back to the list view. Loading that list also starts a delayed
 * animation that shrinks and lifts the header. The field items holds the current card list and is
 * shared by the UI code, the loader and the listeners. Removals copy it, edit the copy, reload the
 * adapter and then refill items. On international builds a shortcut service is bound in
 * onActivityCreated and unbound in onDestroy, and finishOrShowDialog either finishes the activity
 * or offers to create a shortcut.
 */
package com.miui.optimizemanage;

import FeatureFlags.NavBarHeightUtil;

import analytics.AdReportManager;
import analytics.AdTrackHelper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.applist.model.CleanableAppsQuery;

import home.cards.AppInstallHelper;
import home.cards.DownloadStateHelper;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.customview.AutoPasteListView;
import com.miui.common.utils.AccessibilityUtils;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.AsyncExecutor;
import com.miui.common.utils.FileSizeFormatter;
import com.miui.international.bean.OptimizeGlobalAdBean;
import com.miui.optimizecenter.onekeyclean.shortcut.IShortcutCheck;
import com.miui.optimizemanage.memoryclean.LockAppManageActivity;
import com.miui.optimizemanage.optimizeresult.AdCardModel;
import com.miui.optimizemanage.optimizeresult.BaseCard;
import com.miui.optimizemanage.optimizeresult.DismissableResultItem;
import com.miui.optimizemanage.optimizeresult.DividerItem;
import com.miui.optimizemanage.optimizeresult.GlobalAdItem;
import com.miui.optimizemanage.optimizeresult.OptimizeAdConfig;
import com.miui.optimizemanage.optimizeresult.ResultListAdapter;
import com.miui.optimizemanage.optimizeresult.SummaryHeaderItem;
import com.miui.optimizemanage.view.ResultInterpolator;
import com.miui.securitycenter.Application;

import app.debug.DataConfigStore;

import app.common.SizeFormatter;

import helpers.EndActionListener;
import helpers.PageScrollAnimator;
import helpers.ShortcutServiceHelper;
import helpers.SizePercentFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.Fragment;
import miuix.springback.view.SpringBackLayout;

import org.json.JSONObject;

import app.device.PreferenceStore;

import settings.CleanReminderSettings;

import app.viewmodel.ResultViewModel;
import com.miui.securitycenter.R;

/**
 * Listens for download-state and package changes so ad cards can be redrawn. As AdCardHost, it
 * lets cards ask to be removed through removeAdCard.
 */
public class ResultFragment extends Fragment implements DownloadStateHelper.ItemChangeListener, AppInstallHelper.DataChangeListener, OptimizemanageMainActivity.AdCardHost {
    private AutoPasteListView listView;
    private ResultListAdapter adapter;
    private AlertDialog confirmDialog;
    /**
     * Set true by showConfirmDialog, so the shortcut prompt appears at most once per fragment
     * instance.
     */
    private boolean dialogShown = false;
    /**
     * Becomes true once setHeaderHeight succeeds from the list layout listener, after which the
     * first row is no longer resized.
     */
    private boolean listLaidOut = false;
    /**
     * Holds the delayed header collapse animation so onDestroy can cancel it while it runs. Each
     * call to playDelayedScaleAnimation replaces it.
     */
    private AnimatorSet animatorSet;

    /**
     * Guards updateAlpha so the exposure event is tracked only once, the first time scroll
     * progress passes one half.
     */
    private boolean hasReportedAlpha = false;

    /**
     * Pixel offset at which the list rests below the header, read from a dimension in onCreate. It
     * is the end value of the list slide-in, the start of the collapse animation, and is
     * subtracted in listTopOffset.
     */
    private int translationDistance;
    private LinearLayout headerLayout;
    private ImageView iconView;
    private TextView sizeText;
    private TextView titleText;
    /**
     * Set by buildSummaryText to the device's total size. It is the divisor for the cleaned
     * percentage in onInflateView, so it must be set before that division.
     */
    private long totalSize;
    /**
     * Current card list. AdDataLoader and applyGlobalAd replace the reference, while the removal
     * paths clear and refill the existing list.
     */
    private List items = new ArrayList();
    /**
     * Assigned by serviceConnection when the service connects, and cleared on disconnect or
     * unbind.
     */
    private IShortcutCheck shortcutService;
    /**
     * Holds the result of bindService, so unbindService is only called after a successful bind.
     */
    private boolean shortcutBound = false;
    /**
     * Height of the size text, captured on its first layout. Zero means it has not been measured
     * yet.
     */
    private int headerHeight;
    /**
     * Height given to the first list row. Zero means the size text has not been measured, and the
     * list layout listener waits until then.
     */
    private int listTopOffset;
    /**
     * Both keys are written as true in onSaveInstanceState and read back in onCreate.
     */
    private final String hideActionBarKey = "key_hide_action_bar";
    private final String saveStateKey = "key_save_state";
    /**
     * True only after a restore from saved state; onActivityCreated then hides the action bar.
     */
    private boolean hideActionBarState;
    /**
     * Size line followed directly by the summary line. AdDataLoader reads it as the description of
     * the summary header card, so it must be set before that loader is queued.
     */
    private String summaryText;
    private View rootView;
    /**
     * Registered with LockAppManageActivity in onInflateView and removed in onDestroy.
     */
    private LockAppManageActivity.DataListener cleanCallback;
    private ResultViewModel viewModel;
    /**
     * 动画播放标志
     */
    private boolean animateOnCreate;
    /**
     * Captured in onCreate and used by updatePadding, which returns early while it is null.
     */
    private Activity hostActivity;


    /**
     * Holds the fragment weakly, plus an application context for the toast, so the open dialog
     * does not keep the fragment reachable.
     */
    private static class OkDialogListener implements DialogInterface.OnClickListener {
        private WeakReference<ResultFragment> fragmentRef;
        private Context appContext;
        public OkDialogListener(ResultFragment fragment) {
            appContext = fragment.getContext().getApplicationContext();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ResultFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Creates the shortcut only while the service is connected; otherwise the tap creates
            // nothing and shows no toast.
            if (fragment.shortcutService != null) {
                fragment.createOneCleanShortcut();
                ActivityUtils.showToast(appContext, R.string.add_oneclean_shortcut_successfully);
                AdTrackHelper.trackEvent("module_show", "ok_click");
            }
        }
    }

    /**
     * The cancel button finishes the host activity, but only if it is not already finishing or
     * destroyed. The click is tracked either way.
     */
    private static class CancelDialogListener implements DialogInterface.OnClickListener {
        private WeakReference<Activity> activityRef;
        public CancelDialogListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Activity activity = activityRef.get();
            if ((activity != null) && (!activity.isFinishing()) && (!activity.isDestroyed())) {
                activity.finish();
            }
            AdTrackHelper.trackEvent("module_show", "cancel_click");
        }
    }

    /**
     * Maps page scroll progress to the icon scale. Progress at or below 0.58 keeps a scale of 1.0;
     * above that the scale is progress times 1.7, for example 0.8 gives 1.36 and 1.0 gives 1.7.
     */
    private static class ScaleProgressListener implements PageScrollAnimator.OnProgressListener {
        private final WeakReference<ResultFragment> fragmentRef;

        ScaleProgressListener(ResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onProgress(float progress) {
            ResultFragment f = fragmentRef.get();
            if (f == null || f.isDetached()) {
                return;
            }
            float target = 1.7f;
            float current = progress <= 0.58 ? 1.0f : progress * target;
            f.iconView.setScaleX(current);
            f.iconView.setScaleY(current);
        }
    }

    /**
     * Moves the icon from the given distance up to zero as progress goes from 0 to 1. In
     * playEnterAnimation that distance is the computed header height, not the fragment's
     * translationDistance field.
     */
    private static class ListTranslateListener implements PageScrollAnimator.OnTranslateListener {
        private final WeakReference<ResultFragment> fragmentRef;
        private final int translationDistance;

        ListTranslateListener(ResultFragment fragment, int translationDistance) {
            fragmentRef = new WeakReference<>(fragment);
            this.translationDistance = translationDistance;
        }

        @Override
        public void onTranslateProgress(float progress) {
            ResultFragment f = fragmentRef.get();
            if (f == null || f.isDetached()) {
                return;
            }
            float multiple = progress;
            // With a distance of 300 and progress 0.5, distance becomes -150 and the icon sits at
            // 150. At progress 1 it reaches 0.
            int distance = (int) ((0 - translationDistance) * multiple);
            f.iconView.setTranslationY(translationDistance + distance);
        }
    }

    /**
     * Applies the animated value, from 1.0 down to 0.66, to both scale axes of the icon.
     */
    private static class IconScaleListener implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<ResultFragment> fragmentRef;

        IconScaleListener(ResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ResultFragment f = fragmentRef.get();
            if (f == null || f.isDetached()) {
                return;
            }
            float animatedValue = (float) animation.getAnimatedValue();
            f.iconView.setScaleX(animatedValue);
            f.iconView.setScaleY(animatedValue);
        }
    }

    /**
     * Drives the header lift with a value from 0 to 1. The icon moves up by up to iconOffset and
     * both texts by up to titleOffset, while the list moves from translationDistance to 0.
     */
    private static class HeaderTranslateListener implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<ResultFragment> fragmentRef;
        private final int iconOffset;
        private final int titleOffset;

        HeaderTranslateListener(ResultFragment fragment, int iconOffset, int titleOffset) {
            fragmentRef = new WeakReference<>(fragment);
            this.iconOffset = iconOffset;
            this.titleOffset = titleOffset;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ResultFragment f = fragmentRef.get();
            if (f == null || f.isDetached()) {
                return;
            }
            float animatedValue = (float) animation.getAnimatedValue();
            f.iconView.setTranslationY(-animatedValue * iconOffset);
            f.sizeText.setTranslationY(-animatedValue * titleOffset);
            f.titleText.setTranslationY(-animatedValue * titleOffset);
            // With translationDistance 200 and value 0.25, distance is 50, so the list sits at
            // 150.
            int distance = (int) (animatedValue * f.translationDistance);
            f.listView.setTranslationY(f.translationDistance - distance);
        }
    }

    /**
     * Casts the host to OptimizemanageMainActivity, so any other host fails the cast. It marks the
     * clean as finished, binds the shortcut service and registers the two listeners that onDestroy
     * removes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        OptimizemanageMainActivity activity = (OptimizemanageMainActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.cleanFinished = true;
        if (hideActionBarState) {
            activity.setActionBarVisible(false);
        }
        bindShortcutService();
        AdTrackHelper.trackPageShow();
        AppInstallHelper.getInstance(activity).addListener(this);
        DownloadStateHelper.getInstance(activity).addListener(this);
    }

    /**
     * Runs on AsyncExecutor. It parses the stored "om_adv_data" JSON, saves its data version and
     * request mode, builds the card list off the UI thread, and posts it to the list view.
     */
    static class AdDataLoader implements Runnable {
        WeakReference<ResultFragment> fragmentRef;

        public AdDataLoader(ResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Points fragment.items at the new list, reloads the adapter, and then starts the delayed
         * collapse animation, so the collapse plays every time cards are loaded.
         */
        public static void updateAdapter(ResultListAdapter adapter, List items, ResultFragment fragment) {
            replaceAdapterItems(adapter, items, fragment);
        }

        private static void replaceAdapterItems(ResultListAdapter adapter, List items, ResultFragment fragment) {
            fragment.items = items;
            adapter.clear();
            adapter.addAll(items);
            fragment.playDelayedScaleAnimation();
        }

        @Override
        public void run() {
            OptimizeAdConfig omDataModel = null;
            // Any read or parse failure is logged and leaves omDataModel null, which selects the
            // default cards below.
            try {
                String advData = PreferenceStore.readFile(Application.getInstance(), "om_adv_data");
                if (!TextUtils.isEmpty(advData)) {
                    JSONObject rspJson = new JSONObject(advData);
                    omDataModel = OptimizeAdConfig.parse(rspJson);
                    if (omDataModel != null) {
                        DataConfigStore dataConfigStore = DataConfigStore.getInstance(Application.getInstance(), "data_config");
                        // The version and request mode are stored only when the parsed config
                        // carries them.
                        if (omDataModel.getDataVersion() != null) {
                            dataConfigStore.putString("dataVersionOm", omDataModel.getDataVersion());
                        }
                        String requestMode = omDataModel.getRequestMode();
                        if (requestMode != null) {
                            dataConfigStore.putString("om_request_mode", requestMode);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("ResultFragment", "omdatamodel create error", e);
            }
            // The fragment may have been collected or detached while the file was read, so each of
            // these checks drops the result quietly.
            if (fragmentRef == null) {
                return;
            }
            ResultFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isDetached()) {
                if (fragment.getActivity() != null) {
                    if (!fragment.getActivity().isDestroyed()) {
                        FragmentActivity activity = fragment.getActivity();
                        // summaryText is set in onInflateView before this loader is queued, so it
                        // already holds the header text here.
                        String tempSummaryText = fragment.summaryText;
                        // temp is a new list built on this background thread. fragment.items
                        // is pointed at it on the UI thread when the adapter is updated.
                        List temp = new ArrayList();
                        List<BaseCard> adData = null;
                        if (omDataModel != null) {
                            adData = omDataModel.getCards();
                        }
                        final SummaryHeaderItem summary = new SummaryHeaderItem();
                        summary.setDescription(tempSummaryText);
                        // Falls back to the summary plus default cards when there is no config, no
                        // cards, or both ads and recommendations are disabled.
                        if (omDataModel == null || adData.isEmpty() || !(omDataModel.isAdEnabled() || omDataModel.isRecommendEnabled())) {
                            temp.add(summary);
                            temp.addAll(OptimizeAdConfig.getDefaultCards(activity));
                        } else {
                            temp.add(summary);
                            // The app item is added only when at least one cleanable app path is
                            // found.
                            List<String> paths = CleanableAppsQuery.query(activity);
                            if (!paths.isEmpty()) {
                                temp.add(OptimizeAdConfig.createAppItem(activity, paths));
                            }
                            temp.addAll(adData);
                            // On international builds each non-null global ad bean from the view
                            // model's place map may insert its ad into temp.
                            if (Build.IS_INTERNATIONAL_BUILD && fragment.viewModel != null) {
                                for (OptimizeGlobalAdBean optimizeGlobalAdBean : ((Map<?, OptimizeGlobalAdBean>) fragment.viewModel.getPlaceMap()).values()) {
                                    if (optimizeGlobalAdBean != null) {
                                        // addGlobalAd edits temp in place; fragment.items is
                                        // pointed at temp when the adapter is updated.
                                        optimizeGlobalAdBean.addGlobalAd(temp);
                                    }
                                }
                            }
                        }
                        ResultListAdapter adapter = fragment.adapter;
                        // Posting through the list view moves the adapter update onto the UI
                        // thread.
                        fragment.listView.post(new AdapterUpdateRunnable(adapter, temp, fragment));
                        return;
                    }
                }
            }
        }
    }

    /**
     * When the lock-app data changes, it re-queries cleanable apps and updates the first
     * GlobalAdItem in the list. That item is refreshed when apps remain and removed when none are
     * left; the loop stops after it.
     */
    private static class AdRefreshCleanListener implements LockAppManageActivity.DataListener {
        private WeakReference<ResultFragment> fragmentRef;
        private Context appContext;

        public AdRefreshCleanListener(ResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            // Takes the application context from the activity, so the fragment must be attached
            // when this listener is built in onInflateView.
            if (fragment != null) {
                appContext = fragment.getActivity().getApplicationContext();
            }
        }

        @Override
        public void onDataChanged() {
            ResultFragment fragment = fragmentRef.get();
            if (appContext == null) {
                return;
            }
            if (fragment == null) {
                return;
            }
            List<String> paths = CleanableAppsQuery.query(appContext);
            List tempItems = fragment.items;

            // The copy shares card objects with the adapter, so updateApps changes the shown card
            // and only a redraw is needed.
            List temp = new ArrayList(tempItems);
            for (int i = 0; i < temp.size(); i++) {
                BaseCard card = (BaseCard) temp.get(i);
                if (card instanceof GlobalAdItem) {
                    if (!paths.isEmpty()) {
                        ((GlobalAdItem) card).updateApps(appContext, paths);
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        temp.remove(i);
                        fragment.adapter.clear();
                        fragment.adapter.addAll(temp);
                        fragment.adapter.notifyDataSetChanged();
                    }
                    // items is cleared and refilled rather than reassigned, so its reference stays
                    // the same.
                    fragment.items.clear();
                    fragment.items.addAll(temp);
                    break;
                }
            }
        }
    }

    /**
     * Recomputes the list padding, which uses the navigation bar height, for the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePadding();
    }

    /**
     * Reads the animation argument first so that a restore from saved state can override it, which
     * makes a restored fragment skip the clean animation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        this.setThemeRes(R.style.Theme_MIUI_Light);
        Bundle bundle = getArguments();
        if (bundle != null) {
            animateOnCreate = bundle.getBoolean("do_clean_anim", false);
        }
        translationDistance = getResources().getDimensionPixelSize(R.dimen.om_result_item_translation_distance);
        if (savedInstanceState != null) {
            hideActionBarState = savedInstanceState.getBoolean(hideActionBarKey, false);
            if (savedInstanceState.getBoolean(saveStateKey, false)) {
                animateOnCreate = false;
            }
        }
    }

    /**
     * Undoes every registration made during setup. It dismisses a showing dialog, cancels a
     * running collapse animation and clears the static PageScrollAnimator listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LockAppManageActivity.removeListener(cleanCallback);
        PageScrollAnimator.clearProgressListener();
        PageScrollAnimator.clearTranslateListener();

        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        }

        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        }

        // Unbinding is skipped when the service was never bound.
        unbindShortcutService();

        Context context = getContext();
        if (context != null) {
            AppInstallHelper.getInstance(context).removeListener(this);
            DownloadStateHelper.getInstance(context).removeListener(this);
        }
    }

    /**
     * Builds the view and list, sets up both layout listeners, fills the header text, then queues
     * AdDataLoader once summaryText is ready.
     */
    @Override
    public View onInflateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        String content;
        this.rootView = layoutInflater.inflate(R.layout.layout_result_fragment, null, false);
        headerLayout = rootView.findViewById(R.id.result_header_container);
        iconView = rootView.findViewById(R.id.result_header_icon);
        listView = rootView.findViewById(R.id.result_item_list);
        listView.setAlignItem(0);
        /* Scroll */
        if (Build.IS_INTERNATIONAL_BUILD) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            setupScrollListener();
        }
        listView.setTopDraggable(true);
        listView.setOnScrollPercentChangeListener(new HeaderFadeScrollListener(this));
        FragmentActivity activity = getActivity();
        adapter = new ResultListAdapter(activity);
        listView.setAdapter(adapter);

        // Waits until listTopOffset is known, then tries to size the first row. setHeaderHeight
        // fails while row 0 is not laid out, so the next layout retries until it succeeds once.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if ((listTopOffset == 0) || listLaidOut) {
                    return;
                }

                if (ResultFragment.this.setHeaderHeight(ResultFragment.this.listTopOffset)) {
                    listLaidOut = true;
                }
            }
        });
        titleText = rootView.findViewById(R.id.result_title_text);
        String summary = buildSummaryText();
        titleText.setText(summary);

        sizeText = rootView.findViewById(R.id.result_size_text);
        // Measures the size text once. listTopOffset = margin + headerHeight -
        // translationDistance, so a margin of 40, height of 120 and distance of 60 give 100.
        sizeText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (headerHeight != 0) {
                    return;
                }
                ResultFragment.this.headerHeight = v.getHeight();
                int margin = getResources().getDimensionPixelSize(R.dimen.om_result_item_margin_translation);
                ResultFragment.this.listTopOffset = margin + headerHeight - translationDistance;
                if (!listLaidOut) {
                    setHeaderHeight(listTopOffset);
                }
            }
        });
        // When no junk was found, the size line shows a fixed message and the title line is
        // hidden.
        if (((OptimizemanageMainActivity) getActivity()).noJunkFound) {
            content = getResources().getString(R.string.oneclean_cleanup_content_with_no_junk);
            sizeText.setText(content);
            titleText.setVisibility(View.GONE);
        } else {
            long cleaned = ((OptimizemanageMainActivity) getActivity()).cleanedSize;
            // buildSummaryText above must run first because it sets totalSize; a zero total shows
            // the less-than-one-percent text. Integer division truncates: 2 GB cleaned of 64 GB
            // gives 3, while 500 MB of 64 GB gives 0 and shows the fixed text.
            if (cleaned > 0 && totalSize > 0) {
                String cleanedSizeStr = SizeFormatter.formatSize(getActivity(), cleaned);
                long percent = cleaned * 100 / totalSize;
                if (percent >= 1) {
                    content = SizePercentFormatter.format(cleanedSizeStr, percent);
                } else {
                    content = getResources().getString(R.string.oneclean_cleanup_less_than_one_percent);
                }
            } else {
                content = getResources().getString(R.string.oneclean_cleanup_less_than_one_percent);
            }
            sizeText.setText(content);
        }
        // The two parts are joined with no separator.
        summaryText = content.concat(summary);
        AsyncExecutor.execute(new AdDataLoader(this));
        cleanCallback = new AdRefreshCleanListener(this);
        LockAppManageActivity.addListener(cleanCallback);
        updatePadding();
        return rootView;
    }

    /**
     * Always writes both flags as true, so every restore hides the action bar and skips the clean
     * animation.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(hideActionBarKey, true);
        bundle.putBoolean(saveStateKey, true);
    }

    /**
     * Reports scan results from the arguments each time the fragment starts; missing keys read as
     * false or 0. Scan time is rounded up to whole seconds, so 1500 ms becomes 2.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getArguments() != null) {
            boolean isScan = getArguments().getBoolean("is_scanned");
            long spaceSize = getArguments().getLong("cleanable_size");
            long scanTimeMs = getArguments().getLong("scan_time");
            int scanTimeSec = (int) Math.ceil(scanTimeMs / 1000.0);
            AdReportManager.getSingleton().exposeScanResult(isScan, spaceSize, scanTimeSec);
        }

        // Redraws the cards on each start so changes made while stopped are shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the adapter's tracked state on every stop.
        adapter.clearTracked();
    }

    /**
     * Picks the entry animation, then gets the activity-scoped ResultViewModel and observes it for
     * the lifetime of this view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (animateOnCreate) {
            playEnterAnimation();
        } else {
            playScaleInAnimation();
        }
        FragmentActivity activity = requireActivity();
        viewModel = new ViewModelProvider(activity).get(ResultViewModel.class);
        viewModel.getLiveData().observe(getViewLifecycleOwner(), new GlobalAdObserver(this));
    }

    /**
     * Shows the shortcut prompt only on international builds, when this fragment has not shown it,
     * the service is available, the interval has passed and no shortcut exists. In every other
     * case it finishes the activity.
     */
    public void finishOrShowDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        /* 提示一键清理的dialog弹出规则：
         * 1. 国际版
         * 2. 本页面未弹出过
         * 3. 快捷方式服务可用
         * 4. 距上次弹出已超过间隔天数
         * 5. 未创建过桌面快捷方式
         * */
        int interval = CleanReminderSettings.getReminderIntervalDays();
        Date lastShowTime = CleanReminderSettings.getLastReminderDate();
        // With no stored date the interval counts as passed.
        boolean timeReached = true;
        if (lastShowTime != null) {
            // A stored date later than "now
            // minus interval days" means the interval has not passed yet. With interval 7, the
            // offset is 7 * 86400000 = 604800000 ms. The long literal keeps the multiply from
            // overflowing int.
            if (lastShowTime.compareTo(AppManageUtils.getDateBefore(interval * 86400000L)) > 0) {
                timeReached = false;
            }
        }

        // Availability is checked separately from the binding. isOneCleanShortcutCreated returns
        // true when the service is not connected, which blocks the prompt.
        boolean isBind = ShortcutServiceHelper.isServiceAvailable(activity, ShortcutServiceHelper.getServiceIntent());
        if (Build.IS_INTERNATIONAL_BUILD && !dialogShown
                && isBind && timeReached && !isOneCleanShortcutCreated()) {
            showConfirmDialog();
            // Records the reminder date right after showing, so the next check measures the
            // interval from this prompt.
            CleanReminderSettings.setLastReminderDate(AppManageUtils.getDateBefore(0L));
        } else {
            activity.finish();
        }
    }

    /**
     * Removes a card, and if it sits between two dividers, also removes the divider before it. For
     * example [summary, divider, item, divider, card] becomes [summary, divider, card]. Items at
     * the first or last position never trigger the divider check.
     */
    public void removeItem(DismissableResultItem item) {
        List list = items;
        List temp = new ArrayList(list);
        int position = temp.indexOf(item);

        if (position > 0 && position < temp.size() - 1) {
            if (position - 1 >= 0 && position + 1 < temp.size()) {
                Object prev = temp.get(position - 1);
                Object next = temp.get(position + 1);

                if (prev instanceof DividerItem && next instanceof DividerItem) {
                    temp.remove(position - 1);
                }
            }
        }

        // An item not in the list leaves temp unchanged, but the adapter is still reloaded.
        temp.remove(item);
        adapter.clear();
        adapter.addAll(temp);
        adapter.notifyDataSetChanged();
        items.clear();
        items.addAll(temp);
    }

    @Override
    public void removeAdCard(BaseCard card) {
        removeAppItem((AdCardModel) card);
    }

    /**
     * Removes the card only on non-international builds. On international builds the list is
     * reloaded unchanged, and an empty list does nothing.
     */
    public void removeAppItem(AdCardModel item) {
        List list = items;
        List temp = new ArrayList(list);

        if (!temp.isEmpty()) {
            if (!Build.IS_INTERNATIONAL_BUILD) {
                temp.remove(item);
            }
            adapter.clear();
            adapter.addAll(temp);
            adapter.notifyDataSetChanged();
            items.clear();
            items.addAll(temp);
        }
    }

    /**
     * Uses the tall header dimension only when the device level is above 9 and the screen height
     * is over 1920 px. The local named width holds that screen height.
     */
    private int computeHeaderHeight() {
        Activity activity = getActivity();
        int width = 0;
        if (activity != null) {
            width = DeviceWindowUtils.getScreenHeight(activity);
        }

        if (DeviceWindowUtils.getDeviceLevel() > 9 && width > 1920) {
            return getResources().getDimensionPixelSize(R.dimen.om_result_header_height_with_oneclean_view);
        } else {
            return getResources().getDimensionPixelSize(R.dimen.om_result_header_height_with_no_oneclean_view);
        }
    }

    /**
     * Fades the header as the first rows scroll. alpha = (h - scrollY) / h, where scrollY includes
     * the first view's scroll offset; with h = 400, a scroll of 100 gives 0.75 and anything past
     * 400 gives 0.
     */
    private void setupScrollListener() {
        SpringBackLayout root = rootView.findViewById(R.id.sb_layout);
        root.addOnScrollChangeListener(new Kb.SpringBackScrollListener() {
            @Override
            public void a(int scrollX, int scrollY, boolean isPull) {
            }

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= 0 && listView.getFirstVisiblePosition() <= 0
                        && listView.getAlignHeight() != 0) {
                    int headerHeight = listView.getAlignHeight();
                    scrollY += Math.abs(listView.getFirstViewScrollTop());
                    float alpha = scrollY > headerHeight ? 0 : (headerHeight - scrollY) / (headerHeight * 1.0f);
                    headerLayout.setAlpha(alpha);
                }
            }
        });
    }

    /**
     * Static route to the private updateAlpha for callers that hold a fragment reference.
     */
    public static void updateAlphaFor(ResultFragment f, float alpha) {
        f.updateAlpha(alpha);
    }

    /**
     * Header alpha is 1 - 1.2 * progress, so 0.5 gives 0.4 and the header reaches zero near 0.83.
     */
    private void updateAlpha(float alpha) {
        headerLayout.setAlpha(1 - alpha * 1.2f);
        /* 滑动进度超过一半时上报一次曝光 */
        if (!hasReportedAlpha && alpha > 0.5f) {
            AdTrackHelper.trackExposure();
            hasReportedAlpha = true;
        }
        if (viewModel != null) {
            // Asks the view model to report on every call.
            viewModel.reportOnce();
        }
    }

    public static void applyGlobalAdTo(ResultFragment f, OptimizeGlobalAdBean globalAd) {
        f.applyGlobalAd(globalAd);
    }

    /**
     * Adds the global ad to a copy. Only when addGlobalAd returns true does the copy replace items
     * and the adapter reload.
     */
    private void applyGlobalAd(OptimizeGlobalAdBean optimizeGlobalAdBean) {
        if (optimizeGlobalAdBean == null) {
            return;
        }
        List list = items;
        List temp = new ArrayList(list);
        if (optimizeGlobalAdBean.addGlobalAd(temp)) {
            items = temp;
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Item data changed
     */
    @Override
    public void onItemDataChanged(String trackId, int appId, int versionCode) {
        notifyItemChanged(trackId);
    }

    @Override
    public void onItemDataChanged(String key) {
        notifyItemChanged(key);
    }

    @Override
    public void onPackageChanged(String packageName) {
        notifyItemChanged(packageName);
    }

    /**
     * Redraws the whole list once if any ad card's package name equals the key.
     */
    private void notifyItemChanged(String trackId) {
        if (adapter != null) {
            List<BaseCard> list = adapter.getCards();
            for (BaseCard card : list) {
                if (card instanceof AdCardModel) {
                    if (trackId.equals(((AdCardModel) card).getPackageName())) {
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true when the service is missing or the call throws, so the prompt is suppressed in
     * both cases.
     */
    private boolean isOneCleanShortcutCreated() {
        if (shortcutService != null) {
            try {
                return shortcutService.isOneCleanShortcutCreated();
            } catch (Exception e) {
                Log.e("ResultFragment", "get oneclean shortcut is created failed", e);
            }
        }
        /** 获取快捷方式接口异常时，返回true，不再弹出Dialog */
        return true;
    }

    /**
     * Binds only on international builds and only while the activity is alive; the bind result is
     * kept in shortcutBound.
     */
    private void bindShortcutService() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (Build.IS_INTERNATIONAL_BUILD) {
                Intent intent = ShortcutServiceHelper.getServiceIntent();
                shortcutBound = activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Resets the bound flag and service after unbinding, so a repeated call does nothing.
     */
    private void unbindShortcutService() {
        Activity activity = getActivity();
        if (activity != null && shortcutBound) {
            activity.unbindService(serviceConnection);
            shortcutBound = false;
            shortcutService = null;
        }
    }
    /* 桌面快捷方式*/
    /**
     * 服务连接对象，用于与服务建立连接
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            shortcutService = IShortcutCheck.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            shortcutService = null;
        }
    };

    /**
     * A failed remote call is logged, and the toast in OkDialogListener is still shown.
     */
    private void createOneCleanShortcut() {
        if (shortcutService != null) {
            try {
                shortcutService.createOneCleanShortcut();
            } catch (Exception e) {
                Log.e("ResultFragment", "create oneclean shortcut failed", e);
            }
        }
    }

    /**
     * Also sets totalSize as a side effect. Both sizes are formatted rounding up, and the result
     * is the title, a space and the description.
     */
    private String buildSummaryText() {
        long addedSpaceSize = DeviceWindowUtils.getAvailableSize();
        totalSize = DeviceWindowUtils.getTotalSize();

        Resources resources = getResources();
        String recycledSize = FileSizeFormatter.formatBytesCeil(getActivity(), addedSpaceSize, false);
        String scannedSize = FileSizeFormatter.formatBytesCeil(getActivity(), totalSize, true);
        String recycledStr = resources.getString(R.string.oneclean_result_desc, recycledSize, scannedSize);
        String addedStr = getResources().getString(R.string.oneclean_result_title);
        return new StringBuilder()
                .append(addedStr).append(" ")
                .append(recycledStr).toString();
    }

    /**
     * Keeps the current top padding, sets start and end to the main padding, and sets the bottom
     * to the navigation bar height plus a fixed gap.
     */
    private void updatePadding() {
        if ((listView) == null || hostActivity == null) {
            return;
        }
        int basePadding = hostActivity.getResources().getDimensionPixelSize(R.dimen.om_main_padding);
        int bottomPadding = NavBarHeightUtil.getNavigationBarHeight(hostActivity) +
                hostActivity.getResources().getDimensionPixelSize(R.dimen.om_result_list_bottom_padding);
        listView.setPaddingRelative(basePadding, listView.getPaddingTop(), basePadding, bottomPadding);
    }

    /**
     * Resizes the first row only when the first visible position is 0 and that child exists, and
     * reports whether it did.
     */
    private boolean setHeaderHeight(int height) {
        View firstItemView = listView.getChildAt(0);
        int firstVisItemPos = listView.getFirstVisiblePosition();
        if (firstItemView != null && firstVisItemPos == 0) {
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) firstItemView.getLayoutParams();
            layoutParams.height = height;
            firstItemView.setLayoutParams(layoutParams);
            firstItemView.requestLayout();
            return true;
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it: OK creates the shortcut and
     * Cancel finishes the activity.
     */
    private void showConfirmDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_content_base, null);
        OkDialogListener okListener = new OkDialogListener(this);
        CancelDialogListener cancelListener = new CancelDialogListener(activity);
        confirmDialog = new AlertDialog.Builder(activity).setCancelable(false).setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener).create();
        confirmDialog.setView(contentView);
        confirmDialog.show();
        dialogShown = true;
        AdTrackHelper.trackEvent("module_show", "show");
    }

    /**
     * 页面入场动画入口。
     */
    private void playEnterAnimation() {
        int headerHeight = computeHeaderHeight();

        iconView.setScaleX(1.7f);
        iconView.setScaleY(1.7f);
        iconView.setTranslationY(headerHeight);
        iconView.setAlpha(0f);
        PageScrollAnimator.setProgressListener(new ScaleProgressListener(this));

        PageScrollAnimator.setTranslateListener(new ListTranslateListener(this, headerHeight));

        /* 图标动画：透明度从 0.0 → 1.0，时长 0.4s */
        ObjectAnimator iconAlphaAnimation = ObjectAnimator.ofFloat(iconView, "alpha", 0f, 1f);
        iconAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        iconAlphaAnimation.setDuration(400);

        /* 标题动画：透明度从 0.0 → 1.0，时长 0.3s，延迟 0.3s */
        ValueAnimator headerAlphaAnimation = ValueAnimator.ofFloat(0f, 1f);
        headerAlphaAnimation.setDuration(300);
        headerAlphaAnimation.setStartDelay(300);
        headerAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        headerAlphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float nowAlpha = (float) animation.getAnimatedValue();
                sizeText.setAlpha(nowAlpha);
                titleText.setAlpha(nowAlpha);
            }
        });

        /* 列表卡片动画：Y轴从1543像素 → 目标位置，时长 0.6s */
        ObjectAnimator listTransAnimation = ObjectAnimator.ofFloat(listView, "translationY",
                1543f, translationDistance);
        listTransAnimation.setDuration(600);
        listTransAnimation.setInterpolator(new ResultInterpolator());

        // When accessibility is on, the first list child sends an accessibility event after the
        // list finishes sliding in.
        if (AccessibilityUtils.isAccessibilityEnabled(getContext())) {
            Runnable onFinish = new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        ViewGroup container = (ViewGroup) listView;
                        View child = container.getChildAt(0);
                        if (child != null) {
                            child.sendAccessibilityEvent(128);
                        }
                    }
                }
            };
            listTransAnimation.addListener(new EndActionListener(onFinish));
        }

        // Both texts start hidden before the fade animators run.
        sizeText.setAlpha(0.0f);
        titleText.setAlpha(0.0f);
        /* 摘要动画：透明度从0.0 → 1.0，时长 0.3s，延迟 0.3s */
        ValueAnimator sumaryAlphaAnimation = ValueAnimator.ofFloat(0f, 1f);
        sumaryAlphaAnimation.setDuration(300);
        sumaryAlphaAnimation.setStartDelay(300);
        sumaryAlphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float nowAlpha = (float) animation.getAnimatedValue();
                sizeText.setAlpha(nowAlpha);
                titleText.setAlpha(nowAlpha);
            }
        });

        // These four animators run on their own, outside animatorSet, so onDestroy does not cancel
        // them.
        iconAlphaAnimation.start();
        headerAlphaAnimation.start();
        listTransAnimation.start();
        sumaryAlphaAnimation.start();
    }

    /**
     * 延迟1秒执行的图标缩放与头部上移动画。
     */
    private void playDelayedScaleAnimation() {
        if (isDetached() || getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        Resources resources = getResources();
        int iconOffset = resources.getDimensionPixelSize(R.dimen.om_result_icon_translation);
        int titleOffset = resources.getDimensionPixelSize(R.dimen.om_result_title_translation);

        /* 图标缩放动画：缩放比例从 1.0 → 0.66，时长 400ms */
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 0.66f);
        scaleAnimator.setDuration(400);
        scaleAnimator.addUpdateListener(new IconScaleListener(this));

        /* 向上平移动画：进度从 0 → 1 */
        ValueAnimator trans = ValueAnimator.ofFloat(0f, 1f);
        trans.setDuration(400);
        trans.addUpdateListener(new HeaderTranslateListener(this, iconOffset, titleOffset));

        animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(1000);
        animatorSet.playTogether(scaleAnimator, trans);
        animatorSet.start();
    }

    /**
     * 页面入场动画，图标缩放 0 → 1，时长 400ms
     */
    private void playScaleInAnimation() {
        iconView.setScaleX(0);
        iconView.setScaleY(0);

        ObjectAnimator animationX = ObjectAnimator.ofFloat(iconView, "scaleX", 0, 1.0f);
        animationX.setStartDelay(0);
        animationX.setDuration(400);
        animationX.setInterpolator(new AccelerateDecelerateInterpolator());
        animationX.start();

        ObjectAnimator animationY = ObjectAnimator.ofFloat(iconView, "scaleY", 0, 1.0f);
        animationY.setDuration(400);
        animationY.setStartDelay(0);
        animationY.setInterpolator(new AccelerateDecelerateInterpolator());
        animationY.start();
        /* 文字动画：透明度从 0.0 → 1.0，时长 0.4s，延迟 0.2s */

        ObjectAnimator sizeAlphaAnimation = ObjectAnimator.ofFloat(sizeText, "alpha", 0, 1.0f);
        sizeAlphaAnimation.setDuration(400);
        sizeAlphaAnimation.setStartDelay(200);
        sizeText.setAlpha(0.0f);
        sizeAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        sizeAlphaAnimation.start();

        ObjectAnimator titleAlphaAnimation = ObjectAnimator.ofFloat(titleText, "alpha", 0, 1.0f);
        titleAlphaAnimation.setDuration(400);
        titleAlphaAnimation.setStartDelay(200);
        titleText.setAlpha(0.0f);
        titleAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        titleAlphaAnimation.start();

        /* 列表卡片动画：Y轴从1543像素 → 目标位置，时长 0.6s */
        ObjectAnimator listTransAnimation = ObjectAnimator.ofFloat(
                listView, "translationY", 1543f, translationDistance);
        listTransAnimation.setDuration(600);
        listTransAnimation.setInterpolator(new ResultInterpolator());
        listTransAnimation.start();
    }
}
