// Stand-in for the cross-device SDK's LinkAddress, written from its callers in this tree.
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

/** The link address of a peer; no peer is ever reached here, so it carries no field. */
public class LinkAddress implements Parcelable {
    public static final Creator<LinkAddress> CREATOR = new Creator<LinkAddress>() {
        @Override
        public LinkAddress createFromParcel(Parcel in) {
            return new LinkAddress();
        }

        @Override
        public LinkAddress[] newArray(int size) {
            return new LinkAddress[size];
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
