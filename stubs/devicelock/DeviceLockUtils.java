// Stand-in for the MIUI global device guard (device lock) framework API, absent off-device.
package devicelock;

/**
 * Whether the device guard is supported and has locked the device. Off-device neither holds; the
 * guard's own broadcast still updates the monitor's lock flag.
 */
public class DeviceLockUtils {

    public static boolean isSupported() {
        return false;
    }

    public static boolean isLocked() {
        return false;
    }
}
