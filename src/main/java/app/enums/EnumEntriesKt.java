/*
 * Wraps an enum's constant array in an EnumEntriesList after rejecting a null array.
 */
package app.enums;

import kotlin.jvm.internal.Intrinsics;

public abstract class EnumEntriesKt {

    public static final <T extends Enum<T>> EnumEntries<T> enumEntries(T[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        return new EnumEntriesList(entries);
    }
}
