/*
 * Turns airplane mode on or off through a ConnectivityManager method reached by reflection.
 * execute applies the switch state and revert applies its opposite.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.net.ConnectivityManager;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class AirplaneResultItem extends SwitchTypeItem {

    /**
     * If the service is missing, nothing happens. A failed reflective lookup or call is printed
     * and swallowed, so neither execute nor revert throws.
     */
    private void setAirplaneMode(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) Application.I().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        // setAirplaneMode is a hidden API, reached through reflection
        try {
            manager.getClass().getMethod("setAirplaneMode", boolean.class).invoke(manager, on);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_task_airplane_result;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.ic_task_small_airplane_result;
    }

    @Override
    public String getKey() {
        return "key_airplan_result_item";
    }

    @Override
    public String getTitle() {
        return getStringRes(isSwitchOn() ? R.string.auto_task_airplane_result_title_open : R.string.auto_task_airplane_result_title_close);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_airplane_desc);
    }

    @Override
    public int getImageResId() {
        return R.drawable.ic_task_airplane;
    }

    @Override
    public void execute() {
        setAirplaneMode(isSwitchOn());
    }

    /**
     * revert applies the opposite of the switch, not the state before execute. With the switch on,
     * revert turns airplane mode off even if it was already off.
     */
    @Override
    public void revert() {
        setAirplaneMode(!isSwitchOn());
    }
}
