/*
 * Tells DiffUtil when two AppItemInfo entries are the same item, by object identity, and when
 * their contents match, by equals.
 */
package com.miui.antivirus.activity;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

public final class AppItemDiffCallback extends DiffUtil.ItemCallback<AppItemInfo> {
   public AppItemDiffCallback() {
   }

   @Override
   public boolean areContentsTheSame(AppItemInfo oldItem, AppItemInfo newItem) {
      return Objects.equals(oldItem, newItem);
   }

   @Override
   public boolean areItemsTheSame(AppItemInfo oldItem, AppItemInfo newItem) {
      boolean same;
      // Reference identity, not equals, so an equal but newly built object counts as a different
      // item.
      if (oldItem == newItem) {
         same = true;
      } else {
         same = false;
      }

      return same;
   }
}
