/*
 * Shows a dialog fragment, but catches any IllegalStateException thrown by show and logs it, so a
 * rejected show does not crash the caller.
 */
package com.miui.common.customview;

import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.e("BaseDialogFragment","show fragment exception",e);
        }
    }
}
