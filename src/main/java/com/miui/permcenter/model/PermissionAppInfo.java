/*
 * Plain mutable holder for one app's name, package name, uid, and whether it is restricted and a
 * system app. Each field has a getter and a setter, and no value is checked, so unset strings stay
 * null and unset flags stay false.
 */
package com.miui.permcenter.model;

public class PermissionAppInfo {
   private String appName;
   private String packageName;
   private boolean restricted;
   private int uid;
   private boolean systemApp;

   public String getAppName() {
      return this.appName;
   }

   public String getPackageName() {
      return this.packageName;
   }

   public int getUid() {
      return this.uid;
   }

   public boolean isRestricted() {
      return this.restricted;
   }

   public boolean isSystemApp() {
      return this.systemApp;
   }

   public void setAppName(String appName) {
      this.appName = appName;
   }

   public void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   public void setRestricted(boolean restricted) {
      this.restricted = restricted;
   }

   public void setSystemApp(boolean systemApp) {
      this.systemApp = systemApp;
   }

   public void setUid(int uid) {
      this.uid = uid;
   }
}
