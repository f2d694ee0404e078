/*
 * Keeps one process-wide chosen slot in a static field; getCurrentOptSlotNum returns it, or the
 * default data SIM's slot while none is chosen.
 */
package com.miui.networkassistant.dual;

import android.telephony.SubscriptionManager;

/**
 * The SIM slot the network assistant screens work on. Until one is chosen it is the slot of the
 * default mobile-data SIM.
 */
public class Sim {
    /**
     * Below 0 means no slot is chosen. operateOnSlotNum stores any value as given, so passing a
     * negative one brings back the fallback.
     */
    private static int sOptSlotNum = -1;

    /** Slot of the default mobile-data SIM, 0 when there is none. */
    public static int getCurrentActiveSlotNum() {
        int slot = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
        // With no default data subscription the index is negative, and slot 0 is returned in its
        // place.
        return slot < 0 ? 0 : slot;
    }

    public static int getCurrentOptSlotNum() {
        return sOptSlotNum < 0 ? getCurrentActiveSlotNum() : sOptSlotNum;
    }

    public static void operateOnSlotNum(int slotNum) {
        sOptSlotNum = slotNum;
    }

    public static void operateOnSlot1() {
        operateOnSlotNum(0);
    }

    public static void operateOnSlot2() {
        operateOnSlotNum(1);
    }
}
