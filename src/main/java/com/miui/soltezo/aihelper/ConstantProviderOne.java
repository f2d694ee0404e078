package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

/**
 * Lazy factory returning the repository's setting manager.
 */
public final class ConstantProviderOne implements Function0 {
   @Override
   public final Object invoke() {
      return AiHelperRepository.getSettingManager();
   }
}
