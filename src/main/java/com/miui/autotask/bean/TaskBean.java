/*
 * Holds one automated task: condition, action and exit-task item lists, plus name, remark,
 * priority, trigger rule, loop mode, status, time range and flags. It renders these lists as short
 * display strings. The list getters return a fresh empty list when a field is null, so the text
 * builders and hasExitConditions work on unset tasks. Summary and detail text join the conditions,
 * then " | ", then the action titles, with a full-width comma between items.
 */
package com.miui.autotask.bean;

import com.miui.autotask.taskitem.AddressTaskItem;
import com.miui.autotask.taskitem.CustomTimeConditionItem;
import com.miui.autotask.taskitem.TaskItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * There is no explicit serialVersionUID, and every element stored in the lists must itself be
 * serializable for the bean to serialize.
 */
public class TaskBean implements Serializable {
   /**
    * Raw lists expected to hold TaskItem objects; the text builders cast each element and fail
    * with a ClassCastException on anything else.
    */
   private List actions;
   private List conditions;
   private int loopMode;
   private String name;
   private boolean notify;
   private int priority;
   private String remark;
   private List tasks;
   private String timeRange;
   private int triggerRule;
   private int status;
   private boolean visible;

   /**
    * Unlike getDetailText, address conditions appear here by title, not description. Example: a
    * timed condition, a plain condition titled T2 and one action A give "desc，title，T2 | A".
    */
   private String buildSummary() {
      StringBuilder builder = new StringBuilder();
      Iterator conditionIterator = this.getConditions().iterator();

      while(conditionIterator.hasNext()) {
         TaskItem item = (TaskItem)conditionIterator.next();
         if (item instanceof CustomTimeConditionItem) {
            builder.append(item.getDescription());
            builder.append("，");
            builder.append(item.getTitle());
            builder.append("，");
         } else {
            builder.append(item.getTitle());
            builder.append("，");
         }
      }

      // Drops the trailing comma only when some condition was written. One deleteCharAt is enough
      // because the separator is a single full-width comma.
      if (builder.length() > 0) {
         builder.deleteCharAt(builder.length() - 1);
      }

      builder.append(" | ");
      Iterator actionIterator = this.getActions().iterator();

      while(actionIterator.hasNext()) {
         builder.append(((TaskItem)actionIterator.next()).getTitle());
         builder.append("，");
      }

      // Removes the last character whatever it is: with actions it is the trailing comma, and with
      // no actions it is the space of " | ", leaving for example "T |".
      builder.deleteCharAt(builder.length() - 1);
      return builder.toString();
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }

   public void setTimeRange(String timeRange) {
      this.timeRange = timeRange;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public void setTriggerRule(int triggerRule) {
      this.triggerRule = triggerRule;
   }

   public void setRemark(String remark) {
      this.remark = remark;
   }

   public void setName(String name) {
      this.name = name;
   }

   /**
    * An unset list yields a new empty list, so adding to the result does not change the bean until
    * setActions is called.
    */
   public List getActions() {
      List list = this.actions;
      if (list == null) {
         list = new ArrayList();
      }

      return list;
   }

   public List getConditions() {
      List list = this.conditions;
      if (list == null) {
         list = new ArrayList();
      }

      return list;
   }

   public int getLoopMode() {
      return this.loopMode;
   }

   public int getStatus() {
      return this.status;
   }

   public List getTasks() {
      List list = this.tasks;
      if (list == null) {
         list = new ArrayList();
      }

      return list;
   }

   /**
    * Uses the same joining as the condition half of getDetailText, but over the exit tasks and
    * with no " | " part; no tasks gives an empty string.
    */
   public String getTasksText() {
      StringBuilder builder = new StringBuilder();
      Iterator taskIterator = this.getTasks().iterator();

      while(taskIterator.hasNext()) {
         TaskItem item = (TaskItem)taskIterator.next();
         if (item instanceof CustomTimeConditionItem) {
            builder.append(item.getDescription());
            builder.append("，");
            builder.append(item.getTitle());
            builder.append("，");
         } else if (item instanceof AddressTaskItem) {
            builder.append(item.getDescription());
            builder.append("，");
         } else {
            builder.append(item.getTitle());
            builder.append("，");
         }
      }

      if (builder.length() > 0) {
         builder.deleteCharAt(builder.length() - 1);
      }

      return builder.toString();
   }

   public int getPriority() {
      return this.priority;
   }

   public String getTimeRange() {
      return this.timeRange;
   }

   public String getSummary() {
      return this.buildSummary();
   }

   /**
    * Example: an address condition with description D and actions A and B gives "D，", trimmed to
    * "D", then "D | A，B，", trimmed to "D | A，B".
    */
   public String getDetailText() {
      StringBuilder builder = new StringBuilder();
      Iterator conditionIterator = this.getConditions().iterator();

      while(conditionIterator.hasNext()) {
         TaskItem item = (TaskItem)conditionIterator.next();
         if (item instanceof CustomTimeConditionItem) {
            builder.append(item.getDescription());
            builder.append("，");
            builder.append(item.getTitle());
            builder.append("，");
         } else if (item instanceof AddressTaskItem) {
            builder.append(item.getDescription());
            builder.append("，");
         } else {
            builder.append(item.getTitle());
            builder.append("，");
         }
      }

      if (builder.length() > 0) {
         builder.deleteCharAt(builder.length() - 1);
      }

      builder.append(" | ");
      Iterator actionIterator = this.getActions().iterator();

      while(actionIterator.hasNext()) {
         builder.append(((TaskItem)actionIterator.next()).getTitle());
         builder.append("，");
      }

      builder.deleteCharAt(builder.length() - 1);
      return builder.toString();
   }

   public int getTriggerRule() {
      return this.triggerRule;
   }

   public String getRemark() {
      return this.remark;
   }

   public String getName() {
      return this.name;
   }

   /**
    * Only loop mode 1 returns true; the default 0 and any other value return false.
    */
   public boolean isLoopOnce() {
      int mode = this.loopMode;
      boolean result = true;
      if (mode != 1) {
         result = false;
      }

      return result;
   }

   public boolean isActive() {
      boolean result;
      // Only status 2 counts as active. setActive writes 2 or 0, but setStatus can store other
      // values, and those read as inactive.
      if (this.status == 2) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public boolean isDelayed() {
      int rule = this.triggerRule;
      boolean result;
      // True only for trigger rules 2 and 3.
      if (rule != 2 && rule != 3) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setActions(List actions) {
      this.actions = actions;
   }

   public void setConditions(List conditions) {
      this.conditions = conditions;
   }

   public void setLoopMode(int loopMode) {
      this.loopMode = loopMode;
   }

   /**
    * Writes 1 or 0, so isLoopOnce reads back what was set; other loop modes can only be stored
    * through setLoopMode.
    */
   public void setLoopOnce(boolean loopOnce) {
      byte mode;
      if (loopOnce) {
         mode = 1;
      } else {
         mode = 0;
      }

      this.loopMode = mode;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public void setActive(boolean active) {
      byte newStatus;
      if (active) {
         newStatus = 2;
      } else {
         newStatus = 0;
      }

      this.status = newStatus;
   }

   public void setTasks(List tasks) {
      this.tasks = tasks;
   }

   /**
    * Reads the exit-task list, so a null list and an empty list both give false.
    */
   public boolean hasExitConditions() {
      return !this.getTasks().isEmpty();
   }

   public boolean isNotify() {
      return this.notify;
   }

   public void setNotify(boolean notify) {
      this.notify = notify;
   }
}
