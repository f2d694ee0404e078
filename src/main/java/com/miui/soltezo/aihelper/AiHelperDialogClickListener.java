package com.miui.soltezo.aihelper;

import android.content.Context;
import android.content.DialogInterface;

import com.miui.gamebooster.common.MarketDownloadV2Activity;

/**
 * Opens the market page of the game service app when the dialog button is pressed, using the
 * captured context.
 */
public final class AiHelperDialogClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public AiHelperDialogClickListener(Context context) {
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MarketDownloadV2Activity.start(this.context, "market://details?id=com.xiaomi.migameservice");
    }
}
