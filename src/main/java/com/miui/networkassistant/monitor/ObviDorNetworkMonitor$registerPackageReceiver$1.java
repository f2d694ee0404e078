package com.miui.networkassistant.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.internal.os.BackgroundThread;

/** Package installs: a newly installed package of the block list gets its network restricted. */
public final class ObviDorNetworkMonitor$registerPackageReceiver$1 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null) {
            BackgroundThread.getHandler().post(new PackageReceiverTask(intent.getData().getSchemeSpecificPart(), intent.getIntExtra(Intent.EXTRA_UID, -1)));
        }
    }

    static void applyRestrictions(String pkg, int uid) {
        if (ObviDorNetworkMonitor.isInBlockList(pkg)) {
            ObviDorNetworkMonitor.setRule(pkg, uid, true);
        }
    }
}
