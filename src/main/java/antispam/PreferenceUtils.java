package antispam;

/** Switches of the antispam list screens. */
public final class PreferenceUtils {
    /** When true the selection mode keeps the action mode's own buttons instead of the app's icons. */
    public static final boolean SKIP_CUSTOM_BUTTONS = false;

    private PreferenceUtils() {
    }

    /** The active SIMs, as miui.telephony.SubscriptionInfo. */
    public static java.util.List getSimList() {
        return miui.telephony.SubscriptionManager.getDefault().getSubscriptionInfoList();
    }
}
