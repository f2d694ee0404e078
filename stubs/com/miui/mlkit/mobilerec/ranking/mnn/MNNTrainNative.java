// Stand-in for the recommendation kit's JNI bridge to MNN on-device training. The native runtime is
// not in this build: there is no score (NaN), so a newly trained model never replaces the current one.
package com.miui.mlkit.mobilerec.ranking.mnn;

public class MNNTrainNative {
    public static float[] nativeGetRecModelPredictScore(String modelPath, int[][] data1, int[][] data2, int[][] data3,
            int[][] data4, int[][] data5, int[][] data6, int[] label) {
        return new float[] {Float.NaN};
    }

    public static float[] nativeTrainRecModel(String modelPath, String newPath, int[][] data1, int[][] data2,
            int[][] data3, int[][] data4, int[][] data5, int[][] data6, int[] label, int[][] test1, int[][] test2,
            int[][] test3, int[][] test4, int[][] test5, int[][] test6, int[] labelTest, int epochs, float lr,
            int workNum, int trainBatchSize, int testBatchSize) {
        return new float[] {Float.NaN};
    }
}
