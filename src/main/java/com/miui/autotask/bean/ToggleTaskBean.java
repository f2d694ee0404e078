/*
 * Mutable list entry with enabled and repeat flags, reported under type code 228.
 */
package com.miui.autotask.bean;

public class ToggleTaskBean extends TaskBean2 {
   private boolean enabled;
   private boolean repeat;

   /**
    * Leaves both flags false; the other constructor sets only repeat, and enabled stays false.
    */
   public ToggleTaskBean() {
   }

   public ToggleTaskBean(boolean repeat) {
      this.repeat = repeat;
   }

   public int getType() {
      return 228;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public boolean isRepeat() {
      return this.repeat;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setRepeat(boolean repeat) {
      this.repeat = repeat;
   }
}
