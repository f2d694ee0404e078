package miui.util;

/**
 * The device's hardware info, which the app reaches by reflection. Reports 0 bytes (a low-memory
 * device, as when the class is absent) unless a test sets {@link #totalPhysicalMemory}.
 */
public class HardwareInfo {
    public static volatile long totalPhysicalMemory;

    public static long getTotalPhysicalMemory() {
        return totalPhysicalMemory;
    }
}
