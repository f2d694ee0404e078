package com.miui.networkassistant.service.tm;

import android.content.BroadcastReceiver;
import android.util.Log;

import com.miui.common.utils.UserUtils;

import app.power.BackgroundExecutor;

class TrafficManageService$18 extends BroadcastReceiver {
    final TrafficManageService service;

    TrafficManageService$18(TrafficManageService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        int userId = intent.getIntExtra("android.intent.extra.user_handle", UserUtils.getCurrentUserId());
        StringBuilder builder = new StringBuilder();
        builder.append("jordan mPackageReceiver ");
        builder.append(userId);
        Log.i("TrafficManageService", builder.toString());
        // Broadcasts for the current user are dropped. Only other users' package changes are
        // forwarded.
        if (userId == UserUtils.getCurrentUserId()) {
            return;
        }

        // 999 is the second-space user and maps to index 0
        int userIndex = userId == 999 ? 0 : UserUtils.getUserIndex(userId);
        // The handler array needs an entry for index 0 and for every index getUserIndex can
        // return.
        BackgroundExecutor.execute(() -> TrafficManageService.getPackageChangeHandlers(service)[userIndex].onPackageChanged(intent));
    }
}
