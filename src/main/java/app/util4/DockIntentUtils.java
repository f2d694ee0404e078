/*
 * Builds launch intents for dock entries from stored URI strings. obtainIntent rejects empty
 * input, sends H5 entries owned by the assistant package to a shortcut web view intent, rewrites
 * quick-app URIs onto a fixed query, then parses the string into an intent for the given package
 * in a new task.
 */
package app.util4;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.quickentry.QuickInfo;
import constants.AssistantConstants;

public abstract class DockIntentUtils {

    /**
     * Checks shape only, after trimming: " {x} " and "[1]" pass, "{x]" and null fail; nothing is
     * parsed.
     */
    public static boolean isJsonLike(String iconUri) {
        if (TextUtils.isEmpty(iconUri)) {
            return false;
        }
        iconUri = iconUri.trim();
        return iconUri.startsWith("{") && iconUri.endsWith("}")
            || iconUri.startsWith("[") && iconUri.endsWith("]");
    }
    public static Intent obtainIntent(String uri, String packageName, String actionType, String title) {
        Intent intent = null;
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (TextUtils.equals(QuickInfo.ActionType.H5.getValue(), actionType)
                && AssistantConstants.assistantPackage.equals(packageName)) {
            return buildWebviewIntent(uri, title, packageName);
        }
        if (TextUtils.equals(QuickInfo.ActionType.QUICKAPP.getValue(), actionType)) {
            // Everything after the first '?' is dropped and the assistant query appended; the
            // length check covers split returning an empty array, as for a uri of just "?".
            String[] arr = uri.split("\\?");
            if (arr.length > 0) {
                uri = arr[0] + AssistantConstants.assistantQuery;
            }
        }
        try {
            // A parse failure is logged and leaves intent null, which the caller receives.
            intent = Intent.parseUri(uri, 0);
            intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            Log.e("DockUtils", "obtainIntent", e);
        }
        return intent;
    }
    private static Intent buildWebviewIntent(String url, String title, String packageName) {
        Uri smartUri = new Uri.Builder().scheme("shortcut")
                .authority(AssistantConstants.assistantPackage)
                .path("web")
                .appendQueryParameter("url", url)
                .appendQueryParameter("title", title)
                .build();
        String uri = smartUri.toString();
        Intent intent = null;
        try {
            intent = Intent.parseUri(uri, 0);
            intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.miui.personalassistant.action.SHORTCUT_WEBVIEW");
        } catch (Exception e) {
            Log.e("ShortcutWebviewActivity", "parse uri error, uri: " + url, e);
            intent = null;
        }
        return intent;
    }
}
