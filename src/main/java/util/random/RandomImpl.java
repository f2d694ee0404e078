/*
 * Adapts the java.util.Random returned by getRandom, fetched afresh on each call, to Random2.
 * nextUpperBits keeps the top bits of one full nextInt, and nextIntBelow throws for a bound that
 * is not positive, as Random.nextInt does.
 */
package util.random;

import java.util.Random;

public abstract class RandomImpl extends Random2 {
    @Override
    public int nextInt2() {
        return getRandom().nextInt();
    }

    @Override
    public int nextIntBelow(int until) {
        return getRandom().nextInt(until);
    }

    @Override
    public long nextLong2() {
        return getRandom().nextLong();
    }

    @Override
    public int nextUpperBits(int bitCount) {
        return RandomUtilsKt.takeUpperBits(getRandom().nextInt(), bitCount);
    }

    public abstract Random getRandom();
}
