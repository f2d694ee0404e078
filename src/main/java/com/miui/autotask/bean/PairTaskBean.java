/*
 * List entry holding a value and a label under type code 224; the value can be replaced later but
 * the label cannot.
 */
package com.miui.autotask.bean;

public class PairTaskBean extends TaskBean2 {
   private String label;
   private String value;

   /**
    * The value argument comes first and the label second.
    */
   public PairTaskBean(String value, String label) {
      this.value = value;
      this.label = label;
   }

   public String getLabel() {
      return this.label;
   }

   public int getType() {
      return 224;
   }

   public String getValue() {
      return this.value;
   }

   public void setValue(String value) {
      this.value = value;
   }
}
