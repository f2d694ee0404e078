/*
 * Runs the feature card on the power page: a spinner of power modes plus rows that open related
 * screens. The spinner can hold auto, balance, performance and an optional night-charge item. The
 * constructor builds the labels, which also fill modeIndexMap, and syncs the selection from
 * BatteryUtils before it attaches the selection listener. A user pick goes through
 * handleModeSelected, which may show a confirmation dialog; cancelling restores the previous
 * position. A receiver on the application context keeps the spinner in step with mode changes made
 * elsewhere until the owner calls unregisterModeReceiver.
 */
package com.miui.powercenter.batteryhistory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics.carsickness.AnalyticsTracker;

import app.optimize.BatteryRecordManager;

import charge.ChargeFeatureUtils;
import power.ChargeProtectUtils;
import charge.ChargeStatUtils;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.AsyncExecutor;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.fenrimex.FenriMex;
import com.miui.fenrimex.PowerSaveMainFragment;
import com.miui.fenrimex.batteryhistory.PowerMainAdapter;
import com.miui.fenrimex.PowerSettings;
import com.miui.fenrimex.charge.ChargeFeatureActivity;
import com.miui.fenrimex.nightcharge.ChargerProtectActivity;
import com.miui.powercenter.savemode.PowerSaveActivity;

import power.PowerFeatureUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import miuix.appcompat.adapter.SpinnerDoubleLineContentAdapter;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.internal.adapter.SpinnerCheckableArrayAdapter;
import miuix.appcompat.widget.Spinner;
import miuix.flexible.view.HyperCellLayout;

import battery.health.BatteryStateUtils;
import battery.health.BatteryUtils;
import battery.health.DateFormatter;
import battery.health.FpsUtils;
import battery.health.ViewAnimUtils;
import com.miui.securitycenter.R;

/**
 * Each instance registers its own ModeChangeReceiver when it is constructed. The public refresh,
 * visibility and unregister methods are the only entry points besides view clicks and spinner
 * selection.
 */
public class PowerFeatureViewHolder extends PowerMainAdapter.PowerCardViewHolder implements
        View.OnClickListener {
    /**
     * Recoloured by refreshSummary: greyed while power save mode is on, normal colours otherwise.
     */
    private TextView titleText, summaryText;
    private Context context;
    private HyperCellLayout smartLayout;
    private Spinner modeSpinner;
    /**
     * Used only to test for a large screen and to read the padding dimension in
     * applyHorizontalPadding.
     */
    private PowerSaveMainFragment fragment;
    private ModeChangeReceiver modeChangeReceiver;
    /**
     * Set just before the night-charge dialog restores the previous position. While this flag or
     * pendingRestore is set, a restored auto position does not open the frame-rate dialog;
     * handleModeSelected clears both flags after each pick it handles.
     */
    private boolean pendingSelection = false;
    /**
     * Set by the performance dialog's cancel paths only when the mode before that dialog was auto,
     * for the same purpose as pendingSelection.
     */
    private boolean pendingRestore = false;
    /**
     * These three flags are read once in the constructor. buildSpinnerLabels and buildModeOptions
     * test the same conditions, so both arrays have the same length and order.
     */
    public boolean adaptiveModeSupported = false;
    public boolean appModeSupported;
    /**
     * Maps spinner position to mode constant and is filled only by buildSpinnerLabels; keys and
     * values are autoboxed Integers. With adaptive support and charge protection it is {0:1, 1:2,
     * 2:3, 3:4}; with neither it is {0:2, 1:3}.
     */
    private HashMap modeIndexMap = new HashMap();
    public boolean hasChargeProtect = false;
    /**
     * Stays -1 until syncSpinnerSelection first runs, and handleModeSelected ignores picks while
     * it is -1. After that it holds the MODE_ constant last synced or picked.
     */
    private int selectedMode = -1;
    /**
     * These constants are the values stored in modeIndexMap and selectedMode. They are static but
     * not final.
     */
    private static int MODE_AUTO = 1;
    private static int MODE_BALANCE = 2;
    private static int MODE_PERFORMANCE = 3;
    private static int MODE_NIGHT_CHARGE = 4;
    /**
     * Set in showFpsDialog when the smart frame-rate state reads 1; the dialog's OK button then
     * sets the refresh rate to 120.
     */
    private boolean fpsChanged;
    /**
     * Holds the performance-mode dialog so the receiver can dismiss it once performance mode has
     * been turned on elsewhere.
     */
    private AlertDialog confirmDialog;
    /**
     * Starts disabled in the constructor; refreshSummary enables it only while power save mode is
     * off.
     */
    private HyperCellLayout powerSaveLayout;
    private HyperCellLayout containerLayout;


    /**
     * Handles the two mode broadcasts. Each branch posts its work to the main looper, so view and
     * field updates run on the UI thread whichever thread delivers the broadcast.
     */
    public class ModeChangeReceiver extends BroadcastReceiver {

        public ModeChangeReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {


            if ("miui.intent.action.POWER_SAVE_MODE_CHANGED".equals(intent.getAction())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Performance mode is on. The smart row is shown and the spinner moves to
                        // the performance position without setting selectedMode first, so the
                        // listener calls handleModeSelected(MODE_PERFORMANCE). Because performance
                        // already reports enabled, setPerformanceMode skips its dialog and goes
                        // through setBalanceMode. An open confirmation dialog is dismissed because
                        // the mode it asks about is already active.
                        if (BatteryUtils.isPerformanceModeEnabled(PowerFeatureViewHolder.this.context)) {
                            smartLayout.setVisibility(View.VISIBLE);
                            if (selectedMode != MODE_PERFORMANCE) {
                                modeSpinner.setSelection(findModeByIndex(MODE_PERFORMANCE));
                            }
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                        } else {
                            // Performance mode is off, so the smart row is hidden and the spinner
                            // is resynced from the current system state.
                            smartLayout.setVisibility(View.GONE);
                            syncSpinnerSelection();
                        }
                    }
                });
            } else if ("miui.intent.action.HIDE_MODE_CHANGE".equals(intent.getAction())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (BatteryUtils.isAutoModeEnabled(PowerFeatureViewHolder.this.context)) {
                            // selectedMode is set before setSelection, so the listener finds no
                            // change and neither the frame-rate dialog nor a power-save call
                            // follows a switch made elsewhere.
                            if (selectedMode != MODE_AUTO) {
                                selectedMode = MODE_AUTO;
                                modeSpinner.setSelection(findModeByIndex(MODE_AUTO));
                            }
                        } else {
                            syncSpinnerSelection();
                        }
                    }
                });
            }
        }
    }

    /**
     * The feature flags are read before any label is built, because buildSpinnerLabels and
     * buildModeOptions decide from them which items and positions exist.
     */
    public PowerFeatureViewHolder(ViewGroup parent, Context context, PowerSaveMainFragment fragment) {
        super(LayoutInflater.from(context).inflate(R.layout.power_feature_layout, parent, false));
        this.context = context;
        this.fragment = fragment;
        this.adaptiveModeSupported = PowerFeatureUtils.isAdaptiveModeSupported();
        this.appModeSupported = ChargeFeatureUtils.isAppModeSupported();
        this.hasChargeProtect = ChargeFeatureUtils.isChargeProtectSupported(this.context);

        HyperCellLayout modeLayout = this.itemView.findViewById(R.id.modeLayout);
        modeLayout.setOnClickListener(this);

        Spinner spinner = this.itemView.findViewById(R.id.mode_spinner);
        this.modeSpinner = spinner;
        spinner.setLongClickable(false);



        HyperCellLayout smartLayout = this.itemView.findViewById(R.id.smartLayout);
        this.smartLayout = smartLayout;
        smartLayout.setOnClickListener(this);

        // buildSpinnerLabels must run before syncSpinnerSelection and before the listener, because
        // it fills the modeIndexMap that both look up. buildModeOptions supplies the matching text
        // for each item at the same index.
        CharSequence[] spinnerItems = buildSpinnerLabels();
        CharSequence[] modeItems = buildModeOptions();
        SpinnerDoubleLineContentAdapter contentAdapter = new SpinnerDoubleLineContentAdapter(
                context,
                spinnerItems,
                modeItems,
                null
        );
        // This is null when the reflective lookup fails, and the cast then passes null to the
        // adapter.
        Object checkedProvider = getSpinnerCheckedProvider(this.modeSpinner);
        SpinnerCheckableArrayAdapter spinnerAdapter = new SpinnerCheckableArrayAdapter(
                context,
                R.layout.miuix_appcompat_spinner_with_desc,
                contentAdapter,
                (SpinnerCheckableArrayAdapter.CheckedStateProvider) checkedProvider
        );
        this.modeSpinner.setAdapter(spinnerAdapter);
        // The sync runs before the listener is attached and sets selectedMode. Any selection the
        // spinner reports later for this position therefore equals selectedMode, and nothing is
        // applied.
        syncSpinnerSelection();
        this.modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                Log.i("PowerFeatureViewHolder", "onItemSelected position =" + position);
                // handleModeSelected runs before selectedMode is updated, so it can compare the
                // new mode with the old one. For example, with an auto item, moving from position
                // 0 (mode 1) to position 1 (mode 2) turns power save off.
                int selectedModeValue = (int) modeIndexMap.get(position);
                if (selectedModeValue != selectedMode) {
                    handleModeSelected(selectedModeValue);
                    selectedMode = selectedModeValue;
                }
            }

            public void onNothingSelected(AdapterView parent) {

            }
        });

        HyperCellLayout nightChargeLayout = this.itemView.findViewById(R.id.nightChargeLayout);
        this.powerSaveLayout = this.itemView.findViewById(R.id.powerSaveLayout);
        this.titleText = this.itemView.findViewById(R.id.power_save_title);
        this.summaryText = this.itemView.findViewById(R.id.power_save_intro);
        this.containerLayout = this.itemView.findViewById(R.id.containerLayout);
        this.containerLayout.setOnClickListener(this);
        HyperCellLayout settingsLayout = this.itemView.findViewById(R.id.settingsLayout);
        nightChargeLayout.setOnClickListener(this);
        this.powerSaveLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        ViewAnimUtils.applyTouchAnim(modeLayout);

        ViewAnimUtils.applyTouchAnim(this.smartLayout);
        ViewAnimUtils.applyTouchAnim(nightChargeLayout);
        ViewAnimUtils.applyTouchAnim(this.powerSaveLayout);
        ViewAnimUtils.applyTouchAnim(settingsLayout);
        ViewAnimUtils.applyTouchAnim(this.containerLayout);
        // refreshSummary re-enables this row when power save mode is off.
        this.powerSaveLayout.setEnabled(false);
        // Padding changes only on large screens, where each row gets the same horizontal inset.
        applyHorizontalPadding(modeLayout);
        applyHorizontalPadding(this.smartLayout);
        applyHorizontalPadding(nightChargeLayout);
        applyHorizontalPadding(this.powerSaveLayout);
        applyHorizontalPadding(settingsLayout);
        applyHorizontalPadding(this.containerLayout);
        this.modeChangeReceiver = new ModeChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // HIDE_MODE_CHANGE is added only when adaptive mode is supported, so the receiver's auto
        // branch never runs otherwise.
        intentFilter.addAction("miui.intent.action.POWER_SAVE_MODE_CHANGED");
        if (PowerFeatureUtils.isAdaptiveModeSupported()) {
            intentFilter.addAction("miui.intent.action.HIDE_MODE_CHANGE");
        }
        // Registration uses the application context, the same context unregisterModeReceiver uses.
        // It stays in force until that method is called.
        ReceiverUtils.registerReceiver(context.getApplicationContext(), this.modeChangeReceiver, intentFilter, 2);
    }

    // Returns the spinner position that holds the given mode, or 0 if none does
    private int findModeByIndex(int mode) {
        // Linear reverse lookup over modeIndexMap. Example: without an auto item the map is {0:2,
        // 1:3, 2:4}, so MODE_AUTO (1) matches nothing and the result is 0, the balance position.
        Iterator iterator = this.modeIndexMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (((Integer) entry.getValue()).intValue() == mode) {
                return (Integer) entry.getKey();
            }
        }
        return 0;
    }

    private static String formatTimeRange(Context context, int startMinute, int endMinute, int minutePart) {
        // DateFormatter.calculateMinutes turns the range and part selector into a minute count,
        // and formatDurationText renders it as hours and minutes.
        return formatDurationText(context, DateFormatter.calculateMinutes(context, startMinute, endMinute, minutePart));
    }

    /**
     * Builds the per-item time texts in the same order and under the same conditions as
     * buildSpinnerLabels, so index i of both arrays describes the same spinner item. Each mode
     * passes its own part selector to formatTimeRange.
     */
    private CharSequence[] buildModeOptions() {
        int endMinute = BatteryUtils.getEndMinute(this.context);
        int startMinute = BatteryUtils.getStartMinute(this.context);
        String adaptiveLabel = formatTimeRange(this.context, startMinute, endMinute, 3);
        String balancedLabel = formatTimeRange(this.context, startMinute, endMinute, 0);
        String dailyLabel = formatTimeRange(this.context, startMinute, endMinute, 1);
        String chargeProtectLabel = formatTimeRange(this.context, startMinute, endMinute, 2);

        ArrayList<CharSequence> labels = new ArrayList<>();
        if (this.adaptiveModeSupported || this.appModeSupported) {
            labels.add(adaptiveLabel);
        }
        labels.add(balancedLabel);
        labels.add(dailyLabel);
        if (this.hasChargeProtect) {
            labels.add(chargeProtectLabel);
        }
        CharSequence[] result = new CharSequence[labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            result[i] = labels.get(i);
        }
        return result;
    }

    /**
     * Builds the item titles and, as a side effect, puts each added item's position into
     * modeIndexMap. The position counter advances only when an item is added. The auto title is
     * the app-mode string when app mode is supported; otherwise showAdaptiveSummary chooses
     * between the adapted and balance summaries.
     */
    private CharSequence[] buildSpinnerLabels() {
        String adaptiveLabel;
        if (this.appModeSupported) {
            adaptiveLabel = this.context.getResources().getString(R.string.power_adapted_app_mode_summary);
        } else {
            if (PowerFeatureUtils.showAdaptiveSummary()) {
                adaptiveLabel = this.context.getResources().getString(R.string.power_adapted_mode_summary);
            } else {
                adaptiveLabel = this.context.getResources().getString(R.string.power_balance_mode_summary);
            }
        }
        String balanceLabel = this.context.getResources().getString(R.string.power_daily_mode_summary);
        String performanceLabel = this.context.getResources().getString(R.string.power_perf_mode_summary);
        String nightChargeLabel = this.context.getResources().getString(R.string.night_charge_protect_summary);
        ArrayList<CharSequence> labels = new ArrayList<>();

        int dailyModePosition = 0;
        if (this.adaptiveModeSupported || this.appModeSupported) {
            labels.add(adaptiveLabel);
            this.modeIndexMap.put(dailyModePosition, MODE_AUTO);
            dailyModePosition++;
        }

        labels.add(balanceLabel);
        this.modeIndexMap.put(dailyModePosition, MODE_BALANCE);
        dailyModePosition++;
        labels.add(performanceLabel);
        this.modeIndexMap.put(dailyModePosition, MODE_PERFORMANCE);
        dailyModePosition++;
        // Night charge is always the last item, so the counter is not advanced after it.
        if (this.hasChargeProtect) {
            labels.add(nightChargeLabel);
            this.modeIndexMap.put(dailyModePosition, MODE_NIGHT_CHARGE);
        }

        CharSequence[] result = new CharSequence[labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            result[i] = labels.get(i);
        }
        return result;
    }

    /**
     * Splits the minute count into hours and minutes, so 135 gives 2 and 15. Each part is rendered
     * through a plural resource with DateFormatter digits and placed in the global or domestic
     * summary. setPerformanceMode parses the result as HTML.
     */
    private String getSmartTimeText() {
        int startMinute = BatteryUtils.getStartMinute(this.context);
        int endMinute = BatteryUtils.getEndMinute(this.context);
        int totalMinute = DateFormatter.calculateMinutes(this.context, startMinute, endMinute, 1);
        int hour = totalMinute / 60;
        int minute = totalMinute % 60;
        String hour2 = this.context.getResources().getQuantityString(R.plurals.power_hour, hour,
                new Object[]{DateFormatter.formatNumber(hour)});
        String minute2 = this.context.getResources().getQuantityString(R.plurals.power_minute, minute,
                new Object[]{DateFormatter.formatNumber(minute)});
        String timeText = this.context.getString(R.string.power_default_saving_detail_time_content,
                new Object[]{hour2, minute2});
        if (BatteryUtils.isGlobalVersion()) {
            return this.context.getString(R.string.power_smart_mode_summary_global, new Object[]{timeText});
        } else {
            return this.context.getString(R.string.power_smart_mode_summary, new Object[]{timeText});
        }
    }

    // The checked-state provider class is not public, so it is created through reflection
    private Object getSpinnerCheckedProvider(Spinner spinner) {
        // Any failure, such as a missing nested class or constructor, is logged and yields null
        // rather than an exception.
        try {
            Constructor declaredConstructor = Class.forName("miuix.appcompat.widget.Spinner$SpinnerCheckedProvider")
                    .getDeclaredConstructor(Spinner.class);
            declaredConstructor.setAccessible(true);
            return declaredConstructor.newInstance(spinner);
        } catch (Exception e) {
            Log.e("PowerFeatureViewHolder", "getSpinnerCheckedProvider error:", e);
            return null;
        }
    }

    /**
     * Turning protection on with the reminder enabled shows a dialog, and protection is enabled
     * only on OK. Turning it on without the reminder enables it at once and returns early, so
     * trackChargeProtectClick is skipped. The dialog path and the off path both reach that call,
     * the dialog path as soon as the dialog is shown.
     */
    private void setChargerProtect(boolean isChecked) {
        if (isChecked) {
            if (ChargeProtectUtils.shouldShowNotificationRemind()) {
                View alertView = View.inflate(this.context, R.layout.alert_notification_remind_view, null);
                TextView alertTitle = alertView.findViewById(R.id.remind_title);
                if (DeviceUtils.isDomesticVersion()) {
                    alertTitle.setText(R.string.night_charge_protect_notification_remind_domestic_new);
                } else {
                    alertTitle.setText(R.string.night_charge_protect_notification_remind);
                }
                CheckBox checkBox = alertView.findViewById(R.id.checkbox);

                // Captured now because selectedMode becomes MODE_NIGHT_CHARGE as soon as
                // handleModeSelected returns; both cancel paths restore this earlier mode.
                int prevMode = selectedMode;
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                boolean isAlertChecked = checkBox.isChecked();
                                // A ticked box stops the reminder dialog from appearing on later
                                // enables.
                                if (isAlertChecked) {
                                    ChargeProtectUtils.setShowNotificationRemind(false);
                                }
                                AnalyticsTracker.trackChargeProtect(true);
                                ChargeStatUtils.recordEntrance("home");
                                BatteryUtils.setChargeProtectEnabled(PowerFeatureViewHolder.this.context, true, true);
                                break;
                            }
                            case DialogInterface.BUTTON_NEGATIVE: {
                                // The flag is set before restoring, so a restored auto position
                                // does not open the frame-rate dialog.
                                pendingSelection = true;
                                modeSpinner.setSelection(findModeByIndex(prevMode));
                                break;
                            }
                        }
                    }
                };
                new AlertDialog.Builder(this.context).setTitle(R.string.night_charge_protect_notification_remind_title).setView(alertView).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingSelection = true;
                        modeSpinner.setSelection(findModeByIndex(prevMode));
                    }
                }).show();
            } else {
                AnalyticsTracker.trackChargeProtect(true);
                ChargeStatUtils.recordEntrance("home");
                BatteryUtils.setChargeProtectEnabled(this.context, true, true);
                return;
            }
        } else {
            AnalyticsTracker.trackChargeProtect(false);
            BatteryUtils.setChargeProtectEnabled(this.context, false, true);
        }
        AnalyticsTracker.trackChargeProtectClick();
    }


    private void openSpinner() {
        // The spinner is opened through a coordinate click only on API 24 and above; on older
        // versions tapping the row does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            modeSpinner.performClick(modeSpinner.getX() - 50, modeSpinner.getY() + 50);
        }
    }

    private void applyHorizontalPadding(View view) {
        // On a large screen all four paddings are replaced, which sets top and bottom to zero.
        if (DeviceWindowUtils.isLargeScreen(this.fragment.getActivity())) {
            int dimensionPixelOffset = this.fragment.getResources().getDimensionPixelOffset(R.dimen.power_feature_item_horizontal_padding);
            view.setPadding(dimensionPixelOffset, 0, dimensionPixelOffset, 0);
        }
    }

    private void syncSpinnerSelection() {
        // Auto is checked first, then performance, then balance. If none reports enabled, the
        // spinner still falls back to balance. Only the performance branch changes smartLayout,
        // making it visible; the other branches leave its visibility unchanged.
        if (BatteryUtils.isAutoModeEnabled(this.context)) {
            this.modeSpinner.setSelection(findModeByIndex(MODE_AUTO));
            this.selectedMode = MODE_AUTO;
        } else if (BatteryUtils.isPerformanceModeEnabled(this.context)) {
            this.modeSpinner.setSelection(findModeByIndex(MODE_PERFORMANCE));
            this.smartLayout.setVisibility(View.VISIBLE);
            this.selectedMode = MODE_PERFORMANCE;
        } else if (BatteryUtils.isBalanceModeEnabled(this.context)) {
            this.modeSpinner.setSelection(findModeByIndex(MODE_BALANCE));
            this.selectedMode = MODE_BALANCE;
        } else {
            this.modeSpinner.setSelection(findModeByIndex(MODE_BALANCE));
            this.selectedMode = MODE_BALANCE;
        }

    }

    private boolean isPendingChange() {
        return pendingSelection || pendingRestore;
    }

    private void handleModeSelected(int modeValue) {
        // Returning early here also leaves the pending flags unchanged.
        if (this.selectedMode == -1)
            return;

        // Balance undoes only the previous mode: from auto it turns power save off, from
        // performance it turns performance off, and from night charge it calls nothing.
        if (modeValue == MODE_BALANCE) {
            if (this.selectedMode == MODE_AUTO) {
                setPowerSaveMode(false);
            } else if (this.selectedMode == MODE_PERFORMANCE) {
                setPerformanceMode(false);
            }
        } else if (modeValue == MODE_NIGHT_CHARGE) {
            setChargerProtect(true);
        } else if (modeValue == MODE_PERFORMANCE) {
            setPerformanceMode(true);
        } else if (modeValue == MODE_AUTO) {
            // Auto opens the frame-rate dialog unless this selection is a restore flagged by
            // pendingSelection or pendingRestore.
            if (!isPendingChange()) {
                showFpsDialog();
            }
        }
        // Both flags are cleared after every handled pick, so each flag suppresses at most one
        // dialog.
        pendingSelection = false;
        pendingRestore = false;
    }

    /**
     * Shows the confirmation for entering auto mode. It stays empty of the frame-rate checkbox
     * unless the device check passes and the screen runs at 60 fps. Power save is enabled only
     * from the OK button.
     */
    private void showFpsDialog() {
        Context context = this.context;
        View dialogView = View.inflate(context, R.layout.adapted_frame_rate, null);
        CheckBox checkBox = dialogView.findViewById(R.id.checkBox);
        String checkBoxText = this.context.getString(R.string.adapted_am_settings);
        // The checkbox label is formatted with 120, the same rate the OK button applies.
        checkBox.setText(String.format(checkBoxText, 120));
        this.fpsChanged = false;
        boolean showFpsOption = false;
        if (ConfigUtils.isDevice("diting"))
        {
            // When the state reads 1, fpsChanged is set and -1 is stored as the previous rate.
            // Otherwise the current refresh rate is read and stored.
            int fpsState = BatteryUtils.getSmartFpsState(this.context);
            boolean useSmartFps;
            int screenFps;
            if (fpsState == 1) {
                this.fpsChanged = true;
                useSmartFps = true;
                screenFps = -1;
            } else {
                useSmartFps = false;
                screenFps = FpsUtils.getRefreshRate(this.context);
            }
            // The frame rate option is only offered while the screen runs at 60 fps
            showFpsOption = screenFps == 60;

            // The previous smart-fps flag and screen rate are written to secure settings before
            // the dialog opens, whatever the user then chooses.
            Settings.Secure.putInt(this.context.getContentResolver(), "is_smart_fps_before", useSmartFps ? 1 : 0);
            Settings.Secure.putInt(this.context.getContentResolver(), "state_of_screen_fps_before", screenFps);

        }


        // Captured before onItemSelected stores MODE_AUTO in selectedMode, which happens right
        // after this method returns.
        int prevMode = this.selectedMode;

        new AlertDialog.Builder(this.context).setTitle(this.appModeSupported ? R.string.power_app_saver_effect_over : R.string.power_effect_over).setMessage(R.string.power_exit_power_save_message).setView(showFpsOption ? dialogView : null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The rate goes to 120 if smart fps was on before or the user ticked the checkbox.
                if (fpsChanged || checkBox.isChecked()) {
                    FpsUtils.setRefreshRate(PowerFeatureViewHolder.this.context, 120);
                }
                // selectedMode is set before power save is enabled. setSelection is issued only if
                // the spinner has moved off the auto position; the listener then finds MODE_AUTO
                // equal to selectedMode and does nothing.
                selectedMode = MODE_AUTO;
                setPowerSaveMode(true);
                if (modeSpinner.getSelectedItemPosition() != findModeByIndex(MODE_AUTO)) {
                    PowerFeatureViewHolder.this.modeSpinner.setSelection(findModeByIndex(MODE_AUTO));
                }
                AnalyticsTracker.trackExitDialogConfirm();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel and back both return the spinner to the mode that was active before the
                // dialog.
                modeSpinner.setSelection(findModeByIndex(prevMode));
                AnalyticsTracker.trackExitDialogCancel();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                modeSpinner.setSelection(findModeByIndex(prevMode));
            }
        }).show();
        // The show is tracked as soon as the dialog opens, before the user answers.
        AnalyticsTracker.trackExitDialogShow();
    }

    private void setPerformanceMode(boolean enabled) {
        // The dialog appears only when enabling, when performance is not already on, and when
        // BatteryStateUtils asks for it. Every other case applies the change directly.
        if (enabled && !BatteryUtils.isPerformanceModeEnabled(this.context) && BatteryStateUtils.shouldShowPerformanceDialog()) {
            View dialogView = View.inflate(this.context, R.layout.alert_dialog_message_view_dark_mode, null);
            LinearLayout hintLayout = dialogView.findViewById(R.id.hint_layout);
            String modeSummary = BatteryUtils.getPerformanceModeHint(this.context);
            // An empty hint hides the whole hint row.
            if (modeSummary.isEmpty()) {
                hintLayout.setVisibility(View.GONE);
            } else {
                TextView leftTitle = dialogView.findViewById(R.id.left_title);
                leftTitle.setText(modeSummary);
            }

            int prevMode = this.selectedMode;
            // The hint is fetched and set again on both paths; when it is empty, its row is
            // already hidden.
            TextView leftTitle = dialogView.findViewById(R.id.left_title);
            leftTitle.setText(BatteryUtils.getPerformanceModeHint(this.context));
            TextView smartTimeText = dialogView.findViewById(R.id.smart_detail);
            smartTimeText.setText(Html.fromHtml(getSmartTimeText()));
            // Kept in confirmDialog so the receiver can dismiss it if performance mode turns on
            // while it is showing.
            this.confirmDialog = new AlertDialog.Builder(this.context).setTitle(R.string.enter_high_performance_mode_title).setView(dialogView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK applies the change through setBalanceMode, which runs
                    // applyPerformanceMode on AsyncExecutor.
                    PowerFeatureViewHolder.this.setBalanceMode(enabled);
                    AnalyticsTracker.trackPerformanceModeSwitch(enabled);
                    dialog.dismiss();
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // pendingRestore is set only when returning to auto, so the restored auto
                    // position skips the frame-rate dialog.
                    if (prevMode == MODE_AUTO) {
                        PowerFeatureViewHolder.this.pendingRestore = true;
                    }
                    modeSpinner.setSelection(findModeByIndex(prevMode));
                    dialog.dismiss();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (prevMode == MODE_AUTO) {
                        PowerFeatureViewHolder.this.pendingRestore = true;
                    }
                    PowerFeatureViewHolder.this.modeSpinner.setSelection(findModeByIndex(prevMode));
                }
            }).show();

        } else {
            setBalanceMode(enabled);
            AnalyticsTracker.trackPerformanceModeSwitch(enabled);
        }
        // Tracked on every call, before any dialog is answered.
        AnalyticsTracker.trackPerformanceClick();
    }

    private void setBalanceMode(boolean enabled) {
        // The performance-mode state is written off the calling thread through AsyncExecutor. The
        // end minute is tracked on the calling thread straight away.
        AsyncExecutor.execute(() -> applyPerformanceMode(enabled));
        AnalyticsTracker.trackEndMinute(BatteryUtils.getEndMinute(this.context));
    }

    private void applyPerformanceMode(boolean enabled) {
        BatteryUtils.setPerformanceModeEnabled(this.context, enabled, null, false);
        AnalyticsTracker.trackPerformanceMode(enabled, "HomeClick");
    }

    /**
     * Splits the minutes into hours and minutes, so 135 gives 2 and 15. Global builds use plural
     * resources with the raw numbers; others format both as plain "%d" digits in the default
     * locale.
     */
    private static String formatDurationText(Context context, int totalMinute) {
        int hour = totalMinute / 60;
        int minute = totalMinute % 60;
        if (BatteryUtils.isGlobalVersion()) {
            String hour2 = context.getResources().getQuantityString(R.plurals.power_save_time_extra_mode_hour, hour,
                    new Object[]{hour});
            String minute2 = context.getResources().getQuantityString(R.plurals.power_save_time_extra_mode_minute, minute,
                    new Object[]{minute});
            return String.format(Locale.getDefault(), context.getResources().getString(R.string.menu_power_mode_extra), hour2, minute2);
        } else {
            String hour2 = String.format(Locale.getDefault(), "%d", hour);
            String minute2 = String.format(Locale.getDefault(), "%d", minute);
            return String.format(Locale.getDefault(), context.getResources().getString(R.string.menu_power_mode), hour2, minute2);
        }
    }


    private void setPowerSaveMode(boolean enabled) {
        // The setting and both analytics events run on AsyncExecutor, so this returns before power
        // save actually changes.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BatteryUtils.setPowerSaveEnabled(PowerFeatureViewHolder.this.context, enabled, true);
                AnalyticsTracker.trackPowerSaveMode(enabled);
                AnalyticsTracker.trackPowerSaveModeSource(enabled, "power_main_page_click");
            }
        });
    }

    public void setLayoutVisible(boolean isVisible) {
        // Null-checked so callers may use it whether or not the container was found.
        if (containerLayout != null) {
            containerLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshIfAttached() {
        // Only a null context stops the refresh; nothing else is checked.
        if (this.context == null) {
            return;
        }
        refreshSummary();
    }

    public void unregisterModeReceiver() {
        if (this.modeChangeReceiver != null) {
            // Uses the application context, the same one used for registration.
            this.context.getApplicationContext().unregisterReceiver(this.modeChangeReceiver);
        }
    }

    public void refreshSummary() {
        // While power save is on, the row is disabled and greyed; onClick also ignores it in that
        // state.
        if (BatteryUtils.isPowerSaveMode(this.context)) {
            this.powerSaveLayout.setEnabled(false);
            this.titleText.setTextColor(this.context.getColor(R.color.preference_summary_color_disabled));
            this.summaryText.setTextColor(this.context.getColor(R.color.preference_summary_color_disabled));
            this.summaryText.setText(this.context.getString(R.string.power_save_mode_on));
        } else {
            this.powerSaveLayout.setEnabled(true);
            // The count adds savable and abnormal apps, so 2 savable plus 1 abnormal shows the
            // plural text for 3. Zero shows the default summary.
            int count = BatteryRecordManager.getInstance().getSavableApps().size() + BatteryRecordManager.getInstance().getAbnormalApps().size();
            this.titleText.setTextColor(this.context.getColor(R.color.preference_title_color));
            this.summaryText.setTextColor(this.context.getColor(R.color.preference_summary_color));
            if (count > 0) {
                String formattedCount = this.context.getResources().getQuantityString(R.plurals.power_save_apk_number, count, count);
                this.summaryText.setText(formattedCount);
            } else {
                this.summaryText.setText(this.context.getString(R.string.power_feature_default_summary));
            }
        }
    }

    public void onClick(View v) {
        // Each row opens its own screen; the mode row instead opens the spinner.
        switch (v.getId()) {
            case R.id.containerLayout:
                context.startActivity(new Intent(context, ChargeFeatureActivity.class));
                break;
            case R.id.powerSaveLayout:
                // Opens the power-save screen only while power save mode is off; otherwise the
                // click does nothing.
                if (!BatteryUtils.isPowerSaveMode(this.context)) {
                    this.context.startActivity(new Intent(this.context, FenriMex.class));
                    break;
                }
                break;
            case R.id.smartLayout:
                this.context.startActivity(new Intent(this.context, PowerSaveActivity.class));
                break;
            case R.id.nightChargeLayout:

                this.context.startActivity(new Intent(this.context, ChargerProtectActivity.class));
                break;
            case R.id.settingsLayout:
                Intent intent = new Intent(this.context, PowerSettings.class);
                intent.putExtra("extra_settings_title_res", R.string.power_settings_title);
                this.context.startActivity(intent);
                break;
            case R.id.modeLayout:
                openSpinner();
                break;
        }
    }

    /**
     * Applies performance mode for the given holder on the calling thread, with no dialog and no
     * AsyncExecutor, unlike the spinner path.
     */
    public static void applyHomeClick(PowerFeatureViewHolder holder, boolean enabled) {
        holder.applyPerformanceMode(enabled);
    }
}
