/*
 * Static wrapper for Stream.mapToInt; the mapper runs only once a terminal operation consumes the
 * stream.
 */
package com.miui.blur.sdk.backdrop;

import java.util.function.ToIntFunction;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public abstract class StreamMapToInt {
    public static IntStream mapToInt(Stream instance, ToIntFunction mapper) {
        return instance.mapToInt(mapper);
    }
}
