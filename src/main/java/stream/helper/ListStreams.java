/*
 * Returns a sequential stream over the given list, untyped.
 */
package stream.helper;

import java.util.List;
import java.util.stream.Stream;

public abstract class ListStreams {
   public static Stream streamOf(List list) {
      return list.stream();
   }
}
