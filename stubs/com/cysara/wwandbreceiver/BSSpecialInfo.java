// Stand-in for the WWAN database receiver service's parcel type of a base station's special information (the binder
// interface com.cysara.wwandbreceiver.IWWANDBReceiver carries lists of it). Nothing in the tree
// sets or reads its fields, so it carries none: it only travels through the parcel.
package com.cysara.wwandbreceiver;

import android.os.Parcel;
import android.os.Parcelable;

public class BSSpecialInfo implements Parcelable {
    public static final Creator<BSSpecialInfo> CREATOR = new Creator<BSSpecialInfo>() {
        @Override
        public BSSpecialInfo createFromParcel(Parcel in) {
            return new BSSpecialInfo();
        }

        @Override
        public BSSpecialInfo[] newArray(int size) {
            return new BSSpecialInfo[size];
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
