/*
 * Holds all items, a dirty flag, and user and system category lists.
 */
package com.miui.permcenter.autostart;

import java.util.List;

class AutoStartData {
    List allItems;
    boolean dirty;
    AppCategoryLists userApps = new AppCategoryLists();
    AppCategoryLists systemApps = new AppCategoryLists();
}
