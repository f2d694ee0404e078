/*
 * A switch row of type 2 that adds independent silent and vibrate flags, both false until set.
 */
package com.miui.autotask.bean;

public class SwitchItem extends SelectableItem {
   private boolean silent;
   private boolean vibrate;

   /**
    * The type is set once here, but callers can still change it through setType.
    */
   public SwitchItem() {
      this.setType(2);
   }

   public boolean isVibrate() {
      return this.vibrate;
   }

   public boolean isSilent() {
      return this.silent;
   }

   public void setVibrate(boolean vibrate) {
      this.vibrate = vibrate;
   }

   public void setSilent(boolean silent) {
      this.silent = silent;
   }
}
