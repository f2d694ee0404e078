/*
 * Routes broadcasts to the dock service: freeform-window close, diving-mode failure reasons,
 * screen and unlock events, audio effect changes, booster and capture toasts, brightness restore,
 * and everything else as an audio device change. The if/else chain is checked in order, so the
 * first matching branch wins and any action that matches nothing reaches handleAudioDeviceChange
 * at the end. Toast state is shared with DockToastCheckTask through the service's mCasualPending
 * flag, which a booster-success check sets and a booster-fail broadcast clears, and through
 * toastShown, which several toast branches set.
 */
package com.miui.soltezo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import brightness.BrightnessHelper;

import com.miui.common.utils.ConfigUtils;
import com.miui.soltezo.ui.GameVideoActivity;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils;
import com.miui.soltezo.utils.KeyguardUtils;
import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.soltezo.utils.TurboUtils;

import app.dock.GameToastManager;
import com.miui.securitycenter.R;

class DockEventReceiver extends BroadcastReceiver {
    final DockWindowManagerService service;

    DockEventReceiver(DockWindowManagerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Read for every action and -1 when the extra is absent; it is only logged here and passed
        // on to handleAudioDeviceChange.
        int plugState = intent.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", -1);

        Log.i("DockWindowManagerService", "onReceive: " + action + " " + plugState);
        // All four conditions must hold. A close broadcast that fails any of them does not stop
        // here but falls through the chain and ends in handleAudioDeviceChange.
        if ("com.miui.FREEFORM_WINDOW_CLOSED".equals(action) && this.service.isSidebarPresent() && this.service.mSidebarController.isFreeformShown() && !TopActivityUtils.isInFreeformMode()) {
            String stringExtra = intent.getStringExtra("window_name");
            Log.i("DockWindowManagerService", stringExtra);
            this.service.onFreeformWindowClosed();
        } else if ("com.miui.securitycenter.intent.action.NOTIFY_DIVING_MODE_EXCEPTION".equals(action)) {
            String exceptionInfo = intent.getStringExtra("reason");

            // A null reason shows no toast and is logged as "null". Matching is by prefix, and
            // only the stop-failure case passes true.
            if (exceptionInfo != null) {
                if (exceptionInfo.startsWith("StartFailFor")) {
                    this.service.showWildModeToast(context, R.string.dock_event_receiver_dock_window_manager_service_diving_mode_exception_3, false);
                } else if (exceptionInfo.startsWith("StopFailFor")) {
                    this.service.showWildModeToast(context, R.string.dock_event_receiver_dock_window_manager_service_diving_mode_exception_2, true);
                } else if (exceptionInfo.startsWith("ExitFor")) {
                    this.service.showWildModeToast(context, R.string.dock_event_receiver_dock_window_manager_service_diving_mode_exception, false);
                }

            }
            Log.i("DockWindowManagerService", String.valueOf(exceptionInfo));
        } else if (!"android.intent.action.USER_PRESENT".equals(action) && (!"android.intent.action.SCREEN_ON".equals(action) || KeyguardUtils.isKeyguardLocked(context) || !this.service.getSidebarManager().isVideoMode() || !this.service.mServiceStarted || this.service.mHandler == null)) {
            // The display effect is only touched while the service is started, enabled and in
            // video mode; any other SCREEN_OFF also falls through to the audio handler.
            if ("android.intent.action.SCREEN_OFF".equals(action) && this.service.mServiceStarted && DockWindowManagerService.isEnabled() && this.service.getSidebarManager().isVideoMode()) {
                // The reset runs when the keyguard is locked, whatever the blocked setting is, and
                // is skipped only when the screen is unlocked and the screen effect is blocked.
                if (KeyguardUtils.isKeyguardLocked(context) || !ConfigUtils.isScreenEffectBlocked(context)) {
                    DockWindowManagerService.resetDisplayEffect();
                } else {
                    Log.i("DockWindowManagerService", "setScreenEffect invalid!!!");
                }
            } else if (TextUtils.equals("miui.intent.action.ACTION_SYSTEM_UI_DOLBY_EFFECT_SWITCH", action)) {
                // Both audio-effect actions are ignored unless the sidebar exists and is in video
                // mode.
                if (this.service.isSidebarPresent() && this.service.getSidebarManager().isVideoMode()) {
                    this.service.mSidebarController.updateAudioState(this.service.isHdmiAudioPlugged());
                }
            } else if (TextUtils.equals("miui.intent.action.ACTION_AUDIO_EFFECT_REFRESH", action)) {
                if (this.service.isSidebarPresent() && this.service.getSidebarManager().isVideoMode()) {
                    this.service.mSidebarController.refreshVideoBoxAudio(intent.getBundleExtra("bundle"));
                }
            } else if ("action_toast_booster_success".equals(action)) {
                // With vision enhance on, the current level is substituted into the format string,
                // the toast is marked shown, and the foreground check is skipped by returning.
                if (GameBoxVisionEnhanceUtils.isSupported() && GameBoxVisionEnhanceUtils.getInstance().isEnhanceEnabled()) {
                    Resources resources = ((Context) this.service).getResources();
                    String format = resources.getString(R.string.dock_event_receiver_format);
                    int level = GameBoxVisionEnhanceUtils.getInstance().getEnhanceLevel();
                    String formatHdrSrString = String.format(format, new Object[]{Integer.valueOf(level)});
                    GameToastManager.getInstance(context, this.service.mHandler).showToastText(formatHdrSrString, this.service.mSidebarController);
                    GameBoxVisionEnhanceUtils.getInstance().markToastShown();
                    this.service.toastShown = true;
                    return;
                }

                // Otherwise a background task decides whether the top app is a game before showing
                // the simple toast.
                startForegroundCheck(context);
                return;
            } else if (intent.getAction().equals("action_toast_booster_fail")) {
                // Dismisses only a toast the foreground check left pending, then clears the flag
                // so the next success broadcast can show one again.
                if (this.service.mCasualPending) {
                    GameToastManager.getInstance(context, this.service.mHandler).dismissToast();
                    this.service.mCasualPending = false;
                }
            } else if (TextUtils.equals(intent.getAction(), "action_toast_common_message")) {
                String message = intent.getStringExtra("key_toast_common_message");
                // A null or empty message shows nothing and leaves toastShown unchanged.
                if (!TextUtils.isEmpty(message)) {
                    GameToastManager.getInstance(context, this.service.mHandler).showToastText(message, this.service.mSidebarController);
                    this.service.toastShown = true;
                }
            } else if (intent.getAction().equals("action_toast_wonderful_moment")) {
                TouchPrefUtils.recordCaptureToastShown();
                // A missing count defaults to 0. The count picks the plural form and is also the
                // format argument, so a count of 3 selects the form for 3.
                int intExtra = intent.getIntExtra("match_video_count", 0);
                Toast.makeText(context, String.format(context.getResources().getQuantityString(R.plurals.dock_event_receiver_toast_text, intExtra, new Object[]{Integer.valueOf(intExtra)})), Toast.LENGTH_SHORT).show();
                // The follow-up toast is shown after 5000 ms. A tap on it opens the video screen.
                GameToastManager.getInstance(context, this.service.mHandler).showToastDelayed(context.getString(R.string.dock_event_receiver_action_message), new GameToastManager.ToastCallback() {

                    @Override
                    public void onToastClick() {
                        TouchPrefUtils.recordCaptureToastClicked();
                        Intent videoIntent = new Intent(context, GameVideoActivity.class);
                        // Reads the original broadcast's match_md5 at tap time and pairs it with
                        // the service's current booster package.
                        videoIntent.putExtra("match_md5", intent.getStringExtra("match_md5"));
                        videoIntent.putExtra("gamePkg", DockEventReceiver.this.service.getBoosterPkgName());
                        videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        TopActivityUtils.launchApp(context, videoIntent, null);
                    }
                }, 5000, this.service.mSidebarController);
            } else if (intent.getAction().equals("action_toast_wlan_speed")) {
                GameToastManager.getInstance(context, this.service.mHandler).showToastText(context.getString(R.string.dock_event_receiver_message), this.service.mSidebarController);
            } else if (TextUtils.equals("miui.intent.action.RESTORE_BRIGHTNESS", action)) {
                // Restores only when brightness is supported, was changed and was boosted, then
                // clears the boosted flag so a repeated broadcast does nothing.
                if (AppSupportUtils.isBrightnessSupported() && BrightnessHelper.isBrightnessChanged() && TurboUtils.isBrightnessBoosted()) {
                    BrightnessHelper.restoreBrightness(context);
                    TurboUtils.setBrightnessBoosted(false);
                }
            } else {
                // Fallback for any action no branch above claimed, including filtered screen and
                // freeform events.
                this.service.handleAudioDeviceChange(action, plugState);
            }
        } else {
            // Unlocked, or screen turned on during a game: refresh the state shortly after
            this.service.mHandler.postDelayed(this.service.mStateTask, 50);
            DockWindowManagerService.setEnabled(true);
        }
    }

    private void startForegroundCheck(Context context) {
        DockToastCheckTask task = new DockToastCheckTask(this, context);
        // Runs on the thread pool executor, so the check can run in parallel with other AsyncTasks
        // instead of queuing on the serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
