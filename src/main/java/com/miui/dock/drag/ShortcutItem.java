/*
 * Describes the one row type the shortcut menu's adapter renders: it accepts any non-null
 * ActionItem, lets that item bind its own views and attaches a fresh click listener to each row. A
 * row click reaches dispatchClick, which lets the ActionItem act on its holder and then notifies
 * the optional OnShortcutClickListener.
 */
package com.miui.dock.drag;

import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;

import app.dock.icon.IconDragClickListener;

import app.dock.item.ActionItem;

import android.view.View;
import com.miui.securitycenter.R;

public class ShortcutItem implements ItemType {
   private OnShortcutClickListener listener;

   public ShortcutItem(OnShortcutClickListener listener) {
      super();
      this.listener = listener;
   }

   // Entry point used by the item view's click listener.
   public static void dispatchClick(ShortcutItem shortcutItem, ActionItem item, ItemViewHolder holder, View v) {
      shortcutItem.onItemClick(item, holder, v);
   }

   /**
    * The action runs before the listener, so a listener that hides the menu cannot stop the
    * action.
    */
   private void onItemClick(ActionItem item, ItemViewHolder holder, View v) {
      item.onClick(holder);
      if (this.listener != null) {
         this.listener.onClick(v);
      }

   }

   @Override
   public boolean isClickable() {
      return true;
   }

   @Override
   public int getViewType() {
      return R.layout.shortcut_item_view_type;
   }

   @Override
   public boolean matches(Object item, int position) {
      // Any entry that is not an ActionItem makes this cast throw a ClassCastException instead of
      // returning false.
      return this.isValid((ActionItem)item, position);
   }

   @Override
   public void bindViewHolder(ItemViewHolder holder, Object item, int position) {
      this.bindView(holder, (ActionItem)item, position);
   }

   @Override
   public View getItemView() {
      return AdapterHelper.getEmptyView(this);
   }

   public void bindView(ItemViewHolder holder, ActionItem actionItem, int position) {
      actionItem.bindView(holder);
      // Setting a new listener on every bind keeps recycled views pointing at the item they now
      // show.
      holder.itemView.setOnClickListener(new IconDragClickListener(this, actionItem, holder));
   }

   public boolean isValid(ActionItem item, int position) {
      // Position is ignored; only nullness decides, so a null entry is rejected.
      boolean valid;
      if (item != null) {
         valid = true;
      } else {
         valid = false;
      }

      return valid;
   }

   public interface OnShortcutClickListener {
      void onClick(View view);
   }
}
