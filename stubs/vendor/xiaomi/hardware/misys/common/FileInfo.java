// Stand-in for the misys HAL's FileInfo parcelable, written from its callers in this tree.
package vendor.xiaomi.hardware.misys.common;

import android.os.Parcel;
import android.os.Parcelable;

/** A file the misys HAL lists; that HAL is not on this device, so none is listed. */
public class FileInfo implements Parcelable {
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo();
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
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
