/*
 * Shows the current time as a text view, formatted with one of two patterns read from layout
 * attributes and refreshed by system broadcasts. On attach, the view creates its helper once,
 * stores the system 24-hour setting in it and attaches itself. The helper then registers a
 * receiver for time tick, time, time zone and configuration changes, and refreshes the text at
 * once. Each broadcast calls back into updateTime, which picks the pattern by the helper's stored
 * flag. On detach, the helper drops the clock and unregisters the receiver.
 */
package com.miui.superpower.statusbar;

import melveNo.ElectricMaskStyleable;
import datetime.DateTimeBuilder;
import com.miui.common.utils.ReceiverUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.TimeZone;

public class Clock extends TextView {
    private CharSequence normalFormat;
    private CharSequence twentyFourHourFormat;
    private DateTimeBuilder formatter;
    private TickUpdater updater;

    public Clock(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public Clock(Context context, AttributeSet attr, int defaultStyle) {
        super(context, attr, defaultStyle);
        if (attr != null) {
            TypedArray a = context.obtainStyledAttributes(attr, ElectricMaskStyleable.clockAttributes);
            // Indexes 0 and 1 follow the order of the styleable attribute array; with no
            // attributes, both formats stay null.
            normalFormat = a.getText(0);
            twentyFourHourFormat = a.getText(1);
            // Recycling returns the array to its pool, so it must not be read after this line.
            a.recycle();
        }
    }

    /**
     * The reused formatter gets the time zone and time again on every call, so a time zone change
     * shows on the next refresh. It reads the helper's flag, so it relies on the helper that
     * onAttachedToWindow creates.
     */
    final void updateTime() {
        if (formatter == null) {
            formatter = new DateTimeBuilder();
        }

        formatter.setTimeZone(TimeZone.getDefault());
        formatter.setTimeInMillis(System.currentTimeMillis());
        // For example, when the stored flag is true, twentyFourHourFormat is used; otherwise
        // normalFormat is used.
        CharSequence currentFormatStyle = TickUpdater.isTwentyFourHour(updater) ? twentyFourHourFormat : normalFormat;
        CharSequence formatString = formatter.format(((View) this).getContext(), currentFormatStyle.toString());
        setText(formatString);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (updater == null) {
            updater = new TickUpdater();
        }
        // The 24-hour setting is read again on each attach, because it may have changed while the
        // view was detached.
        TickUpdater.applyIs24Hour(updater, DateFormat.is24HourFormat(getContext()));
        TickUpdater.attachClock(updater, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (updater != null) {
            TickUpdater.detachClock(updater, this);
        }
    }

    /**
     * Holds the attached clock and the 24-hour flag that the view and the receiver share; the
     * static wrappers are how Clock and the receiver reach its private members.
     */
    private static class TickUpdater {
        private Clock clock;
        private boolean is24Hour;

        static void applyIs24Hour(TickUpdater updater, boolean is24Hour) {
            updater.setIs24Hour(is24Hour);
        }

        static void attachClock(TickUpdater updater, Clock clock) {
            updater.attachTo(clock);
        }

        static void detachClock(TickUpdater updater, Clock clock) {
            updater.detachFrom(clock);
        }

        static void storeIs24Hour(TickUpdater updater, boolean is24Hour) {
            updater.is24Hour = is24Hour;
        }

        static Clock getClock(TickUpdater updater) {
            return updater.clock;
        }

        static boolean isTwentyFourHour(TickUpdater updater) {
            return updater.is24Hour();
        }

        private void attachTo(Clock clock) {
            // The receiver is registered only when no clock was attached yet
            boolean createReceiver = this.clock == null;
            this.clock = clock;
            if (createReceiver) {
                // Registering and unregistering both go through the application context, so the
                // same context handles both calls.
                registerTickReceiver(clock.getContext().getApplicationContext());
            }
            // Refreshing here sets the text before the first tick arrives, which can be up to a
            // minute later.
            clock.updateTime();
        }

        private void detachFrom(Clock clock) {
            // Clearing the clock lets the next attachTo register the receiver again.
            this.clock = null;
            unregisterTickReceiver(clock.getContext().getApplicationContext());
        }

        private boolean is24Hour() {
            return is24Hour;
        }

        private void setIs24Hour(boolean is24Hour) {
            this.is24Hour = is24Hour;
        }

        private void registerTickReceiver(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            ReceiverUtils.registerReceiver(context, tickReceiver, filter, null, null, 2);
        }

        private void unregisterTickReceiver(Context context) {
            context.unregisterReceiver(tickReceiver);
        }

        private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a time change reads the 24-hour setting again; the other actions redraw
                // with the stored flag.
                if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                    storeIs24Hour(TickUpdater.this, DateFormat.is24HourFormat(context));
                }
                // Every received action, including a configuration change, ends in a text refresh.
                getClock(TickUpdater.this).updateTime();
            }
        };
    }
}
