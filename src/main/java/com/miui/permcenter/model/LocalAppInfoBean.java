/*
 * Parcelable holder for an app's icon URL, name, package name, uid and version code; the creator
 * rebuilds instances from a parcel through the protected constructor.
 */
package com.miui.permcenter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalAppInfoBean implements Parcelable {
   public static final Creator<LocalAppInfoBean> CREATOR = new Creator<LocalAppInfoBean>() {
      @Override
      public LocalAppInfoBean createFromParcel(Parcel parcel) {
         return new LocalAppInfoBean(parcel);
      }

      @Override
      public LocalAppInfoBean[] newArray(int size) {
         return new LocalAppInfoBean[size];
      }
   };
   public String iconUrl;
   public String name;
   public String packageName;
   public int uid;
   public long versionCode;

   public LocalAppInfoBean() {
   }

   /**
    * Reads the strings in the order writeToParcel writes them (icon URL, package name, name);
    * reordering one side without the other would swap values.
    */
   protected LocalAppInfoBean(Parcel parcel) {
      this.iconUrl = parcel.readString();
      this.packageName = parcel.readString();
      this.name = parcel.readString();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.iconUrl);
      parcel.writeString(this.packageName);
      parcel.writeString(this.name);
   }
}
