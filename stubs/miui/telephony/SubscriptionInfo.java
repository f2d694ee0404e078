// Stand-in for the maker's miui.telephony.SubscriptionInfo, written from its callers in this tree.
package miui.telephony;

/** One active SIM subscription, read from android.telephony.SubscriptionInfo. */
public class SubscriptionInfo {
    private final android.telephony.SubscriptionInfo info;

    SubscriptionInfo(android.telephony.SubscriptionInfo info) {
        this.info = info;
    }

    public int getSlotId() {
        return info.getSimSlotIndex();
    }

    public int getSubscriptionId() {
        return info.getSubscriptionId();
    }

    /** An info exists only for an active subscription. */
    public boolean isActivated() {
        return true;
    }

    public int getMcc() {
        return info.getMcc();
    }

    public int getMnc() {
        return info.getMnc();
    }
}
