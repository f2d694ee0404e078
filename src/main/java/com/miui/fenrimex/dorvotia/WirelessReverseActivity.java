/*
 * Drives a screen for wireless reverse charging: a switch that turns it on and off through a
 * ReverseChargeController, a seek bar that picks a level from 20 to 90 percent and stores it in
 * the global setting wireless_reverse_charging, a looping video from the app's raw resources, and
 * a tip row that can start a firmware update. onCreate builds the video, the labels with the seek
 * bar, and the tip row, and onResume syncs the switch and registers one BroadcastReceiver for
 * charging, firmware-update and battery broadcasts. Firmware progress goes from that broadcast, or
 * from the confirm button, into fwState and then into updateFwDialog, which drives a single lazily
 * created ProgressDialog. The instance fields are shared by the lifecycle methods, the anonymous
 * listeners and the static helpers. onDestroy releases the video, the dismiss timer and the
 * receiver.
 */
package com.miui.fenrimex.dorvotia;

import app.dorvotia.ReverseChargeController;
import app.dorvotia.ReverseChargeControllerImpl;
import app.dorvotia.VideoAudioFocus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.ViewUtils;
import com.miui.networkassistant.utils.DeviceUtil;

import java.text.NumberFormat;
import java.util.Locale;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;
import miuix.slidingwidget.widget.SlidingButton;
import com.miui.securitycenter.R;

/**
 * Besides the lifecycle methods, showLowBatteryDialog and handleCheckedChange are public statics
 * that other code can call.
 */
public class WirelessReverseActivity extends BaseActivity {
    private BroadcastReceiver batteryReceiver;
    private Context appContext;
    private ReverseChargeController reverseController;
    private View.OnClickListener clickListener;
    private CountDownTimer dismissTimer;
    /**
     * Last firmware-update state, taken from the broadcast extra or set to 5 when the user
     * confirms an update; it is -1 until either happens, and updateFwDialog branches on it.
     */
    private int fwState;
    /**
     * Left margin of the percent label as laid out, captured in setupSeekBar before positionLabel
     * starts moving the label; every margin positionLabel computes adds it back.
     */
    private int initialLeftMargin;
    /**
     * Last plugged extra from the battery broadcast, -1 until one arrives; the tip row will not
     * start an update while it equals 4.
     */
    private int pluggedState;
    /**
     * Current reverse-charging level in percent; it stays within 20..90 when it comes from the
     * seek bar.
     */
    private int reverseLevel;
    private LinearLayout tipLayout;
    private TextView titleView;
    private SlidingButton slidingButton;
    private SeekBar seekBar;
    private TextView highlightView;
    private TextView percentView;
    private VideoView videoView;
    private ProgressDialog progressDialog;
    private boolean updating;
    /**
     * When true, a battery broadcast whose plugged value is not 4 clears it and refreshes the
     * firmware dialog.
     */
    private boolean wirelessConnected;
    /**
     * Set once setupSwitch has registered the receiver, so onDestroy unregisters only after a
     * registration.
     */
    private boolean receiverRegistered;
    /**
     * Set when haptic feedback is switched off for an update, so updateFwDialog turns it back on
     * only when this screen was the one that turned it off.
     */
    private boolean hapticRestorePending;

    public WirelessReverseActivity() {
        this.fwState = -1;
        this.pluggedState = -1;
        this.clickListener = null;
        this.updating = false;
        this.wirelessConnected = false;
        this.hapticRestorePending = false;
        // One receiver handles all three actions that setupSwitch registers, and it updates state
        // through the static helpers.
        this.batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The charging extra is read but not used; the switch is set from the controller's
                // state instead, and applyChargingSwitch then ignores the change because it
                // already matches.
                if ("miui.intent.action.ACTION_WIRELESS_CHARGING".equals(intent.getAction())) {
                    intent.getIntExtra("miui.intent.extra.WIRELESS_CHARGING", 1);
                    switchOf(WirelessReverseActivity.this).setChecked(controllerOf(WirelessReverseActivity.this).isReverseChargingOn());
                } else if ("miui.intent.action.ACTION_WIRELESS_FW_UPDATE".equals(intent.getAction())) {
                    // A missing extra stores -1, which updateFwDialog does not list, so it falls
                    // through to showing the non-cancelable dialog.
                    setFwState(WirelessReverseActivity.this, intent.getIntExtra("miui.intent.extra.EXTRA_WIRELESS_FW_UPDATE", -1));
                    final StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("receive mWirelessFwState = ");
                    stringBuilder.append(fwStateOf(WirelessReverseActivity.this));
                    Log.i("WirelessReverseActivity", stringBuilder.toString());
                    WirelessReverseActivity.refreshFwDialog(WirelessReverseActivity.this);
                } else if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                    setPluggedState(WirelessReverseActivity.this, intent.getIntExtra("plugged", 0));
                    // Acts only when the connected flag is set and the plugged value is something
                    // other than 4.
                    if (isWirelessConnected(WirelessReverseActivity.this) && pluggedStateOf(WirelessReverseActivity.this) != 4) {
                        setWirelessConnected(WirelessReverseActivity.this, false);
                        WirelessReverseActivity.refreshFwDialog(WirelessReverseActivity.this);
                    }
                }
            }
        };
    }

    /**
     * These static helpers read and write the instance's fields and call its private methods, and
     * the anonymous listeners in this class go through them.
     */
    static Context contextOf(WirelessReverseActivity wirelessReverseActivity) {
        return wirelessReverseActivity.appContext;
    }

    static ReverseChargeController controllerOf(WirelessReverseActivity wirelessReverseActivity) {
        return wirelessReverseActivity.reverseController;
    }

    static boolean isWirelessConnected(WirelessReverseActivity wirelessReverseActivity) {
        return wirelessReverseActivity.wirelessConnected;
    }

    static int pluggedStateOf(WirelessReverseActivity wirelessReverseActivity) {
        return wirelessReverseActivity.pluggedState;
    }

    static ProgressDialog progressDialogOf(WirelessReverseActivity wirelessReverseActivity) {
        return wirelessReverseActivity.progressDialog;
    }

    static int reverseLevelOf(WirelessReverseActivity wirelessReverseActivity) {
        return wirelessReverseActivity.reverseLevel;
    }

    static SlidingButton switchOf(WirelessReverseActivity wirelessReverseActivity) {
        return wirelessReverseActivity.slidingButton;
    }

    static TextView highlightViewOf(WirelessReverseActivity wirelessReverseActivity) {
        return wirelessReverseActivity.highlightView;
    }

    static TextView percentViewOf(WirelessReverseActivity wirelessReverseActivity) {
        return wirelessReverseActivity.percentView;
    }

    static VideoView videoViewOf(WirelessReverseActivity wirelessReverseActivity) {
        return wirelessReverseActivity.videoView;
    }

    static int fwStateOf(WirelessReverseActivity wirelessReverseActivity) {
        return wirelessReverseActivity.fwState;
    }

    static void setHapticRestorePending(WirelessReverseActivity wirelessReverseActivity, boolean pending) {
        wirelessReverseActivity.hapticRestorePending = pending;
    }

    static void setWirelessConnected(WirelessReverseActivity wirelessReverseActivity, boolean connected) {
        wirelessReverseActivity.wirelessConnected = connected;
    }

    static void setPluggedState(WirelessReverseActivity wirelessReverseActivity, int plugged) {
        wirelessReverseActivity.pluggedState = plugged;
    }

    static void setReverseLevel(WirelessReverseActivity wirelessReverseActivity, int level) {
        wirelessReverseActivity.reverseLevel = level;
    }

    static void setFwState(WirelessReverseActivity wirelessReverseActivity, int state) {
        wirelessReverseActivity.fwState = state;
    }

    static String percentHtmlOf(WirelessReverseActivity wirelessReverseActivity, int level) {
        return wirelessReverseActivity.buildPercentHtml(level);
    }

    static int batteryLevelOf(WirelessReverseActivity wirelessReverseActivity) {
        return wirelessReverseActivity.readBatteryLevel();
    }

    static int percentToProgressOf(WirelessReverseActivity wirelessReverseActivity, int level) {
        return wirelessReverseActivity.percentToProgress(level);
    }

    static int progressToPercentOf(WirelessReverseActivity wirelessReverseActivity, int progress) {
        return wirelessReverseActivity.progressToPercent(progress);
    }

    static void positionLabelOf(WirelessReverseActivity wirelessReverseActivity, int progress) {
        wirelessReverseActivity.positionLabel(progress);
    }

    static void showFwUpdateDialogOf(WirelessReverseActivity wirelessReverseActivity, Context context) {
        wirelessReverseActivity.showFwUpdateDialog(context);
    }

    static void refreshFwDialog(WirelessReverseActivity wirelessReverseActivity) {
        wirelessReverseActivity.updateFwDialog();
    }

    /**
     * Stores the level, places the seek bar at the matching progress, and writes the level into
     * both the highlighted sentence and the label; for 30 the label shows the locale's percent
     * format of 0.3.
     */
    private void applyReverseLevel(final int reverseLevel) {
        this.reverseLevel = reverseLevel;
        this.setupSeekBar(reverseLevel);
        this.highlightView.setText(Html.fromHtml(this.getString(R.string.wireless_reverse_highlight_view_text, new Object[] { this.buildPercentHtml(reverseLevel) })));
        this.percentView.setText(this.getString(R.string.wireless_reverse_labels_text, new Object[] { NumberFormat.getPercentInstance().format((float)(reverseLevel / 100.0f)) }));
    }

    /**
     * Wraps the formatted label in a font tag coloured #0D84FF so Html.fromHtml can render it.
     * When the default language is ug, only the first two characters of the label are kept and a
     * percent sign goes in front, so the label must be at least two characters long or substring
     * throws.
     */
    private String buildPercentHtml(final int value) {
        final String language = Locale.getDefault().getLanguage();
        final String format = NumberFormat.getPercentInstance().format(value / 100.0f);
        final String string = this.getString(R.string.wireless_reverse_labels_text, new Object[] { format });
        if ("ug".equals(language)) {
            final String substring = string.substring(0, 2);
            final StringBuilder builder = new StringBuilder();
            builder.append("<font color=\"#0D84FF\">");
            builder.append("%".concat(substring));
            builder.append("</font>");
            return builder.toString();
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("<font color=\"#0D84FF\">");
        builder.append(string);
        builder.append("</font>");
        return builder.toString();
    }

    /**
     * Asks ReceiverUtils for the current battery broadcast with no receiver and reads its level
     * extra; it returns -1 when no intent comes back or the extra is missing.
     */
    private int readBatteryLevel() {
        final Intent intent = ReceiverUtils.registerReceiver(this, null, new IntentFilter("android.intent.action.BATTERY_CHANGED"), 4);
        if (intent != null) {
            return intent.getIntExtra("level", -1);
        }
        return -1;
    }

    // The seek bar runs 0..100 and covers reverse-charging levels 20..90 percent.
    private int percentToProgress(final int level) {
        // Integer division truncates: 30 gives 10*100/70 = 14, 20 gives 0 and 90 gives 100, while
        // levels below 20 give negative progress.
        return (level - 20) * 100 / 70;
    }

    private int progressToPercent(final int progress) {
        // Inverse mapping, also truncating: 14 gives 980/100 + 20 = 29, so converting 30 to
        // progress and back yields 29; 0 gives 20 and 100 gives 90.
        return progress * 70 / 100 + 20;
    }

    /**
     * Does nothing if the seek bar was not found; percentView must already be set because its
     * layout params are read here.
     */
    private void setupSeekBar(final int level) {
        if (this.seekBar != null) {
            this.seekBar.setMax(100);
            // Read before any positionLabel call changes the margin, so it holds the layout's own
            // start value.
            this.initialLeftMargin = ((LinearLayout.LayoutParams)this.percentView.getLayoutParams()).leftMargin;
            // Progress is set before the listener is attached, so this first value moves no label
            // and writes no setting; the label is placed later by the global layout listener in
            // onCreate.
            this.seekBar.setProgress(this.percentToProgress(level));
            this.seekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)new SeekBar.OnSeekBarChangeListener() {
                // The label moves on every change, but only user drags update reverseLevel and the
                // two texts, so programmatic progress changes leave the level as it is.
                public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                    WirelessReverseActivity.positionLabelOf(WirelessReverseActivity.this, progress);
                    if (fromUser) {
                        WirelessReverseActivity.setReverseLevel(WirelessReverseActivity.this, WirelessReverseActivity.progressToPercentOf(WirelessReverseActivity.this, progress));
                        highlightViewOf(WirelessReverseActivity.this).setText(Html.fromHtml(getString(R.string.wireless_reverse_highlight_view_text, new Object[] { WirelessReverseActivity.percentHtmlOf(WirelessReverseActivity.this, reverseLevelOf(WirelessReverseActivity.this)) })));
                        percentViewOf(WirelessReverseActivity.this).setText((CharSequence)WirelessReverseActivity.this.getString(R.string.wireless_reverse_labels_text, new Object[] { NumberFormat.getPercentInstance().format((float)(reverseLevelOf(WirelessReverseActivity.this) / 100.0f)) }));
                    }
                }
                
                public void onStartTrackingTouch(final SeekBar seekBar) {
                }
                
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    // The level is written to the global setting only when a drag ends, so the
                    // positions passed through during the drag are not stored.
                    Settings.Global.putInt(getContentResolver(), "wireless_reverse_charging", reverseLevelOf(WirelessReverseActivity.this));
                }
            });
            this.seekBar.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                public void onInitializeAccessibilityEvent(final View view, final AccessibilityEvent accessibilityEvent) {
                    super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                    // For initialized events other than types 4 and 65536, the percent label text
                    // is announced, which voices the level in percent rather than the bar's
                    // progress.
                    if (accessibilityEvent.getEventType() != 4 && accessibilityEvent.getEventType() != 65536) {
                        WirelessReverseActivity.percentViewOf(WirelessReverseActivity.this).announceForAccessibility((CharSequence)WirelessReverseActivity.this.getString(R.string.wireless_reverse_labels_text, new Object[] { NumberFormat.getPercentInstance().format((float)(reverseLevelOf(WirelessReverseActivity.this) / 100.0f)) }));
                    }
                }
                
                public void sendAccessibilityEvent(final View view, int eventType) {
                    // Events of type 32768 are sent as type 65536 instead.
                    if (32768 == eventType) {
                        eventType = 65536;
                    }
                    super.sendAccessibilityEvent(view, eventType);
                }
                
                public void sendAccessibilityEventUnchecked(final View view, final AccessibilityEvent accessibilityEvent) {
                    // Events of types 2048 and 4 are dropped on the unchecked path; all others
                    // pass through.
                    if (accessibilityEvent.getEventType() != 2048 && accessibilityEvent.getEventType() != 4) {
                        super.sendAccessibilityEventUnchecked(view, accessibilityEvent);
                    }
                }
            });
        }
    }

    /**
     * Uses appContext, so onCreate must assign it before calling this; the dark-mode branch
     * recolours the row before the click handling is decided.
     */
    private void setupTipLayout() {
        final View viewById = this.findViewById(R.id.wireless_reverse_view_by_id);
        this.tipLayout = (LinearLayout)this.findViewById(R.id.wireless_reverse_tip_layout);
        if (DeviceUtil.isDarkMode(this.appContext)) {
            this.tipLayout.setBackgroundColor(this.appContext.getColor(R.color.wireless_reverse_tip_layout_background_color));
            ViewUtils.adaptDarkMode((View)this.tipLayout);
        }
        // The row is clickable only when the controller supports firmware updates; otherwise the
        // row and the view above it are both hidden.
        if (this.reverseController.supportsFwUpdate()) {
            this.clickListener = new View.OnClickListener() {
                public void onClick(final View view) {
                    // A plugged value of 4 only shows a toast. Otherwise a level below 10 shows
                    // the low-battery dialog, and a -1 from readBatteryLevel lands there too, so a
                    // missing battery intent never opens the update dialog.
                    if (pluggedStateOf(WirelessReverseActivity.this) == 4) {
                        Toast.makeText(contextOf(WirelessReverseActivity.this), (CharSequence)contextOf(WirelessReverseActivity.this).getString(R.string.wireless_reverse_toast_text), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (batteryLevelOf(WirelessReverseActivity.this) < 10) {
                        WirelessReverseActivity.showLowBatteryDialog(contextOf(WirelessReverseActivity.this));
                    }
                    else {
                        WirelessReverseActivity.showFwUpdateDialogOf(WirelessReverseActivity.this, contextOf(WirelessReverseActivity.this));
                    }
                }
            };
            this.tipLayout.setOnClickListener(this.clickListener);
        }
        else {
            viewById.setVisibility(View.GONE);
            this.tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from onResume, so on every resume it reads the controller state into the switch,
     * attaches the listener and registers the receiver; setChecked runs before the listener is
     * attached, so this first sync does not call applyChargingSwitch.
     */
    private void setupSwitch() {
        this.titleView = (TextView)this.findViewById(R.id.wireless_reverse_title_view);
        this.slidingButton = (SlidingButton)this.findViewById(R.id.wireless_reverse_sliding_button);
        this.slidingButton.setChecked(this.reverseController.isReverseChargingOn());
        this.slidingButton.setOnCheckedChangeListener(this::applyChargingSwitch);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("miui.intent.action.ACTION_WIRELESS_CHARGING");
        filter.addAction("miui.intent.action.ACTION_WIRELESS_FW_UPDATE");
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        ReceiverUtils.registerReceiver(this, this.batteryReceiver, filter, 2);
        this.receiverRegistered = true;
    }

    /**
     * Finds the views, fills the fixed end labels with the locale's 20% and 90%, then applies the
     * stored level, or 30 when the setting is absent; seekBar and percentView must be found first
     * because applyReverseLevel uses both.
     */
    private void setupLabels() {
        this.seekBar = (SeekBar)this.findViewById(R.id.auto_task_dialogs_seek_bar);
        this.highlightView = (TextView)this.findViewById(R.id.wireless_reverse_highlight_view);
        this.percentView = (TextView)this.findViewById(R.id.wireless_reverse_percent_view);
        final TextView textView = (TextView)this.findViewById(R.id.wireless_reverse_labels);
        final TextView textView2 = (TextView)this.findViewById(R.id.wireless_reverse_labels_2);
        textView.setText(this.getString(R.string.wireless_reverse_labels_text, new Object[] { NumberFormat.getPercentInstance().format(0.2f) }));
        textView2.setText(this.getString(R.string.wireless_reverse_labels_text, new Object[] { NumberFormat.getPercentInstance().format(0.9f) }));
        this.applyReverseLevel(Settings.Global.getInt(this.getContentResolver(), "wireless_reverse_charging", 30));
    }

    private void setupVideo() {
        this.videoView = (VideoView)this.findViewById(R.id.wireless_reverse_video_view);
        this.startVideo();
    }

    /**
     * The guard turns the call into a no-op when the switch was only moved to match the
     * controller, as the receiver does, so only a real change reaches setReverseCharging.
     */
    private void applyChargingSwitch(final CompoundButton compoundButton, final boolean checked) {
        if (checked == this.reverseController.isReverseChargingOn()) {
            return;
        }
        this.reverseController.setReverseCharging(checked, true);
    }

    // Lets the dialog show above other windows.
    private static void setWindowOverlayType(final Window window) {
        if (window == null) {
            return;
        }
        // The type value depends on the running SDK level: 2038 from O onwards and 2010 below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(2038);
        }
        else {
            window.setType(2010);
        }
    }

    // Moves the percent label so it follows the seek bar thumb.
    private void positionLabel(final int progress) {
        // Skipped until both views exist; before the first layout their widths are 0, which is why
        // onCreate waits for a global layout before the first call.
        if (this.seekBar == null || this.percentView == null) {
            return;
        }
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.percentView.getLayoutParams();
        // Worked example: a bar 1000 wide with padding 40 on each side gives trackWidth 920, a
        // label 90 wide gives labelWidth 100 and halfLabelWidth 50, and progress 14 of max 100
        // gives offset 128.
        final int trackWidth = this.seekBar.getWidth() - this.seekBar.getPaddingLeft() - this.seekBar.getPaddingRight();
        final int labelWidth = this.percentView.getWidth() + 10;
        final int halfLabelWidth = labelWidth / 2;
        final int offset = (int)((float)progress / ((ProgressBar)this.seekBar).getMax() * trackWidth);
        final int marginStart;
        // Near the left end the label is not centred on the thumb, so it never starts left of its
        // original margin; progress 0 gives just initialLeftMargin.
        if (offset < halfLabelWidth) {
            marginStart = offset + this.initialLeftMargin;
        }
        else if (offset + halfLabelWidth > this.seekBar.getPaddingRight() + trackWidth) {
            marginStart = this.seekBar.getPaddingLeft() + (trackWidth - labelWidth + this.initialLeftMargin + this.seekBar.getPaddingRight());
        }
        else {
            // Otherwise the label is centred on the thumb: in the example 128 + 40 - 50 gives 118
            // + initialLeftMargin.
            marginStart = offset + (this.seekBar.getPaddingRight() - halfLabelWidth + this.initialLeftMargin);
        }
        layoutParams.setMarginStart(marginStart);
        this.percentView.setLayoutParams(layoutParams);
    }

    /**
     * Confirming starts the update and switches to the progress dialog, while the negative button
     * only cancels; the dialog is built with the given context and shown as an overlay window.
     */
    private void showFwUpdateDialog(final Context context) {
        final AlertDialog create = new AlertDialog.Builder(context, R.style.charger_battery_receiver_builder_theme).setCancelable(true).setTitle(R.string.wireless_reverse_fw_update_dialog_title).setMessage(R.string.wireless_reverse_fw_update_dialog_message).setPositiveButton(R.string.ok, (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                // Haptic feedback is turned off only when the controller asks for it, and the
                // pending flag lets updateFwDialog restore it when the update ends in state 3 or
                // 4.
                if (WirelessReverseActivity.controllerOf(WirelessReverseActivity.this).shouldMuteHapticDuringUpdate()) {
                    Log.i("WirelessReverseActivity", "close haptic when fw update");
                    Settings.System.putInt(context.getContentResolver(), "haptic_feedback_disable", 1);
                    WirelessReverseActivity.setHapticRestorePending(WirelessReverseActivity.this, true);
                }
                // fwState is set to 5 here so the progress dialog appears at once, before any
                // broadcast reports on the update.
                WirelessReverseActivity.controllerOf(WirelessReverseActivity.this).startFwUpdate(98);
                WirelessReverseActivity.setFwState(WirelessReverseActivity.this, 5);
                WirelessReverseActivity.refreshFwDialog(WirelessReverseActivity.this);
            }
        }).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.cancel();
            }
        }).create();
        // The window type must be set before show for it to apply to the dialog window.
        setWindowOverlayType(create.getWindow());
        create.show();
    }

    /**
     * Static so it can be shown from any Context; the message formats 10 percent, the same
     * threshold the tip row checks, and both the button and the dismiss listener just dismiss.
     */
    public static void showLowBatteryDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.charger_battery_receiver_builder_theme).setCancelable(true).setTitle((CharSequence)context.getString(R.string.wireless_reverse_low_battery_dialog_title));
        final String percent = NumberFormat.getPercentInstance().format(0.1f);
        final AlertDialog create = builder.setMessage((CharSequence)context.getString(R.string.wireless_reverse_builder_message, new Object[] { percent })).setPositiveButton(R.string.wireless_reverse_low_battery_dialog_text, (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.dismiss();
            }
        }).setOnDismissListener((DialogInterface.OnDismissListener)new DialogInterface.OnDismissListener() {
            public void onDismiss(final DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        }).create();
        setWindowOverlayType(create.getWindow());
        create.show();
    }

    /**
     * Plays the raw resource through an android.resource URI built from the package name and
     * resource id; the view keeps a cover colour until the first frame renders.
     */
    private void startVideo() {
        if (this.videoView != null) {
            final StringBuilder builder = new StringBuilder();
            builder.append("android.resource://");
            builder.append(this.getPackageName());
            builder.append("/");
            builder.append(R.raw.wireless_reverse_builder);
            this.videoView.setVideoURI(Uri.parse(builder.toString()));
            VideoAudioFocus.setAudioFocus(this.videoView, 0);
            this.videoView.setBackgroundColor(this.getColor(R.color.wireless_reverse_video_view_background_color));
            this.videoView.setOnPreparedListener((MediaPlayer.OnPreparedListener)new MediaPlayer.OnPreparedListener() {
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    mediaPlayer.setOnInfoListener((MediaPlayer.OnInfoListener)new MediaPlayer.OnInfoListener() {
                        public boolean onInfo(final MediaPlayer mediaPlayer, final int what, final int extra) {
                            // Info code 3 makes the cover colour transparent; returning true marks
                            // every info event as handled.
                            if (what == 3) {
                                videoViewOf(WirelessReverseActivity.this).setBackgroundColor(0);
                            }
                            return true;
                        }
                    });
                    // Looping is enabled after start in the prepared callback, so each prepare
                    // restarts the clip and repeats it.
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
            });
            this.videoView.start();
        }
    }

    /**
     * Keeps one ProgressDialog in step with fwState: states 5, 2 and any value not listed, such as
     * -1, fall through to the end, where the dialog is made non-cancelable and shown, while 3 and
     * 4 make it cancelable and return early.
     */
    private void updateFwDialog() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("mWirelessFwState = ");
        stringBuilder.append(this.fwState);
        Log.i("WirelessReverseActivity", stringBuilder.toString());
        final Resources resources = this.appContext.getResources();
        if (this.progressDialog == null) {
            // Created lazily with appContext and then reused for every state, so the message
            // changes in place.
            this.progressDialog = new ProgressDialog(this.appContext);
        }
        final int fwState = this.fwState;
        if (fwState == 5) {
            this.progressDialog.setMessage(resources.getText(R.string.wireless_reverse_progress_dialog_message));
        }
        else {
            // States 0 and 1 leave the dialog untouched.
            if (fwState == 0 || fwState == 1) {
                return;
            }
            if (fwState == 2) {
                this.progressDialog.setMessage(resources.getText(R.string.wireless_reverse_progress_dialog_message_3));
            }
            else if (fwState == 3) {
                // State 3 ends the update: haptic feedback is restored if this screen turned it
                // off, and the dialog closes itself after 2 seconds.
                this.progressDialog.setMessage(resources.getText(R.string.wireless_reverse_progress_dialog_message_4));
                ((AlertDialog)this.progressDialog).setCancelable(true);
                if (this.reverseController.shouldMuteHapticDuringUpdate() && this.hapticRestorePending) {
                    Log.i("WirelessReverseActivity", "open haptic after fw update");
                    Settings.System.putInt(this.appContext.getContentResolver(), "haptic_feedback_disable", 0);
                    this.hapticRestorePending = false;
                }
                // Kept in dismissTimer so onDestroy can cancel it; onTick does nothing and
                // onFinish dismisses the dialog if it still exists.
                this.dismissTimer = new CountDownTimer(2000L, 1000L) {
                    public void onFinish() {
                        if (progressDialogOf(WirelessReverseActivity.this) != null) {
                            progressDialogOf(WirelessReverseActivity.this).dismiss();
                        }
                    }
                    
                    public void onTick(final long millisUntilFinished) {
                    }
                }.start();
                return;
            }
            else if (fwState == 4) {
                // State 4 also restores haptic feedback, but the dialog stays open until the user
                // cancels it.
                this.progressDialog.setMessage(resources.getText(R.string.wireless_reverse_progress_dialog_message_2));
                ((AlertDialog)this.progressDialog).setCancelable(true);
                if (this.reverseController.shouldMuteHapticDuringUpdate() && this.hapticRestorePending) {
                    Log.i("WirelessReverseActivity", "open haptic after fw update");
                    Settings.System.putInt(this.appContext.getContentResolver(), "haptic_feedback_disable", 0);
                    this.hapticRestorePending = false;
                }
                return;
            }
        }
        ((AlertDialog)this.progressDialog).setCancelable(false);
        ((AlertDialog)this.progressDialog).show();
    }

    /**
     * Order matters: the controller and appContext must exist before setupTipLayout, and
     * setupLabels must run before the layout listener reads reverseLevel.
     */
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.wireless_reverse);
        this.reverseController = new ReverseChargeControllerImpl(this);
        this.appContext = (Context)this;
        this.setupVideo();
        this.setupLabels();
        this.setupTipLayout();
        // The label is first placed after the first global layout, when widths are known; the
        // listener removes itself so later layouts do not move the label back.
        this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                WirelessReverseActivity.this.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                WirelessReverseActivity.positionLabelOf(WirelessReverseActivity.this, WirelessReverseActivity.percentToProgressOf(WirelessReverseActivity.this, WirelessReverseActivity.reverseLevelOf(WirelessReverseActivity.this)));
            }
        });
    }

    /**
     * Stops playback, cancels any pending dismiss timer, and unregisters the receiver only if
     * setupSwitch registered it.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.videoView != null) {
            this.videoView.stopPlayback();
            this.videoView = null;
        }
        if (this.dismissTimer != null) {
            this.dismissTimer.cancel();
            this.dismissTimer = null;
        }
        if (this.receiverRegistered && this.batteryReceiver != null) {
            this.unregisterReceiver(this.batteryReceiver);
            this.receiverRegistered = false;
        }
    }

    /**
     * Only pauses the video; the receiver stays registered until onDestroy.
     */
    public void onPause() {
        super.onPause();
        if (this.videoView != null) {
            this.videoView.pause();
        }
    }

    /**
     * The switch state and the receiver are set up here rather than in onCreate, so the switch is
     * re-synced with the controller each time the screen returns.
     */
    public void onResume() {
        super.onResume();
        this.setupSwitch();
    }

    /**
     * Puts the cover colour back so the view is covered again until the player next reports that
     * rendering has started.
     */
    public void onStop() {
        super.onStop();
        if (this.videoView != null) {
            this.videoView.setBackgroundColor(this.getColor(R.color.wireless_reverse_video_view_background_color));
        }
    }


    /**
     * Public entry point that goes through the same guard as the switch listener, so a value equal
     * to the controller's current state does nothing.
     */
    public static void handleCheckedChange(WirelessReverseActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.applyChargingSwitch(buttonView, isChecked);
    }
}
