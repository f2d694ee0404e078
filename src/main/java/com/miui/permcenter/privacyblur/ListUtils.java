package com.miui.permcenter.privacyblur;

import app.beauty.ListFactory;

import java.util.List;

public abstract class ListUtils {
   /**
    * Hands the two elements, in order, to ListFactory.of as one array.
    */
   public static List listOf(Object object, Object object2) {
      return ListFactory.of(new Object[]{object, object2});
   }
}
