package com.miui.antivirus.activity;

import java.util.function.BiFunction;

/**
 * Exposes the stored block as a java.util.function.BiFunction. apply passes it and both arguments
 * to invokeScanBlock.
 */
public final class SecurityCheckBiFunction implements BiFunction {
   public final Ya.p_2 block;

   public SecurityCheckBiFunction(Ya.p_2 block) {
      this.block = block;
   }

   @Override
   public final Object apply(Object first, Object second) {
      return VirusSecurityCheck.invokeScanBlock(this.block, first, second);
   }
}
