/*
 * Locks the screen now or after the stored delay. A delay of 0 locks immediately through the
 * device policy service. Any other delay is handed to the monitor as a scheduled run keyed by this
 * item's id, and revert does nothing.
 */
package com.miui.autotask.taskitem;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import autotask.AutoTaskConditionMonitor;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class LockScreenResultItem extends LockScreenItem {

	@Override
	public String getKey() {
		return "key_lock_screen_result_item";
	}

	@Override
	public String getTitle() {
		if (getLockScreenTime() == 0) {
			return getStringRes(R.string.auto_task_condition_lock_screen_title);
		}
		return ((Context)Application.getInstance()).getResources().getQuantityString(R.plurals.autotask_action_lock_timeout, getLockScreenTime(), getLockScreenTime());
	}

	@Override
	public String getDescription() {
		return getStringRes(R.string.auto_task_action_lock_tip);
	}

	@Override
	public void execute() {
		if (getLockScreenTime() == 0) {
			DevicePolicyManager policyManager = (DevicePolicyManager) ((Context)Application.getInstance()).getSystemService("device_policy");
			// Without the service, the action is skipped silently.
			if (policyManager == null) {
				return;
			}
			policyManager.lockNow();
			return;
		}
		// The due time is absolute wall-clock time, now plus the delay, so a 10-minute delay adds
		// 600000 ms.
		AutoTaskConditionMonitor.getInstance().scheduleExecute(getUuid(), System.currentTimeMillis() + getLockScreenMillis());
	}

	@Override
	public void revert() {

	}
}
