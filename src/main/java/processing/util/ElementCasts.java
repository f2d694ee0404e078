/*
 * Turns an Element into a TypeElement, throwing IllegalArgumentException when the element is not a
 * class or interface.
 */
package processing.util;

import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

/** Element casts that check the element's kind first. */
public abstract class ElementCasts {
  public static TypeElement asTypeElement(Element element) {
    // Enums count as classes and annotation types as interfaces, so both are accepted.
    if (!element.getKind().isClass() && !element.getKind().isInterface()) {
      throw new IllegalArgumentException(element + " does not represent a type");
    }
    return (TypeElement) element;
  }
}
