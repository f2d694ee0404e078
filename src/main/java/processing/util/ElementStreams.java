/*
 * Thin wrapper over StreamSupport.stream that builds a sequential or parallel stream from a
 * spliterator.
 */
package processing.util;

import java.util.Spliterator;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public abstract class ElementStreams {
  public static <T> Stream<T> stream(Spliterator<T> spliterator, boolean parallel) {
    return StreamSupport.stream(spliterator, parallel);
  }
}
