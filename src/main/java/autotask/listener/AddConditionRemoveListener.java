/*
 * Forwards the click from a remove dialog to AddConditionFragment, which handles it in
 * onRemoveDialogClick.
 */
package autotask.listener;

import android.content.DialogInterface;

import com.miui.autotask.fragment.AddConditionFragment;

/**
 * Listener 将回调转交给 AddConditionFragment。
 */
public final class AddConditionRemoveListener implements DialogInterface.OnClickListener {
    public final AddConditionFragment fragment;

    public AddConditionRemoveListener(AddConditionFragment addConditionFragment) {
        this.fragment = addConditionFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and index pass through unchanged; which button confirms the removal is
        // decided only by the fragment.
        this.fragment.onRemoveDialogClick(dialogInterface, i);
    }
}
