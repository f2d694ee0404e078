/*
 * Base for list rows with a name, an enabled flag and an integer row type that subclasses set in
 * their constructors: 0 device, 1 header, 2 switch.
 */
package com.miui.autotask.bean;

public abstract class SelectableItem {
   private boolean enabled;
   private String name;
   private int type;

   public String getName() {
      return this.name;
   }

   public int getType() {
      return this.type;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setType(int type) {
      this.type = type;
   }
}
