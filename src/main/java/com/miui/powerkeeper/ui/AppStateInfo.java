/*
 * Carries an app's uid and its active-state string between processes as a Parcelable.
 */
package com.miui.powerkeeper.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AppStateInfo implements Parcelable {
    public int uid;
    public String activeState;

    /**
     * Fields are read in the order writeToParcel writes them, int then string. Changing one side
     * without the other misreads the data.
     */
    protected AppStateInfo(Parcel in) {
        uid = in.readInt();
        activeState = in.readString();
    }

    public static final Creator<AppStateInfo> CREATOR = new Creator<AppStateInfo>() {
        @Override
        public AppStateInfo createFromParcel(Parcel in) {
            return new AppStateInfo(in);
        }

        @Override
        public AppStateInfo[] newArray(int size) {
            return new AppStateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int i) {
        dest.writeInt(uid);
        dest.writeString(activeState);
    }
}
