package com.miui.permcenter.privacyblur;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class ListUtils {
   /**
    * Hands the two elements, in order, to CollectionsKt.listOf as one array.
    */
   public static List listOf(Object object, Object object2) {
      return CollectionsKt.listOf(new Object[]{object, object2});
   }
}
