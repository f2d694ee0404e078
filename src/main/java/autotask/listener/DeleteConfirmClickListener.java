/*
 * Forwards a dialog click to MineTaskFragment.confirmDelete, along with the ActionMode captured
 * when the listener was built.
 */
package autotask.listener;

import android.content.DialogInterface;
import android.view.ActionMode;

import com.miui.autotask.fragment.MineTaskFragment;

/**
 * 将对话框结果连同 ActionMode 转交给 MineTaskFragment。
 */
public final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    public final MineTaskFragment fragment;
    /**
     * The ActionMode is stored at construction so it is still reachable when the confirm dialog is
     * clicked later.
     */
    public final ActionMode actionMode;

    public DeleteConfirmClickListener(MineTaskFragment mineTaskFragment, ActionMode actionMode) {
        this.fragment = mineTaskFragment;
        this.actionMode = actionMode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The ActionMode goes first, ahead of the dialog and the button index, matching
        // confirmDelete's parameter order.
        this.fragment.confirmDelete(this.actionMode, dialogInterface, i);
    }
}
