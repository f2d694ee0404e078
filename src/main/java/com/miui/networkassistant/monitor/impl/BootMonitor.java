/*
 * On boot completion, starts the firewall and traffic management services under the user handle
 * from UserUtils. register() subscribes it to the BOOT_COMPLETED broadcast through the global
 * receiver.
 */
package com.miui.networkassistant.monitor.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.networkassistant.monitor.GolbalReceiver;
import com.miui.networkassistant.monitor.IMonitor;
import com.miui.networkassistant.service.FirewallService;
import com.miui.networkassistant.service.tm.TrafficManageService;

public class BootMonitor implements IMonitor {

    @Override
    public void invoke(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("BootMonitor", String.format("invoked:%s", action));
        // The action is only logged and not checked, so any intent routed here starts both
        // services, the firewall service first.
        ReceiverUtils.startServiceAsUser(context, new Intent(context, FirewallService.class), UserUtils.getCurrentUserHandle());
        ReceiverUtils.startServiceAsUser(context, new Intent(context, TrafficManageService.class), UserUtils.getCurrentUserHandle());
    }

    @Override
    public void register() {
        GolbalReceiver.addMonitor("android.intent.action.BOOT_COMPLETED", this);
    }

}
