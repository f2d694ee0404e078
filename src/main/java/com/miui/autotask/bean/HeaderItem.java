/*
 * A section header row that sets only its name and row type 1.
 */
package com.miui.autotask.bean;

public class HeaderItem extends SelectableItem {
   public HeaderItem(String name) {
      this.setName(name);
      this.setType(1);
   }
}
