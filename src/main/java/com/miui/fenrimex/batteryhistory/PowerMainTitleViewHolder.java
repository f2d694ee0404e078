/*
 * Builds and keeps current the battery title card: the battery drawing, the remaining-time and
 * charge-time texts, the power-save and fast-charge switches, an optional
 * performance/balanced/power-save selector, a scan-status chip and a dismissible charging tip. The
 * constructor finds the views, wires the listeners and syncs the initial state, then registers
 * BatteryChangeReceiver. Its broadcasts feed level, charging and mode changes back into the views.
 * Time text reaches updateChargeTime through startTimeAnimation or through the background
 * loadChargeDetail path; both share the animated flag, so only the first update animates from
 * zero. A Handler built on first use repeats a refresh every minute while the level is 2 or less,
 * and release() unregisters the receiver and content observer, destroys the battery view, cancels
 * the animator and clears the handler.
 */
package com.miui.fenrimex.batteryhistory;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.carsickness.AnalyticsTracker;
import battery.health.BatteryHealthUtils;
import battery.health.BatteryStateUtils;
import battery.health.BatteryUtils;
import battery.health.DateFormatter;
import battery.health.FpsUtils;
import battery.health.TypefaceUtils;
import power.ChargeProtectUtils;
import charge.ChargeStatUtils;
import power.PowerFeatureUtils;
import charge.RemainingTimeCalculator;
import fastcharge.FeatureUtils;
import app.optimize.BatteryRecordManager;
import charge.PowerChargeState;

import com.miui.common.AppContextHolder;
import com.miui.common.ui.HoverSlidingSwitch;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.AsyncExecutor;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.PowerMainActivity;
import com.miui.fenrimex.PowerSaveMainFragment;
import com.miui.fenrimex.charge.ChargeFeatureActivity;
import com.miui.fenrimex.mainui.MainBatteryView;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

import miuix.androidbasewidget.widget.ProgressBar;
import miuix.appcompat.app.AlertDialog;
import miuix.miuixbasewidget.widget.MessageView;

public class PowerMainTitleViewHolder extends PowerMainAdapter.PowerCardViewHolder {
    /**
     * Static, so every holder shares it. registerBatteryReceiver sets it to true when
     * BatteryUtils.isRemainingTimeSupported(), and nothing in this class sets it back to false. It
     * selects the longer label and format strings, gates the low-battery refresh loop and enables
     * the "already full" subtitle.
     */
    private static boolean sSupported = false;
    /**
     * Becomes true after the first time value is shown, by either startTimeAnimation or
     * animateChargeTime. From then on, updates jump straight to the target value instead of
     * animating up from 0.
     */
    public boolean animated = false;
    public boolean performanceSupported = false;
    /**
     * The mode name last applied to the radio buttons. Because it starts as an empty string, the
     * first setCurrentMode call always updates the buttons.
     */
    private String currentMode = "";
    private ValueAnimator animator;
    /**
     * True while a delayed message 1000 is queued on handler. scheduleModeCheck and the plug-in
     * path read it so that at most one refresh is queued at a time.
     */
    private boolean messagePending = false;
    private Handler handler;
    private MessageView messageView;
    private ContentObserver chargeObserver;
    private boolean chargeFeatureEnabled;
    private boolean dorvoTiaEnabled;
    /**
     * Identifies the tip messageView is showing: 0 for none, 1 for the fast-charge tip and 2 for
     * the wireless DorvoTia tip. openChargeFeatureActivity picks its target from this value.
     */
    private int messageType;
    /**
     * One listener serves both saveModeSwitch and fastChargeSwitch; it tells them apart by view
     * id.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            if (view.getId() == R.id.power_save_switch) {
                toggleSaveMode(isChecked);
            } else if (view.getId() == R.id.fast_charge_switch) {
                // Turning fast charge off takes effect at once, with no confirmation.
                if (!isChecked) {
                    AnalyticsTracker.trackFastChargeToggle(false);
                    BatteryUtils.setFastChargeEnabled(activity, false, true);
                } else if (!ChargeProtectUtils.isFastChargeDialogEnabled()) {
                    AnalyticsTracker.trackFastChargeToggle(true);
                    ChargeStatUtils.trackFastChargeSource("home");
                    BatteryUtils.setFastChargeEnabled(activity, true, true);
                    return;
                } else {
                    // Dialog path: the switch already shows on, but fast charge is enabled only if
                    // the user presses OK.
                    View alertView = View.inflate(activity, R.layout.power_fast_charge_alert_dialog, null);
                    TextView textView = (TextView) alertView.findViewById(R.id.fast_charge_text);
                    textView.setText(DeviceUtils.isPolishBoxDevice() ? R.string.fast_charge_miui_polish_box_open_dialog_content : R.string.fast_charge_open_msg);
                    final CheckBox checkBox = (CheckBox) alertView.findViewById(R.id.fast_charge_check_box);
                    PowerMainActivity dialogActivity = activity;
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // -2 is DialogInterface.BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE.
                            // Cancel flips the switch back off. OK enables fast charge and, if the
                            // check box is ticked, turns the dialog off for later toggles.
                            if (which != -2) {
                                if (which == -1) {
                                    if (checkBox.isChecked()) {
                                        ChargeProtectUtils.setFastChargeDialogEnabled(false);
                                    }
                                    AnalyticsTracker.trackFastChargeToggle(true);
                                    ChargeStatUtils.trackFastChargeSource("home");
                                    BatteryUtils.setFastChargeEnabled(activity, true, true);
                                }
                            } else {
                                fastChargeSwitch.setChecked(false);
                            }
                        }
                    };
                    // Both buttons share one listener. Dismissing with back or an outside touch
                    // goes to onCancel, which also reverts the switch, so it does not stay on
                    // while fast charge remains disabled.
                    new AlertDialog.Builder(dialogActivity).setTitle(R.string.fast_charge_change_title).setView(alertView).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            fastChargeSwitch.setChecked(false);
                        }
                    }).show();
                }
                // Reached by the off path and the dialog path only; the no-dialog enable path has
                // already returned above.
                AnalyticsTracker.trackFastChargeSwitchClick();
            }
        }
    };
    /**
     * Handles taps on the three mode labels. A tap does nothing when its mode is already selected,
     * and performance mode goes through showSmartFpsDialog instead of being applied directly.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.balanced_text) {
                if (!balancedRadio.isSelected()) {
                    applyPowerMode(true, true);
                }
            } else if (id == R.id.power_save_text) {
                if (!powerSaveRadio.isSelected()) {
                    toggleSaveMode(true);
                }
            } else if (id == R.id.performance_text && !BatteryUtils.isPerformanceMode(activity)) {
                showSmartFpsDialog();
            }
        }
    };
    private PowerMainActivity activity;
    private PowerSaveMainFragment fragment;
    private MainBatteryView batteryView;
    /**
     * Registered on the application context by registerBatteryReceiver and unregistered in
     * release. updateChargeTime also reads its level and charging fields.
     */
    private BatteryChangeReceiver receiver;
    private TextView statusText;
    private ImageView statusIcon;
    private ProgressBar progressBar;
    private View statusContainer;
    private HoverSlidingSwitch saveModeSwitch;
    private HoverSlidingSwitch fastChargeSwitch;
    private TextView remainingText;
    private TextView secondaryText;
    private TextView modeText;
    private TextView chargeText;
    private TextView performanceLabel;
    private TextView balancedLabel;
    private TextView powerSaveLabel;
    private RelativeLayout modeContainer;
    private RelativeLayout touchArea;
    private TextView powerText;
    private RadioButton performanceRadio;
    private RadioButton balancedRadio;
    private RadioButton powerSaveRadio;
    private ViewStub stub;
    private ImageView icon;
    /**
     * Set by showSmartFpsDialog when the device's smart-fps state was 1. The dialog's OK button
     * reads it to decide whether to force the refresh rate to 120.
     */
    private boolean smartFps;

    /** Selects a mode by the touched third of the switch; the outer thirds swap for right-to-left layouts. */
    class SwitchTouchListener implements View.OnTouchListener {
        SwitchTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger lift acts, so a cancelled gesture selects nothing. Returning true
            // consumes every event so the touch area keeps receiving the gesture up to the lift.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Each outer zone is a quarter of the width. With a measured width of 400, x below
                // 100 hits the left zone, x above 300 hits the right zone, and 100 to 300 selects
                // balanced. Left is power save and right is performance, and the two swap in
                // right-to-left layouts.
                int width = touchArea.getMeasuredWidth();
                if (event.getX() < width / 4) {
                    if (ScreenUtils.isRtlLayout()) {
                        if (!BatteryUtils.isPerformanceMode(activity)) {
                            showSmartFpsDialog();
                        }
                    } else if (!powerSaveRadio.isSelected()) {
                        toggleSaveMode(true);
                    }
                } else if (event.getX() > width * 3 / 4) {
                    if (ScreenUtils.isRtlLayout()) {
                        if (!powerSaveRadio.isSelected()) {
                            toggleSaveMode(true);
                        }
                    } else if (!BatteryUtils.isPerformanceMode(activity)) {
                        showSmartFpsDialog();
                    }
                } else if (!balancedRadio.isSelected()) {
                    applyPowerMode(true, true);
                }
            }
            return true;
        }
    }

    public PowerMainTitleViewHolder(ViewGroup parent, PowerMainActivity activity, PowerSaveMainFragment powersaveMainFragment) {
        // Inflated with attachToRoot set to false, so the parent only supplies the layout params.
        super(LayoutInflater.from(activity).inflate(R.layout.power_main_title_layout, parent, false));
        LinearLayout secondRowLayout = (LinearLayout) this.itemView.findViewById(R.id.battery_second_row);
        if (DeviceWindowUtils.isLargeScreen(activity) && BatteryStateUtils.isNewLayoutEnabled()) {
            activity.getResources().getDimensionPixelSize(R.dimen.second_row_margin_start);
        }
        // activity, fragment and the two tip flags must be set before setupMessageView runs. It
        // returns early when activity is null, and it reads both flags.
        this.activity = activity;
        this.fragment = powersaveMainFragment;
        this.performanceSupported = PowerChargeState.isPerformanceModeSupported();
        this.messageView = (MessageView) this.itemView.findViewById(R.id.message_view);
        this.chargeFeatureEnabled = FeatureUtils.isFastChargeTipSupported();
        // The wireless tip is offered only when the feature exists and the user has not dismissed
        // it.
        this.dorvoTiaEnabled = BatteryHealthUtils.isDorvoTiaSupported() && !BatteryHealthUtils.isWirelessTipDismissed();
        setupMessageView(this.itemView);
        this.remainingText = (TextView) this.itemView.findViewById(R.id.remaining_time_text);
        this.secondaryText = (TextView) this.itemView.findViewById(R.id.secondary_text);
        MainBatteryView batteryView = (MainBatteryView) this.itemView.findViewById(R.id.main_battery_view);
        this.batteryView = batteryView;
        // Clears the skip-drawing flag so that the battery view's onDraw actually runs.
        batteryView.setWillNotDraw(false);
        this.powerText = (TextView) this.itemView.findViewById(R.id.power_text);
        this.modeText = (TextView) this.itemView.findViewById(R.id.charge_mode_text);
        this.chargeText = (TextView) this.itemView.findViewById(R.id.charge_text);
        this.icon = (ImageView) this.itemView.findViewById(R.id.lightning);
        this.statusText = (TextView) this.itemView.findViewById(R.id.status_text);
        this.statusIcon = (ImageView) this.itemView.findViewById(R.id.status_icon);
        this.statusContainer = this.itemView.findViewById(R.id.status_layout);
        this.progressBar = (ProgressBar) this.itemView.findViewById(R.id.power_score_progress);
        this.saveModeSwitch = (HoverSlidingSwitch) this.itemView.findViewById(R.id.power_save_switch);
        // Must be found before initPerformanceViews, which hides this container and shows the
        // three-way selector instead.
        this.modeContainer = (RelativeLayout) this.itemView.findViewById(R.id.mode_container);
        this.saveModeSwitch.setOnPerformCheckedChangeListener(this.checkedListener);
        this.saveModeSwitch.setChecked(BatteryUtils.isPowerSaveMode(this.activity));
        ((LinearLayout) this.itemView.findViewById(R.id.power_status_text_layout)).setVisibility(View.GONE);
        this.statusContainer.setVisibility(View.GONE);
        // The radio buttons and mode labels exist only after initPerformanceViews inflates the
        // stub. Later setCurrentMode calls rely on this: they are guarded by performanceSupported,
        // or come from HIDE_MODE_CHANGE, which is registered only in that case.
        if (this.performanceSupported) {
            initPerformanceViews();
            this.batteryView.setPerformanceModeStatus(BatteryUtils.isPerformanceMode(this.activity));
        }
        this.batteryView.setSaveModeStatus(BatteryUtils.isPowerSaveMode(this.activity));
        // Tapping the status area opens the power scan only while fragment.isActive is false. That
        // is the same flag under which updateTitleState shows the checking text.
        this.statusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fragment.isActive) {
                    openPowerScan();
                    AnalyticsTracker.trackPowerScanClick();
                }
            }
        });
        // Margin adjustments for the new layout. Each step looks up the layout params the view
        // already has and writes them back, so the XML values for the other sides are kept.
        if (BatteryStateUtils.isNewLayoutEnabled()) {
            View progressLayout = this.itemView.findViewById(R.id.battery_detail_progress_layout);
            if (progressLayout != null) {
                int topMargin = this.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.progress_layout_margin_top);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressLayout.getLayoutParams();
                params.topMargin = topMargin;
                progressLayout.setLayoutParams(params);
            }
            // The status layout gets horizontal, top and bottom margins unless the window is
            // compact on a small screen.
            if (!ConfigUtils.isCompactMode(activity.windowMode) || DeviceWindowUtils.isLargeScreen(activity)) {
                View batteryStatusLayout = this.itemView.findViewById(R.id.battery_status_layout);
                if (batteryStatusLayout != null) {
                    int leftRight = activity.getResources().getDimensionPixelSize(R.dimen.horizontal_layout_margin_start);
                    int top = activity.getResources().getDimensionPixelSize(R.dimen.battery_status_layout_margin_top);
                    int bottom = activity.getResources().getDimensionPixelSize(R.dimen.battery_status_layout_margin_bottom);
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) batteryStatusLayout.getLayoutParams();
                    params2.leftMargin = leftRight;
                    params2.rightMargin = leftRight;
                    params2.topMargin = top;
                    params2.bottomMargin = bottom;
                    batteryStatusLayout.setLayoutParams(params2);
                }
            }
            if (DeviceWindowUtils.isLargeScreen(activity)) {
                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) this.statusContainer.getLayoutParams();
                int bottom2 = this.statusContainer.getContext().getResources().getDimensionPixelSize(R.dimen.fast_charge_tip_margin_tablet);
                params3.setMargins(params3.leftMargin, 0, params3.rightMargin, bottom2);
                this.statusContainer.setLayoutParams(params3);
            }
            // Runs whenever the new layout is on and sets the status container's final bottom
            // margin, using the tablet or the phone dimension depending on screen size. On large
            // screens the top margin stays at 0 from the step above.
            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) this.statusContainer.getLayoutParams();
            int bottom3 = DeviceWindowUtils.isLargeScreen(activity) ? activity.getResources().getDimensionPixelSize(R.dimen.fast_charge_layout_bottom_margin_tablet) : this.statusContainer.getContext().getResources().getDimensionPixelSize(R.dimen.fast_charge_layout_bottom_margin);
            params4.setMargins(params4.leftMargin, params4.topMargin, params4.rightMargin, bottom3);
            this.statusContainer.setLayoutParams(params4);
        }
        this.fastChargeSwitch = (HoverSlidingSwitch) this.itemView.findViewById(R.id.fast_charge_switch);
        // Only the listener is set here. refreshStatus syncs this switch's checked state with the
        // stored fast-charge setting.
        this.fastChargeSwitch.setOnPerformCheckedChangeListener(this.checkedListener);
        if (!PowerFeatureUtils.isBatteryDetailSupported(this.activity)) {
            this.itemView.findViewById(R.id.battery_detail_progress_layout).setVisibility(View.GONE);
        }
        // Runs last, after every view used by the status and receiver code has been found.
        // registerBatteryReceiver may also start the low-battery refresh loop.
        updateTitleState();
        registerBatteryReceiver();
    }

    public class BatteryChangeReceiver extends BroadcastReceiver {
        /**
         * The percentage and charging state last applied to the views. level starts at 0. charging
         * is seeded by setChargingState at registration, so the first broadcast is not read as a
         * plug or unplug.
         */
        private int level;
        private boolean charging;

        public BatteryChangeReceiver() {
        }

        public void setChargingState(boolean isCharging) {
            this.charging = isCharging;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Every branch that touches views posts its work to the main looper first. The
            // quick-charge and wireless-tx branch only starts the background charge-detail load,
            // which posts its own view update.
            if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        int currentValue = intent.getIntExtra("level", 0);
                        int maxValue = intent.getIntExtra("scale", 0);
                        // A zero scale would make the division below fail, so such broadcasts are
                        // ignored. percent is an integer share: level 3 of scale 5 gives 60, and
                        // level 45 of scale 100 gives 45.
                        if (maxValue != 0) {
                            int percent = (currentValue * 100) / maxValue;
                            boolean isCharging = BatteryUtils.isChargingIntent(intent);
                            // Acts only when the percentage or the charging state changed. A
                            // percentage of 0 with a stored level of 0 is let through as well, so
                            // a 0% first broadcast still draws even though level also starts at 0.
                            if (percent != level || isCharging != charging || (percent == 0 && level == 0)) {
                                if (percent != level || (percent == 0 && level == 0)) {
                                    batteryView.setCurrentValue(percent);
                                }
                                batteryView.setChargingStatus(isCharging);
                                level = percent;
                                Log.d("PowerMainTitleViewHolder", "level:" + currentValue + ",scale:" + maxValue);
                                // the charger has just been unplugged
                                boolean justUnplugged = false;
                                // Counts only with remaining-time support, and only when charging
                                // changes from true to false. For example, a holder at 50% while
                                // charging that receives a broadcast with charging false sets it.
                                if (sSupported && !isCharging && charging != isCharging) {
                                    justUnplugged = true;
                                }
                                // The charging tip is hidden on any unplug, whether or not
                                // remaining time is supported.
                                if (charging != isCharging && !isCharging && messageView != null) {
                                    messageView.setVisibility(View.GONE);
                                }
                                // Updated only after the two transition checks above, because they
                                // compare against the previous value.
                                charging = isCharging;
                                chargeText.setText(String.format(activity.getString(R.string.charging_text), BatteryStateUtils.formatPercent(level)));
                                if (charging) {
                                    // Plugging in stops the low-battery refresh loop and any
                                    // pending restore of the unplug label.
                                    if (handler != null) {
                                        handler.removeMessages(1000);
                                        handler.removeMessages(1001);
                                        messagePending = false;
                                    }
                                    icon.setVisibility(View.VISIBLE);
                                    // When full, with remaining-time support the lightning icon
                                    // and mode label are cleared; otherwise the remaining-time
                                    // label is shown. Either way the subtitle shows endurance
                                    // time.
                                    if (level >= 100) {
                                        if (sSupported) {
                                            icon.setVisibility(View.GONE);
                                            modeText.setText("");
                                        } else {
                                            modeText.setText(new StringBuilder(activity.getString(R.string.power_remaining_label)).append(" | "));
                                        }
                                        startTimeAnimation();
                                    } else {
                                        // Below 100% while charging, the charge time is computed
                                        // in the background and animated through loadChargeDetail.
                                        submitChargeTaskInternal(fragment, PowerMainTitleViewHolder.this);
                                        modeText.setText(new StringBuilder(activity.getString(R.string.charging_battery)).append(" | "));
                                    }
                                } else if (!justUnplugged) {
                                    updateModeLabel(percent);
                                } else {
                                    String modeName = sSupported ? activity.getString(R.string.remaining_time) : activity.getString(R.string.power_remaining_label);
                                    modeText.setText(new StringBuilder(modeName).append(" | "));
                                    icon.setVisibility(View.GONE);
                                    setSubtitle(activity.getResources().getString(R.string.unplugged));
                                    // Starts the one-minute low-battery refresh if percent is 2 or
                                    // less, and stops a pending one otherwise.
                                    scheduleModeCheck(percent);
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(1001, 2000L);
                                    }
                                }
                                // Both remaining-time texts are recomputed on every change that
                                // passed the check above, charging or not, from the low-battery
                                // threshold and the current level.
                                int lowBatteryLevel = BatteryUtils.getLowBatteryLevel(context);
                                remainingText.setText(formatDurationFromLevel(activity, lowBatteryLevel, level, 1));
                                secondaryText.setText(formatTimeText(activity, lowBatteryLevel, level));
                            }
                        }
                    }
                });
            } else if ("miui.intent.action.POWER_SAVE_MODE_CHANGED".equals(intent.getAction())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        boolean saveMode = BatteryUtils.isPowerSaveMode(activity);
                        batteryView.setSaveModeStatus(saveMode);
                        saveModeSwitch.setChecked(saveMode);
                        // The subtitle shows endurance time only when not charging or already
                        // full; otherwise the charge-time path owns it.
                        if (!BatteryUtils.isCharging(activity) || level >= 100) {
                            startTimeAnimation();
                        }
                        // Guarded because the radio buttons exist only when performance mode is
                        // supported.
                        if (performanceSupported) {
                            batteryView.setPerformanceModeStatus(BatteryUtils.isPerformanceMode(activity));
                            setCurrentMode(getCurrentModeName());
                        }
                    }
                });
            } else if ("miui.intent.action.HIDE_MODE_CHANGE".equals(intent.getAction())) {
                // This action is registered only when performanceSupported is true, so the radio
                // buttons touched by setCurrentMode exist here.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        boolean hideMode = BatteryUtils.isPerformanceMode(activity);
                        batteryView.setPerformanceModeStatus(hideMode);
                        if (!BatteryUtils.isCharging(activity) || level >= 100) {
                            startTimeAnimation();
                        }
                        setCurrentMode(getCurrentModeName());
                    }
                });
            } else if ("miui.intent.action.ACTION_QUICK_CHARGE_TYPE".equals(intent.getAction()) || "miui.intent.action.ACTION_WIRELESS_TX_TYPE".equals(intent.getAction())) {
                // A change of charge type reloads the charge-time estimate.
                submitChargeTaskInternal(fragment, PowerMainTitleViewHolder.this);
            }
        }
    }

    private void submitChargeTaskInternal(PowerSaveMainFragment task, PowerMainTitleViewHolder holder) {
        // Hands a callback to SelvaZaStats.getInstance().submit; the result it delivers is passed
        // on to loadChargeDetail together with the fragment and holder.
        SelvaZaStats.getInstance().submit(result -> loadChargeDetail(task, holder, result));
    }

    private void applyPowerMode(final boolean enabled, final boolean fromUser) {
        // On "diting" this uses the same device check as showSmartFpsDialog, which stores the
        // earlier refresh state. The refresh rate is restored synchronously before balanced mode
        // is applied.
        if (ConfigUtils.isDevice("diting")) {
            FpsUtils.recoverRefreshRate(this.activity);
        }
        // The mode write runs on AsyncExecutor. The radio buttons are not touched here; they
        // follow the mode-change broadcasts that the receiver handles.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BatteryUtils.setBalancedMode(activity, enabled, fromUser);
            }
        });
    }

    private void applyPerformanceMode(final boolean enabled) {
        // Writes the mode and the analytics on AsyncExecutor, with the source tagged as a
        // main-page click.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BatteryUtils.setPerformanceMode(activity, enabled, true);
                AnalyticsTracker.trackPerformanceMode(enabled);
                AnalyticsTracker.trackPerformanceModeSource(enabled, "power_main_page_click");
            }
        });
    }

    /**
     * Called from the switch listener and from the selector, so the switch may already show the
     * new state before the user confirms.
     */
    private void toggleSaveMode(final boolean enabled) {
        // Only enabling can show the tip dialog; disabling is always applied at once.
        if (enabled && BatteryStateUtils.isSaveModeTipEnabled()) {
            View view = View.inflate(this.activity, R.layout.power_home_save_mode_tip_dialog, null);
            LinearLayout warningLayout = (LinearLayout) view.findViewById(R.id.power_save_warning_layout);
            String warnMsg = BatteryUtils.getPowerSaveWarning(this.activity);
            // An empty warning hides the whole warning row; any other text fills it.
            if (warnMsg.isEmpty()) {
                warningLayout.setVisibility(View.GONE);
            } else {
                TextView warningText = (TextView) view.findViewById(R.id.power_save_warning_text);
                warningText.setText(warnMsg);
            }
            TextView warningText2 = (TextView) view.findViewById(R.id.power_save_warning_text);
            warningText2.setText(BatteryUtils.getPowerSaveWarning(this.activity));
            ((TextView) view.findViewById(R.id.power_save_remaining_time_text)).setText(Html.fromHtml(buildRemainingTimeHtml()));
            final PowerMainActivity activity = this.activity;
            // OK applies the mode and updates the battery view. Cancel and dismiss reset both the
            // battery view and the switch to off, because the switch may already show on.
            new AlertDialog.Builder(activity).setTitle(R.string.power_mode_dialog_title).setView(view).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    batteryView.setSaveModeStatus(enabled);
                    applyHomeMode(enabled);
                    AnalyticsTracker.trackSaveModeToggle(enabled);
                    dialog.dismiss();
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    batteryView.setSaveModeStatus(false);
                    saveModeSwitch.setChecked(false);
                    dialog.dismiss();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    batteryView.setSaveModeStatus(false);
                    saveModeSwitch.setChecked(false);
                }
            }).show();
        } else {
            // With no tip to show, the mode is applied and tracked immediately.
            applyHomeMode(enabled);
            AnalyticsTracker.trackSaveModeToggle(enabled);
        }
        // Tracked on every call, before any dialog is answered.
        AnalyticsTracker.trackSaveModeSwitchClick();
    }

    /**
     * The mode write runs on AsyncExecutor, while the battery-level analytics are sent right away
     * on the calling thread.
     */
    private void applyHomeMode(final boolean enabled) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BatteryUtils.setPowerSaveMode(activity, enabled);
                AnalyticsTracker.trackSaveModeSource(enabled, "HomeClick");
            }
        });
        AnalyticsTracker.trackBatteryLevel(BatteryUtils.getBatteryLevel(this.activity));
    }

    /**
     * Chooses the tip from current settings. The fast-charge tip takes priority; the DorvoTia tip
     * can then show when the fast-charge tip did not. When chargeFeatureEnabled is false, the
     * visibility and messageType are changed only by the DorvoTia branch.
     */
    private void refreshFastChargeTip() {
        boolean isChargeAction;
        if (this.chargeFeatureEnabled) {
            boolean isFastCharge = FenriMexConfig.isFastChargeSupported();
            boolean isDorvoTia = FenriMexConfig.isDorvoTiaMode();
            // A secure setting value of 1 means fast charge is already on, so the tip is not
            // needed.
            int fastChargeEnable = Settings.Secure.getInt(this.activity.getContentResolver(), "key_fast_charge_enabled", 0);
            if (fastChargeEnable == 1) {
                isChargeAction = true;
            } else {
                isChargeAction = false;
            }
            int chargePower = FenriMexConfig.getFastChargePower();
            // The fast-charge tip shows only when fast charge is supported, DorvoTia mode is off,
            // the setting is off and a nonzero charge power is known. The power is formatted into
            // the message as an integer.
            if (isFastCharge && !isDorvoTia && !isChargeAction && chargePower != 0) {
                this.messageView.setVisibility(View.VISIBLE);
                this.messageView.setMessage(String.format(this.activity.getString(R.string.fast_charge_charging_power_message), Integer.valueOf(chargePower)));
                this.messageType = 1;
                // Returning here keeps the DorvoTia branch below from replacing the fast-charge
                // tip.
                return;
            }
            this.messageView.setVisibility(View.GONE);
            this.messageType = 0;
        }
        // Shown only while DorvoTia state is 1. It overrides the hidden state and the type 0 set
        // just above.
        if (this.dorvoTiaEnabled && BatteryHealthUtils.getDorvoTiaState() == 1) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setMessage(this.activity.getText(R.string.wireless_charging_help_text));
            this.messageType = 2;
            AnalyticsTracker.trackDorvoTiaTipShown();
        }
    }

    /**
     * Builds TypefaceSpan(Typeface) through reflection and returns null on any reflection failure.
     * The caller skips typeface styling when either span is null.
     */
    private TypefaceSpan createTypefaceSpan(Typeface typeface) {
        try {
            Constructor<TypefaceSpan> constructor = TypefaceSpan.class.getConstructor(Typeface.class);
            if (constructor == null) {
                return null;
            }
            return constructor.newInstance(typeface);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits a minute count into hours and minutes: 135 gives 2 and 15. With remaining-time
     * support, plural resources build the text; otherwise the short pattern gets bare numbers
     * formatted in the default locale.
     */
    private static String formatMinutes(Context context, int remainingTime) {
        int hours = remainingTime / 60;
        int minutes = remainingTime % 60;
        if (sSupported) {
            return String.format(Locale.getDefault(), context.getResources().getString(R.string.battery_remaining_hours_and_minutes), context.getResources().getQuantityString(R.plurals.battery_remaining_hours_format, hours, Integer.valueOf(hours)), context.getResources().getQuantityString(R.plurals.battery_remaining_minutes_format, minutes, Integer.valueOf(minutes)));
        }
        return String.format(Locale.getDefault(), context.getResources().getString(R.string.battery_remaining_hours_and_minutes_short), String.format(Locale.getDefault(), "%d", Integer.valueOf(hours)), String.format(Locale.getDefault(), "%d", Integer.valueOf(minutes)));
    }

    /**
     * The minute count comes from DateFormatter.getRemainingMinutes. Callers pass the low-battery
     * threshold first and the current level second, with 1 as the last argument.
     */
    private static String formatDurationFromLevel(Context context, int currentLevel, int targetLevel, int minutesPerLevel) {
        return formatMinutes(context, DateFormatter.getRemainingMinutes(context, currentLevel, targetLevel, minutesPerLevel));
    }

    /**
     * Checked in priority order: performance, then power save, then balanced, falling back to
     * PowerChargeState's default name when none of them is set.
     */
    private String getCurrentModeName() {
        if (BatteryUtils.isPerformanceMode(this.activity)) {
            return "performanceMode";
        }
        if (BatteryUtils.isPowerSaveMode(this.activity)) {
            return "powerSave";
        }
        if (BatteryUtils.isBalancedMode(this.activity)) {
            return "balancedMode";
        }
        return PowerChargeState.getDefaultModeName();
    }

    /**
     * Builds the remaining-time sentence for the power-save tip dialog. With 135 minutes the hour
     * and minute plurals get 2 and 15. The caller passes the result through Html.fromHtml, so the
     * string resources may contain markup.
     */
    private String buildRemainingTimeHtml() {
        int lowBatteryLevel = BatteryUtils.getLowBatteryLevel(this.activity);
        int currentLevel = BatteryUtils.getBatteryLevel(this.activity);
        int rawRemainingMinutes = DateFormatter.getRemainingMinutes(this.activity, lowBatteryLevel, currentLevel, 1);
        int remainingHours = rawRemainingMinutes / 60;
        int remainingMinutes = rawRemainingMinutes % 60;
        Context context = this.activity;
        Resources resources = context.getResources();
        String formattedHours = DateFormatter.formatNumber(remainingHours);
        String hoursText = resources.getQuantityString(R.plurals.power_save_hours_format, remainingHours, formattedHours);
        String formattedMinutes = DateFormatter.formatNumber(remainingMinutes);
        String minutesText = context.getResources().getQuantityString(R.plurals.power_save_minutes_format, remainingMinutes, formattedMinutes);
        String remainingDetail = context.getString(R.string.power_remaining_hours_minutes, hoursText, minutesText);
        if (sSupported) {
            return this.activity.getString(R.string.power_save_remaining_time, remainingDetail);
        }
        return this.activity.getString(R.string.remaining_comma, remainingDetail);
    }

    /**
     * Same output format as formatDurationFromLevel, but the minute count comes from
     * RemainingTimeCalculator.calculateMinutes.
     */
    public static String formatTimeText(Context context, int currentBatteryLevel, int animTargetValue) {
        return formatMinutes(context, RemainingTimeCalculator.calculateMinutes(context, currentBatteryLevel, animTargetValue));
    }

    /**
     * Creates and registers the receiver, seeds its charging state and decides on remaining-time
     * support.
     */
    private void registerBatteryReceiver() {
        this.receiver = new BatteryChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        filter.addAction("miui.intent.action.POWER_SAVE_MODE_CHANGED");
        filter.addAction("miui.intent.action.ACTION_QUICK_CHARGE_TYPE");
        filter.addAction("miui.intent.action.ACTION_WIRELESS_TX_TYPE");
        if (this.performanceSupported) {
            // Registered only with performance support, because the HIDE_MODE_CHANGE branch calls
            // setCurrentMode without a guard.
            filter.addAction("miui.intent.action.HIDE_MODE_CHANGE");
        }
        ReceiverUtils.registerReceiver(this.activity.getApplicationContext(), this.receiver, filter, 2);
        // Seeding the charging state before any broadcast is handled keeps the first
        // BATTERY_CHANGED from counting as a plug or unplug transition.
        this.receiver.setChargingState(BatteryUtils.isCharging(this.activity));
        if (BatteryUtils.isRemainingTimeSupported()) {
            sSupported = true;
            int level = BatteryUtils.getBatteryLevel(Application.I());
            // Opening the screen at 2% or less while not charging starts the one-minute refresh
            // loop right away.
            if (level <= 2 && !BatteryUtils.isCharging(this.activity)) {
                scheduleModeCheck(level);
            }
        }
    }

    private void registerChargeObserver() {
        Looper mainLooper = Looper.getMainLooper();
        Handler handler = new Handler(mainLooper);
        // The observer runs on a main-looper Handler, so refreshFastChargeTip can touch
        // messageView directly.
        this.chargeObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                refreshFastChargeTip();
            }
        };
        // Watches this content URI with notifyForDescendants false, so only changes to that exact
        // URI trigger a refresh.
        this.activity.getContentResolver().registerContentObserver(Uri.withAppendedPath(Uri.parse("content://com.miui.securitycenter.remoteprovider"), "key_fast_charge_enabled_default"), false, this.chargeObserver);
    }

    private void setupMessageView(View itemView) {
        // Needs the view, the activity and the item view; with any of them missing, the tip stays
        // unconfigured.
        if (this.messageView == null || this.activity == null || itemView == null) {
            return;
        }
        this.messageView.setClosable(true);
        // Listeners and the initial tip are set up only when at least one tip feature applies. The
        // content observer is added only for the fast-charge tip.
        if (this.chargeFeatureEnabled || this.dorvoTiaEnabled) {
            refreshFastChargeTip();
            // Tapping the message and tapping its end icon both go to openChargeFeatureActivity,
            // which acts according to messageType.
            this.messageView.setOnClickListener(view -> onMessageClicked(view));
            this.messageView.setOnMessageViewEndIconClickListener(() -> openChargeFeatureActivity());
            if (this.chargeFeatureEnabled) {
                registerChargeObserver();
            }
        }
    }

    /**
     * Applies a charge-time result on the UI thread. It does nothing if the fragment has been
     * detached or the device is no longer charging when the post runs.
     */
    private void animateChargeTime(PowerSaveMainFragment powerSaveMainFragment, boolean charging, PowerMainTitleViewHolder powerMainTitleViewHolder, long startTime, long endTime) {
        if (powerSaveMainFragment.isDetached() || !BatteryUtils.isCharging(this.itemView.getContext())) {
            Log.i("PowerMainTitleViewHolder", "powerSaveMainFragment isDetached or not in charging");
            return;
        }
        if (charging) {
            // Only the first update animates from startTime to endTime over one second with
            // deceleration. Later updates write endTime directly.
            if (!powerMainTitleViewHolder.animated) {
                powerMainTitleViewHolder.updateChargeTime(startTime);
                ValueAnimator animator = ValueAnimator.ofFloat(new float[]{(float) startTime, (float) endTime}).setDuration(1000L);
                Log.i("PowerMainTitleViewHolder", "calculateChargeDetail finalTimeStart: " + startTime + ", finalTimeEnd: " + endTime);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setRepeatCount(0);
                animator.addUpdateListener(animation -> powerMainTitleViewHolder.updateChargeTime((long) ((Float) animation.getAnimatedValue()).floatValue()));
                animator.start();
            } else {
                powerMainTitleViewHolder.updateChargeTime(endTime);
            }
        }
        // Set even when charging is false, so a later startTimeAnimation call jumps to its value
        // instead of animating.
        powerMainTitleViewHolder.animated = true;
    }

    /**
     * Reads the latest battery state, picks the time to show and posts it to the UI thread.
     */
    private void loadChargeDetail(PowerSaveMainFragment fragment, PowerMainTitleViewHolder powerMainTitleViewHolder, SelvaZaStats.Result chargeStatResultList) {
        List resultList = chargeStatResultList.records;
        if (fragment != null && !fragment.isDetached() && powerMainTitleViewHolder != null) {
            IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            // Registering a null receiver for the sticky BATTERY_CHANGED action returns the last
            // broadcast intent without subscribing.
            Intent batteryInfo = ReceiverUtils.registerReceiver(AppContextHolder.getContext(), null, filter, 4);
            int percent = 0;
            boolean isCharging;
            if (batteryInfo != null) {
                isCharging = BatteryUtils.isChargingIntent(batteryInfo);
                percent = (batteryInfo.getIntExtra("level", 0) * 100) / batteryInfo.getIntExtra("scale", 0);
            } else {
                isCharging = false;
            }
            Log.i("PowerMainTitleViewHolder", "calculateChargeDetail isCharging: " + isCharging + ", percent: " + percent);
            long endTime = 0;
            // While charging below 100% the charge-time estimate from the records is used. When
            // full, the endurance time is used. When not charging, endTime stays 0.
            if (isCharging) {
                if (percent < 100) {
                    endTime = ChargeTimeCalculator.computeChargeTime(Application.I(), resultList).chargeTime;
                } else {
                    endTime = EnduranceTimeHelper.getEnduranceTime(Application.I());
                }
            }
            // endTime is reassigned above, so it is not effectively final; this copy lets the
            // lambda capture it.
            long chargeTime = endTime;
            // Posting to itemView moves the view update onto the UI thread, whichever thread the
            // SelvaZaStats callback ran on.
            this.itemView.post(() -> animateChargeTime(fragment, isCharging, powerMainTitleViewHolder, 0L, chargeTime));
        }
    }

    private void onMessageClicked(View v) {
        openChargeFeatureActivity();
    }

    /**
     * Replaces the old mode container with the three-way selector and wires its touch and click
     * listeners.
     */
    private void initPerformanceViews() {
        this.stub = (ViewStub) this.itemView.findViewById(R.id.mode_switch);
        // A ViewStub can be inflated only once. This method is called only from the constructor.
        this.stub.inflate();
        this.performanceRadio = (RadioButton) this.itemView.findViewById(R.id.performance_radio_btn);
        this.balancedRadio = (RadioButton) this.itemView.findViewById(R.id.balanced_radio_btn);
        this.powerSaveRadio = (RadioButton) this.itemView.findViewById(R.id.power_save_radio_btn);
        this.performanceLabel = (TextView) this.itemView.findViewById(R.id.performance_text);
        this.balancedLabel = (TextView) this.itemView.findViewById(R.id.balanced_text);
        this.powerSaveLabel = (TextView) this.itemView.findViewById(R.id.power_save_text);
        this.touchArea = (RelativeLayout) this.itemView.findViewById(R.id.touch_area);
        this.touchArea.setOnTouchListener(new SwitchTouchListener());
        this.performanceLabel.setOnClickListener(this.clickListener);
        this.balancedLabel.setOnClickListener(this.clickListener);
        this.powerSaveLabel.setOnClickListener(this.clickListener);
        this.modeContainer.setVisibility(View.GONE);
        this.itemView.findViewById(R.id.new_mode_container).setVisibility(View.VISIBLE);
        // Selects the radio button for the mode that is active when the card is built.
        setCurrentMode(getCurrentModeName());
    }

    /**
     * Type 1 opens ChargeFeatureActivity with an entry-way extra. Type 2 opens the DorvoTia guide
     * and tracks the click. Type 0 does nothing.
     */
    private void openChargeFeatureActivity() {
        int result = this.messageType;
        if (result == 1) {
            Intent intent = new Intent(this.activity, ChargeFeatureActivity.class);
            intent.putExtra("fast_charge_activity_enterway", "security_center");
            this.activity.startActivity(intent);
        } else if (result == 2) {
            BatteryHealthUtils.openDorvoTiaGuide(this.activity);
            AnalyticsTracker.trackDorvoTiaTipClick();
        }
    }

    private void showSmartFpsDialog() {
        // The performance radio is cleared until the user confirms; the confirm path then applies
        // the mode.
        this.performanceRadio.setChecked(false);
        int hasCheckBox = 0;
        View view = View.inflate(this.activity, R.layout.power_game_smart_fps_dialog, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.open_smart_fps_check_box);
        checkBox.setText(String.format(this.activity.getString(R.string.power_performance_noti_message), 120));
        this.smartFps = false;
        // Only on "diting": the earlier smart-fps state and refresh rate are saved to secure
        // settings before performance mode is turned on. With smart fps on, the refresh state is
        // stored as -1 and smart fps as 1.
        if (ConfigUtils.isDevice("diting")) {
            int fpsStateBefore;
            int smartFpsBefore;
            if (BatteryUtils.getSmartFpsState(this.activity) == 1) {
                this.smartFps = true;
                fpsStateBefore = -1;
                smartFpsBefore = 1;
            } else {
                fpsStateBefore = FpsUtils.getRefreshRate(this.activity);
                smartFpsBefore = 0;
            }
            // The check box offering 120 is shown only when the earlier refresh rate was 60.
            if (fpsStateBefore == 60) {
                hasCheckBox = 1;
            }
            Settings.Secure.putInt(this.activity.getContentResolver(), "is_smart_fps_before", smartFpsBefore);
            Settings.Secure.putInt(this.activity.getContentResolver(), "state_of_screen_fps_before", fpsStateBefore);
        }
        final PowerMainActivity context = this.activity;
        // The custom view is attached only when the check box applies. On other devices smartFps
        // stays false and the box is never shown, so OK just turns on performance mode.
        new AlertDialog.Builder(context).setTitle(PowerFeatureUtils.isGameModeSupported() ? R.string.power_game_mode_open_msg : R.string.power_game_smart_fps_fix_name).setMessage(R.string.power_smart_fps_tip_msg_diting).setView(hasCheckBox != 0 ? view : null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The refresh rate is forced to 120 when smart fps was on or the user ticked the
                // box, and performance mode is then applied.
                if (smartFps || checkBox.isChecked()) {
                    FpsUtils.setRefreshRate(context, 120);
                }
                applyPerformanceMode(true);
                AnalyticsTracker.trackPerformanceDialogConfirm();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AnalyticsTracker.trackPerformanceDialogCancel();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).show();
        // Tracked as soon as the dialog is shown, whatever the user answers.
        AnalyticsTracker.trackPerformanceDialogShown();
    }

    /**
     * Replaces the time subtitle with plain text, such as "unplugged" or "already full", sized as
     * the battery level text.
     */
    private void setSubtitle(String subTitle) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.powerText.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
        params.width = -2;
        params.height = -2;
        this.powerText.setLayoutParams(params);
        LinearLayout.LayoutParams chargeTextParams = (LinearLayout.LayoutParams) this.chargeText.getLayoutParams();
        // Gives chargeText a left margin; updateChargeTime sets it back to 0 when a time is shown
        // again.
        chargeTextParams.leftMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.charge_text_left_margin);
        this.chargeText.setLayoutParams(chargeTextParams);
        SpannableString spannable = new SpannableString(subTitle);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(this.activity.getResources().getDimensionPixelSize(R.dimen.battery_level_text_size));
        // 17 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the size span covers exactly the whole text.
        spannable.setSpan(sizeSpan, 0, subTitle.length(), 17);
        this.powerText.setText(spannable);
    }

    private void scheduleModeCheck(final int level) {
        if (this.handler == null) {
            Looper mainLooper = Looper.getMainLooper();
            // The main-looper Handler is created on the first call and reused afterwards;
            // release() clears it and sets it back to null.
            this.handler = new Handler(mainLooper) {
                @Override
                public void handleMessage(Message msg) {
                    int what = msg.what;
                    // 1000: periodic refresh at low battery, 1001: restore the label after unplugging
                    if (what == 1000) {
                        messagePending = false;
                        int newLevel = BatteryUtils.getBatteryLevel(Application.I());
                        // Each tick reads the current level, refreshes the texts and schedules the
                        // next tick, which stops the loop once the level rises above 2.
                        updateRemainingTime(newLevel);
                        scheduleModeCheck(newLevel);
                    } else if (what == 1001) {
                        updateModeLabel(level);
                    }
                }
            };
        }
        // The threshold is 2%. Above it any queued tick is removed. At or below it, a tick is
        // queued 60 seconds ahead unless one is already pending.
        if (level > 2) {
            if (this.messagePending) {
                this.handler.removeMessages(1000);
                this.messagePending = false;
            }
        } else if (!this.messagePending) {
            this.handler.sendEmptyMessageDelayed(1000, 60000L);
            this.messagePending = true;
        }
    }

    /**
     * Called by the one-minute tick. The label and endurance subtitle change only when not
     * charging, while both remaining-time texts always follow the new level.
     */
    private void updateRemainingTime(int level) {
        if (!BatteryUtils.isCharging(Application.I())) {
            String tips = sSupported ? this.activity.getString(R.string.remaining_time) : this.activity.getString(R.string.power_remaining_label);
            this.modeText.setText(new StringBuilder(tips).append(" | "));
            this.icon.setVisibility(View.GONE);
            startTimeAnimation();
        }
        int lowBatteryLevel = BatteryUtils.getLowBatteryLevel(Application.I());
        String text = formatDurationFromLevel(this.activity, lowBatteryLevel, level, 1);
        this.remainingText.setText(text);
        this.secondaryText.setText(formatTimeText(this.activity, lowBatteryLevel, level));
    }

    /**
     * Shows the discharging label, hides the lightning icon and refreshes the endurance subtitle.
     * With remaining-time support it also starts or stops the refresh loop at the 2% threshold.
     */
    private void updateModeLabel(int level) {
        String modeName;
        if (sSupported) {
            modeName = this.activity.getString(R.string.remaining_time);
        } else {
            modeName = this.activity.getString(R.string.power_remaining_label);
        }
        this.modeText.setText(new StringBuilder(modeName).append(" | "));
        this.icon.setVisibility(View.GONE);
        startTimeAnimation();
        if (sSupported) {
            if (level <= 2) {
                scheduleModeCheck(level);
            } else if (this.messagePending && this.handler != null) {
                this.handler.removeMessages(1000);
                this.messagePending = false;
            }
        }
    }

    /**
     * Any name other than "performanceMode" or "powerSave" checks balanced, including the default
     * name when it is neither of those. Exactly one radio button ends up checked.
     */
    private void setCurrentMode(String currentMode) {
        if (TextUtils.equals(currentMode, this.currentMode)) {
            return;
        }
        this.currentMode = currentMode;
        boolean performanceOn = TextUtils.equals(currentMode, "performanceMode");
        boolean balancedOn = false;
        boolean powerSaveOn = !performanceOn && TextUtils.equals(currentMode, "powerSave");
        if (!performanceOn && !powerSaveOn) {
            balancedOn = true;
        }
        this.performanceRadio.setChecked(performanceOn);
        this.balancedRadio.setChecked(balancedOn);
        this.powerSaveRadio.setChecked(powerSaveOn);
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
    }

    @Override
    public void onViewDetached() {
        super.onViewDetached();
    }

    /**
     * Re-syncs the status chip, the selector and the fast-charge switch with the stored state.
     */
    public void refreshStatus() {
        updateTitleState();
        if (this.performanceSupported) {
            setCurrentMode(getCurrentModeName());
        }
        HoverSlidingSwitch hoverSlidingSwitch = this.fastChargeSwitch;
        if (hoverSlidingSwitch != null) {
            // The listener is removed while the switch is synced, so a programmatic change cannot
            // reach checkedListener and enable, disable or prompt for fast charge.
            hoverSlidingSwitch.setOnPerformCheckedChangeListener(null);
            this.fastChargeSwitch.setChecked(BatteryUtils.isFastChargeEnabled(this.activity));
            this.fastChargeSwitch.setOnPerformCheckedChangeListener(this.checkedListener);
        }
    }

    /**
     * Unregisters the receiver and content observer, destroys the battery view, cancels the time
     * animator and clears the handler's queued messages.
     */
    public void release() {
        BroadcastReceiver broadcastReceiver = this.receiver;
        if (broadcastReceiver != null) {
            this.activity.getApplicationContext().unregisterReceiver(broadcastReceiver);
        }
        MainBatteryView mainBatteryView = this.batteryView;
        if (mainBatteryView != null) {
            mainBatteryView.destroy();
        }
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.animator.removeAllUpdateListeners();
            this.animator = null;
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
            this.messagePending = false;
        }
        ContentObserver contentObserver = this.chargeObserver;
        if (contentObserver != null && this.activity != null) {
            this.activity.getContentResolver().unregisterContentObserver(this.chargeObserver);
        }
    }

    /**
     * Three states in priority order: a running scan shows the checking text with a progress bar;
     * any risk items show their count with the risk style; otherwise the healthy style shows
     * either a healthy text or the count of rectified items.
     */
    public void updateTitleState() {
        PowerMainActivity activity = this.activity;
        if (activity == null || this.fragment.isDetached()) {
            return;
        }
        if (this.fragment.isActive) {
            this.statusText.setText(this.activity.getString(R.string.checking_results));
            this.progressBar.setVisibility(View.VISIBLE);
            this.statusIcon.setVisibility(View.GONE);
            this.statusContainer.setBackground(this.activity.getResources().getDrawable(R.drawable.power_score_status_background));
            this.statusText.setTextColor(this.activity.getResources().getColor(R.color.battery_detail_status_text_color_scanning));
            return;
        }
        int riskCount = BatteryRecordManager.getInstance().getRiskItems().size();
        int rectifiedCount = BatteryRecordManager.getInstance().getRectifiedItems().size();
        if (riskCount > 0) {
            this.statusText.setText(this.activity.getResources().getQuantityString(R.plurals.power_scan_found_items, riskCount, new Object[]{Integer.valueOf(riskCount)}));
            this.progressBar.setVisibility(View.GONE);
            this.statusIcon.setVisibility(View.VISIBLE);
            this.statusContainer.setBackground(this.activity.getResources().getDrawable(R.drawable.power_score_status_background_risk));
            this.statusText.setTextColor(this.activity.getResources().getColor(R.color.battery_detail_status_text_color_risk));
            this.statusIcon.setImageResource(R.drawable.scan_risk_icon);
            return;
        }
        if (rectifiedCount == 0) {
            this.statusText.setText(this.activity.getString(R.string.power_healthy));
        } else {
            this.statusText.setText(this.activity.getResources().getQuantityString(R.plurals.power_rectified_items, rectifiedCount, new Object[]{Integer.valueOf(rectifiedCount)}));
        }
        this.progressBar.setVisibility(View.GONE);
        this.statusIcon.setVisibility(View.VISIBLE);
        this.statusIcon.setImageResource(R.drawable.scan_healthy_icon);
        this.statusContainer.setBackground(this.activity.getResources().getDrawable(R.drawable.power_score_status_background_healthy));
        this.statusText.setTextColor(this.activity.getResources().getColor(R.color.battery_detail_status_text_color_healthy));
    }

    /**
     * Writes a millisecond duration as the large subtitle. With remaining-time support, a full
     * battery on the charger shows the "already full" text instead.
     */
    public void updateChargeTime(long millis) {
        if (this.activity == null || this.fragment.isDetached()) {
            return;
        }
        if (sSupported && this.receiver.level == 100 && this.receiver.charging) {
            setSubtitle(this.activity.getResources().getString(R.string.charging_alreadly_full));
            return;
        }
        Typeface typeface = TypefaceUtils.getNumberTypeface(this.activity);
        int smallTextSize = this.activity.getResources().getDimensionPixelSize(R.dimen.text_size_15);
        int largeTextSize = this.activity.getResources().getDimensionPixelSize(R.dimen.margin_24);
        // Example: 5,400,000 ms gives 1 hour, then (5,400,000 - 3,600,000) / 60,000 % 60 = 30
        // minutes.
        int hours = (int) (millis / 3600000L);
        int minutes = (int) ((millis - hours * 3600000L) / 60000L % 60L);
        String hoursText = this.activity.getResources().getQuantityString(R.plurals.hours, hours);
        String minutesText = this.activity.getResources().getQuantityString(R.plurals.minutes, minutes);
        // Produces "hours unit minutes unit", for example "1 H 30 M", where H and M are the plural
        // unit strings. The spans below find their positions with indexOf.
        String fullText = String.format(Locale.getDefault(), "%d %s %d %s", Integer.valueOf(hours), hoursText, Integer.valueOf(minutes), minutesText);
        SpannableString spannable = new SpannableString(fullText);
        AbsoluteSizeSpan hourSizeSmall = new AbsoluteSizeSpan(smallTextSize);
        AbsoluteSizeSpan hourSizeLarge = new AbsoluteSizeSpan(smallTextSize);
        AbsoluteSizeSpan underscoreSize1 = new AbsoluteSizeSpan(largeTextSize);
        AbsoluteSizeSpan unitSize1 = new AbsoluteSizeSpan(largeTextSize);
        AbsoluteSizeSpan unitSize2 = new AbsoluteSizeSpan(largeTextSize);
        // The unit words get the smaller size, and the single spaces around them get the larger
        // size. Flag 17 is SPAN_EXCLUSIVE_EXCLUSIVE and flag 18 is SPAN_EXCLUSIVE_INCLUSIVE.
        spannable.setSpan(hourSizeSmall, fullText.indexOf(hoursText), fullText.indexOf(hoursText) + hoursText.length(), 17);
        spannable.setSpan(hourSizeLarge, fullText.indexOf(minutesText), fullText.length(), 18);
        spannable.setSpan(underscoreSize1, fullText.indexOf(hoursText) - 1, fullText.indexOf(hoursText), 18);
        spannable.setSpan(unitSize1, fullText.indexOf(hoursText) + hoursText.length(), fullText.indexOf(hoursText) + hoursText.length() + 1, 18);
        spannable.setSpan(unitSize2, fullText.indexOf(minutesText) - 1, fullText.indexOf(minutesText), 18);
        // The TypefaceSpan(Typeface) constructor exists from API 28 on. There, the number font is
        // applied from the start of the text up to the hour unit, and from after the space
        // following the hour unit up to the minute unit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TypefaceSpan typefaceSpanHours = createTypefaceSpan(typeface);
            TypefaceSpan typefaceSpanMinutes = createTypefaceSpan(typeface);
            if (typefaceSpanHours != null && typefaceSpanMinutes != null) {
                spannable.setSpan(typefaceSpanHours, 0, fullText.indexOf(hoursText), 17);
                spannable.setSpan(typefaceSpanMinutes, fullText.indexOf(hoursText) + hoursText.length() + 1, fullText.indexOf(minutesText), 18);
            }
        }
        this.powerText.setText(spannable);
        // Undoes the left margin that setSubtitle adds, and writes the params only when the margin
        // is not already 0.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.chargeText.getLayoutParams();
        if (layoutParams.leftMargin != 0) {
            layoutParams.leftMargin = 0;
            this.chargeText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the estimated endurance time from EnduranceTimeHelper. It animates from 0 only on the
     * first call of this holder; after that it jumps straight to the value.
     */
    public void startTimeAnimation() {
        PowerMainActivity powerMainActivity;
        if (this.fragment.isDetached() || (powerMainActivity = this.activity) == null) {
            return;
        }
        long endTime = EnduranceTimeHelper.getEnduranceTime(powerMainActivity);
        if (!this.animated) {
            updateChargeTime(0L);
            // The animator is created once and reused. A later run cancels the current one and
            // gets new end values, so two animations never write the subtitle at the same time.
            if (this.animator == null) {
                this.animator = ValueAnimator.ofFloat(new float[]{0.0f, (float) endTime}).setDuration(1000L);
                this.animator.setInterpolator(new DecelerateInterpolator());
                this.animator.setRepeatCount(0);
                this.animator.addUpdateListener(animation -> updateChargeTime((long) ((Float) animation.getAnimatedValue()).floatValue()));
            } else {
                this.animator.cancel();
                this.animator.setFloatValues(new float[]{0.0f, (float) endTime});
            }
            this.animator.start();
        } else {
            updateChargeTime(endTime);
        }
        this.animated = true;
    }

    public void openPowerScan() {
        try {
            // The intent URI names only the action, and the two extras mark the entry way. A toast
            // is shown when no activity can be started.
            Intent intent = Intent.parseUri("#Intent;action=miui.intent.action.POWER_SCAN;end", 0);
            intent.putExtra("enter_homepage_way", "00002");
            intent.putExtra("track_soltezo_enter_way", "00001");
            if (!ActivityLauncher.startActivitySafely(this.activity, intent)) {
                ActivityUtils.showToast(this.activity, R.string.accelerate_activity_not_found);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * This helper and callUpdateAnimatedTime do the same thing: they take the animator's current
     * float value, truncate it to whole milliseconds and pass it to updateChargeTime.
     */
    static void callUpdateFromAnimator(PowerMainTitleViewHolder holder, ValueAnimator animator) {
        holder.updateChargeTime((long) ((Float) animator.getAnimatedValue()).floatValue());
    }

    static void callUpdateAnimatedTime(PowerMainTitleViewHolder holder, ValueAnimator animator) {
        holder.updateChargeTime((long) ((Float) animator.getAnimatedValue()).floatValue());
    }

    /**
     * Like the status click listener, but without the analytics call.
     */
    static void callOnStatusClicked(PowerMainTitleViewHolder holder, View view) {
        if (!holder.fragment.isActive) {
            holder.openPowerScan();
        }
    }

    static void callOpenChargeFeature(PowerMainTitleViewHolder holder) {
        holder.openChargeFeatureActivity();
    }

    /**
     * Forwards to loadChargeDetail, with listenerCard as the holder that gets the result.
     */
    static void callLoadChargeDetail(PowerMainTitleViewHolder holder, PowerSaveMainFragment fragment, PowerMainTitleViewHolder listenerCard, BatteryHistoryLoader.ItemPickerItem item) {
        holder.loadChargeDetail(fragment, listenerCard, item);
    }
}
