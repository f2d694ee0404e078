// Stand-in for the cross-device SDK's TrustedDeviceInfo, written from its callers in this tree.
package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

/** A trusted peer device; none is known here. */
public class TrustedDeviceInfo implements Parcelable {
    public static final Creator<TrustedDeviceInfo> CREATOR = new Creator<TrustedDeviceInfo>() {
        @Override
        public TrustedDeviceInfo createFromParcel(Parcel in) {
            return new TrustedDeviceInfo();
        }

        @Override
        public TrustedDeviceInfo[] newArray(int size) {
            return new TrustedDeviceInfo[size];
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
