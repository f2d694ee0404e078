/*
 * Function that casts both arguments to List and returns VirusSecurityCheck.mergeLists of them.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import java.util.List;

public final class SecurityCheckInvoker implements Function2 {
   @Override
   public final Object invoke(Object first, Object second) {
      return VirusSecurityCheck.mergeLists((List) first, (List) second);
   }
}
