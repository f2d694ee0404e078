/*
 * Delegates to SharedMemory.getSize; a null argument throws NullPointerException.
 */
package memory.shared;

import android.os.SharedMemory;

/**
 * 工具方法：获取共享内存区域的大小（单位：字节）
 */
public abstract class SharedMemorySizes {

    public static int getSharedMemorySize(SharedMemory memory) {
        return memory.getSize();
    }
}
