// Stand-in for the cross-device SDK's StartDiscoveryOptions, written from its callers in this tree.
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

/** Options of a cross-device bus call; the callers set no field. */
public class StartDiscoveryOptions implements Parcelable {
    public static final Creator<StartDiscoveryOptions> CREATOR = new Creator<StartDiscoveryOptions>() {
        @Override
        public StartDiscoveryOptions createFromParcel(Parcel in) {
            return new StartDiscoveryOptions();
        }

        @Override
        public StartDiscoveryOptions[] newArray(int size) {
            return new StartDiscoveryOptions[size];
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
