/*
 * Immutable pair of a Bundle and a method name, with value equality, hashing and a readable
 * toString.
 */
package com.miui.autotask.bean;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class StateChangeBean {
   private final Bundle bundle;
   private final String method;

   public StateChangeBean(Bundle bundle, String method) {
      this.bundle = bundle;
      this.method = method;
   }

   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (!(obj instanceof StateChangeBean)) {
         return false;
      } else {
         StateChangeBean other = (StateChangeBean) obj;
         // Intrinsics.areEqual is a null-tolerant equals, so two null bundles compare equal;
         // otherwise the result rests on the bundle's own equals.
         if (!Intrinsics.areEqual((Object)this.bundle, (Object)other.bundle)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.method, other.method);
         }
      }
   }

   public final Bundle getBundle() {
      return this.bundle;
   }

   public final String getMethod() {
      return this.method;
   }

   public int hashCode() {
      // Combines the two field hashes as bundleHash * 31 + methodHash, covering the same two
      // fields that equals compares.
      return this.bundle.hashCode() * 31 + this.method.hashCode();
   }

   /**
    * Produces text such as StateChangeBean(bundle=..., method=name).
    */
   public String toString() {
      Bundle bundle = this.bundle;
      String method = this.method;
      StringBuilder builder = new StringBuilder();
      builder.append("StateChangeBean(bundle=");
      builder.append(bundle);
      builder.append(", method=");
      builder.append(method);
      builder.append(')');
      return builder.toString();
   }
}
