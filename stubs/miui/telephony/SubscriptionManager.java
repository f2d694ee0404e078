// Stand-in for the maker's miui.telephony.SubscriptionManager, written from its callers in this tree.
package miui.telephony;

import android.app.ActivityThread;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;

/** Slot-based view of the device's SIM subscriptions, answered by android.telephony.SubscriptionManager. */
public class SubscriptionManager {
    private static final SubscriptionManager DEFAULT = new SubscriptionManager();

    public interface OnSubscriptionsChangedListener {
        void onSubscriptionsChanged();
    }

    public static SubscriptionManager getDefault() {
        return DEFAULT;
    }

    /** The slot named by the intent's "slot" extra, else the given default. */
    public static int getSlotIdExtra(Intent intent, int defaultSlot) {
        return intent == null ? defaultSlot : intent.getIntExtra("slot", defaultSlot);
    }

    private static android.telephony.SubscriptionManager sm() {
        return ActivityThread.currentApplication().getSystemService(android.telephony.SubscriptionManager.class);
    }

    public List<SubscriptionInfo> getSubscriptionInfoList() {
        List<SubscriptionInfo> list = new ArrayList<>();
        try {
            List<android.telephony.SubscriptionInfo> infos = sm().getActiveSubscriptionInfoList();
            if (infos != null) {
                for (android.telephony.SubscriptionInfo i : infos) list.add(new SubscriptionInfo(i));
            }
        } catch (SecurityException e) {
            // no phone-state permission: no subscriptions visible
        }
        return list;
    }

    public SubscriptionInfo getSubscriptionInfoForSlot(int slotId) {
        for (SubscriptionInfo i : getSubscriptionInfoList()) {
            if (i.getSlotId() == slotId) return i;
        }
        return null;
    }

    public int getSlotIdForSubscription(int subId) {
        return android.telephony.SubscriptionManager.getSlotIndex(subId);
    }

    public int getDefaultDataSlotId() {
        return getSlotIdForSubscription(android.telephony.SubscriptionManager.getDefaultDataSubscriptionId());
    }

    public int getDefaultVoiceSlotId() {
        return getSlotIdForSubscription(android.telephony.SubscriptionManager.getDefaultVoiceSubscriptionId());
    }

    public SubscriptionInfo getDefaultDataSubscriptionInfo() {
        return getSubscriptionInfoForSlot(getDefaultDataSlotId());
    }

    public int getSubscriptionIdForSlot(int slotId) {
        SubscriptionInfo info = getSubscriptionInfoForSlot(slotId);
        return info == null ? android.telephony.SubscriptionManager.INVALID_SUBSCRIPTION_ID : info.getSubscriptionId();
    }

    private final java.util.Map<OnSubscriptionsChangedListener, android.telephony.SubscriptionManager.OnSubscriptionsChangedListener> listeners = new java.util.HashMap<>();

    public void addOnSubscriptionsChangedListener(OnSubscriptionsChangedListener listener) {
        android.telephony.SubscriptionManager.OnSubscriptionsChangedListener l = new android.telephony.SubscriptionManager.OnSubscriptionsChangedListener() {
            @Override
            public void onSubscriptionsChanged() {
                listener.onSubscriptionsChanged();
            }
        };
        listeners.put(listener, l);
        sm().addOnSubscriptionsChangedListener(l);
    }

    public void removeOnSubscriptionsChangedListener(OnSubscriptionsChangedListener listener) {
        android.telephony.SubscriptionManager.OnSubscriptionsChangedListener l = listeners.remove(listener);
        if (l != null) sm().removeOnSubscriptionsChangedListener(l);
    }
}
