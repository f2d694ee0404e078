/*
 * Static wrapper for Set.forEach; the action runs in the set's own iteration order.
 */
package com.miui.blur.sdk.backdrop;

import java.util.Set;
import java.util.function.Consumer;

public abstract class SetForEach {
    public static void forEach(Set instance, Consumer action) {
        instance.forEach(action);
    }
}
