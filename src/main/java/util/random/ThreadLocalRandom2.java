/*
 * Gives each thread its own java.util.Random, created on that thread's first getRandom call, so
 * threads do not share one generator's state.
 */
package util.random;

import java.util.Random;

public final class ThreadLocalRandom2 extends RandomImpl {
    private final RandomHolder holder = new RandomHolder();

    private final class RandomHolder extends ThreadLocal<Random> {
        @Override
        protected Random initialValue() {
            return new Random();
        }
    }

    @Override
    public Random getRandom() {
        Random random = this.holder.get();
        return random;
    }
}
