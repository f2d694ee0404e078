/*
 * Passes a dialog click to the static MineTaskFragment.recordShortcutCancel, so no fragment
 * instance is held.
 */
package autotask.listener;

import android.content.DialogInterface;

import com.miui.autotask.fragment.MineTaskFragment;

/**
 * 将对话框结果交给 MineTaskFragment 的静态处理方法。
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Because the target is static, the click is handled the same way whichever fragment
        // opened the dialog.
        MineTaskFragment.recordShortcutCancel(dialogInterface, i);
    }
}
