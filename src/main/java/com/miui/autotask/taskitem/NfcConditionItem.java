/*
 * NFC condition with its own icons and texts but no switch; its met check comes from the parent.
 */
package com.miui.autotask.taskitem;

import com.miui.securitycenter.R;

public class NfcConditionItem extends TaskItem {

	@Override
	public int getIconResId() {
		return R.drawable.settings_auto_task_icon_nfc;
	}

	@Override
	public int getSmallIconResId() {
		return R.drawable.auto_task_nfc_small_icon;
	}

	@Override
	public String getKey() {
		return "key_nfc_condition_item";
	}

	@Override
	public String getTitle() {
		return getStringRes(R.string.screen_cast_nfc);
	}

	@Override
	public String getDescription() {
		return getStringRes(R.string.tip_nfc_open);
	}

	@Override
	public int getImageResId() {
		return R.drawable.settings_auto_task_image_nfc;
	}

	@Override
	public boolean hasSwitch() {
		// With no switch, there is no on/off choice to store for this item.
		return false;
	}
}
