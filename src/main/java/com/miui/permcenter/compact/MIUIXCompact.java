/*
 * Sets the title through the fragment's host activity. While the fragment is not attached,
 * getActivity gives null and the call does nothing.
 */
package com.miui.permcenter.compact;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** Small helpers over the miuix screens. */
public class MIUIXCompact {
    /** Shows title in the action bar of the fragment's activity. */
    public static void setTitle(Fragment fragment, String title) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }
}
