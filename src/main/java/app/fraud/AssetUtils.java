/*
 * Reads a named file from the app's assets into one string, returning null after logging if
 * opening or reading fails; the stream is closed in finally on both paths.
 */
package app.fraud;

import logging.Logger;

import android.content.Context;

import app.common.IoUtils;

import java.io.InputStream;

public abstract class AssetUtils {

    public static String readAssetFile(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            return IoUtils.readStream(inputStream);
        } catch (Exception e) {
            Logger.error("AssetUtils", "getStrFromAssetFile error: " + e.getMessage());
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }
}
