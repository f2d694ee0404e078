/*
 * Reports whether any physical SIM slot holds a card, not counting the slot used by the virtual
 * SIM setting. hasActiveSim reads each slot's card state from TelephonyManager by reflection and
 * compares it with SimState.simStatePresent, which SimState reads once by reflection when the
 * class is first used.
 */
package app.sim;

import reflect.ReflectionUtils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.miui.securitycenter.Application;

import miui.cloud.provider.MiuiSettings;

public abstract class SelvaZaFeatures {
    /**
     * True only when the virtual SIM is enabled and slotId equals its slot; with the feature off,
     * every slot counts as physical.
     */
    public static boolean isVirtualSimSlot(Context context, int slotId) {
        return MiuiSettings.VirtualSim.isVirtualSimEnabled(context)
                && slotId == MiuiSettings.VirtualSim.getVirtualSimSlotId(context);
    }
    
    public static boolean hasActiveSim(Context workspaceActivityContext) {
        TelephonyManager telephonyManager;
        boolean isSIMCardPresent;
        Exception simEntryKKContext;
        telephonyManager = (TelephonyManager) workspaceActivityContext.getSystemService("phone");
        isSIMCardPresent = false;
        try {
            int phoneCount = telephonyManager.getPhoneCount();
            // A slot counts when its card is present and it is not the virtual SIM slot
            for (int i = 0; i < phoneCount; i++) {
                // The results are ORed, so the answer is true as soon as at least one slot
                // qualifies, and the loop still visits every slot.
                isSIMCardPresent |= ((Integer) ReflectionUtils.invokeWithReturn(telephonyManager, Integer.TYPE, "getSimCardState", new Class[]{Integer.TYPE}, Integer.valueOf(i))).intValue() == SimState.simStatePresent && !isVirtualSimSlot(workspaceActivityContext, i);
            }
            return isSIMCardPresent;
        } catch (Exception e) {
            // On a reflection or cast failure, the value gathered so far is returned, so a match
            // found in an earlier slot is kept.
            simEntryKKContext = e;
            simEntryKKContext.printStackTrace();
            return isSIMCardPresent;
        }
    }
    
    public abstract static class SimState {
        public static int simStatePresent;
        
        static {
            try {
                // If this lookup throws, the field keeps its default of 0 and slot states are
                // compared against 0.
                simStatePresent = ((Integer) ReflectionUtils.getStaticField(((TelephonyManager) Application.getInstance().getSystemService("phone")).getClass(), "SIM_STATE_PRESENT", Integer.TYPE)).intValue();
            } catch (Exception cancelModeFragmentWithoutAnimationStatic) {
                cancelModeFragmentWithoutAnimationStatic.printStackTrace();
            }
        }
    }
}
