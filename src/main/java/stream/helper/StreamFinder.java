/*
 * Returns the stream's first element, or an empty Optional when the stream has none.
 */
package stream.helper;

import java.util.Optional;
import java.util.stream.Stream;

public abstract class StreamFinder {
   public static Optional firstOf(Stream aStream) {
      return aStream.findFirst();
   }
}
