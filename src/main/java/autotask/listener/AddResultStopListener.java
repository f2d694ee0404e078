/*
 * Forwards the click from a stop dialog to AddResultFragment, which handles it in
 * onStopDialogClick.
 */
package autotask.listener;

import android.content.DialogInterface;

import com.miui.autotask.fragment.AddResultFragment;

/**
 * Listener 将对话框的结果转发给 AddResultFragment 处理。
 */
public final class AddResultStopListener implements DialogInterface.OnClickListener {
    public final AddResultFragment fragment;

    public AddResultStopListener(AddResultFragment addResultFragment) {
        this.fragment = addResultFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and the button index pass through unchanged; the listener itself keeps no
        // other state.
        this.fragment.onStopDialogClick(dialogInterface, i);
    }
}
