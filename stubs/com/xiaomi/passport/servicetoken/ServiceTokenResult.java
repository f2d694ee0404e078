// Stand-in for the account SDK's ServiceTokenResult, written from its callers in this tree.
package com.xiaomi.passport.servicetoken;

import android.os.Parcel;
import android.os.Parcelable;

/** The answer to a service token request; no account is signed in here, so it carries nothing. */
public class ServiceTokenResult implements Parcelable {
    public static final Creator<ServiceTokenResult> CREATOR = new Creator<ServiceTokenResult>() {
        @Override
        public ServiceTokenResult createFromParcel(Parcel in) {
            return new ServiceTokenResult();
        }

        @Override
        public ServiceTokenResult[] newArray(int size) {
            return new ServiceTokenResult[size];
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
