/*
 * Lets callers rebuild a SharedMemory from a Parcel through its standard Parcelable creator.
 */
package memory.shared;

import android.os.Parcelable;
import android.os.SharedMemory;

/**
 * 工具方法：获取 SharedMemory 的 Parcelable.Creator
 */
public abstract class SharedMemoryCreators {

    public static Parcelable.Creator getCreator() {
        return SharedMemory.CREATOR;
    }
}
