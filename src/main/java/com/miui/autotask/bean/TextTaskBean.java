/*
 * Immutable list entry holding a single text string, reported under type code 225.
 */
package com.miui.autotask.bean;

public class TextTaskBean extends TaskBean2 {
   private String text;

   public TextTaskBean(String text) {
      this.text = text;
   }

   public String getText() {
      return this.text;
   }

   public int getType() {
      return 225;
   }
}
