// Stand-in for the cross-device SDK's ClientConnectionOptions, written from its callers in this tree.
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

/** Options of a cross-device bus call; the callers set no field. */
public class ClientConnectionOptions implements Parcelable {
    public static final Creator<ClientConnectionOptions> CREATOR = new Creator<ClientConnectionOptions>() {
        @Override
        public ClientConnectionOptions createFromParcel(Parcel in) {
            return new ClientConnectionOptions();
        }

        @Override
        public ClientConnectionOptions[] newArray(int size) {
            return new ClientConnectionOptions[size];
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
