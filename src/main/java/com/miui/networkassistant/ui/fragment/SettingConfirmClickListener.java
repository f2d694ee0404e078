/*
 * A stateless dialog listener that passes every button click, with its dialog and button index, to
 * SettingFragment.onDialogClick.
 */
package com.miui.networkassistant.ui.fragment;

import android.content.DialogInterface;

public final class SettingConfirmClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingFragment.onDialogClick(dialogInterface, i);
    }
}
