/*
 * Forwards the click from a delete dialog to AddResultFragment, which decides the outcome in
 * onDeleteDialogClick.
 */
package autotask.listener;

import android.content.DialogInterface;

import com.miui.autotask.fragment.AddResultFragment;

/**
 * Listener 将对话框的结果转发给 AddResultFragment 处理。
 */
public final class AddResultDeleteListener implements DialogInterface.OnClickListener {
    public final AddResultFragment fragment;

    public AddResultDeleteListener(AddResultFragment addResultFragment) {
        this.fragment = addResultFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is passed as is; telling confirm from cancel is left to
        // onDeleteDialogClick, not done here.
        this.fragment.onDeleteDialogClick(dialogInterface, i);
    }
}
