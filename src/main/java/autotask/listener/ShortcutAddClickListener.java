/*
 * Forwards a dialog click to MineTaskFragment.addShortcutTask, keeping only the fragment
 * reference.
 */
package autotask.listener;

import android.content.DialogInterface;

import com.miui.autotask.fragment.MineTaskFragment;

/**
 * 将对话框结果分发给 MineTaskFragment。
 */
public final class ShortcutAddClickListener implements DialogInterface.OnClickListener {
    public final MineTaskFragment fragment;

    public ShortcutAddClickListener(MineTaskFragment mineTaskFragment) {
        this.fragment = mineTaskFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and which pass through unchanged, so choosing whether a shortcut is added
        // depends on the fragment.
        this.fragment.addShortcutTask(dialogInterface, i);
    }
}
