/*
 * Returns ZoneOffset.UTC, the zero offset, on every call.
 */
package com.miui.fenrimex.charge.protect;

import java.time.ZoneOffset;

public abstract class UtcOffsetProvider {
    public static ZoneOffset utcOffset() {
        return ZoneOffset.UTC;
    }
}
