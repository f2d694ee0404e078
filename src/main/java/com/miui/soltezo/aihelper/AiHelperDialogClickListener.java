package com.miui.soltezo.aihelper;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Forwards a dialog button press to UiStateCollector.onDialogClick, along with the captured
 * context and the button index.
 */
public final class AiHelperDialogClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public AiHelperDialogClickListener(Context context) {
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        AiHelperView.UiState.UiStateCollector.onDialogClick(this.context, dialogInterface, which);
    }
}
