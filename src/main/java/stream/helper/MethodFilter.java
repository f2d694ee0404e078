/*
 * Accepts a reflected Method only when ReflectionChecks.accepts does; arguments of other types
 * fail the cast.
 */
package stream.helper;

import java.lang.reflect.Method;
import java.util.function.Predicate;

public final class MethodFilter implements Predicate {
   @Override
   public final boolean test(Object method) {
      return CollapseFlyoutTask.ReflectionChecks.accepts((Method) method);
   }
}
