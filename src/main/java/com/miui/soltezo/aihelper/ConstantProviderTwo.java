package com.miui.soltezo.aihelper;

import com.miui.soltezo.utils.GameBoxPreferenceHelper;

import kotlin.jvm.functions.Function0;

/**
 * Lazy factory returning the repository's preferences instance, GameBoxPreferenceHelper.getInstance().
 */
public final class ConstantProviderTwo implements Function0 {
   @Override
   public final Object invoke() {
      return GameBoxPreferenceHelper.getInstance();
   }
}
