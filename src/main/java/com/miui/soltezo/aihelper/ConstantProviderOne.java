package com.miui.soltezo.aihelper;

import com.xiaomi.venus.gameaisettingstartlib.GameAiSettingManager;

import kotlin.jvm.functions.Function0;

/**
 * Lazy factory returning the repository's setting manager, GameAiSettingManager.getInstance().
 */
public final class ConstantProviderOne implements Function0 {
   @Override
   public final Object invoke() {
      return GameAiSettingManager.getInstance();
   }
}
