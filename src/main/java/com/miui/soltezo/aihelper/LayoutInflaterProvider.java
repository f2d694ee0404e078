/*
 * Function0 that builds a LayoutInflater from the held view's context. SettingViewHolder passes it
 * to LazyKt.lazy, so the inflater is made on first use.
 */
package com.miui.soltezo.aihelper;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class LayoutInflaterProvider implements Function0 {
   public final View view;

   public LayoutInflaterProvider(View view) {
      this.view = view;
   }

   @Override
   public final Object invoke() {
      return GameAISettingsAdapter.SettingViewHolder.inflaterFor(view);
   }
}
