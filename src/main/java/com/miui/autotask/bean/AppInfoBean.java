/*
 * Carries one app's display name, package name, icon path and a selected flag, and can be passed
 * between processes as an Android Parcelable. The parcel constructor and writeToParcel must use
 * the same field order: name, package name, selected byte, icon path.
 */
package com.miui.autotask.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class AppInfoBean implements Parcelable {
   /**
    * CREATOR is the static field the Parcelable contract reads to rebuild single instances and
    * arrays from a parcel.
    */
   public static final Creator<AppInfoBean> CREATOR = new Creator<AppInfoBean>() {
      public AppInfoBean createFromParcel(Parcel parcel) {
         return new AppInfoBean(parcel);
      }

      public AppInfoBean[] newArray(int size) {
         return new AppInfoBean[size];
      }
   };
   private String iconPath;
   private String name;
   private String pkgName;
   private boolean select;

   public AppInfoBean() {
   }

   protected AppInfoBean(Parcel parcel) {
      this.name = parcel.readString();
      this.pkgName = parcel.readString();
      boolean selected;
      // Any non-zero byte counts as selected, while writeToParcel only ever writes 1 or 0.
      if (parcel.readByte() != 0) {
         selected = true;
      } else {
         selected = false;
      }

      this.select = selected;
      this.iconPath = parcel.readString();
   }

   /**
    * Returns 0 because no file descriptors are written into the parcel.
    */
   public int describeContents() {
      return 0;
   }

   public String getIconPath() {
      return this.iconPath;
   }

   public String getName() {
      return this.name;
   }

   public String getPkgName() {
      return this.pkgName;
   }

   public boolean isSelect() {
      return this.select;
   }

   public void setIconPath(String iconPath) {
      this.iconPath = iconPath;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setPkgName(String pkgName) {
      this.pkgName = pkgName;
   }

   public void setSelect(boolean select) {
      this.select = select;
   }

   /**
    * Changing the order of these writes without changing the parcel constructor the same way would
    * make every later read land on the wrong field.
    */
   public void writeToParcel(@NonNull Parcel parcel, int flags) {
      parcel.writeString(this.name);
      parcel.writeString(this.pkgName);
      byte selectFlag;
      if (this.select) {
         selectFlag = 1;
      } else {
         selectFlag = 0;
      }

      parcel.writeByte(selectFlag);
      parcel.writeString(this.iconPath);
   }
}
