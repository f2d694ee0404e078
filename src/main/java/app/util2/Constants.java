/*
 * Holds one shared Key2 instance, created when Constants is first loaded. The public Key2
 * constructor ignores its marker argument.
 */
package app.util2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Constants {
   public static final Constants.Key2 key = new Constants.Key2((DefaultConstructorMarker)null);

   public static final class Key2 {
      private Key2() {
      }

      public Key2(DefaultConstructorMarker marker) {
         this();
      }
   }
}
