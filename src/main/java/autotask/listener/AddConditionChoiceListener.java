/*
 * Forwards clicks in a choice dialog to AddConditionFragment, which reads the chosen entry from
 * the index it receives.
 */
package autotask.listener;

import android.content.DialogInterface;

import com.miui.autotask.fragment.AddConditionFragment;

/**
 * Listener 将回调转交给 AddConditionFragment。
 */
public final class AddConditionChoiceListener implements DialogInterface.OnClickListener {
    public final AddConditionFragment fragment;

    public AddConditionChoiceListener(AddConditionFragment addConditionFragment) {
        this.fragment = addConditionFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // For list items, which is the item position; for buttons, it is a negative BUTTON_*
        // constant, so the fragment must tell them apart.
        this.fragment.onChoiceDialogClick(dialogInterface, i);
    }
}
