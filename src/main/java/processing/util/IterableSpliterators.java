/*
 * Hands back the iterable's own spliterator so that callers can build streams from it.
 */
package processing.util;

import java.util.Spliterator;

/** The spliterator of an iterable, for ElementStreams.stream. */
public abstract class IterableSpliterators {
  public static <T> Spliterator<T> spliterator(Iterable<T> iterable) {
    return iterable.spliterator();
  }
}
