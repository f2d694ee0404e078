/*
 * Ranks access levels from PRIVATE to PUBLIC in declaration order, so natural ordering treats a
 * lower ordinal as more restrictive. fromModifiers reads one element's own modifiers. forElement
 * walks outward through enclosing elements and keeps the most restrictive level seen.
 */
package processing.util;

import com.google.common.base.Enums;
import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

import java.util.Set;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;

public enum Visibility {
  PRIVATE,
  DEFAULT,
  PROTECTED,
  PUBLIC;

  /** Combines the visibility of the element with those of all its enclosing elements. */
  public static Visibility forElement(Element element) {
    Preconditions.checkNotNull(element);
    Visibility mostVisible = PUBLIC;
    while (element != null) {
      Visibility elementVisibility = Visibility.fromModifiers(element);
      // Example: a public method in a package-private class inside a package gives min(PUBLIC,
      // PUBLIC, DEFAULT, PUBLIC) = DEFAULT.
      mostVisible = (Visibility) Ordering.natural().min(mostVisible, elementVisibility);
      element = element.getEnclosingElement();
    }
    return mostVisible;
  }

  /**
   * Null when ElementKind has no MODULE constant; in that case the module check below never
   * matches.
   */
  private static final ElementKind moduleKind =
      (ElementKind) Enums.getIfPresent(ElementKind.class, "MODULE").orNull();

  public static Visibility fromModifiers(Element element) {
    Preconditions.checkNotNull(element);
    if (element.getKind().equals(ElementKind.PACKAGE) || element.getKind().equals(moduleKind)) {
      // Packages and modules are treated as public.
      return PUBLIC;
    }
    Set<Modifier> ms = element.getModifiers();
    if (ms.contains(Modifier.PRIVATE)) {
      return PRIVATE;
    }
    if (ms.contains(Modifier.PROTECTED)) {
      return PROTECTED;
    }
    if (ms.contains(Modifier.PUBLIC)) {
      return PUBLIC;
    }
    return DEFAULT;
  }
}
