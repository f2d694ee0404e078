/*
 * Builds fresh item objects on every call, so each scan starts from new instances in the SAFE
 * state. The first-aid kit gets a flat list of three checks. The security scan gets a single
 * group, titled with the pref_system string, that holds six system items. Every item is created
 * with a null logo.
 */
package com.miui.securityscan.model;

import android.content.Context;

import com.miui.firstaidkit.model.operation.AirplaneModel;
import com.miui.firstaidkit.model.operation.BlockCallsFromContactsModel;
import com.miui.firstaidkit.model.other.SimModel;
import com.miui.securitycenter.R;
import com.miui.securityscan.model.system.ChainStartModel;
import com.miui.securityscan.model.system.GmsModel;
import com.miui.securityscan.model.system.InstallMonitorModel;
import com.miui.securityscan.model.system.MmsModel;
import com.miui.securityscan.model.system.UsbModel;
import com.miui.securityscan.model.system.VirusDbModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the item groups that are scanned together.
 */
public class ModelFactory {

    /**
     * The first-aid kit's checks, in the order they are shown; each key is the one the white list
     * keeps.
     */
    public static List<AbsModel> produceFirstAidKitGroupModel(Context context) {
        List<AbsModel> models = new ArrayList<>();
        // Changing a key here drops any white-list entry saved under the old one.
        models.add(new AirplaneModel("airplane_mode", null));
        models.add(new SimModel("sim_lock", null));
        models.add(new BlockCallsFromContactsModel("block_calls_from_contacts", null));
        return models;
    }

    /**
     * The security scan's groups: the system settings items; each key is the one the white list
     * keeps.
     */
    public static List<GroupModel> produceManualGroupModel(Context context) {
        // The group's description comes from the context's resources, so it follows the device
        // language.
        GroupModel system = new GroupModel(context.getString(R.string.pref_system));
        system.addModel(new UsbModel("usb_intercept", null));
        system.addModel(new InstallMonitorModel("install_monitor", null));
        system.addModel(new ChainStartModel("chain_start", null));
        system.addModel(new MmsModel("mms", null));
        system.addModel(new GmsModel("gms", null));
        system.addModel(new VirusDbModel("virus_db", null));
        // Only one group, so a scan of this list has just one group-level step.
        List<GroupModel> groups = new ArrayList<>();
        groups.add(system);
        return groups;
    }
}
