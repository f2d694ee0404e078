/*
 * Binds click and touch listeners onto the row's view each time the row is bound, and refresh
 * calls notifyChanged so the list binds the row again. onClickItem opens the usage record screen
 * by class name, and consumeTouch gives press feedback through the view's alpha without taking the
 * event.
 */
package com.miui.permcenter.privacycenter.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.privacy.RecentBehaviorClickListener;
import app.privacy.RecentBehaviorTouchListener;

/**
 * The privacy page's entry to the recent permission usage records. A tap opens the record list;
 * refresh rebinds the row when the page comes back.
 */
public class RecentBehaviorPreference extends Preference {
    public RecentBehaviorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Setting a listener replaces the one from an earlier bind, so a recycled row view never
        // carries two.
        holder.itemView.setOnClickListener(new RecentBehaviorClickListener(this));
        holder.itemView.setOnTouchListener(new RecentBehaviorTouchListener());
    }

    public void refresh() {
        notifyChanged();
    }

    public void onClickItem(View view) {
        // setClassName with a Context takes the package from that context, so the record screen
        // must be in this app's package.
        Intent intent = new Intent().setClassName(view.getContext(), "com.miui.permcenter.privacycenter.usage.PermissionUsageRecordActivity");
        view.getContext().startActivity(intent);
    }

    /** Dims the row while it is pressed; the touch is left to the click handling. */
    public static boolean consumeTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.6f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1f);
        }
        return false;
    }
}
