/*
 * Wraps one task item as a list entry whose type code is fixed at 229.
 */
package com.miui.autotask.bean;

import com.miui.autotask.taskitem.TaskItem;

public class DeviceTaskBean extends TaskItemBean {
   public DeviceTaskBean(TaskItem taskItem) {
      super(taskItem);
   }

   public int getType() {
      return 229;
   }
}
