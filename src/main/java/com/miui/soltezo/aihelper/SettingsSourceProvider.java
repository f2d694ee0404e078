/*
 * Function0 that calls createRepository() on the held AIHelperViewModel each time it is invoked.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.functions.Function0;

public final class SettingsSourceProvider implements Function0 {
   public final AIHelperViewModel source;

   public SettingsSourceProvider(AIHelperViewModel source) {
      this.source = source;
   }

   @Override
   public final Object invoke() {
      return source.createRepository();
   }
}
