// Stand-in for the account SDK's XmAccountVisibility, written from its callers in this tree.
package com.xiaomi.passport.servicetoken.data;

import android.os.Parcel;
import android.os.Parcelable;

/** Whether the account is visible to a package; no account is signed in here. */
public class XmAccountVisibility implements Parcelable {
    public static final Creator<XmAccountVisibility> CREATOR = new Creator<XmAccountVisibility>() {
        @Override
        public XmAccountVisibility createFromParcel(Parcel in) {
            return new XmAccountVisibility();
        }

        @Override
        public XmAccountVisibility[] newArray(int size) {
            return new XmAccountVisibility[size];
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
