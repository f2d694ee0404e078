/*
 * Implements Kotlin's platform Random on top of ThreadLocalRandom, so each calling thread draws
 * from its own generator.
 */
package random;

import kotlin.jvm.internal.Intrinsics;

import kotlin.random.AbstractPlatformRandom;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
  @Override
  public int nextInt(int from, int until) {
    // from is inclusive and until is exclusive; ThreadLocalRandom throws IllegalArgumentException
    // unless from < until.
    return ThreadLocalRandom.current().nextInt(from, until);
  }

  @Override
  public Random getImpl() {
    ThreadLocalRandom current = ThreadLocalRandom.current();
    Intrinsics.checkNotNullExpressionValue(current, "current(...)");
    return current;
  }
}
