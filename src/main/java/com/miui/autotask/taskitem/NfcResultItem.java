/*
 * Turns NFC on or off to match the switch on execute and sets the opposite on revert, calling the
 * adapter's enable or disable method through reflection.
 */
package com.miui.autotask.taskitem;

import android.nfc.NfcAdapter;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.reflect.Method;

public class NfcResultItem extends SwitchTypeItem {
	private void setNfcEnabled(boolean enabled) {
	    // On devices without NFC, getDefaultAdapter returns null, and the resulting exception
	    // inside the try is only printed, so nothing changes.
	    NfcAdapter adapter = NfcAdapter.getDefaultAdapter(Application.getInstance());

	    try {
	        Method method;
	        if (enabled) {
	            method = adapter.getClass().getMethod("enable");
	        } else {
	            method = adapter.getClass().getMethod("disable");
	        }
	        // Any failure to find or invoke the method is caught and printed, not rethrown.
	        method.invoke(adapter);
	    }catch (Exception e) {
	        e.printStackTrace();
	    }
	}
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
		return "key_nfc_result_item";
	}

	@Override
	public String getTitle() {
		return getStringRes(isSwitchOn() ? R.string.auto_task_nfc_open : R.string.auto_task_nfc_close);
	}

	@Override
	public String getDescription() {
		return getStringRes(R.string.auto_task_tip_nfc);
	}

	@Override
	public int getImageResId() {
		return R.drawable.settings_auto_task_image_nfc;
	}

	@Override
	public void execute() {
		setNfcEnabled(isSwitchOn());
	}

	@Override
	public void revert() {
		setNfcEnabled(!isSwitchOn());
	}
}
