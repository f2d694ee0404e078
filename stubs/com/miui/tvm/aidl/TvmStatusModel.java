// Stand-in for the TVM service's parcel type of a status update (the binder interface
// com.miui.tvm.aidl.ITvmManager carries it). Nothing in the tree sets or reads its fields, so it
// carries none: it only travels through the parcel.
package com.miui.tvm.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class TvmStatusModel implements Parcelable {
    public static final Creator<TvmStatusModel> CREATOR = new Creator<TvmStatusModel>() {
        @Override
        public TvmStatusModel createFromParcel(Parcel in) {
            return new TvmStatusModel();
        }

        @Override
        public TvmStatusModel[] newArray(int size) {
            return new TvmStatusModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public void readFromParcel(Parcel in) {
    }
}
