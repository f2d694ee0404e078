/*
 * Turns link strings into view intents and starts them from any context, adding
 * FLAG_ACTIVITY_NEW_TASK because the context may not be an activity. The boolean variants go
 * through start, which turns a missing handler into a logged false. openUrl and openUrlInPackage
 * instead let ActivityNotFoundException reach the caller. canStartActivity and canOpenUrlInPackage
 * let a caller check for a handler first without starting anything.
 */
package app.device;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.net.URISyntaxException;

/**
 * Opens the links of the offered apps (web pages and deep links) and shows their texts
 * (permissions, privacy, introduction) in a popup.
 */
public abstract class TextPopupHelper {
    private static final String TAG = "TextPopupHelper";

    /** The uri a player of this app opens a video file by. */
    public static Uri getUriForFile(Context context, java.io.File file) {
        return Uri.fromFile(file);
    }

    /**
     * Whether an app took the link; an empty link or one nothing handles opens nothing.
     */
    public static boolean openLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * A link in intent form ("intent:...#Intent;...;end"), or any other scheme as a view.
     */
    public static void openInternalLink(Context context, String link) {
        try {
            // parseUri reads the intent form; a string it cannot parse is retried as a plain view
            // link, and a parsed intent that no app handles is only logged.
            start(context, Intent.parseUri(link, Intent.URI_INTENT_SCHEME));
        } catch (URISyntaxException e) {
            openLink(context, link);
        }
    }

    public static void showContent(Context context, String content) {
        // An empty or null text shows no dialog; the OK button only dismisses it.
        if (!TextUtils.isEmpty(content)) {
            new AlertDialog.Builder(context).setMessage(content).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public static boolean canStartActivity(Context context, Intent intent) {
        // resolveActivity returns null when no activity matches the intent, so this check never
        // starts anything.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean canOpenUrlInPackage(Context context, String url, String pkg) {
        return canStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(pkg));
    }

    /** Throws ActivityNotFoundException when the package cannot open the link. */
    public static void openUrlInPackage(Context context, String url, String pkg) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Throws ActivityNotFoundException when nothing can open the link. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static boolean start(Context context, Intent intent) {
        // Added to the caller's own intent object, so the flag stays on it after this call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + intent);
            return false;
        }
    }
}
