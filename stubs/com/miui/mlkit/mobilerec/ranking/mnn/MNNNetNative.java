// Stand-in for the recommendation kit's JNI bridge to the MNN inference runtime. The runtime is a
// native library that this build does not carry: no net can be made from a model file, so callers
// take their "create failed" path and the session calls are never reached.
package com.miui.mlkit.mobilerec.ranking.mnn;

public class MNNNetNative {
    public static long nativeCreateNetFromFile(String modelPath) {
        return 0;
    }

    public static long nativeCreateSession(long netPtr, int forwardType, int numThread, String[] saveTensors, String[] outputTensors) {
        return 0;
    }

    public static void nativeReleaseNet(long netPtr) {
    }

    public static void nativeReshapeSession(long netPtr, long sessionPtr) {
    }

    public static int nativeRunSession(long netPtr, long sessionPtr) {
        return -1;
    }

    public static long nativeGetSessionOutput(long netPtr, long sessionPtr, String name) {
        return 0;
    }

    /** With a null buffer, returns the element count; otherwise fills the buffer. No tensor: 0. */
    public static int nativeTensorGetData(long tensorPtr, float[] dest) {
        return 0;
    }
}
