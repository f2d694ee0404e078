/*
 * Decides whether an element counts as visible using one shared visitor. Packages always count.
 * Types, variables and executables count only when they carry the public modifier. Type parameters
 * take the answer of the element that declares them. Only the element's own modifiers are checked,
 * not those of enclosing elements. allVisible applies the same test to each element of an iterable
 * through a sequential stream.
 */
package processing.util;

import javax.lang.model.element.AnnotationValueVisitor;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementVisitor;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeVisitor;
import javax.lang.model.util.AbstractElementVisitor8;
import javax.lang.model.util.SimpleAnnotationValueVisitor8;
import javax.lang.model.util.SimpleTypeVisitor8;

/** Static utility methods for checking elements with an element visitor. */
public abstract class ElementVisitors {

  /**
   * Holds no state, so one instance serves all calls.
   */
  private static final ElementVisitor<Boolean, Void> elementVisitor = new AbstractElementVisitor8<Boolean, Void>() {

    @Override
    public Boolean visitPackage(PackageElement element, Void x) {
      return true;
    }

    @Override
    public Boolean visitType(TypeElement element, Void x) {
        // A type without public, such as a package-private or protected nested class, is not
        // visible even if its members are public.
        boolean publicModifier = element.getModifiers().contains(Modifier.PUBLIC);
        if (publicModifier) {
          return true;
        }
      return false;
    }

    @Override
    public Boolean visitVariable(VariableElement element, Void unused) {
      boolean publicModifier = element.getModifiers().contains(Modifier.PUBLIC);
      if (publicModifier) {
        return true;
      }
      return false;
    }

    @Override
    public Boolean visitExecutable(ExecutableElement element, Void unused) {
        boolean publicModifier = element.getModifiers().contains(Modifier.PUBLIC);
        if (publicModifier) {
          return true;
        }
        return false;
    }

    @Override
    public Boolean visitTypeParameter(TypeParameterElement element, Void unused) {
      // Example: T declared on a public method gives true; T declared on a non-public class gives
      // false.
      Element genericElement = element.getGenericElement();
      return genericElement.accept(elementVisitor, null);
    }
  };

  private static final TypeVisitor<Void, Void> typeVisitor = new SimpleTypeVisitor8<Void, Void>() {};

  private static final AnnotationValueVisitor<Void, Void> annotationValueVisitor = new SimpleAnnotationValueVisitor8<Void, Void>() {};

  public static boolean isVisible(Element element) {
    Boolean visible = element.accept(elementVisitor, null);
    return visible;
  }

  /**
   * Stops at the first element that is not visible and returns true for an empty iterable.
   */
  public static boolean allVisible(Iterable<? extends Element> elements) {
    return StreamMatchers.allMatch(ElementStreams.stream(IterableSpliterators.spliterator(elements), false), new ElementPredicate());
  }

}
