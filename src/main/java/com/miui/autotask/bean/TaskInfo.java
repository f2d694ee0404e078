/*
 * Record of a task holding a channel, user id, scene id, enable value, trigger rule and condition
 * list. It provides value equality, hashing and a toString labelled TaskModel. Only enable can
 * change after construction.
 */
package com.miui.autotask.bean;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

/**
 * There is no explicit serialVersionUID, and the condition list must hold serializable elements
 * for serialization to succeed.
 */
public final class TaskInfo implements Serializable {
   private final String channel;
   private final List conditions;
   private int enable;
   private final String sceneId;
   private int triggerRule;
   private final String userId;

   /**
    * Stores the list reference as given, so later changes to the caller's list show through
    * getConditions, equals and hashCode.
    */
   public TaskInfo(String channel, String userId, String sceneId, int enable, int triggerRule, List conditions) {
      this.channel = channel;
      this.userId = userId;
      this.sceneId = sceneId;
      this.enable = enable;
      this.triggerRule = triggerRule;
      this.conditions = conditions;
   }

   /**
    * Compares the three strings first, then the two ints, then the condition lists by List.equals;
    * areEqual treats two nulls as equal.
    */
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (!(obj instanceof TaskInfo)) {
         return false;
      } else {
         TaskInfo other = (TaskInfo) obj;
         if (!Intrinsics.areEqual(this.channel, other.channel)) {
            return false;
         } else if (!Intrinsics.areEqual(this.userId, other.userId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.sceneId, other.sceneId)) {
            return false;
         } else if (this.enable != other.enable) {
            return false;
         } else if (this.triggerRule != other.triggerRule) {
            return false;
         } else {
            return Intrinsics.areEqual(this.conditions, other.conditions);
         }
      }
   }

   public final String getChannel() {
      return this.channel;
   }

   public final List getConditions() {
      return this.conditions;
   }

   public final int getEnable() {
      return this.enable;
   }

   public final String getSceneId() {
      return this.sceneId;
   }

   public final int getTriggerRule() {
      return this.triggerRule;
   }

   public final String getUserId() {
      return this.userId;
   }

   public int hashCode() {
      // Folds each field in as total * 31 + next, in the order equals checks them. Because enable
      // is mutable, changing it on an instance used as a hash key or set element changes its hash.
      return ((((this.channel.hashCode() * 31 + this.userId.hashCode()) * 31 + this.sceneId.hashCode()) * 31 + this.enable) * 31 + this.triggerRule) * 31 + this.conditions.hashCode();
   }

   /**
    * enable is the only field changed after construction.
    */
   public final void setEnable(int enable) {
      this.enable = enable;
   }

   /**
    * The output starts with TaskModel( rather than the class name, for example
    * TaskModel(channel=c, userId=u, sceneId=s, enable=1, triggerRule=0, conditions=[]).
    */
   public String toString() {
      String channel = this.channel;
      String userId = this.userId;
      String sceneId = this.sceneId;
      int enable = this.enable;
      int triggerRule = this.triggerRule;
      List conditions = this.conditions;
      StringBuilder builder = new StringBuilder();
      builder.append("TaskModel(channel=");
      builder.append(channel);
      builder.append(", userId=");
      builder.append(userId);
      builder.append(", sceneId=");
      builder.append(sceneId);
      builder.append(", enable=");
      builder.append(enable);
      builder.append(", triggerRule=");
      builder.append(triggerRule);
      builder.append(", conditions=");
      builder.append(conditions);
      builder.append(')');
      return builder.toString();
   }
}
