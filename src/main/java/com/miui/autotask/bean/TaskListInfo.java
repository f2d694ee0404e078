/*
 * Immutable wrapper around a list of tasks, with value equality, hashing and a toString labelled
 * TaskModelList.
 */
package com.miui.autotask.bean;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public final class TaskListInfo implements Serializable {
   private final List tasks;

   /**
    * Keeps the caller's list reference, so later changes to that list appear in getTasks, equals
    * and hashCode.
    */
   public TaskListInfo(List tasks) {
      this.tasks = tasks;
   }

   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (!(obj instanceof TaskListInfo)) {
         return false;
      } else {
         TaskListInfo other = (TaskListInfo) obj;
         return Intrinsics.areEqual(this.tasks, other.tasks);
      }
   }

   public final List getTasks() {
      return this.tasks;
   }

   /**
    * Delegates to List.hashCode, which combines the element hashes in order.
    */
   public int hashCode() {
      return this.tasks.hashCode();
   }

   public String toString() {
      List tasks = this.tasks;
      StringBuilder builder = new StringBuilder();
      builder.append("TaskModelList(tasks=");
      builder.append(tasks);
      builder.append(')');
      return builder.toString();
   }
}
