/*
 * Lets the user switch scheduled power off on and off and pick its time in a preference screen
 * built in code. Both settings live in FenriMexConfig. After each change, applySchedule cancels
 * the single shutdown alarm and, if the feature is on, sets it again for the next occurrence of
 * the stored minute of the day. The config must be written before applySchedule runs, because
 * applySchedule reads its values from there.
 */
package com.miui.fenrimex.bootshutdown;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.miui.common.base.BaseFragmentActivity;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.powercenter.provider.AlarmReceiver;
import com.miui.securitycenter.R;

import java.util.Calendar;

/** Scheduled power off: a daily time at which an alarm shuts the phone down. */
public class PowerShutdownOnTime extends BaseFragmentActivity {
    /**
     * Action on the alarm broadcast; it is part of what makes the PendingIntent match across
     * calls.
     */
    public static final String ACTION_SHUTDOWN = "com.miui.powercenter.action.SHUTDOWN_ON_TIME";

    @Override
    public Fragment onCreateFragment() {
        return new ShutdownFragment();
    }

    /** Sets (or, with scheduled power off turned off, cancels) the next shutdown alarm. */
    public static void applySchedule(Context context) {
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(ACTION_SHUTDOWN);
        // The same receiver, action and request code 0 give the same PendingIntent on every call,
        // so the cancel below always removes the earlier alarm and at most one is ever set.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling first means turning the feature off clears the alarm, and a new time replaces
        // the old one instead of adding a second alarm.
        alarmManager.cancel(alarm);
        if (FenriMexConfig.isShutdownOnTimeEnabled()) {
            // The stored value is minutes since midnight; for example, 1350 gives hour 22 and
            // minute 30.
            int minuteOfDay = FenriMexConfig.getShutdownTime();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
            calendar.set(Calendar.MINUTE, minuteOfDay % 60);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // A time that has already passed today, or is exactly now, moves to tomorrow, so the
            // alarm never fires at once.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // One-shot, and the platform may defer set() a little; only one alarm is armed, so the
            // next day's shutdown needs another call to applySchedule.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarm);
        }
    }

    /**
     * Builds the switch and the time row in code instead of from XML.
     */
    public static class ShutdownFragment extends PreferenceFragmentCompat {
        private Preference timePref;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            Context context = getPreferenceManager().getContext();
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
            SwitchPreferenceCompat enablePref = new SwitchPreferenceCompat(context);
            enablePref.setTitle(R.string.power_shutdown_on_time);
            // Not persisted by the preference framework, since FenriMexConfig holds the real state
            // and sets the initial check.
            enablePref.setPersistent(false);
            enablePref.setChecked(FenriMexConfig.isShutdownOnTimeEnabled());
            enablePref.setOnPreferenceChangeListener((p, v) -> {
                // Saving comes before applySchedule, which reads the enabled flag back from the
                // config.
                FenriMexConfig.setShutdownOnTimeEnabled((Boolean) v);
                applySchedule(context);
                return true;
            });
            screen.addPreference(enablePref);
            timePref = new Preference(context);
            timePref.setTitle(R.string.power_shutdown_time);
            timePref.setOnPreferenceClickListener(p -> {
                int time = FenriMexConfig.getShutdownTime();
                // The picker opens at the stored time, split back into hour and minute.
                new TimePickerDialog(getActivity(), (picker, hour, minute) -> {
                    // Stored as minutes since midnight; 21:15 becomes 1275.
                    FenriMexConfig.setShutdownTime(hour * 60 + minute);
                    applySchedule(context);
                    refresh();
                }, time / 60, time % 60, DateFormat.is24HourFormat(context)).show();
                return true;
            });
            screen.addPreference(timePref);
            setPreferenceScreen(screen);
            // refresh needs timePref, so it must run after timePref is created.
            refresh();
        }

        private void refresh() {
            int time = FenriMexConfig.getShutdownTime();
            // Zero-padded 24-hour text; 1350 shows as "22:30".
            timePref.setSummary(String.format(java.util.Locale.getDefault(), "%02d:%02d", time / 60, time % 60));
        }
    }
}
