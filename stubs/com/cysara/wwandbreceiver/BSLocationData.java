// Stand-in for the WWAN database receiver service's parcel type of a base station's location record (the binder
// interface com.cysara.wwandbreceiver.IWWANDBReceiver carries lists of it). Nothing in the tree
// sets or reads its fields, so it carries none: it only travels through the parcel.
package com.cysara.wwandbreceiver;

import android.os.Parcel;
import android.os.Parcelable;

public class BSLocationData implements Parcelable {
    public static final Creator<BSLocationData> CREATOR = new Creator<BSLocationData>() {
        @Override
        public BSLocationData createFromParcel(Parcel in) {
            return new BSLocationData();
        }

        @Override
        public BSLocationData[] newArray(int size) {
            return new BSLocationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
