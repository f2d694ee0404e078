package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

/**
 * Lazy factory returning a Gson instance from AiHelperRepository.newGson.
 */
public final class ConstantProviderThree implements Function0 {
   @Override
   public final Object invoke() {
      return AiHelperRepository.newGson();
   }
}
