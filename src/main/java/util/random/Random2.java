/*
 * Defines the random-number contract for this package: subclasses supply raw draws (full int,
 * bounded int, long, upper bits), and nextIntInRange builds uniform ranged values from them.
 * Default is a ThreadLocalRandom2, and Companion forwards every call to it, so code holding
 * Companion draws from a per-thread generator.
 */
package util.random;

import java.io.Serializable;

public abstract class Random2 {
    public static final SerializableRandom Companion = new SerializableRandom();
    private static final Random2 Default = new ThreadLocalRandom2();

    public static final class SerializableRandom extends Random2 implements Serializable {
        private SerializableRandom() {
        }

        @Override
        public int nextInt2() {
            return getDefault().nextInt2();
        }

        @Override
        public int nextIntBelow(int until) {
            return getDefault().nextIntBelow(until);
        }

        @Override
        public int nextIntInRange(int from, int until) {
            return getDefault().nextIntInRange(from, until);
        }

        @Override
        public long nextLong2() {
            return getDefault().nextLong2();
        }

        @Override
        public int nextUpperBits(int bitCount) {
            return getDefault().nextUpperBits(bitCount);
        }
    }

    public static final Random2 getDefault() {
        return Default;
    }

    public abstract int nextInt2();

    public abstract int nextIntBelow(int until);

    // Returns a random int in [from, until).
    public int nextIntInRange(int from, int until) {
        RandomUtilsKt.checkRange(from, until);
        int span = until - from;
        // For example, from -2,000,000,000 and until 2,000,000,000 give a span that wraps
        // negative, so full-int draws repeat until one lands in range. A span of Integer.MIN_VALUE
        // skips this step and is handled below as a power of two.
        if (span <= 0 && span != Integer.MIN_VALUE) {
            // The span overflowed: draw until the value falls inside the range.
            int nextInt2;
            do {
                nextInt2 = nextInt2();
            } while (from > nextInt2 || nextInt2 >= until);
            return nextInt2;
        }
        int rangeTo;
        // True only for powers of two. Span 8 keeps the top floorLog2(8) = 3 bits, giving 0..7;
        // span Integer.MIN_VALUE (from MIN_VALUE, until 0) keeps 31 bits.
        if (((-span) & span) == span) {
            rangeTo = nextUpperBits(RandomUtilsKt.floorLog2(span));
        } else {
            int nextInt2;
            do {
                nextInt2 = nextInt2() >>> 1;
                rangeTo = nextInt2 % span;
            } while ((nextInt2 - rangeTo) + (span - 1) < 0);
        }
        return from + rangeTo;
    }

    public abstract long nextLong2();

    public abstract int nextUpperBits(int bitCount);
}
