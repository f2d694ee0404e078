package app.util2;

public abstract class Constants {
   /**
    * One shared instance, created through the marker constructor with a null marker.
    */
   public static final Constants.Key2 key = new Constants.Key2((Za.h_2)null);

   public static final class Key2 {
      private Key2() {
      }

      public Key2(Za.h_2 marker) {
         this();
      }
   }
}
