/*
 * Condition met when the configured delay has passed since the last unlock recorded by the
 * monitor. Its title is built from the delay in minutes.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.util.Log;

import autotask.AutoTaskConditionMonitor;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class LockScreenConditionItem extends LockScreenItem {

	@Override
	public String getKey() {
		return "key_lock_screen_condition_item";
	}

	@Override
	public String getTitle() {
		if (getLockScreenTime() == 0) {
			return getStringRes(R.string.auto_task_condition_lock_screen_title);
		}
		// For non-zero delays, the minute count both chooses the plural form and fills it in.
		return ((Context)Application.getInstance()).getResources().getQuantityString(R.plurals.autotask_condition_lock_timeout, getLockScreenTime(), getLockScreenTime());
	}

	@Override
	public String getDescription() {
		return getStringRes(R.string.tip_screen_off);
	}

	@Override
	public boolean isConditionMet() {
		// Met when the configured lock delay has elapsed, within a 5 second tolerance
		long value = Math.abs((System.currentTimeMillis() - AutoTaskConditionMonitor.getInstance().lastUnlockTime) - getLockScreenMillis());
        Log.e(TAG, "result = " + value + ", uuid = " + getUuid());
        // For example, 5 minutes is 300000 ms, and 302000 ms after unlock gives |302000 - 300000|
        // = 2000, which is under 5000, so the condition is met. A delay of 0 is met during the
        // first 5 seconds after unlock.
        return value < 5000;
	}
}
