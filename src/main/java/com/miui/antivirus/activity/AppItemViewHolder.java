/*
 * RecyclerView holder built on a view binding: the binding's root becomes the item view, and
 * subclasses fill it in bindItem.
 */
package com.miui.antivirus.activity;

import androidx.viewbinding.ViewBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AppItemViewHolder extends RecyclerView.ViewHolder {
   private final ViewBinding binding;

   public AppItemViewHolder(ViewBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
   }

   public abstract void bindItem(AppItemFactory item);
}
