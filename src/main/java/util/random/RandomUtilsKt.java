/*
 * Shared helpers for Random2: a range check with its error text, a floor log2, an upper-bit
 * extractor and an inclusive-range draw mapped onto the half-open nextIntInRange.
 */
package util.random;

import kotlin.ranges.IntRange;

public abstract class RandomUtilsKt {
    public static final String rangeErrorMessage(Object from, Object until) {
        StringBuilder sb = new StringBuilder();
        sb.append("Random range is empty: [");
        sb.append(from);
        sb.append(", ");
        sb.append(until).append(").");
        return sb.toString();
    }

    public static final void checkRange(int from, int until) {
        if (until <= from) {
            throw new IllegalArgumentException(rangeErrorMessage(from, until));
        }
    }

    /**
     * For example, 8 has 28 leading zeros, giving 3; 0 gives -1.
     */
    public static final int floorLog2(int value) {
        return 31 - Integer.numberOfLeadingZeros(value);
    }

    public static final int nextIntFromRange(Random2 random2, IntRange intRange) {
        if (!intRange.isEmpty()) {
            // An inclusive range becomes a half-open one: an upper end below MAX_VALUE gets 1
            // added, and [5, MAX_VALUE] becomes nextIntInRange(4, MAX_VALUE) + 1. Only [MIN_VALUE,
            // MAX_VALUE] uses a plain full-int draw.
            return intRange.getLast() < Integer.MAX_VALUE ? random2.nextIntInRange(intRange.getFirst(), intRange.getLast() + 1) : intRange.getFirst() > Integer.MIN_VALUE ? random2.nextIntInRange(intRange.getFirst() - 1, intRange.getLast()) + 1 : random2.nextInt2();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Cannot get random in empty range: ");
        sb.append(intRange);
        throw new IllegalArgumentException(sb.toString());
    }

    // Takes the highest bitCount bits of value; 0 when bitCount is 0.
    public static final int takeUpperBits(int value, int bitCount) {
        // Java masks shift counts to 5 bits, so without the mask bitCount 0 would shift by 0 and
        // return the whole value. (-bitCount) >> 31 is all ones for 1..32 and zero for 0. For
        // example, bitCount 3 keeps the top three bits, giving 0..7.
        return (value >>> (32 - bitCount)) & ((-bitCount) >> 31);
    }
}
