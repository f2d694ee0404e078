/*
 * Linear searches returning the first index whose element equals the key, or -1 when none matches
 * or the array is empty.
 */
package com.miui.networkassistant.utils;

import android.text.TextUtils;

public class CollectionUtils {
    private CollectionUtils() {
    }

    public static int getArrayIndex(CharSequence[] collection, String key) {
        for (int i = 0; i < collection.length; ++i) {
            // TextUtils.equals compares content, so any CharSequence with the key's characters
            // matches, and a null element matches a null key.
            if (TextUtils.equals(collection[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public static int getIntArrayIndex(int[] collection, int key) {
        for (int i = 0; i < collection.length; ++i) {
            if (collection[i] == key) {
                return i;
            }
        }
        return -1;
    }
}
