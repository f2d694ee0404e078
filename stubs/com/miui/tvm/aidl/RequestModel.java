// Stand-in for the TVM service's parcel type of a request (the binder interface
// com.miui.tvm.aidl.ITvmManager carries it). Nothing in the tree sets or reads its fields, so it
// carries none: it only travels through the parcel.
package com.miui.tvm.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestModel implements Parcelable {
    public static final Creator<RequestModel> CREATOR = new Creator<RequestModel>() {
        @Override
        public RequestModel createFromParcel(Parcel in) {
            return new RequestModel();
        }

        @Override
        public RequestModel[] newArray(int size) {
            return new RequestModel[size];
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
