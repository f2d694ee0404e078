/*
 * Base for entries that wrap one TaskItem. The package-private constructor keeps direct subclasses
 * inside this package, and the item can be replaced later.
 */
package com.miui.autotask.bean;

import com.miui.autotask.taskitem.TaskItem;

public abstract class TaskItemBean extends TaskBean2 {
   private TaskItem taskItem;

   TaskItemBean(TaskItem taskItem) {
      this.taskItem = taskItem;
   }

   public TaskItem getTaskItem() {
      return this.taskItem;
   }

   public void setTaskItem(TaskItem taskItem) {
      this.taskItem = taskItem;
   }
}
