/*
 * Mutable holder pairing a name and an AutoStartState with a raw item list; setItems stores the
 * given list reference itself.
 */
package app.jalsaro;

import autostart.AutoStartState;

import java.util.ArrayList;

public class PrivacyAppGroup {
   private AutoStartState info;
   private ArrayList items;
   private String name;

   public AutoStartState getInfo() {
      return this.info;
   }

   public ArrayList getItems() {
      return this.items;
   }

   public void setInfo(AutoStartState info) {
      this.info = info;
   }

   public void setItems(ArrayList items) {
      this.items = items;
   }

   public void setName(String name) {
      this.name = name;
   }
}
