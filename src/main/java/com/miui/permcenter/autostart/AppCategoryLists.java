/*
 * Holds six untyped lists, one per category name, with no logic.
 */
package com.miui.permcenter.autostart;

import java.util.ArrayList;

class AppCategoryLists {
    ArrayList allowed;
    ArrayList denied;
    ArrayList restricted;
    ArrayList ignored;
    ArrayList pending;
    ArrayList hidden;
}
