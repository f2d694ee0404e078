/*
 * Returns the standard list collector, untyped, for callers that use raw streams.
 */
package stream.helper;

import java.util.stream.Collector;
import java.util.stream.Collectors;

public abstract class ListCollectors {
   public static Collector toList() {
      return Collectors.toList();
   }
}
