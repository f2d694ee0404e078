// Stand-in for the maker's miui.util.HardwareInfo, written from its callers in this tree.
package miui.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class HardwareInfo {
    /** The device's memory in bytes (the app reads it by reflection); a test may set it. */
    public static volatile long totalPhysicalMemory = readMemInfo("MemTotal:");

    public static long getTotalPhysicalMemory() {
        return totalPhysicalMemory;
    }

    /** Available memory in bytes, from /proc/meminfo's MemAvailable line; 0 where it can't be read. */
    public static long getFreeMemory() {
        return readMemInfo("MemAvailable:");
    }

    private static long readMemInfo(String key) {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.startsWith(key)) {
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024L;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // unreadable: fall through
        }
        return 0;
    }
}
