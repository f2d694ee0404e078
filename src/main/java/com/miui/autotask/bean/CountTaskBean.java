/*
 * Immutable list entry that pairs a count with a title, both fixed at construction, and reports
 * type code 223.
 */
package com.miui.autotask.bean;

public class CountTaskBean extends TaskBean2 {
   private int count;
   private String title;

   public CountTaskBean(int count, String title) {
      this.count = count;
      this.title = title;
   }

   public int getCount() {
      return this.count;
   }

   public String getTitle() {
      return this.title;
   }

   public int getType() {
      return 223;
   }
}
