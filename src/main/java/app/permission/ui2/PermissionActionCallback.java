/*
 * Single-method callback receiving a name and an action data string.
 */
package app.permission.ui2;

public interface PermissionActionCallback {
    void onResult(String name, String actionData);
}
