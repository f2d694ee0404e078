/*
 * Holds root permission apps split into allowed and denied lists by RootManagementActivity's
 * loader.
 */
package com.miui.permcenter.root;

import java.util.ArrayList;

class RootAppSplit {
    ArrayList allowed;
    ArrayList denied;
}
