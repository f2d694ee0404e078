/*
 * Alert screen for one UserQuakeItem passed as an extra. onCreate wakes and unlocks the display,
 * ties the views to an AlertActivityViewModel built from the item and starts a looping alarm
 * sound. It then asks the view model to run the countdown on a private single-thread scheduler,
 * and observers push the item into the title and info lines and each count into the countdown
 * text. Every new item is written to the earthquake table on a background executor, a later item
 * replaces the shown one, and onDestroy stops the countdown, the scheduler and the sound.
 */
package com.miui.earthquakewarning.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.miui.common.base.BaseActivity;
import com.miui.earthquakewarning.IntensityTransformer;
import com.miui.earthquakewarning.model.UserQuakeItem;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import app.power.BackgroundExecutor;

/**
 * The full-screen alert for a received earthquake warning: counts down the seconds until the
 * shaking arrives, sounds the alarm, and records the warning in the history.
 */
public class EarthquakeWarningAlertActivity extends BaseActivity {
    public static final String EXTRA_QUAKE_ITEM = "extra_quake_item";
    /**
     * Content provider address of the history table that processQuakeItem inserts into.
     */
    private static final Uri EARTHQUAKE_URI = Uri.parse("content://com.miui.earthquakewarning.EarthquakeContentProvider2/earthquake");

    private AlertActivityViewModel mViewModel;
    private ScheduledExecutorService mScheduler;
    private ScheduledFuture<?> mCountdownFuture;
    private MediaPlayer mPlayer;
    private TextView mCountdownView;
    private TextView mTitleView;
    private TextView mInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserQuakeItem item = (UserQuakeItem) getIntent().getSerializableExtra(EXTRA_QUAKE_ITEM);
        // With no item there is nothing to show, so the screen closes before any view, sound or
        // scheduler is set up, and those fields stay null.
        if (item == null) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // These let the alert appear over the lock screen and wake the display.
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        setContentView(R.layout.earthquake_warning_alert_activity);
        mCountdownView = findViewById(R.id.alert_countdown);
        mTitleView = findViewById(R.id.alert_title);
        mInfoView = findViewById(R.id.alert_info);
        findViewById(R.id.alert_close).setOnClickListener(v -> finish());

        // The factory seeds the view model with this item; on recreation the provider returns the
        // existing view model, which keeps its current state.
        mViewModel = new ViewModelProvider(this, new AlertActivityViewModel.Factory(item)).get(AlertActivityViewModel.class);
        mViewModel.getDatasource().observe(this, new QuakeItemObserver(this));
        mViewModel.getCountdown().observe(this, new CountdownObserver(this));
        // Saved only on first creation, so a rotation or other recreation does not insert the same
        // warning twice.
        if (savedInstanceState == null) {
            BackgroundExecutor.execute(new QuakeItemSaveRunnable(item));
        }
        // Alarm usage plays on the alarm stream, and looping keeps the sound going until the
        // activity is destroyed; create may return null, and then there is no sound.
        mPlayer = MediaPlayer.create(this, R.raw.earthquake_alert, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM).build(), 0);
        if (mPlayer != null) {
            mPlayer.setLooping(true);
            mPlayer.start();
        }
        mScheduler = Executors.newSingleThreadScheduledExecutor();
        // The returned future is kept so the countdown can be stopped when it reaches zero or the
        // screen goes away.
        mCountdownFuture = mViewModel.startCountdown(mScheduler);
    }

    /** A newer warning while this one shows replaces it. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UserQuakeItem item = (UserQuakeItem) intent.getSerializableExtra(EXTRA_QUAKE_ITEM);
        // mViewModel is null when onCreate closed early because the item was missing.
        if (item != null && mViewModel != null) {
            handleQuakeItem(this, item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountdownFuture != null) {
            // true interrupts a tick that is running; shutdownNow then stops the scheduler thread
            // for good.
            mCountdownFuture.cancel(true);
        }
        if (mScheduler != null) {
            mScheduler.shutdownNow();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** Records the new warning and shows it in place of the current one. */
    public static void handleQuakeItem(EarthquakeWarningAlertActivity activity, UserQuakeItem item) {
        // The save and the display run independently; runOnUiThread runs at once when called on
        // the main thread, as from onNewIntent, and posts otherwise.
        BackgroundExecutor.execute(new QuakeItemSaveRunnable(item));
        activity.runOnUiThread(new QuakeItemApplyRunnable(activity, item));
    }

    public static void applyQuakeItem(EarthquakeWarningAlertActivity activity, UserQuakeItem item) {
        activity.mViewModel.updateDatasource(item);
    }

    /** Seconds left; at zero the shaking has arrived and the countdown stops. */
    public static void onIntValueChanged(EarthquakeWarningAlertActivity activity, Integer seconds) {
        // Any count above zero shows the seconds, so 7 fills the countdown text with 7; zero or
        // less shows the arrived text instead.
        if (seconds > 0) {
            activity.mCountdownView.setText(activity.getString(R.string.eq_alert_countdown, seconds));
        } else {
            activity.mCountdownView.setText(R.string.eq_alert_arrived);
            if (activity.mCountdownFuture != null) {
                // false lets a tick already running finish; later ticks no longer run.
                activity.mCountdownFuture.cancel(false);
            }
        }
    }

    public static void onQuakeItemChanged(EarthquakeWarningAlertActivity activity, UserQuakeItem item) {
        activity.mTitleView.setText(activity.getString(R.string.eq_alert_title, item.magnitude, item.epicenter));
        // The intensity is mapped through MMI_TRANSFORMER, and its int value is shown as the
        // level.
        int level = IntensityTransformer.MMI_TRANSFORMER.transform(item.intensity).intValue();
        activity.mInfoView.setText(activity.getString(R.string.eq_alert_info, item.distance, level));
    }

    /** Adds the warning to the history (the "earthquake" table). */
    public static void processQuakeItem(UserQuakeItem item) {
        ContentValues values = new ContentValues();
        values.put("eventID", item.eventID);
        values.put("index_ew", item.index_ew);
        values.put("magnitude", item.magnitude);
        values.put("longitude", item.longitude);
        values.put("latitude", item.latitude);
        values.put("myLongitude", item.myLongitude);
        values.put("myLatitude", item.myLatitude);
        values.put("distance", item.distance);
        values.put("intensity", item.intensity);
        values.put("epicenter", item.epicenter);
        values.put("startTime", item.startTime);
        values.put("signature", item.signature);
        // updateTime records when the row is written.
        values.put("updateTime", System.currentTimeMillis());
        // The seconds of warning are stored as warntime.
        values.put("warntime", item.countdown);
        // Called from a background executor, so the insert does not block the UI thread.
        Application.getInstance().getContentResolver().insert(EARTHQUAKE_URI, values);
    }
}
