/*
 * Drives the battery page of a power-center screen. It inflates the layout, wires each feature row
 * to the activity or intent it opens, and fills in the status text, the charge count, the health
 * views and which features are visible. After the view exists, initViews posts a Runnable that
 * looks up and configures the views on the handler's looper, then hands a StatusTask to
 * BackgroundExecutor. That task computes the status values off that thread and sends them back as
 * messages 1 to 4 to StatusHandler, which applies them to the views. Because the Runnable is
 * posted before the task is submitted, the view fields are assigned before handleMessage reads
 * them, and the static cachedSupportState filled by isFeatureEnabled is shared by the task, the
 * visibility logic and the level given to the health views.
 */
package com.miui.powercenter;

import battery.health.BatteryStateUtils;
import battery.health.BatteryHealthUtils;
import battery.health.BatteryUtils;
import battery.health.StatusReporter;
import battery.health.TypefaceUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentActivity;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DisplayUtils;
import com.miui.common.utils.ViewUtils;
import com.miui.autotask.activity.TaskManagerActivity;
import com.miui.fenrimex.bootshutdown.PowerShutdownOnTime;
import com.miui.fenrimex.charge.protect.ChargeProtectFeature;
import com.miui.fenrimex.charge.protect.ChargeProtectHelper;
import com.miui.fenrimex.fastCharge.FastChargeActivity;
import com.miui.fenrimex.nightcharge.ChargerProtectActivity;
import com.miui.fenrimex.unofficalbattery.UnofficalBatteryActivity;
import com.miui.fenrimex.unofficalbattery.UnofficalBatteryTipView;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.powercenter.view.BatteryHealthNewView;
import com.miui.powercenter.view.BatteryTipView;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import miui.os.Build;

import miuix.appcompat.app.Fragment;

import app.dorvotia.ReverseChargeController;
import app.dorvotia.ReverseChargeControllerImpl;
import app.autotask.AutoTaskUtils;
import analytics.carsickness.AnalyticsTracker;
import fenrimex.battery.HealthUtils;
import fastcharge.FeatureUtils;
import app.power.BackgroundExecutor;
import app.battery.ChargeCountUtils;
import app.device2.ChargeHelpUrls;

/**
 * Implements View.OnClickListener so the battery-state, service and export rows can share one
 * handler that opens a help URL per row; the feature rows get their own anonymous listeners in
 * initViews.
 */
public class BatteryFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "BatteryFragment";
    /**
     * Created in initViews and passed to StatusTask, which asks it whether wireless reverse
     * charging is supported; the handler sets it back to null when the answer is no.
     */
    private ReverseChargeController dataSource;
    /**
     * Built in the field initializer, so it uses the looper of the thread that constructs the
     * fragment; both the view setup Runnable and the status messages pass through it in the order
     * they were queued.
     */
    private StatusHandler handler = new StatusHandler(this);
    private BatteryTipView tipView;
    private BatteryHealthNewView healthView;
    private UnofficalBatteryTipView unofficialTipView;
    /**
     * Static cache of the battery-health support state, shared by every instance: 0 means not yet
     * queried, -1 means unsupported, and any other value is passed to the tip and health views as
     * their level. onCreate resets it to 0 so each new fragment queries again.
     */
    private static int cachedSupportState;
    /**
     * Makes the visit counter in setUserVisibleHint count only the first time this instance
     * becomes visible.
     */
    private boolean firstVisible = true;
    /**
     * Copy of the configuration taken in onCreate; onConfigurationChanged updates it in place and
     * uses the returned diff to decide whether screenLayoutSize must be recomputed.
     */
    private Configuration lastConfiguration;
    /**
     * Screen size bucket, taken as screenLayout masked with 15 (the platform size mask), e.g. 2
     * for normal and 3 for large; initViews uses it to choose the bottom-layout margins in the
     * large layout.
     */
    private int screenLayoutSize = 0;
    private LinearLayout batteryInfoLayout;
    private ViewStub viewStub;
    private ViewGroup autoTaskLayout;
    private ViewGroup smartSaveLayout;
    private ViewGroup powerOnOffLayout;
    private RelativeLayout wirelessReverseLayout;
    private ViewGroup chargeProtectLayout;
    private ViewGroup fastChargeLayout;
    private TextView statusText;
    private TextSwitcher summarySwitcher;
    /**
     * Supplies the TextViews that summarySwitcher swaps between. Message 1 installs it just before
     * updateSummary sets the charge-count text, so the switcher has views to show. Each view is
     * single-line, sized in pixels from a dimension resource, and uses the shared battery typeface
     * in bold style.
     */
    private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            FragmentActivity activity = getActivity();
            TextView view = new TextView(activity);
            view.setSingleLine();
            // start | bottom
            view.setGravity(8388691);
            view.setTextColor(getActivity().getResources().getColor(R.color.battery_text_color));
            view.setTextSize(0, getActivity().getResources().getDimensionPixelSize(R.dimen.battery_text_size));
            view.setTypeface(TypefaceUtils.getTypeface(getActivity()), 1);
            view.setTextAlignment(5);
            view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            return view;
        }
    };

    /**
     * Receives the results computed by StatusTask and applies them to the fragment's views on the
     * handler's thread. It holds the fragment only through a WeakReference, so queued messages do
     * not keep a finished fragment reachable. Each message is dropped when the fragment has been
     * collected or has no activity.
     */
    private static class StatusHandler extends Handler {
        private WeakReference fragmentRef;

        StatusHandler(BatteryFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final BatteryFragment fragment = (BatteryFragment) this.fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            // The what values match StatusTask.run. 1 carries the level summary string in obj and
            // wireless reverse support in arg2. 2 tells whether the health feature is enabled, 3
            // whether night or smart charge protection is supported, and 4 whether an unofficial
            // battery is present.
            switch (msg.what) {
                case 1:
                    fragment.summarySwitcher.setFactory(fragment.viewFactory);
                    fragment.statusText.setVisibility(View.VISIBLE);
                    fragment.statusText.setText((String) msg.obj);
                    // For the "bo" language, on tablets or on foldables that are not showing a
                    // large screen, the status text's bottom margin is removed.
                    if ("bo".equals(Locale.getDefault().getLanguage()) && (DeviceUtils.isTablet() || (DeviceUtils.isFoldable() && !DisplayUtils.isLargeScreen(fragment.getContext())))) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.statusText.getLayoutParams();
                        layoutParams.bottomMargin = 0;
                        fragment.statusText.setLayoutParams(layoutParams);
                    }
                    // Redraws the charge count each time message 1 arrives, relying on the factory
                    // set just above.
                    fragment.updateSummary();
                    // arg2 is 1 only when dataSource reported wireless reverse support. The row
                    // then opens the wireless reverse list inside this app's own package, and a
                    // missing activity is logged instead of thrown.
                    if (msg.arg2 == 1) {
                        fragment.wirelessReverseLayout.setVisibility(View.VISIBLE);
                        fragment.wirelessReverseLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent("miui.intent.action.POWER_WIRELESS_REVERSE_LIST");
                                    intent.setPackage(view.getContext().getPackageName());
                                    view.getContext().startActivity(intent);
                                } catch (Exception e) {
                                    Log.d(BatteryFragment.TAG, "can not find wireless reverse action", e);
                                }
                            }
                        });
                        return;
                    } else {
                        fragment.wirelessReverseLayout.setVisibility(View.GONE);
                        // The controller is used only to answer the support question, so it is
                        // released when the feature is unsupported.
                        fragment.dataSource = null;
                        return;
                    }
                case 2:
                    // Only a true value changes anything; on false, the battery info, tip and
                    // health views keep whatever visibility the layout gave them.
                    if (((Boolean) msg.obj).booleanValue()) {
                        fragment.batteryInfoLayout.setVisibility(View.VISIBLE);
                        fragment.tipView.setVisibility(View.VISIBLE);
                        fragment.healthView.setVisibility(View.VISIBLE);
                        // When this message is true, isFeatureEnabled has already stored the
                        // refreshed level in cachedSupportState on the background thread, and that
                        // level is what both views receive.
                        fragment.updateLevel(BatteryFragment.cachedSupportState);
                        return;
                    }
                    return;
                case 3:
                    if (((Boolean) msg.obj).booleanValue()) {
                        // initViews hides this row first, so it appears only when the task reports
                        // night charge or smart charge support.
                        fragment.chargeProtectLayout.setVisibility(View.VISIBLE);
                        fragment.chargeProtectLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent(fragment.getActivity(), ChargerProtectActivity.class);
                                    fragment.startActivity(intent);
                                } catch (Exception e) {
                                    Log.d(BatteryFragment.TAG, "can not find hide mode action", e);
                                }
                            }
                        });
                        return;
                    }
                    return;
                case 4:
                    // Message 4 is sent after message 2. So when an unofficial battery is
                    // reported, it overrides message 2 by hiding the tip and health views and
                    // showing the unofficial battery tip, which opens UnofficalBatteryActivity.
                    if (((Boolean) msg.obj).booleanValue()) {
                        fragment.batteryInfoLayout.setVisibility(View.VISIBLE);
                        fragment.tipView.setVisibility(View.GONE);
                        fragment.healthView.setVisibility(View.GONE);
                        fragment.unofficialTipView.setVisibility(View.VISIBLE);
                        fragment.unofficialTipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent intent = new Intent(fragment.getActivity(), UnofficalBatteryActivity.class);
                                    fragment.startActivity(intent);
                                } catch (Exception e) {
                                    Log.e(BatteryFragment.TAG, "can not find hide mode action", e);
                                }
                            }
                        });
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Runs on the BackgroundExecutor thread and gathers every value handleMessage needs: support
     * checks, battery readings and feature flags. It posts each result as its own message and
     * holds no fragment reference, only the handler and the controller.
     */
    private static class StatusTask implements Runnable {
        private ReverseChargeController dataSource;
        private Handler handler;

        StatusTask(Handler handler, ReverseChargeController dataSource) {
            this.handler = handler;
            this.dataSource = dataSource;
        }

        @Override
        public void run() {
            // Messages are sent in the order 1, 2, 3, 4, and the handler processes them in that
            // order, which is what lets message 4 override the visibility set by message 2.
            Message msg = this.handler.obtainMessage();
            msg.what = 1;
            msg.arg2 = this.dataSource.isWirelessReverseSupported() ? 1 : 0;
            // The summary is computed from the application context, since the task has no fragment
            // or activity to take one from.
            msg.obj = BatteryFragment.getLevelSummary(Application.getInstance());
            this.handler.sendMessage(msg);
            Message featureMsg = this.handler.obtainMessage();
            featureMsg.what = 2;
            // isFeatureEnabled also fills the static cachedSupportState here, which message 2 then
            // reads on the handler thread.
            featureMsg.obj = Boolean.valueOf(BatteryFragment.isFeatureEnabled());
            this.handler.sendMessage(featureMsg);
            Message chargeProtectMsg = this.handler.obtainMessage();
            chargeProtectMsg.what = 3;
            // The charge protection row is offered when either night charge or smart charge is
            // supported.
            chargeProtectMsg.obj = Boolean.valueOf(ChargeProtectFeature.isNightChargeSupported() || ChargeProtectHelper.isSmartChargeSupported());
            this.handler.sendMessage(chargeProtectMsg);
            Message unofficialBatteryMsg = this.handler.obtainMessage();
            unofficialBatteryMsg.what = 4;
            unofficialBatteryMsg.obj = Boolean.valueOf(FenriMexConfig.hasUnofficalBattery());
            this.handler.sendMessage(unofficialBatteryMsg);
        }
    }

    /**
     * Tracks each time the page becomes visible, and bumps the stored visit count once per
     * instance, only while the health feature is enabled. firstVisible is cleared on the first
     * visible call even when the count is not bumped, so that instance is never counted later.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            AnalyticsTracker.trackPageShown();
            if (isFeatureEnabled() && this.firstVisible) {
                PreferenceUtils.setVisitCount(PreferenceUtils.getVisitCount() + 1);
            }
            this.firstVisible = false;
        }
    }

    /**
     * Snapshots the configuration for later diffing and derives the initial size bucket. It also
     * clears cachedSupportState so this instance queries health support again rather than reusing
     * an earlier instance's result.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.SecuritySettingsTheme);
        Configuration configuration = getResources().getConfiguration();
        this.lastConfiguration = new Configuration(configuration);
        // For example, a screenLayout whose low four bits are 3 gives screenLayoutSize 3, which
        // initViews treats as the large bucket.
        this.screenLayoutSize = this.lastConfiguration.screenLayout & 15;
        cachedSupportState = 0;
    }

    /**
     * Inflates the battery layout without attaching it, and calls StatusReporter.ensureActiveTime
     * when the health feature is enabled. Since onCreate has just reset the cache to 0, the
     * isFeatureEnabled call here queries the health level on the calling thread.
     */
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.battery, container, false);
        if (isFeatureEnabled()) {
            StatusReporter.ensureActiveTime();
        }
        setThemeRes(R.style.SecuritySettingsTheme);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews defers its lookups with a post, so the view fields stay null until the handler
        // runs that Runnable.
        initViews(view);
    }

    /**
     * Sets up every row and listener in a Runnable posted to the handler, then starts StatusTask.
     * Because post is called before the task is submitted, the Runnable sits ahead of the task's
     * messages in the queue, so the fields handleMessage uses are assigned first.
     */
    private void initViews(final View view) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The Runnable runs later, so the fragment may have been detached or lost its
                // activity in between; it then does nothing.
                if (BatteryFragment.this.isDetached() || BatteryFragment.this.getActivity() == null) {
                    return;
                }
                BatteryFragment.this.viewStub = (ViewStub) view.findViewById(R.id.stub);
                // The stub is inflated before the lookups below, so any views it contributes can
                // be found by id.
                BatteryFragment.this.viewStub.inflate();
                BatteryFragment.this.autoTaskLayout = (ViewGroup) view.findViewById(R.id.automatic_timed_task);
                BatteryFragment.this.powerOnOffLayout = (ViewGroup) view.findViewById(R.id.power_on_off_plan);
                BatteryFragment.this.smartSaveLayout = (ViewGroup) view.findViewById(R.id.app_constraint);
                BatteryFragment.this.statusText = (TextView) view.findViewById(R.id.status_tip);
                // Selecting the TextView is what starts a marquee if the layout defines one; it
                // stays unselected when DeviceWindowUtils.shouldSkipMarquee returns true.
                if (!DeviceWindowUtils.shouldSkipMarquee()) {
                    BatteryFragment.this.statusText.setSelected(true);
                }
                BatteryFragment.this.fastChargeLayout = (ViewGroup) view.findViewById(R.id.fast_charge);
                BatteryFragment.this.summarySwitcher = (TextSwitcher) view.findViewById(R.id.number_view);
                BatteryFragment.this.wirelessReverseLayout = (RelativeLayout) view.findViewById(R.id.wireless_reverse);
                BatteryFragment.this.chargeProtectLayout = (ViewGroup) view.findViewById(R.id.charge_protect);
                BatteryFragment.this.tipView = (BatteryTipView) view.findViewById(R.id.tip_view);
                BatteryFragment.this.unofficialTipView = (UnofficalBatteryTipView) view.findViewById(R.id.unofficial_battery_tip_view);
                BatteryFragment.this.healthView = (BatteryHealthNewView) view.findViewById(R.id.health_new_view);
                BatteryFragment.this.healthView.setIsTabletSpitModel(DisplayUtils.isTabletSplitActivity(BatteryFragment.this.getActivity()));
                BatteryFragment.this.batteryInfoLayout = (LinearLayout) view.findViewById(R.id.battery_state);
                LinearLayout mobile = (LinearLayout) view.findViewById(R.id.my_service);
                LinearLayout export = (LinearLayout) view.findViewById(R.id.export);
                ImageView moblieArrow = (ImageView) view.findViewById(R.id.mymodel_imageview);
                ImageView exportArrow = (ImageView) view.findViewById(R.id.export_arrow);
                ViewUtils.applyPressEffect(BatteryFragment.this.powerOnOffLayout);
                ViewUtils.applyPressEffect(BatteryFragment.this.autoTaskLayout);
                ViewUtils.applyPressEffect(BatteryFragment.this.smartSaveLayout);
                ViewUtils.applyPressEffect(BatteryFragment.this.wirelessReverseLayout);
                ViewUtils.applyPressEffect(BatteryFragment.this.chargeProtectLayout);
                // The fast charge row is made visible and clickable only when fast charge is
                // supported, and it tags the launch with "security_center" as the entry way.
                if (FeatureUtils.isFastChargeSupported()) {
                    BatteryFragment.this.fastChargeLayout.setVisibility(View.VISIBLE);
                    BatteryFragment.this.fastChargeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), FastChargeActivity.class);
                            intent.putExtra("fast_charge_activity_enterway", "security_center");
                            v.getContext().startActivity(intent);
                        }
                    });
                }
                // With battery details support, the battery-state, service and export rows all
                // route to this fragment's onClick. Otherwise they get no click listener, lose
                // their backgrounds, show their arrow images and switch to the alternative text
                // colors.
                if (BatteryUtils.supportsBatteryDetails(BatteryFragment.this.getContext())) {
                    BatteryFragment.this.batteryInfoLayout.setOnClickListener(BatteryFragment.this);
                    mobile.setOnClickListener(BatteryFragment.this);
                    export.setOnClickListener(BatteryFragment.this);
                } else {
                    moblieArrow.setVisibility(View.VISIBLE);
                    exportArrow.setVisibility(View.VISIBLE);
                    BatteryFragment.this.batteryInfoLayout.setBackground(null);
                    mobile.setBackground(null);
                    export.setBackground(null);
                    ((TextView) view.findViewById(R.id.battery_state_content)).setTextColor(BatteryFragment.this.getResources().getColor(R.color.battery_detail_textView_text_color, null));
                    ((TextView) view.findViewById(R.id.other_model_text)).setTextColor(BatteryFragment.this.getResources().getColor(R.color.battery_other_text_color, null));
                    ((TextView) view.findViewById(R.id.export_text)).setTextColor(BatteryFragment.this.getResources().getColor(R.color.battery_other_text_color, null));
                }
                // Opens the new auto task screen when it is enabled, otherwise
                // TaskManagerActivity; both are marked "open_from_power", and the click is
                // recorded either way.
                BatteryFragment.this.autoTaskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AutoTaskUtils.isNewAutoTaskEnabled()) {
                            AutoTaskUtils.openAutoTask(BatteryFragment.this.getContext(), "open_from_power");
                        } else {
                            Intent intent = new Intent(v.getContext(), TaskManagerActivity.class);
                            intent.putExtra("openFrom", "open_from_power");
                            v.getContext().startActivity(intent);
                        }
                        AnalyticsTracker.trackClick("auto_task");
                    }
                });
                BatteryFragment.this.powerOnOffLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), PowerShutdownOnTime.class);
                        v.getContext().startActivity(intent);
                        AnalyticsTracker.trackClick("power_on_off_plan");
                    }
                });
                // Starts the app list by implicit action. A missing activity is caught and logged,
                // and the click is tracked only when the start succeeds.
                BatteryFragment.this.smartSaveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent("miui.intent.action.POWER_HIDE_MODE_APP_LIST");
                            v.getContext().startActivity(intent);
                            AnalyticsTracker.trackClick("app_smart_save");
                        } catch (Exception e) {
                            Log.d(BatteryFragment.TAG, "can not find hide mode action", e);
                        }
                    }
                });
                // Both start hidden and are shown later by messages 3 and 4 if the background
                // checks allow it.
                BatteryFragment.this.chargeProtectLayout.setVisibility(View.GONE);
                BatteryFragment.this.unofficialTipView.setVisibility(View.GONE);
                // Visibility 0 is VISIBLE and 8 is GONE, so isAutoTaskSupported picks either the
                // auto-task row or the smart-save row; the power on/off row depends on its own
                // check.
                BatteryFragment.this.autoTaskLayout.setVisibility(BatteryStateUtils.isAutoTaskSupported() ? 0 : 8);
                BatteryFragment.this.smartSaveLayout.setVisibility(BatteryStateUtils.isAutoTaskSupported() ? 8 : 0);
                BatteryFragment.this.powerOnOffLayout.setVisibility(BatteryStateUtils.isPowerOnOffSupported() ? 0 : 8);
                if (!BatteryFragment.this.isDetached() && BatteryFragment.this.getActivity() != null) {
                    // In a freeform window, the root and each feature row get the same horizontal
                    // padding from a dimension resource; this applies only when the root layout is
                    // found.
                    if (DeviceWindowUtils.isInFreeformWindow(BatteryFragment.this.getActivity())) {
                        View parent = view.findViewById(R.id.root_layout);
                        if (parent != null) {
                            int padding = BatteryFragment.this.getResources().getDimensionPixelOffset(R.dimen.battery_in_freeform_small_window_padding_expend);
                            BatteryFragment.this.autoTaskLayout.setPadding(padding, 0, padding, 0);
                            BatteryFragment.this.smartSaveLayout.setPadding(padding, 0, padding, 0);
                            BatteryFragment.this.powerOnOffLayout.setPadding(padding, 0, padding, 0);
                            parent.setPadding(padding, 0, padding, 0);
                            BatteryFragment.this.chargeProtectLayout.setPadding(padding, 0, padding, 0);
                            if (BatteryFragment.this.wirelessReverseLayout != null) {
                                BatteryFragment.this.wirelessReverseLayout.setPadding(padding, 0, padding, 0);
                            }
                        }
                    }
                    View chageExplinTips = view.findViewById(R.id.battery_state_content);
                    // The charge explanation tip is hidden when the health feature is off, and the
                    // large-layout margins below are applied to it only when the feature is on.
                    if (!BatteryFragment.isFeatureEnabled()) {
                        chageExplinTips.setVisibility(View.GONE);
                    }
                    if (BatteryStateUtils.isLargeLayout()) {
                        if (chageExplinTips != null && BatteryFragment.isFeatureEnabled()) {
                            int chageExplinMargin = BatteryFragment.this.getResources().getDimensionPixelSize(R.dimen.battery_chage_explin_margin_top_normal_height_large);
                            int chageExplinTitleMargin = BatteryFragment.this.getResources().getDimensionPixelSize(R.dimen.battery_chage_explin_title_margin_top_large);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chageExplinTips.getLayoutParams();
                            if (BatteryFragment.isFeatureEnabled()) {
                                params.topMargin = chageExplinMargin;
                                params.bottomMargin = chageExplinTitleMargin;
                            }
                            chageExplinTips.setLayoutParams(params);
                        }
                        // In the large layout every feature row gets the same fixed height, read
                        // from one dimension resource.
                        int childItemsize = BatteryFragment.this.getResources().getDimensionPixelSize(R.dimen.battery_item_text_size_normal_large);
                        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) BatteryFragment.this.autoTaskLayout.getLayoutParams();
                        btnParams.height = childItemsize;
                        BatteryFragment.this.autoTaskLayout.setLayoutParams(btnParams);
                        LinearLayout.LayoutParams smartSaveParams = (LinearLayout.LayoutParams) BatteryFragment.this.smartSaveLayout.getLayoutParams();
                        smartSaveParams.height = childItemsize;
                        BatteryFragment.this.smartSaveLayout.setLayoutParams(smartSaveParams);
                        LinearLayout.LayoutParams powerOnOffParams = (LinearLayout.LayoutParams) BatteryFragment.this.powerOnOffLayout.getLayoutParams();
                        powerOnOffParams.height = childItemsize;
                        BatteryFragment.this.powerOnOffLayout.setLayoutParams(powerOnOffParams);
                        LinearLayout.LayoutParams chargeProtectParams = (LinearLayout.LayoutParams) BatteryFragment.this.chargeProtectLayout.getLayoutParams();
                        chargeProtectParams.height = childItemsize;
                        BatteryFragment.this.chargeProtectLayout.setLayoutParams(chargeProtectParams);
                        LinearLayout.LayoutParams fastChargeParams = (LinearLayout.LayoutParams) BatteryFragment.this.fastChargeLayout.getLayoutParams();
                        fastChargeParams.height = childItemsize;
                        BatteryFragment.this.fastChargeLayout.setLayoutParams(fastChargeParams);
                        if (!BatteryFragment.this.isDetached() && BatteryFragment.this.getActivity() != null) {
                            // Size bucket 2 (normal) gives the bottom service area a large height
                            // and equal left and right landscape margins. Bucket 3 (large),
                            // handled further down, gives it the same height with a bottom margin
                            // and zero side margins. Other buckets keep the layout's values.
                            if (BatteryFragment.this.screenLayoutSize == 2) {
                                View bottomlayout = view.findViewById(R.id.my_service_and_maintain);
                                if (bottomlayout != null) {
                                    int bottomLayoutMarginLeft = BatteryFragment.this.getResources().getDimensionPixelSize(R.dimen.battery_bottom_layout_marginleft_landscape);
                                    int bottomLayoutHeight = BatteryFragment.this.getResources().getDimensionPixelSize(R.dimen.battery_bottom_layout_height_large);
                                    LinearLayout.LayoutParams parmes = (LinearLayout.LayoutParams) bottomlayout.getLayoutParams();
                                    parmes.height = bottomLayoutHeight;
                                    parmes.leftMargin = bottomLayoutMarginLeft;
                                    parmes.rightMargin = bottomLayoutMarginLeft;
                                    bottomlayout.setLayoutParams(parmes);
                                }
                            }
                            // The number view, which is summarySwitcher, gets a larger top margin
                            // in the large layout.
                            View title = view.findViewById(R.id.number_view);
                            if (title != null) {
                                int textMargin = BatteryFragment.this.getResources().getDimensionPixelSize(R.dimen.battery_title_margin_top_normal_height_large);
                                RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) title.getLayoutParams();
                                textParam.topMargin = textMargin;
                                title.setLayoutParams(textParam);
                            }
                            if (BatteryFragment.this.screenLayoutSize == 3) {
                                View bottomlayout2 = view.findViewById(R.id.my_service_and_maintain);
                                if (bottomlayout2 != null) {
                                    int bottomLayoutHeight2 = BatteryFragment.this.getResources().getDimensionPixelSize(R.dimen.battery_bottom_layout_height_large);
                                    int bottomLayoutMarginBottom = BatteryFragment.this.getResources().getDimensionPixelSize(R.dimen.battery_bottom_layout_margin_bottom_portrait);
                                    LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomlayout2.getLayoutParams();
                                    bottomParams.height = bottomLayoutHeight2;
                                    bottomParams.bottomMargin = bottomLayoutMarginBottom;
                                    bottomParams.leftMargin = 0;
                                    bottomParams.rightMargin = 0;
                                    bottomlayout2.setLayoutParams(bottomParams);
                                }
                            }
                        }
                    }
                }
            }
        });
        // The controller is built from the application context and handed to StatusTask, which
        // runs on BackgroundExecutor and reports back through the handler.
        this.dataSource = new ReverseChargeControllerImpl(Application.getInstance());
        BackgroundExecutor.execute(new StatusTask(this.handler, this.dataSource));
    }

    /**
     * Picks one of five summary strings by charge percentage. The percent reading is replaced by
     * the level when it equals Integer.MIN_VALUE or is more than 5 away from the level; e.g.
     * percent 40 with level 48 differs by 8, so 48 is used and summary_1 is chosen. Bands are: up
     * to 10 gives summary_4, 11 to 31 summary_3, 32 to 43 summary_2, 44 to 46 summary_5, and above
     * 46 summary_1.
     */
    private static String getLevelSummary(Context context) {
        String summary;
        int percent = BatteryUtils.getBatteryPercent(context);
        int level = BatteryUtils.getBatteryLevel(context);
        if (percent == Integer.MIN_VALUE || Math.abs(level - percent) > 5) {
            percent = level;
        }
        if (percent <= 10) {
            summary = context.getString(R.string.device_battery_summary_4);
        } else if (percent <= 31) {
            summary = context.getString(R.string.device_battery_summary_3);
        } else if (percent <= 43) {
            summary = context.getString(R.string.device_battery_summary_2);
        } else if (percent <= 46) {
            summary = context.getString(R.string.device_battery_summary_5);
        } else {
            summary = context.getString(R.string.device_battery_summary_1);
        }
        return summary;
    }

    /**
     * Returns false on international builds without touching the cache. Otherwise the health level
     * is queried while cachedSupportState holds 0 and is reused by later calls until onCreate
     * resets it; a stored -1 means the feature is off. It is called both from the handler's thread
     * and from the StatusTask thread.
     */
    private static boolean isFeatureEnabled() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        if (cachedSupportState == 0) {
            cachedSupportState = BatteryHealthUtils.refreshBatteryHealthLevel();
        }
        return cachedSupportState != -1;
    }

    /**
     * Looks up the TypefaceSpan(Typeface) constructor by reflection and returns a new span, or
     * null when the lookup or construction throws, so callers must handle null. updateSummary
     * calls it only on API 28 and later.
     */
    private TypefaceSpan createTypefaceSpan(Typeface typeface) {
        try {
            Constructor<?> constructor = TypefaceSpan.class.getConstructor(Typeface.class);
            if (constructor != null) {
                return (TypefaceSpan) constructor.newInstance(typeface);
            }
            return null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pushes the same level to both the tip view and the health view.
     */
    private void updateLevel(int level) {
        this.tipView.setLevel(level);
        this.healthView.setLevel(level);
    }

    /**
     * Builds the charge-count text as the number and unit with spans and shows it in
     * summarySwitcher. For chargeCount 3 the plural quantity is 2, giving "3 " followed by the
     * unit string; a count of 0 or 1 uses quantity 1. The unit gets the large size, the space
     * before it the small size, and on API 28 and later the digits and space get the battery
     * typeface. handleMessage sets the switcher's factory just before calling this.
     */
    public void updateSummary() {
        Typeface typeface = TypefaceUtils.getTypeface(getActivity());
        int largeSize = getActivity().getResources().getDimensionPixelSize(R.dimen.status_view_formatted_number_view_large_text_size);
        int smallSize = getActivity().getResources().getDimensionPixelSize(R.dimen.status_view_formatted_number_view_small_text_size);
        int chargeCount = ChargeCountUtils.getChargeCount();
        String ch = getActivity().getResources().getQuantityString(R.plurals.status_view_formatted_number_view_unit, chargeCount > 1 ? 2 : 1);
        String countValue = String.format(Locale.getDefault(), "%d %s", Integer.valueOf(chargeCount), ch);
        SpannableString spannableValue = new SpannableString(countValue);
        AbsoluteSizeSpan firstLargeSize = new AbsoluteSizeSpan(largeSize);
        AbsoluteSizeSpan firstSmallSize = new AbsoluteSizeSpan(smallSize);
        // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE and 18 is SPAN_INCLUSIVE_INCLUSIVE. indexOf(ch)
        // finds the unit after the formatted number, and subtracting 1 targets the single space
        // written by the "%d %s" format.
        spannableValue.setSpan(firstLargeSize, countValue.indexOf(ch), countValue.indexOf(ch) + ch.length(), 17);
        spannableValue.setSpan(firstSmallSize, countValue.indexOf(ch) - 1, countValue.indexOf(ch), 18);
        if (VERSION.SDK_INT >= VERSION_CODES.P) {
            TypefaceSpan firstTypefaceSpan = createTypefaceSpan(typeface);
            TypefaceSpan secondTypefaceSpan = createTypefaceSpan(typeface);
            // The span is applied only if both reflective creations succeeded; otherwise the
            // digits keep the switcher view's own typeface.
            if (!(firstTypefaceSpan == null || secondTypefaceSpan == null)) {
                spannableValue.setSpan(firstTypefaceSpan, 0, countValue.indexOf(ch), 17);
            }
        }
        this.summarySwitcher.setText(spannableValue);
    }

    /**
     * Maps the clicked row to its help base URL and appends the language and country, e.g. "en_US"
     * for English in the United States. Any other id gives an empty base, so only the locale
     * string is passed to openUrl.
     */
    @Override
    public void onClick(View view) {
        String chargeHelperUrl;
        Locale locale = Locale.getDefault();
        String localeString = locale.getLanguage() + "_" + locale.getCountry();
        switch (view.getId()) {
            case R.id.battery_state /* 2131427687 */:
                chargeHelperUrl = ChargeHelpUrls.batteryStateUrl;
                break;
            case R.id.export /* 2131427908 */:
                chargeHelperUrl = ChargeHelpUrls.exportUrl;
                break;
            case R.id.my_service /* 2131430403 */:
                chargeHelperUrl = ChargeHelpUrls.myServiceUrl;
                break;
            default:
                chargeHelperUrl = "";
                break;
        }
        BatteryStateUtils.openUrl(getActivity(), chargeHelperUrl + localeString, "");
    }

    /**
     * updateFrom copies the changed fields into lastConfiguration and returns a bit mask of what
     * changed, and screenLayoutSize is recomputed only when bit 1024 is set. screenLayoutSize is
     * read only inside initViews, so the new value affects a later initViews run, not views
     * already configured.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int diff = this.lastConfiguration.updateFrom(newConfig);
        if ((diff & 1024) != 0) {
            this.screenLayoutSize = newConfig.screenLayout & 15;
        }
    }
}
