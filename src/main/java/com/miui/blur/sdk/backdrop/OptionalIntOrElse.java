/*
 * Returns the OptionalInt's value, or the given fallback when it is empty.
 */
package com.miui.blur.sdk.backdrop;

import java.util.OptionalInt;

public abstract class OptionalIntOrElse {
    public static int orElseInt(OptionalInt instance, int other) {
        return instance.orElse(other);
    }
}
