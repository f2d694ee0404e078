/*
 * Reads the baseActivity field straight from the task info; a null taskInfo throws
 * NullPointerException.
 */
package com.miui.gamebooster.service;

import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;

public abstract class TaskInfoUtils {
   public static ComponentName getBaseActivity(RunningTaskInfo taskInfo) {
      return taskInfo.baseActivity;
   }
}
