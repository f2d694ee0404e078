/*
 * Holds a lock-screen delay in minutes, serialized as "c", and converts it to and from a list
 * index and to milliseconds for the lock-screen condition and result items.
 */
package com.miui.autotask.taskitem;

import com.google.gson.annotations.SerializedName;
import com.miui.securitycenter.R;

public abstract class LockScreenItem extends TaskItem {
	protected static final String TAG = "TaskItem_LockScreenConditionItem";
	public static final int LOCK_NOW = 0;
	public static final int LOCK_5_MIN = 5;
	public static final int LOCK_10_MIN = 10;
	public static final int LOCK_15_MIN = 15;
	public static final int LOCK_30_MIN = 30;
	@SerializedName("c")
	private int lockScreenTime;

	public int getLockScreenTime() {
		return lockScreenTime;
	}

	/**
	 * Maps indexes 0 to 3 to 0, 5, 10 and 15 minutes; any other index, including 4 or a negative
	 * one, gives 30.
	 */
	private static int indexToMinutes(int index) {
		if (index == 0) {
			return 0;
		}
		if (index == 1) {
			return 5;
		}
		if (index == 2) {
			return 10;
		}
		if (index == 3) {
			return 15;
		}
		return 30;
	}

	@Override
	public int getIconResId() {
		return R.drawable.settings_auto_task_icon_lock_screen;
	}

	@Override
	public int getSmallIconResId() {
		return R.drawable.auto_task_lock_screen_small_icon;
	}

	@Override
	public int getImageResId() {
		return R.drawable.settings_auto_task_image_lock_screen;
	}

	@Override
	public boolean hasSwitch() {
		int lockScreenTime = getLockScreenTime();
		// True only for the five listed minute values; any other stored value makes this false.
		return lockScreenTime == 0 || lockScreenTime == 5 || lockScreenTime == 10 || lockScreenTime == 15 || lockScreenTime == 30;
	}

	public long getLockScreenMillis() {
		// Multiplying by 1000L widens the result to long, so 30 minutes gives 1800000.
		return getLockScreenTime() * 60 * 1000L;
	}

	public int getLockScreenIndex() {
		int lockScreenTime = getLockScreenTime();
		if (lockScreenTime == 5) {
			return 1;
		}
		if (lockScreenTime == 10) {
			return 2;
		}
		if (lockScreenTime == 15) {
			return 3;
		}
		if (lockScreenTime == 30) {
			return 4;
		}
		// Unknown minute values fall back to index 0, the same as no delay.
		return 0;
	}

	public void setLockScreenIndex(int lockScreenTime) {
		// The argument is a list index, not minutes, so index 2 stores 10.
		this.lockScreenTime = indexToMinutes(lockScreenTime);
	}
}
