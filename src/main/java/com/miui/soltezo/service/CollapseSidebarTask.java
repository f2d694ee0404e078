/*
 * A stateless Runnable whose run calls the static SidebarWrapper.disableMovingViewsHint.
 */
package com.miui.soltezo.service;

import com.miui.dock.sidebar.SidebarWrapper;

public final class CollapseSidebarTask implements Runnable {
   @Override
   public final void run() {
      SidebarWrapper.disableMovingViewsHint();
   }
}
