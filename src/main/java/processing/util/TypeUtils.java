/*
 * Compares TypeMirrors by kind and printed form, so mirrors from different sources match when they
 * name the same type.
 */
package processing.util;

import com.google.common.base.Equivalence;

import javax.lang.model.type.TypeMirror;

/** Equivalence of {@link TypeMirror}s by the type they name, type arguments included. */
public abstract class TypeUtils {
  private static final Equivalence<TypeMirror> EQUIVALENCE = new Equivalence<TypeMirror>() {
    @Override
    protected boolean doEquivalent(TypeMirror a, TypeMirror b) {
      // The kind check separates types that print alike but differ in kind; two List<String>
      // mirrors match even when they are distinct objects.
      return a.getKind() == b.getKind() && a.toString().equals(b.toString());
    }

    @Override
    protected int doHash(TypeMirror type) {
      // Hashing only the printed form still agrees with equality, because equivalent types always
      // print the same.
      return type.toString().hashCode();
    }
  };

  public static Equivalence<TypeMirror> equivalence() {
    return EQUIVALENCE;
  }
}
