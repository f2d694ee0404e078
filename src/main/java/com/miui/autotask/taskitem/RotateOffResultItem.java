/*
 * Turns the rotation lock on or off, where switch on means locked. Execute applies the switch and
 * revert the opposite, and the lock is set through the platform's RotationPolicy class only when
 * it differs from the current state.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class RotateOffResultItem extends SwitchTypeItem {
	private void applyRotationLock(boolean enable) {
	    // Auto-rotate off, which is 0 and also the default when unset, counts as locked.
	    boolean locked = Settings.System.getInt(((Context)Application.getInstance()).getContentResolver(), "accelerometer_rotation", 0) == 0;
	    // For example, with the switch on and accelerometer_rotation at 1, locked is false and
	    // differs from true, so the lock is set; with 0, nothing happens.
	    if (locked == enable) {
	        return;
	    }
	    setRotationLock(enable);
	}

    private void setRotationLock(boolean locked) {
        try {
            Class<?> rotation = Class.forName("com.android.internal.view.RotationPolicy");
            Context context = Application.getInstance();
            // Above API 34, the method takes the caller's package name as a third argument, while
            // earlier releases take only the context and the flag.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                rotation.getMethod("setRotationLock", Context.class, Boolean.TYPE, String.class).invoke(rotation, new Object[]{context, Boolean.valueOf(locked), context.getPackageName()});
            } else {

                rotation.getMethod("setRotationLock", Context.class, Boolean.TYPE).invoke(rotation, new Object[]{context, Boolean.valueOf(locked)});
            }
        } catch (Exception e) {
            // Failures such as a missing class or method are only logged.
            Log.e("NewAutoTask", "setRotationLock: ", e);
        }
    }

	@Override
	public int getIconResId() {
		return R.drawable.settings_auto_task_icon_rotate_off;
	}

	@Override
	public int getSmallIconResId() {
		return R.drawable.auto_task_rotate_off_small_icon;
	}

	@Override
	public String getKey() {
		return "key_rotate_off_result_item";
	}

	@Override
	public String getTitle() {
		return getStringRes(isSwitchOn() ? R.string.auto_task_rotate_off_open : R.string.auto_task_rotate_off_close);
	}

	@Override
	public String getDescription() {
		return getStringRes(R.string.auto_task_tip_rotate_off);
	}

	@Override
	public int getImageResId() {
		return R.drawable.settings_auto_task_image_rotate_off;
	}

	@Override
	public void execute() {
		applyRotationLock(isSwitchOn());
	}

	@Override
	public void revert() {
		applyRotationLock(!isSwitchOn());
	}
}
