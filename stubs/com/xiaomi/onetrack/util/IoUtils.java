// Stand-in for the analytics SDK's IoUtils, written from its callers in this tree.
package com.xiaomi.onetrack.util;

import java.io.Closeable;

public class IoUtils {
    /** Closes the given object, if any, and swallows what closing throws. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
