/*
 * Wraps Stream.allMatch, which stops at the first failing element and returns true for an empty
 * stream.
 */
package processing.util;

import java.util.function.Predicate;
import java.util.stream.Stream;

public abstract class StreamMatchers {
  public static <T> boolean allMatch(Stream<T> source, Predicate<? super T> predicate) {
    return source.allMatch(predicate);
  }
  
}
