// Stand-in for the cross-device SDK's StopDiscoveryOptions, written from its callers in this tree.
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

/** Options of a cross-device bus call; the callers set no field. */
public class StopDiscoveryOptions implements Parcelable {
    public static final Creator<StopDiscoveryOptions> CREATOR = new Creator<StopDiscoveryOptions>() {
        @Override
        public StopDiscoveryOptions createFromParcel(Parcel in) {
            return new StopDiscoveryOptions();
        }

        @Override
        public StopDiscoveryOptions[] newArray(int size) {
            return new StopDiscoveryOptions[size];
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
