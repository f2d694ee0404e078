package com.miui.antivirus.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Each item type builds its own view holder, so one list can mix row kinds.
 */
public interface AppItemFactory {
   AppItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent);

   interface AppItemFactoryProvider {
      Ya.p_2 getMapper();
   }
}
