/*
 * Declares how an item type builds its AppItemViewHolder, with a provider that exposes a
 * two-argument mapper function.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface AppItemFactory {
   AppItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent);

   interface AppItemFactoryProvider {
      Function2 getMapper();
   }
}
