/*
 * Static wrapper for IntStream.min; an empty stream gives an empty OptionalInt.
 */
package com.miui.blur.sdk.backdrop;

import java.util.OptionalInt;
import java.util.stream.IntStream;

public abstract class IntStreamMin {
    public static OptionalInt min(IntStream instance) {
        return instance.min();
    }
}
