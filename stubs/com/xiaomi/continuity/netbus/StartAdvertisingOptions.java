// Stand-in for the cross-device SDK's StartAdvertisingOptions, written from its callers in this tree.
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

/** Options of a cross-device bus call; the callers set no field. */
public class StartAdvertisingOptions implements Parcelable {
    public static final Creator<StartAdvertisingOptions> CREATOR = new Creator<StartAdvertisingOptions>() {
        @Override
        public StartAdvertisingOptions createFromParcel(Parcel in) {
            return new StartAdvertisingOptions();
        }

        @Override
        public StartAdvertisingOptions[] newArray(int size) {
            return new StartAdvertisingOptions[size];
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
