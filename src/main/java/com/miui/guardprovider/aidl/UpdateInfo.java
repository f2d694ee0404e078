/*
 * Parcelable holder for three public fields. writeToParcel writes engine, version and size, and
 * the Parcel constructor reads them back in the same sequence. CREATOR is the entry point Android
 * uses to rebuild single objects and arrays from a parcel.
 */
package com.miui.guardprovider.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An engine or virus database update offered by the guard provider: its engine, version and
 * size. The field order is the wire format both sides share.
 */
public class UpdateInfo implements Parcelable {
    public String engine;
    public String version;
    public long size;

    public UpdateInfo() {
    }

    /**
     * Reads must follow the write order exactly; swapping the two strings would silently swap
     * engine and version.
     */
    protected UpdateInfo(Parcel in) {
        engine = in.readString();
        version = in.readString();
        size = in.readLong();
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            // Only the array is allocated, and every element starts as null.
            return new UpdateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(engine);
        dest.writeString(version);
        dest.writeLong(size);
    }
}
