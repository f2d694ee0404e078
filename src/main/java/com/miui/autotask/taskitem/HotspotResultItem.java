/*
 * Result action that turns tethering on or off through TetheringHelper. execute passes the switch
 * state and revert its opposite.
 */
package com.miui.autotask.taskitem;

import app.device2.TetheringHelper;

import com.miui.securitycenter.Application;

public class HotspotResultItem extends HotspotItem {
    private void applyHotspot(boolean enable) {
        TetheringHelper.setTetheringEnabled(Application.getInstance(), enable);
    }

    @Override
    public String getKey() {
        return "key_hotspot_result_item";
    }

    @Override
    public void execute() {
        applyHotspot(isSwitchOn());
    }

    @Override
    public void revert() {
        applyHotspot(!isSwitchOn());
    }
}
