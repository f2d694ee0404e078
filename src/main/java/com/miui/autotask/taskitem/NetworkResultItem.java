/*
 * Turns mobile data on or off to match the switch on execute and sets the opposite on revert,
 * choosing the call path by platform level.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class NetworkResultItem extends SwitchTypeItem {
	private void setMobileDataEnabled(boolean enable) {
		Context context = Application.getInstance();
	TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
	// Without the telephony service, nothing changes.
	if (telephonyManager == null) {
	    return;
	}
	// From API 26 onward the change goes through DataConnectionUtils, while older releases use
	// reflection to call setDataEnabled(boolean) on the telephony manager.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    DataConnectionUtils.setMobileDataEnabled(telephonyManager, enable);
	} else {
	    try {
            // getDeclaredMethod finds only methods declared on the runtime class itself, and any
            // lookup or invocation failure is logged, leaving data unchanged.
            telephonyManager.getClass().getDeclaredMethod("setDataEnabled", Boolean.TYPE).invoke(telephonyManager, Boolean.valueOf(enable));
	    } catch (Exception e) {
	        Log.e("auto_task_tag", "invoke setDataEnabled fail", e);
	    }
	}
	}

	@Override
	public int getIconResId() {
		return R.drawable.settings_auto_task_icon_network;
	}

	@Override
	public int getSmallIconResId() {
		return R.drawable.auto_task_network_small_icon;
	}

	@Override
	public String getKey() {
		return "key_network_result_item";
	}

	@Override
	public String getTitle() {
		return getStringRes(isSwitchOn() ? R.string.auto_task_network_open : R.string.auto_task_network_close);
	}

	@Override
	public String getDescription() {
		return getStringRes(R.string.auto_task_tip_network);
	}

	@Override
	public int getImageResId() {
		return R.drawable.settings_auto_task_image_network;
	}

	@Override
	public void execute() {
		setMobileDataEnabled(isSwitchOn());
	}

	@Override
	public void revert() {
		setMobileDataEnabled(!isSwitchOn());
	}
}
