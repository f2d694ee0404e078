/*
 * The returned buffer stays mapped until released with SharedMemory.unmap, as SharedMemoryUnmapper
 * does; mapping failures reach the caller as ErrnoException.
 */
package memory.shared;

import android.os.SharedMemory;
import android.system.ErrnoException;

import java.nio.ByteBuffer;

/**
 * 工具方法：从 SharedMemory 映射只读 ByteBuffer
 */
public abstract class SharedMemoryBuffers {

    public static ByteBuffer mapReadOnlyBuffer(SharedMemory memory) throws ErrnoException {
        return memory.mapReadOnly();
    }
}
