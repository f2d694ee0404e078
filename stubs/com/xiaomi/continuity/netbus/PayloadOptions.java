// Stand-in for the cross-device SDK's PayloadOptions, written from its callers in this tree.
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

/** Options of a cross-device bus call; the callers set no field. */
public class PayloadOptions implements Parcelable {
    public static final Creator<PayloadOptions> CREATOR = new Creator<PayloadOptions>() {
        @Override
        public PayloadOptions createFromParcel(Parcel in) {
            return new PayloadOptions();
        }

        @Override
        public PayloadOptions[] newArray(int size) {
            return new PayloadOptions[size];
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
