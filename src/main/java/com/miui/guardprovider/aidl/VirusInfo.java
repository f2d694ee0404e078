/*
 * Parcelable holder for four public fields. writeToParcel writes three strings and then an int,
 * and the Parcel constructor reads them in the same sequence. CREATOR rebuilds single objects and
 * arrays on the receiving side.
 */
package com.miui.guardprovider.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scan finding sent by the guard provider engine: the package and path scanned, the virus
 * name and its level. The field order is the wire format both sides share.
 */
public class VirusInfo implements Parcelable {
    public String packageName;
    public String path;
    public String virusName;
    public int virusLevel;

    public VirusInfo() {
    }

    /**
     * The read order mirrors writeToParcel. A new field has to be added at the same place in both
     * methods, or every later field is read wrongly.
     */
    protected VirusInfo(Parcel in) {
        packageName = in.readString();
        path = in.readString();
        virusName = in.readString();
        virusLevel = in.readInt();
    }

    public static final Creator<VirusInfo> CREATOR = new Creator<VirusInfo>() {
        @Override
        public VirusInfo createFromParcel(Parcel in) {
            return new VirusInfo(in);
        }

        @Override
        public VirusInfo[] newArray(int size) {
            // Only the array is allocated, and its slots start as null.
            return new VirusInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeString(virusName);
        dest.writeInt(virusLevel);
    }
}
