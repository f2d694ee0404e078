/*
 * Click listener that forwards a click to onDebouncedClick only when more than 850 ms have passed
 * since the last forwarded click on the same view. The time is kept as a Long tag on the view, so
 * the first click, or one arriving while the tag holds no Long, always passes.
 */
package com.miui.soltezo.widget;

import android.view.View;
import android.view.View.OnClickListener;
import com.miui.securitycenter.R;

public abstract class DebouncedClickListener implements OnClickListener {
    private boolean isClickAllowed(View view) {
        if (view == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        Object lastClickTime = view.getTag(R.id.timeTag);
        if (lastClickTime instanceof Long) {
            boolean allow = now - (long) lastClickTime > 850;
            if (allow) {
                view.setTag(R.id.timeTag, now);
            }
            return allow;
        } else {
            view.setTag(R.id.timeTag, now);
            return true;
        }
    }

    protected abstract void onDebouncedClick(View view);

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (isClickAllowed(v)) {
            onDebouncedClick(v);
        }
    }
}
