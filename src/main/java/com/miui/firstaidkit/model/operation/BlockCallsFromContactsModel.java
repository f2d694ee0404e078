/*
 * Checks whether calls from contacts are being blocked on any SIM slot and reports that as the
 * model's danger or safe state for the first-aid scan. scan() reads the multi-SIM flag and the SIM
 * list, then hands off to either the single-slot check or the two-slot check. Each of these calls
 * setSafe with its result, and they also set currentSimId, a 1-based slot number that optimize()
 * later sends to the call firewall screen. scan() should therefore run before optimize() so that
 * the screen opens on the slot that was flagged.
 */
package com.miui.firstaidkit.model.operation;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ActivityUtils;
import com.miui.securityscan.model.AbsModel;

import java.util.List;

import settings.SubscriptionUtils;

import miui.telephony.SubscriptionInfo;
import miui.telephony.TelephonyManager;

import antispam.AntispamScreenConfig;
import antispam.PreferenceUtils;
import com.miui.securitycenter.R;

public class BlockCallsFromContactsModel extends AbsModel {
    /**
     * The 1-based SIM slot (1 or 2) chosen by the last scan; it starts at 1 and is sent as
     * key_sim_id by optimize().
     */
    private int currentSimId;
    private static final String TAG = "BlockCallsFromContactsModel";
    public BlockCallsFromContactsModel(String str, Integer num) {
        super(str, num); 
        currentSimId = 1;
        setDelayOptimized(true);
        setTrackStr("block_calls_from_cantacts");
        setTrackIgnoreStr(getTrackStr() + "_ignore");
        setOnAbsModelDisplayListener(new AbsModel.AbsModelDisplayListener() {
            @Override
            public void onAbsModelDisplay() {
            }
        });
    }
     
    /**
     * Checks both slots, and a contact_call_mode of 0 counts as danger. The result is DANGER if
     * either slot is flagged, but slot 2 only counts outside single-SIM mode. currentSimId moves
     * to slot 2 only when slot 2 is flagged and slot 1 is not; e.g. slot 1 reads 1 and slot 2
     * reads 0, giving DANGER with currentSimId 2.
     */
    private void setMultiSimState() {
        boolean sim2Blocked = false;
        boolean sim1Blocked = SubscriptionUtils.getContactCallMode(getContext(), "contact_call_mode", 1, 1) == 0;
        if (SubscriptionUtils.getContactCallMode(getContext(), "contact_call_mode", 2, 1) == 0) {
            sim2Blocked = true;
        }
        // The second slot is ignored when only a single SIM is in use
        if (AntispamScreenConfig.isSingleSimMode(getContext())) {
            sim2Blocked = false;
        }
        setSafe((sim1Blocked || sim2Blocked) ? AbsModel.State.DANGER : AbsModel.State.SAFE);
        if (AntispamScreenConfig.isSingleSimMode(getContext())) {
            currentSimId = 1;
        } else if (!sim1Blocked && sim2Blocked) {
            currentSimId = 2;
        } else {
            currentSimId = 1;
        }
    }

    /**
     * Sets the state from one slot's mode only; num is the 1-based slot id.
     */
    private void setSingleSimState(int num) {
        setSafe(SubscriptionUtils.getContactCallMode(getContext(), "contact_call_mode", num, 1) == 0 ? AbsModel.State.DANGER : AbsModel.State.SAFE);
    } 
    public String getButtonTitle() {
        return getContext().getString(R.string.first_aid_kit_disturb_botton_name);
    } 
    public String getDesc() {
        return "";
    } 
    public int getIndex() {
        return 43;
    } 
    public String getSummary() {
        return getContext().getString(R.string.first_aid_kit_disturb_item_desc);
    } 
    public String getTitle() {
        return getContext().getString(R.string.first_aid_kit_disturb_item_name);
    } 
    public void ignore() {
    } 
    public void optimize(Context context) {
        Intent intent = new Intent("miui.intent.action.CALL_FIREWALL");
        intent.putExtra("key_sim_id", currentSimId);
        // Uses request code 100; if no activity handles the firewall action, a toast is shown
        // instead.
        if (!ActivityLauncher.launchForResult(context, intent, 100)) {
            ActivityUtils.showToast(context, R.string.activity_not_found);
        }
    }

    public void scan() {
        boolean isMultiSimEnabled = TelephonyManager.getDefault().isMultiSimEnabled();
        List simList = PreferenceUtils.getSimList();
        // A null SIM list is treated as zero SIMs, so no branch below calls setSafe and the state
        // is left as it was.
        int size = simList != null ? simList.size() : 0;
        StringBuilder sb = new StringBuilder();
        sb.append("multiSimEnabled: ");
        sb.append(isMultiSimEnabled);
        sb.append("   simSize:");
        sb.append(size);
        Log.d(TAG, sb.toString());
        // With multi-SIM enabled, only lists of exactly one or two entries are checked; any other
        // size sets no state.
        if (isMultiSimEnabled) {
            if (size == 1) {
                SubscriptionInfo subscriptionInfo = (SubscriptionInfo) simList.get(0);
                if (subscriptionInfo != null) {
                    // getSlotId() is 0-based, so slot 0 maps to id 1 and slot 1 to id 2; in
                    // single-SIM mode id 1 is used whatever the slot.
                    currentSimId = AntispamScreenConfig.isSingleSimMode(getContext()) ? 1 : subscriptionInfo.getSlotId() + 1;
                    setSingleSimState(currentSimId);
                }
            } else if (size == 2) {
                setMultiSimState();
            }
        } else if (size != 0) {
            currentSimId = 1;
            setSingleSimState(1);
        }
    }
}
