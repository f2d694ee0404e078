package processing.util;

import com.google.common.base.Equivalence;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.util.ElementFilter;

/**
 * Static utility methods pertaining to instances of {@link AnnotationMirror}.
 */
public abstract class AnnotationMirrors {
  /** An equivalence relation for {@link AnnotationMirror} instances by annotation type and element values. */
  private static final Equivalence equivalence =
      new Equivalence() {
        @Override
        protected boolean doEquivalent(Object first, Object second) {
          AnnotationMirror firstMirror = (AnnotationMirror) first;
          AnnotationMirror secondMirror = (AnnotationMirror) second;
          return
              TypeUtils.equivalence().equivalent(firstMirror.getAnnotationType(), secondMirror.getAnnotationType())
                  && (AnnotationValues.equivalence().pairwise().equivalent(
                      getElementValuesWithDefaults(firstMirror).values(),
                      getElementValuesWithDefaults(secondMirror).values()));
        }

        @Override
        protected int doHash(Object target) {
          AnnotationMirror annotation = (AnnotationMirror) target;

          return Arrays.hashCode(new int[] {
            TypeUtils.equivalence().hash(annotation.getAnnotationType()),
            AnnotationValues.equivalence().pairwise().hash(getElementValuesWithDefaults(annotation).values())
          });
        }
      };
  /**
   * Returns an {@link AnnotationValue} for the element of {@code annotation} with name {@code
   * elementName}, obtaining {@link ExecutableElement#getDefaultValue()} as needed. Throws an {@link
   * IllegalArgumentException} if {@code elementName} isn't an element of {@code annotation}.
   */
  @SuppressWarnings("unchecked")
  public static Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> getAnnotationElement(
      AnnotationMirror annotation, String elementName) {
    Preconditions.checkNotNull(annotation);
    Preconditions.checkNotNull(elementName);
    // Scans by simple name and returns the first match. The comparison is exact and
    // case-sensitive.
    Iterator<?> elementItr = getElementValuesWithDefaults(annotation).entrySet().iterator();
    while (elementItr.hasNext()) {
      Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> elemEntry =
              (Map.Entry<? extends ExecutableElement, ? extends AnnotationValue>) elementItr.next();
      if (elemEntry.getKey().getSimpleName().contentEquals(elementName)) {
        return elemEntry;
      }
    }

    // If the name is invalid, the annotation will not contain it
    throw new IllegalArgumentException(
        String.format(
            "@%s does not define an element %s()",
            ElementCasts.asTypeElement(annotation.getAnnotationType().asElement()).getQualifiedName(), elementName));
  }

  public static AnnotationValue getAnnotationValue(AnnotationMirror annotation, String elementName) {
      // This throws the same IllegalArgumentException as getAnnotationElement for an unknown name.
      return (AnnotationValue) getAnnotationElement(annotation, elementName).getValue();
  }

  /**
   * Returns the annotation element (attribute) values that are actually present in the annotation
   * mirror as well as the default values for annotation elements that are <b>not</b> present.
   */
  public static ImmutableMap getElementValuesWithDefaults(
      AnnotationMirror annotation) {
      ImmutableMap.Builder builder = ImmutableMap.builder();
      Map<? extends ExecutableElement, ? extends AnnotationValue> explicitValues = annotation.getElementValues();
      // Entries are added in the order methodsIn yields the annotation's methods. The equivalence
      // above compares the values() of two such maps.
      for (ExecutableElement method :
              ElementFilter.methodsIn(annotation.getAnnotationType().asElement().getEnclosedElements())) {
          // An explicit value always wins over the declared default.
          if (explicitValues.containsKey(method)) {
              builder.put(method, explicitValues.get(method));
          } else if (method.getDefaultValue() != null) {
              builder.put(method, method.getDefaultValue());
          } else {
            // This is reached only when a method has neither an explicit value nor a default.
            throw new IllegalStateException(
                      "Unset annotation value without default should never happen: "
                          + ElementCasts.asTypeElement(method.getEnclosingElement()).getQualifiedName()
                          + '.'
                          + method.getSimpleName()
                          + "()");
          }
      }
      return builder.build();
  }
}
