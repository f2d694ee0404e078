/*
 * Captures an ActivityChangeWatcher and a ComponentName at construction; when run, it passes that
 * same component to the watcher's handleComponentChange, so the call happens on whatever thread
 * runs the task.
 */
package com.miui.soltezo.service;

import android.content.ComponentName;

public final class ComponentChangeTask implements Runnable {
   public final ComponentName component;
   public final ActivityChangeWatcher service;

   public ComponentChangeTask(ActivityChangeWatcher service, ComponentName component) {
      this.service = service;
      this.component = component;
   }

   @Override
   public final void run() {
      this.service.handleComponentChange(this.component);
   }
}
