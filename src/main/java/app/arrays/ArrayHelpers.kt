/*
 * Provides three array utilities: allocating an array with a reference array's runtime component
 * type through reflection, deep-hashing nested arrays, and rejecting an end index beyond a size.
 */
package app.arrays

import java.util.Arrays

object ArrayHelpers {
    fun <T> newArrayOfSameType(reference: Array<T>, size: Int): Array<T> =
        java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size) as Array<T>

    fun deepHashCodeOf(uArray: Array<out Any?>): Int {
        return Arrays.deepHashCode(uArray)
    }

    fun checkToIndex(toIndex: Int, fromSize: Int) {
        if (toIndex > fromSize) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($fromSize).")
        }
    }
}
