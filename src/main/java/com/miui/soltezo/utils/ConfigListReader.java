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
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /** The number a string holds; 0 when it holds none. */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
