package random;

import kotlin.jvm.internal.Intrinsics;

import util.random.a_2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends a_2 {
  @Override // db.a_2
  public int e(int from, int until) {
    // until is exclusive; from must be below until or nextInt throws.
    return ThreadLocalRandom.current().nextInt(from, until);
  }

  @Override // db.a_2
  public Random g() {
    // The returned Random belongs to the calling thread.
    ThreadLocalRandom current = ThreadLocalRandom.current();
    Intrinsics.checkNotNullExpressionValue(current, "current(...)");
    return current;
  }
}
