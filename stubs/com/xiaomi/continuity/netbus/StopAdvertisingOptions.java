// Stand-in for the cross-device SDK's StopAdvertisingOptions, written from its callers in this tree.
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

/** Options of a cross-device bus call; the callers set no field. */
public class StopAdvertisingOptions implements Parcelable {
    public static final Creator<StopAdvertisingOptions> CREATOR = new Creator<StopAdvertisingOptions>() {
        @Override
        public StopAdvertisingOptions createFromParcel(Parcel in) {
            return new StopAdvertisingOptions();
        }

        @Override
        public StopAdvertisingOptions[] newArray(int size) {
            return new StopAdvertisingOptions[size];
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
