/*
 * Adapts a Kotlin two-argument function to java.util.function.BiFunction: apply hands the stored
 * block and both arguments to VirusSecurityCheck.invokeScanBlock.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import java.util.function.BiFunction;

public final class SecurityCheckBiFunction implements BiFunction {
   public final Function2 block;

   public SecurityCheckBiFunction(Function2 block) {
      this.block = block;
   }

   @Override
   public final Object apply(Object first, Object second) {
      return VirusSecurityCheck.invokeScanBlock(this.block, first, second);
   }
}
