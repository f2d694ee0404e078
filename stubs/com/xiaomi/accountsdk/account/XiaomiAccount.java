// Stand-in for the account SDK's XiaomiAccount, written from its callers in this tree.
package com.xiaomi.accountsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

/** The signed-in account's profile; no account is signed in here, so it carries nothing. */
public class XiaomiAccount implements Parcelable {
    public static final Creator<XiaomiAccount> CREATOR = new Creator<XiaomiAccount>() {
        @Override
        public XiaomiAccount createFromParcel(Parcel in) {
            return new XiaomiAccount();
        }

        @Override
        public XiaomiAccount[] newArray(int size) {
            return new XiaomiAccount[size];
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
