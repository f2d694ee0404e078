// Stand-in for the MT service HAL's MTServiceResult parcelable, written from its callers in this tree.
package vendor.xiaomi.hardware.aidl.mtdservice;

import android.os.Parcel;
import android.os.Parcelable;

/** The result of a command to the MT service; that service is not on this device. */
public class MTServiceResult implements Parcelable {
    public static final Creator<MTServiceResult> CREATOR = new Creator<MTServiceResult>() {
        @Override
        public MTServiceResult createFromParcel(Parcel in) {
            return new MTServiceResult();
        }

        @Override
        public MTServiceResult[] newArray(int size) {
            return new MTServiceResult[size];
        }
    };

    /**
     * Writes nothing to the parcel, where a stable AIDL parcelable writes at least its size
     * header.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
