/*
 * Text-only row whose view type, 1, differs from category rows.
 */
package app.permission;

public class TextPermissionItem extends PermissionItem {
   public String text;

   public TextPermissionItem(String text) {
      this.text = text;
   }

   @Override
   public int getViewType() {
      return 1;
   }
}
