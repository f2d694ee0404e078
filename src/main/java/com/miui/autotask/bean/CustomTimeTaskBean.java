/*
 * Wraps one task item as a list entry whose type code is fixed at 227.
 */
package com.miui.autotask.bean;

import com.miui.autotask.taskitem.TaskItem;

public class CustomTimeTaskBean extends TaskItemBean {
   public CustomTimeTaskBean(TaskItem taskItem) {
      super(taskItem);
   }

   public int getType() {
      return 227;
   }
}
