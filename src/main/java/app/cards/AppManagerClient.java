/*
 * Every method here has an empty body or returns a fixed value, so all queries answer false and
 * start, setCallback and performAction do nothing.
 */
package app.cards;

import android.content.Context;
import android.os.Bundle;

public class AppManagerClient {

    /**
     * Ignores the context and keeps no instance, so each call returns a distinct object.
     */
    public static AppManagerClient getInstance(Context context) {
        return new AppManagerClient();
    }

    public void start() {
    }

    public void setCallback(Callback callback) {
    }

    public boolean containsPackage(String str) {
        return false;
    }

    public void performAction(String str, int i, String str2) {
    }

    public boolean handleResult(Bundle bundle) {
        return false;
    }

    public boolean isInstalling(String str) {
        return false;
    }

    public boolean canUninstall(String str) {
        return false;
    }

    public interface Callback {
    }
}
