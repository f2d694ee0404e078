// Stand-in for the maker's miui.cloud.os.SystemProperties, written from its callers in this tree.
package miui.cloud.os;

public class SystemProperties {
    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }
}
