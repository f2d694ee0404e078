// Stand-in for the TVM service's parcel type of a session (the binder interface
// com.miui.tvm.aidl.ITvmManager carries it). Nothing in the tree sets or reads its fields, so it
// carries none: it only travels through the parcel.
package com.miui.tvm.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionModel implements Parcelable {
    public static final Creator<SessionModel> CREATOR = new Creator<SessionModel>() {
        @Override
        public SessionModel createFromParcel(Parcel in) {
            return new SessionModel();
        }

        @Override
        public SessionModel[] newArray(int size) {
            return new SessionModel[size];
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
