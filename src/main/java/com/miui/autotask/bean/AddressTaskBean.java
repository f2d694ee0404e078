/*
 * Wraps one task item as a list entry whose type code is fixed at 226.
 */
package com.miui.autotask.bean;

import com.miui.autotask.taskitem.TaskItem;

public class AddressTaskBean extends TaskItemBean {
   public AddressTaskBean(TaskItem taskItem) {
      super(taskItem);
   }

   public int getType() {
      return 226;
   }
}
