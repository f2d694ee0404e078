/*
 * Reads the list again on every call, with no cache here; any Exception is logged as a warning and
 * turned into a new empty list.
 */
package app.whitelist;

import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.soltezo.utils.ConfigListReader;

import java.util.ArrayList;

/**
 * Packages whose sidebar line samples the region behind it only once instead of continuously: the
 * bundled config list "sidebar_sampling_whitelist". Empty when the list is missing or unreadable.
 */
public class WhitelistProvider {

    public static ArrayList getWhitelist() {
        try {
            return ConfigListReader.readConfigList("sidebar_sampling_whitelist", Application.getInstance());
        } catch (Exception e) {
            Log.w("WhitelistProvider", "no sampling whitelist: " + e);
            return new ArrayList();
        }
    }
}
