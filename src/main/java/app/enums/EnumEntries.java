/*
 * A List of enum constants that Kotlin treats as a read-only collection.
 */
package app.enums;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.List;

public abstract interface EnumEntries<E extends Enum<E>> extends List<E>, KMappedMarker {

}
