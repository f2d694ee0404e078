/*
 * Declares the lifecycle and support checks every tap-mode policy implements.
 */
package app.doubletap;

public interface TapModePolicy {
   String name();

   void disable();

   void enable();

   void reset();

   void applyTouchMode(boolean enabled);

   boolean isSupported();
}
