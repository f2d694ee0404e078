/*
 * Exposes an array of enum constants as a fixed-size list that answers membership and index
 * queries by ordinal instead of scanning. It relies on the array holding the constants in ordinal
 * order, so the constant with ordinal n sits at index n. contains, indexOf and lastIndexOf turn
 * away non-enum arguments, then check just that one slot.
 */
package app.enums;

import java.util.AbstractList;
import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

final class EnumEntriesList<E extends Enum<E>> extends AbstractList<E> implements EnumEntries<E>, Serializable {

    /**
     * The caller's array is kept as is, not copied; AbstractList builds the rest of List from size
     * and get.
     */
    private final E[] entries;

    public boolean containsElement(E element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // getOrNull yields null for an ordinal past the array's end, so a constant of a larger
        // enum compares unequal instead of throwing.
        return ((Enum) ArraysKt.getOrNull(this.entries, element.ordinal())) == element;
    }

    public EnumEntriesList(E[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.entries = entries;
    }

    @Override
    public int size() {
        return this.entries.length;
    }

    @Override
    public E get(int index) {
        if (index < 0 || index >= this.entries.length) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + this.entries.length);
        }
        return this.entries[index];
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        return containsElement((E) element);
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        return indexOfElement((E) element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        return lastIndexOfElement((E) element);
    }

    public int indexOfElement(E element) {
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        // The identity check rejects a constant of another enum with the same ordinal: ordinal 1
        // finds a different object at index 1, giving -1.
        if (((Enum) ArraysKt.getOrNull(this.entries, ordinal)) == element) {
            return ordinal;
        }
        return -1;
    }

    public int lastIndexOfElement(E element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // Each constant appears once, so its first index is also its last.
        return indexOf(element);
    }
}
