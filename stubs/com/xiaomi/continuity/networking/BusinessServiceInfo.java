// Stand-in for the cross-device SDK's BusinessServiceInfo, written from its callers in this tree.
package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

/** A service a peer offers; no peer is known here. */
public class BusinessServiceInfo implements Parcelable {
    public static final Creator<BusinessServiceInfo> CREATOR = new Creator<BusinessServiceInfo>() {
        @Override
        public BusinessServiceInfo createFromParcel(Parcel in) {
            return new BusinessServiceInfo();
        }

        @Override
        public BusinessServiceInfo[] newArray(int size) {
            return new BusinessServiceInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
