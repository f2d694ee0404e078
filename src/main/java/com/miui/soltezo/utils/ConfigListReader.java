/*
 * Turns JSON arrays of strings from bundled assets or cloud module data into lists, and also
 * downloads videos and parses numbers. Every method except readConfigList catches its own errors
 * and returns null or 0, so callers test the result instead of catching.
 */
package com.miui.soltezo.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/** Reads the bundled config lists (an asset holding a JSON array of strings). */
public abstract class ConfigListReader {
    /** Throws when the asset is missing or not a JSON array; callers catch it. */
    public static ArrayList<String> readConfigList(String name, Context context) throws JSONException {
        JSONArray array = new JSONArray(AssetUtils.readAssetAsString(context, name));
        ArrayList<String> list = new ArrayList<>();
        // Copies the elements in order, duplicates included.
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /** The bundled list of that name; null when the asset is missing or not a JSON array. */
    public static ArrayList<String> readList(String name, Context context) {
        try {
            return readConfigList(name, context);
        } catch (Exception e) {
            return null;
        }
    }

    /** The list a cloud module holds under key (a JSON array of strings); null when absent or invalid. */
    public static ArrayList<String> readModuleList(String module, String key, Context context) {
        try {
            // A missing entry comes back as the null default and returns null before any parsing.
            String json = com.miui.permcenter.compact.MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), module, key, null);
            if (json == null) {
                return null;
            }
            JSONArray array = new JSONArray(json);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Downloads a video to the app's movies folder; its local path, or null when it fails. Runs
     * off the main thread.
     */
    public static String download(String url) {
        try {
            java.io.File dir = com.miui.securitycenter.Application.getInstance().getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES);
            // The local file is named after the URL's last path segment, so downloading the same
            // name again overwrites it; a URL with no path segment makes the File constructor
            // throw, which gives null.
            java.io.File file = new java.io.File(dir, android.net.Uri.parse(url).getLastPathSegment());
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            try (java.io.InputStream in = connection.getInputStream();
                 java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until the stream ends.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The connection is released even when reading or writing fails.
                connection.disconnect();
            }
            return file.getPath();
        } catch (Exception e) {
            android.util.Log.e("ConfigListReader", "download " + url, e);
            return null;
        }
    }

    /** The number a string holds; 0 when it holds none. */
    public static long parseLong(String value) {
        try {
            // Null, text such as 12a, or a number outside the long range all throw here and give
            // 0; "42" gives 42.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
