/*
 * Exposes ElementVisitors.isVisible as a Predicate so element streams can be matched against it.
 */
package processing.util;

import java.util.function.Predicate;

import javax.lang.model.element.Element;

public final class ElementPredicate implements Predicate<Element> {
  public final boolean test(Element element) {
    return ElementVisitors.isVisible(element);
  }
}
