package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

/**
 * Lazy factory returning the repository's preferences instance.
 */
public final class ConstantProviderTwo implements Function0 {
   @Override
   public final Object invoke() {
      return AiHelperRepository.getPrefsInstance();
   }
}
