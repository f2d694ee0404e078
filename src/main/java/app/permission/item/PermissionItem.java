/*
 * Key-value list row of type 3. isRestrictedCode is true only for the codes "6" and "1", and false
 * for null or any other string.
 */
package app.permission.item;

public class PermissionItem extends BlurListItem {
    public String key;
    public String value;

    public PermissionItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static boolean isRestrictedCode(String code) {
        if ("6".equals(code) || "1".equals(code)) {
            return true;
        }
        return false;
    }

    @Override
    public int getType() {
        return 3;
    }
}
