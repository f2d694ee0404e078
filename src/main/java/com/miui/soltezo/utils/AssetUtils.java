/*
 * Reads a named file from the app's assets into a String, returning null instead of throwing when
 * opening or reading fails.
 */
package com.miui.soltezo.utils;

import android.content.Context;

import app.common.IoUtils;

import java.io.IOException;
import java.io.InputStream;

public abstract class AssetUtils {
    public static String readAssetAsString(Context context, String fileName) {
        // Both start null, so if open throws, the finally block still runs with stream unset and
        // the method returns null.
        InputStream stream = null;
        String str = null;
        try {
            stream = context.getAssets().open(fileName);
            str = IoUtils.readString(stream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(stream);
        }
        return str;
    }
}
