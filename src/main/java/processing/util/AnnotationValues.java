/*
 * Reads the values of annotation elements as typed Java objects for annotation processing code.
 * Each typed getter goes through valueOf, which checks the runtime class of getValue() and throws
 * IllegalArgumentException with the value's source text when it does not match. equivalence()
 * compares and hashes values by their source form, so values read from different places can be
 * matched up or used as map keys.
 */
package processing.util;

import com.google.common.base.Equivalence;

import java.util.List;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeMirror;

/** Typed views of an {@link AnnotationValue}; a value of another kind throws IllegalArgumentException. */
public abstract class AnnotationValues {
  /**
   * Equal values give equal strings and therefore equal hashes, so the hash agrees with the
   * equality test.
   */
  private static final Equivalence<AnnotationValue> EQUIVALENCE = new Equivalence<AnnotationValue>() {
    @Override
    protected boolean doEquivalent(AnnotationValue a, AnnotationValue b) {
      // The source form carries the kind and the value, nested values included.
      return a.toString().equals(b.toString());
    }

    @Override
    protected int doHash(AnnotationValue value) {
      return value.toString().hashCode();
    }
  };

  public static Equivalence<AnnotationValue> equivalence() {
    return EQUIVALENCE;
  }

  /**
   * The check is on the exact boxed class: an int element yields an Integer, so longValue on it
   * throws rather than widening.
   */
  private static <T> T valueOf(AnnotationValue value, Class<T> type) {
    Object v = value.getValue();
    if (!type.isInstance(v)) {
      throw new IllegalArgumentException("Expected " + type.getSimpleName() + ", got " + value);
    }
    return type.cast(v);
  }

  public static AnnotationMirror annotationValue(AnnotationValue value) {
    return valueOf(value, AnnotationMirror.class);
  }

  @SuppressWarnings("unchecked")
  public static List<? extends AnnotationValue> arrayValue(AnnotationValue value) {
    // Only the outer object is checked to be a List; its elements are not checked, so the cast to
    // a list of AnnotationValue is unchecked.
    return valueOf(value, List.class);
  }

  public static List<? extends AnnotationValue> listValue(AnnotationValue value) {
    return arrayValue(value);
  }

  public static boolean booleanValue(AnnotationValue value) {
    return valueOf(value, Boolean.class);
  }

  public static long longValue(AnnotationValue value) {
    return valueOf(value, Long.class);
  }

  public static String stringValue(AnnotationValue value) {
    return valueOf(value, String.class);
  }

  /**
   * A primitive or array class literal yields a TypeMirror that is not a DeclaredType, so it fails
   * here but passes typeValue.
   */
  public static DeclaredType classValue(AnnotationValue value) {
    return valueOf(value, DeclaredType.class);
  }

  public static TypeMirror typeValue(AnnotationValue value) {
    return valueOf(value, TypeMirror.class);
  }

  public static VariableElement enumValue(AnnotationValue value) {
    return valueOf(value, VariableElement.class);
  }

  public static String enumNameValue(AnnotationValue value) {
    // Returns only the constant's simple name, for example "SECONDS", without the enum type.
    return enumValue(value).getSimpleName().toString();
  }

  /** A primitive or String constant. */
  public static Object constantValue(AnnotationValue value) {
    Object v = value.getValue();
    // Anything outside these four kinds passes, so boxed primitives, Characters and Strings are
    // all returned unchanged.
    if (v instanceof TypeMirror || v instanceof VariableElement || v instanceof AnnotationMirror || v instanceof List) {
      throw new IllegalArgumentException("Expected a constant, got " + value);
    }
    return v;
  }

  /** The value itself: a constant, type, enum constant, annotation or list. */
  public static Object nodeValue(AnnotationValue value) {
    return value.getValue();
  }

  /** The value as written in source. */
  public static String textValue(AnnotationValue value) {
    return value.toString();
  }
}
