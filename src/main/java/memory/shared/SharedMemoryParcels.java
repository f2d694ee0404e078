/*
 * A value of another type throws ClassCastException; null passes through unchanged.
 */
package memory.shared;

import android.os.SharedMemory;

/**
 * 工具方法：将对象强制转换为 SharedMemory
 */
public abstract class SharedMemoryParcels {

    public static SharedMemory toSharedMemory(Object any) {
        return (SharedMemory) any;
    }
}
