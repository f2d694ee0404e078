/*
 * Read-only description of one app, installed or not, which the diff callback compares and the
 * click adapters carry.
 */
package com.miui.antivirus.activity;

import android.graphics.drawable.Drawable;

public interface AppItemInfo {
   String getDetail();

   CharSequence getLabel();

   String getPackageName();

   String getPath();

   long getSize();

   CharSequence getVersionName();

   long getVersionCode();

   boolean isInstalled();

   Drawable getIcon();
}
