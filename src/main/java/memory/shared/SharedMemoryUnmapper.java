/*
 * Releases a buffer mapped from SharedMemory; the buffer must not be read after this call.
 */
package memory.shared;

import android.os.SharedMemory;

import java.nio.ByteBuffer;

/**
 * 工具方法：取消 ByteBuffer 映射
 */
public abstract class SharedMemoryUnmapper {

    public static void unmapBuffer(ByteBuffer buffer) {
        SharedMemory.unmap(buffer);
    }
}
