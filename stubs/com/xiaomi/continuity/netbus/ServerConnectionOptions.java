// Stand-in for the cross-device SDK's ServerConnectionOptions, written from its callers in this tree.
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

/** Options of a cross-device bus call; the callers set no field. */
public class ServerConnectionOptions implements Parcelable {
    public static final Creator<ServerConnectionOptions> CREATOR = new Creator<ServerConnectionOptions>() {
        @Override
        public ServerConnectionOptions createFromParcel(Parcel in) {
            return new ServerConnectionOptions();
        }

        @Override
        public ServerConnectionOptions[] newArray(int size) {
            return new ServerConnectionOptions[size];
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
