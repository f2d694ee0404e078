/*
 * Builds a key for each app from a fixed prefix, the package name and the uid; package p with uid
 * 10123 gives temp_control_camera_p_10123.
 */
package safety.monitor;

public abstract class TempControlKeys {
    public static String buildTempControlKey(String packageName, int uid) {
        StringBuilder sb = new StringBuilder();
        sb.append("temp_control_camera_");
        sb.append(packageName);
        sb.append("_");
        sb.append(uid);
        return sb.toString();
    }
}
