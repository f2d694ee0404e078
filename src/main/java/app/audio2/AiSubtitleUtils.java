/*
 * Talks to an assistant app's vision component in two ways: it queries that app's content provider
 * for per-channel state rows, and it starts that app's translation service with extras that open
 * or close the subtitle window. A channel string picks the state URI through getStateUri, which
 * rejects unknown channels. Every call catches and logs its own exceptions, so a failure becomes
 * false or a silent no-op, and every cursor is closed in a finally block.
 */
package app.audio2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;

import app.common.IoUtils;
import flags.DebugFlags;
import com.miui.securitycenter.R;

public abstract class AiSubtitleUtils {
    /**
     * Base URI of the provider; subtitleStateUri is built from it once at class load, and
     * getStateUri hands that out for both toolbox channels.
     */
    public static final Uri authorityUri = Uri.parse("content://com.xiaomi.aiasst.vision");
    public static final Uri subtitleStateUri = Uri.withAppendedPath(authorityUri, "subtitleState");

    // Subtitle string resource, picked by build region.
    public static int getSubtitleStringRes() {
        return DebugFlags.isInternational ? R.string.toolbox_navigator_subtitle_string_res_2 : R.string.toolbox_navigator_subtitle_string_res;
    }

    /**
     * True only when the first row's "value" column equals 1. An empty cursor, a missing column, a
     * failed query or an unknown channel gives false.
     */
    public static boolean isPptTranslationActive(Context context, String str) {
        // Declared outside try so the finally block can close whatever the query returned, null
        // included.
        Cursor cursor = null;
        try {
            // getStateUri throws for an unknown channel; the catch below turns that into false.
            cursor = context.getContentResolver().query(getStateUri(str), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 for a missing column, which the check below turns into
                // false.
                int columnIndex = cursor.getColumnIndex("value");
                if (columnIndex >= 0) {
                    return cursor.getInt(columnIndex) == 1;
                }
            }
        } catch (Exception e) {
            // Covers both the IllegalArgumentException from getStateUri and provider failures such
            // as SecurityException.
            Log.e("AiSubTitleUtils", "getPPTTranslationStatus FAIL " + e);
        } finally {
            // Runs on every path, including after an early return.
            IoUtils.close((Closeable) cursor);
        }
        return false;
    }

    public static void startAiSubtitles(Context context, String str) {
        try {
            Intent intent = new Intent();
            // Start and close target the same service and window type. Close differs only in the
            // extra "close" entry.
            intent.setComponent(new ComponentName("com.xiaomi.aiasst.vision", "com.xiaomi.aiasst.vision.control.translation.AiTranslateService"));
            Bundle bundle = new Bundle();
            // The channel is passed as "from" unchecked; unlike the state queries, no channel is
            // rejected here.
            bundle.putString("from", str);
            bundle.putString("floatingWindowType", "startAiSubtitlesWindow");
            intent.putExtras(bundle);
            // startService can throw, for example IllegalStateException for a start from the
            // background, and the catch below logs it.
            context.startService(intent);
            Log.i("AiSubTitleUtils", "start AiSubTitles. channel = " + str);
        } catch (Exception e) {
            // Exceptions from startService are logged, never rethrown.
            Log.i("AiSubTitleUtils", "startAIAssistantFeature fail " + str + ", e: " + e);
        }
    }

    public static void closeAiSubtitles(Context context, String str) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.xiaomi.aiasst.vision", "com.xiaomi.aiasst.vision.control.translation.AiTranslateService"));
            Bundle bundle = new Bundle();
            bundle.putString("from", str);
            bundle.putString("extra", "close");
            bundle.putString("floatingWindowType", "startAiSubtitlesWindow");
            intent.putExtras(bundle);
            context.startService(intent);
            Log.i("AiSubTitleUtils", "close AiSubTitles. channel = " + str);
        } catch (Exception e) {
            Log.i("AiSubTitleUtils", "closeAiAssistantFeature fail " + str + ", e = " + e);
        }
    }

    /**
     * Same as startAiSubtitles.
     */
    public static void startSubtitles(Context context, String str) {
        startAiSubtitles(context, str);
    }

    /**
     * Both 0 and 1 count as supported. Any other value, no row or a failure means unsupported.
     */
    public static boolean isScreenTranslateSupported(Context context) {
        Cursor cursor = null;
        try {
            // This channel makes getStateUri return the screenTranslateState path, so the lookup
            // never throws here.
            cursor = context.getContentResolver().query(getStateUri("conference_toolbox_screen_translate"), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("value");
                if (columnIndex >= 0) {
                    // Example: 0 or 1 gives true, 2 or -1 gives false; unlike
                    // isPptTranslationActive, 0 still counts.
                    int i = cursor.getInt(columnIndex);
                    return i == 0 || i == 1;
                }
            }
        } catch (Exception e) {
            Log.e("AiSubTitleUtils", "isSupportPPTTranslation fail " + e);
        } finally {
            IoUtils.close((Closeable) cursor);
        }
        return false;
    }

    /**
     * Maps a channel to its state URI. The two toolbox channels share subtitleStateUri. Any other
     * value, null included, throws IllegalArgumentException.
     */
    private static Uri getStateUri(String str) {
        // TextUtils.equals accepts null, so a null channel falls through to the exception rather
        // than a NullPointerException.
        if (TextUtils.equals(str, "conference_toolbox_screen_translate")) {
            return Uri.parse("content://com.xiaomi.aiasst.vision/screenTranslateState");
        }
        if (TextUtils.equals(str, "video_toolbox") || TextUtils.equals(str, "conference_toolbox")) {
            return subtitleStateUri;
        }
        throw new IllegalArgumentException("error channel : " + str);
    }
}
