// Stand-in for the misys HAL 1.0 result values (IResultValue), written from its callers in this tree.
package vendor.xiaomi.hardware.misys.V1_0;

/** Result codes of the misys HAL, printed the way HIDL prints a value it has no name for. */
public final class IResultValue {
    /**
     * Gives hex even for values the HIDL interface has names for.
     */
    public static final String toString(int value) {
        return "0x" + Integer.toHexString(value);
    }
}
