package com.miui.soltezo.aihelper;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;

/**
 * Lazy factory returning a new Gson instance for the repository.
 */
public final class ConstantProviderThree implements Function0 {
   @Override
   public final Object invoke() {
      return new Gson();
   }
}
