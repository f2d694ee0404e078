// Stand-in for the TVM service's parcel type of the response to a request (the binder interface
// com.miui.tvm.aidl.ITvmManager carries it). Nothing in the tree sets or reads its fields, so it
// carries none: it only travels through the parcel.
package com.miui.tvm.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseModel implements Parcelable {
    public static final Creator<ResponseModel> CREATOR = new Creator<ResponseModel>() {
        @Override
        public ResponseModel createFromParcel(Parcel in) {
            return new ResponseModel();
        }

        @Override
        public ResponseModel[] newArray(int size) {
            return new ResponseModel[size];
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
