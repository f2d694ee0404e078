/*
 * Sets screen brightness to a stored percentage on execute and restores the earlier percentage on
 * revert. The target, serialized as "c", and the saved original, serialized as "d", both persist
 * with the item.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.miui.common.utils.BrightnessUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class ScreenBrightnessResultItem extends  TaskItem{
	private static final String TAG = "ScreenBrightnessResultItem";
	private static Context getAppContext() {
		return ((Context)Application.getInstance()).getApplicationContext();
	}
	/**
	 * Maps a slider value into the device's brightness range using the minimum and maximum
	 * brightness settings.
	 */
	public static int convertBrightness(int brightness) {
		return BrightnessUtils.convertSliderToBrightness(brightness, BrightnessUtils.getMinScreenBrightnessSetting(getAppContext()), BrightnessUtils.getMaxScreenBrightnessSetting(getAppContext()));
	}
	@SerializedName("c")
	private int brightness;
	/**
	 * A value of -1 means nothing has been saved yet, and revert uses it to skip restoring before
	 * any execute.
	 */
	@SerializedName("d")
	private int originBrightness = -1;
	@Override
	public int getIconResId() {
		return R.drawable.settings_auto_task_icon_screen_brightness;
	}

	@Override
	public int getSmallIconResId() {
		return R.drawable.auto_task_screen_brightness_small_icon;
	}

	@Override
	public String getKey() {
		return "key_screen_brightness_result_item";
	}

	@Override
	public String getTitle() {
		return ((Context)Application.getInstance()).getString(R.string.auto_task_brightness_set_title, Integer.valueOf(getBrightness()));
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
		Log.d(TAG, "setBrightness: " + brightness);
	}

	@Override
	public String getDescription() {
		return getStringRes(R.string.auto_task_brightness_help);
	}

	@Override
	public int getImageResId() {
		return R.drawable.settings_auto_task_image_screen_brightness;
	}

	@Override
	public boolean hasSwitch() {
		// A negative target hides the switch.
		return getBrightness() >= 0;
	}

	public void updateBrightness() {
		Log.d(TAG, "updateBrightness: before = " + this.brightness);
		// Each call converts the stored value again, so a second call would convert an already
		// converted value. A conversion result of 65535 gives 100, and 32767 gives 3276700 / 65535
		// = 49 after integer division.
		setBrightness(convertBrightness(this.brightness) * 100 / 65535);
	}

	@Override
	public void execute() {
		// The current percentage is read before the new one is set; swapping these steps would
		// save the target as the original.
		this.originBrightness = BrightnessUtils.getBrightnessPercentage(getAppContext());
		BrightnessUtils.setBrightnessForPercentage(getAppContext(), getBrightness());
		int i = this.originBrightness;
		Log.i(TAG, String.format("perform: originBrightness=%d,brightness=%d", Integer.valueOf(i),getBrightness()));
	}

	@Override
	public void revert() {
		if (this.originBrightness != -1) {
			int i = this.originBrightness;
			BrightnessUtils.setBrightnessForPercentage(getAppContext(), i);
			Log.i(TAG, String.format("reset: originBrightness=%d", Integer.valueOf(i)));
		}
	}
}
