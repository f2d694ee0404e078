// Stand-in for the cross-device SDK's ServiceName, written from its callers in this tree.
package com.xiaomi.continuity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/** Names a cross-device service; equal names are one key. */
public class ServiceName implements Parcelable {
    private final String name;

    public ServiceName(String name) {
        this.name = name;
    }

    public static final Creator<ServiceName> CREATOR = new Creator<ServiceName>() {
        @Override
        public ServiceName createFromParcel(Parcel in) {
            return new ServiceName(in.readString());
        }

        @Override
        public ServiceName[] newArray(int size) {
            return new ServiceName[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceName && Objects.equals(name, ((ServiceName) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return String.valueOf(name);
    }
}
