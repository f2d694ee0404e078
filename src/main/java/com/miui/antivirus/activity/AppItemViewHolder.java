package com.miui.antivirus.activity;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AppItemViewHolder extends RecyclerView.ViewHolder {
   private final i0.a_2 binding;

   /**
    * The binding's root view becomes this holder's itemView.
    */
   public AppItemViewHolder(i0.a_2 binding) {
      super(binding.getRoot());
      this.binding = binding;
   }

   public abstract void bindItem(AppItemFactory item);
}
