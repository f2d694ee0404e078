/*
 * Reads an asset file as text; an IOException is printed and gives null, and the stream is closed
 * in finally on both paths.
 */
package com.miui.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import app.common.IoUtils;

public abstract class AssetTextReader {
    public static String readAssetText(Context context, String str) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(str);
            return IoUtils.readText(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }
}
