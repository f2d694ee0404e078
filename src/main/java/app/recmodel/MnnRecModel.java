/*
 * Wraps an on-device MNN ranking network that scores candidate apps and can retrain itself from
 * usage records. The constructor picks a model file (the first file in a local checkpoint
 * directory, else a bundled asset copied into the base directory), loads it, opens a CPU session
 * and caches its named input tensors. predictRanking fills those tensors with encoded recent apps,
 * the hour and each candidate, turns two output logits per candidate into a probability and
 * returns a raw-score order and a history-weighted order. trainModel builds sliding-window
 * samples, trains a new checkpoint natively and keeps it only if its test score beats the current
 * model, updating modelPath and trainCount.
 */
package app.recmodel;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.miui.mlkit.mobilerec.bean.PredictApp;
import com.miui.mlkit.mobilerec.bean.TrainPlanBean;
import com.miui.mlkit.mobilerec.ranking.mnn.MNNNetNative;
import com.miui.mlkit.mobilerec.ranking.mnn.MNNTrainNative;

import java.io.Closeable;
import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.UserHistory;
import mnn.ForwardType;
import mnn.MnnNet;
import app.predict3.AppUsageStats;

public class MnnRecModel implements Closeable {
    public static final String TAG = "f";

    /**
     * Stays null when the native loader returns 0 for modelPath; close also uses null as its
     * released marker.
     */
    public MnnNet net;
    public MnnNet.MnnSession session;

    /**
     * Fetched once by name from the session: inputs 1 to 5 take the five history app encodings,
     * input 6 the candidate and timeInput the hour, and every predictRanking call reshapes them to
     * the candidate count.
     */
    public MnnNet.MnnSession.MnnTensor sparseInput1;
    public MnnNet.MnnSession.MnnTensor sparseInput2;
    public MnnNet.MnnSession.MnnTensor sparseInput3;
    public MnnNet.MnnSession.MnnTensor sparseInput4;
    public MnnNet.MnnSession.MnnTensor sparseInput5;
    public MnnNet.MnnSession.MnnTensor sparseInput6;
    public MnnNet.MnnSession.MnnTensor timeInput;


    /**
     * Maps a package name to an integer id; trainModel casts values to int and drops records whose
     * package is absent, and predictRanking passes it to ModelUtils.encodeChars.
     */
    public HashMap pkgIndex;


    /**
     * Path of the model currently treated as best, either the copied asset in baseDir or
     * baseDir/apprecmodel/checkpoint_N; trainModel scores against it and may replace it.
     */
    public String modelPath;
    public String baseDir;


    public int historyLength = 8;
    /**
     * Suffix of the current checkpoint name; 0 means no checkpoint yet, which makes trainModel
     * create the apprecmodel directory before its first save.
     */
    public int trainCount = 0;


    //初始化超参数
    //需要 mnn模型，mnn模型输入tensor名称， apk编号索引
    public MnnRecModel(
            Context context, Resources resources,
            String dir,
            HashMap pkgIndex, HashMap pkgType
    ) {
        this.pkgIndex = pkgIndex;
        this.baseDir = dir;

        //需要根据文件判断模型是否存在，以及用哪个模型
        //cpDir为模型目录名称
        //模型名字为：checkpoint_${trainCount}
        //异常为当前 下载的mnn模型: rec_model_20230425.mnn
        String filePath = dir + "/" + "apprecmodel";
        File cpDir = new File(filePath);
        // Without a checkpoint directory the bundled asset is used, copied once into baseDir so
        // the native loader can open it by path; a failed copy aborts construction with a
        // RuntimeException.
        if (!cpDir.exists()) {
            Log.e(TAG, "cpDir no exists:" + cpDir.getAbsolutePath());
            trainCount = 0;
            modelPath = this.baseDir + "/" + "rec_model_20230425.mnn";
            File modelFile = new File(modelPath);
            //模型文件不存在时从资源中复制
            if (!modelFile.exists() || !modelFile.isFile()) {
                try {
                    ModelUtils.copyAssetToFile(resources, "rec_model_20230425.mnn", modelPath);
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            File[] fileArr = cpDir.listFiles();
            if (fileArr.length == 0) {
                Log.e(TAG, "空目录");
                modelPath = this.baseDir + "/" + "rec_model_20230425.mnn";
                File modelFile = new File(modelPath);
                //模型文件不存在时从资源中复制
                if (!modelFile.exists() || !modelFile.isFile()) {
                    try {
                        ModelUtils.copyAssetToFile(resources, "rec_model_20230425.mnn", modelPath);
                    } catch (Throwable e) {
                        throw new RuntimeException(e);
                    }
                }
            } else {
                // The first listed entry is taken as the checkpoint and its name is split on
                // underscores, so checkpoint_3 gives trainCount 3 and modelPath
                // baseDir/apprecmodel/checkpoint_3.
                String mfP = fileArr[0].getAbsolutePath();
                mfP = fileArr[0].getName();
                trainCount = Integer.parseInt(mfP.split("_")[1]);
                modelPath = this.baseDir + "/" + "apprecmodel" + "/" + "checkpoint_" + trainCount;
            }
        }

        //加载模型，初始化mnn

        long netPtr = MNNNetNative.nativeCreateNetFromFile(modelPath);
        if (0 == netPtr) {
            Log.e("MNNDemo", "Create Net Failed from file " + modelPath);
        }
        // A zero pointer means the file could not be loaded as a network; net stays null and no
        // session or tensors are created.
        net = 0 == netPtr ? null : new MnnNet(netPtr);
        if (net == null) {
            Log.e(TAG, "netInstance is null");
        } else {
            // Inference runs on the CPU backend with four threads.
            int backendType = ForwardType.FORWARD_CPU.type;
            int numberThread = 4;
            net.checkValid();
            long sessionPtr = MNNNetNative.nativeCreateSession(net.nativePtr, backendType, numberThread, null, null);
            if (0 == sessionPtr) {
                Log.e("MNNDemo", "Create Session Error");
            }
            session = 0 == sessionPtr ? null : net.new MnnSession(sessionPtr);
            sparseInput1 = session.getInput("sparse_inputs_1");
            sparseInput2 = session.getInput("sparse_inputs_2");
            sparseInput3 = session.getInput("sparse_inputs_3");
            sparseInput4 = session.getInput("sparse_inputs_4");
            sparseInput5 = session.getInput("sparse_inputs_5");
            sparseInput6 = session.getInput("sparse_inputs_6");
            timeInput = session.getInput("sparse_inputs_time");
        }
    }


    @Override
    public void close() {
        // Releasing the net, then zeroing its pointer and nulling the field, makes a second close
        // call a no-op.
        if (net != null) {
            net.checkValid();
            MNNNetNative.nativeReleaseNet(net.nativePtr);
            net.nativePtr = 0L;
            net = null;
        }
    }

    //传参：用户之前使用app历史序列，候选app
    public List predictRanking(List predictApps, List allPkgList, UserHistory userHistory, AppUsageStats appUsageStats) {
        // Returns a two-element list: index 0 holds package names in the order
        // EntryOrderComparator gives the raw probabilities, index 1 the names after history
        // reweighting and sortByKnownFirst. Every allPkgList element must be a String, since it is
        // cast when read back.
        List result = new ArrayList<>();

        List probabilityList = new ArrayList<Map.Entry<String, Float>>();

        //加载 mnn模型 构造函数完成


        //设置参数，并且初始变量
        //对每个app打分记录
        int[] topApp0Array = new int[30];
        int[] topApp1Array = new int[30];
        int[] topApp2Array = new int[30];
        int[] topApp3Array = new int[30];
        int[] topApp4Array = new int[30];
        int[] time1Array = new int[allPkgList.size()];


        //历史app排序，topApp0Array ~ topApp4Array 数组

        if (predictApps.size() > 0) {
            topApp0Array = ModelUtils.encodeChars(((PredictApp) predictApps.get(0)).mPkg, pkgIndex);
        }
        if (predictApps.size() > 1) {
            topApp1Array = ModelUtils.encodeChars(((PredictApp) predictApps.get(1)).mPkg, pkgIndex);
        }
        if (predictApps.size() > 2) {
            topApp2Array = ModelUtils.encodeChars(((PredictApp) predictApps.get(2)).mPkg, pkgIndex);
        }
        if (predictApps.size() > 3) {
            topApp3Array = ModelUtils.encodeChars(((PredictApp) predictApps.get(3)).mPkg, pkgIndex);
        }
        if (predictApps.size() > 4) {
            topApp4Array = ModelUtils.encodeChars(((PredictApp) predictApps.get(4)).mPkg, pkgIndex);
        }
        //构造循环输入
        long time = System.currentTimeMillis();
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);
        // Every candidate row gets the same hour of day, 0 to 23, taken in the device's default
        // time zone.
        int hour = now.get(Calendar.HOUR_OF_DAY);//小时

        //sparseInput6Data 为候选app，循环构造

        //tensor 输入
        int[] shape = new int[]{allPkgList.size(), 30};
        // Each sparse input becomes one row of 30 ints per candidate; with 12 candidates each
        // holds 12 × 30 = 360 ints, and timeInput holds 12.
        sparseInput1.reshape(shape);
        sparseInput2.reshape(shape);
        sparseInput3.reshape(shape);
        sparseInput4.reshape(shape);
        sparseInput5.reshape(shape);
        sparseInput6.reshape(shape);
        timeInput.reshape(new int[]{allPkgList.size(), 1});
        // The session is reshaped after the tensor shapes change and before any data is written,
        // so its buffers match the new batch size.
        MNNNetNative.nativeReshapeSession(session.net.nativePtr, session.sessionPtr);

        int[] sparseInput1Data = new int[allPkgList.size() * 30];
        int[] sparseInput2Data = new int[allPkgList.size() * 30];
        int[] sparseInput3Data = new int[allPkgList.size() * 30];
        int[] sparseInput4Data = new int[allPkgList.size() * 30];
        int[] sparseInput5Data = new int[allPkgList.size() * 30];
        int[] sparseInput6Data = new int[allPkgList.size() * 30];
        int[] timeInputData = time1Array;
        Arrays.fill(timeInputData, hour);
        // Row index equals the candidate's position in allPkgList: all rows repeat the same five
        // history encodings and differ only in the sixth input, so one run scores every candidate
        // against a shared context. Each encodeChars result must hold at least 30 ints for
        // arraycopy.
        for (int index = 0; index < allPkgList.size(); ++index) {
            System.arraycopy(topApp0Array, 0, sparseInput1Data, index * 30, 30);
            System.arraycopy(topApp1Array, 0, sparseInput2Data, index * 30, 30);
            System.arraycopy(topApp2Array, 0, sparseInput3Data, index * 30, 30);
            System.arraycopy(topApp3Array, 0, sparseInput4Data, index * 30, 30);
            System.arraycopy(topApp4Array, 0, sparseInput5Data, index * 30, 30);
            System.arraycopy(ModelUtils.encodeChars(String.valueOf(allPkgList.get(index)), pkgIndex), 0, sparseInput6Data, index * 30, 30);
        }
        sparseInput1.setInputIntData(sparseInput1Data);
        sparseInput2.setInputIntData(sparseInput2Data);
        sparseInput3.setInputIntData(sparseInput3Data);
        sparseInput4.setInputIntData(sparseInput4Data);
        sparseInput5.setInputIntData(sparseInput5Data);
        sparseInput6.setInputIntData(sparseInput6Data);
        timeInput.setInputIntData(timeInputData);
        MNNNetNative.nativeRunSession(session.net.nativePtr, session.sessionPtr);
        // The scores are read from the output tensor named linear_9.tmp_1.
        long outputPtr = MNNNetNative.nativeGetSessionOutput(session.net.nativePtr, session.sessionPtr, "linear_9.tmp_1");
        MnnNet.MnnSession.MnnTensor output;
        if (0 == outputPtr) {
            Log.e("MNNDemo", "Can't find seesion output: " + "linear_9.tmp_1");
            output = null;
        } else {
            output = session.new MnnTensor(outputPtr);
        }
        // The Java array is sized on first use by calling nativeTensorGetData with null, then the
        // second call fills it.
        if (output.data == null) {
            output.data = new float[MNNNetNative.nativeTensorGetData(output.tensorPtr, null)];
        }
        MNNNetNative.nativeTensorGetData(output.tensorPtr, output.data);
        float[] dataArr = output.data;

        // The output holds two logits per candidate in row order, so pair index matches allPkgList
        // index; subtracting the larger logit keeps exp from overflowing. Example: logits 1.0 and
        // 3.0 give exp(-2) ≈ 0.135 and 1, sum 1.135, so the class-1 probability is about 0.881.
        for (int index = 0; index < dataArr.length / 2; ++index) {
            float[] outputArr = Arrays.copyOfRange(dataArr, index * 2, index * 2 + 2);
            String pkg = (String) allPkgList.get(index);
            float aX = outputArr[0];
            float aY = outputArr[1];
            float maxs = Math.max(aX, aY);
            float sum = 0;
            for (int i = 0; i < outputArr.length; i++) {
                sum += Math.exp(outputArr[i] - maxs);
            }
            float[] outres = new float[outputArr.length];
            for (int i = 0; i < outputArr.length; i++) {
                outres[i] = (float) (Math.exp(outputArr[i] - maxs) / sum);
            }

            // Class 1 matches the training label given to the true next app, so this is the
            // candidate's score.
            float prob = outres[1];

            Map.Entry<String, Float> entry
                    = new AbstractMap.SimpleEntry<>(pkg, prob);
            probabilityList.add(entry);
        }

        //排序
        Collections.sort(probabilityList, new EntryOrderComparator());
        List<String> recApps = new ArrayList<>();
        for (Map.Entry<String, Float> entry : (List<Map.Entry<String, Float>>) probabilityList) {
            recApps.add(entry.getKey());
        }

        result.add(recApps);//得分top应用

        //对推荐的app列表进行更新排序
        List historyAvailableList;
        List<Map.Entry<String, Integer>> historyAvailApps = userHistory.tags;
        // With no tags the model probabilities pass unchanged to sortByKnownFirst.
        if (historyAvailApps.isEmpty()) {
            //对得分top应用
            historyAvailableList = probabilityList;
        } else {
            historyAvailableList = new ArrayList<Map.Entry<String, Float>>();
            Map<String, Integer> histAppNameToValue = new HashMap<>();
            int totalPoints = 0;
            for (Map.Entry<String, Integer> entry : historyAvailApps) {
                histAppNameToValue.put(entry.getKey(), entry.getValue());
                totalPoints += entry.getValue();
            }
            // Starting at 1 keeps the divisor positive even when launchCounts is empty.
            int totalAppUsedCnt = 1;
            for (Integer cnt : (Collection<Integer>) appUsageStats.launchCounts.values()) {
                totalAppUsedCnt += cnt.intValue();
            }
            // The Float value is multiplied first, so each ratio is computed in float, not
            // truncated integer division. Example: probability 0.8, launch count 4 and 9 launches
            // in total (divisor 10) give 0.8 × 5 / 10 = 0.4; a tagged app holding 3 of 12 points
            // gets 0.8 × 3 / 12 = 0.2.
            for (Map.Entry<String, Float> appWithPoint : (List<Map.Entry<String, Float>>) probabilityList) {
                float updatedPointValue;
                // A NaN probability is recognised by its string form and scored 0.
                if (String.valueOf(appWithPoint.getValue()).equals("NaN")) {
                    updatedPointValue = 0f;
                    Map.Entry<String, Float> entry
                            = new AbstractMap.SimpleEntry<>(appWithPoint.getKey(), updatedPointValue);
                    historyAvailableList.add(entry);
                    continue;
                }
                if (histAppNameToValue.containsKey(appWithPoint.getKey())) {
                    updatedPointValue = appWithPoint.getValue() * histAppNameToValue.get(appWithPoint.getKey()) / totalPoints;
                } else {
                    if (appUsageStats.launchCounts.containsKey(appWithPoint.getKey())) {
                        updatedPointValue = appWithPoint.getValue() * (((Integer) appUsageStats.launchCounts.get(appWithPoint.getKey())).intValue() + 1) / totalAppUsedCnt;
                    } else {
                        // An app with no launch record gets its probability divided by the total
                        // with no count multiplier.
                        updatedPointValue = appWithPoint.getValue() / totalAppUsedCnt;
                    }
                }
                Map.Entry<String, Float> entry
                        = new AbstractMap.SimpleEntry<>(appWithPoint.getKey(), updatedPointValue);
                historyAvailableList.add(entry);
            }
        }

        // The reweighted entries are regrouped by whether userHistory.items contains their
        // package.
        List<String> topFreqList = sortByKnownFirst(historyAvailableList, userHistory.items);

        result.add(topFreqList);
        return result;
    }

    //模型训练，传入样本 外部使用
    public JSONObject trainModel(List dataArray, TrainPlanBean trainPlanBean) {

        // Input order is kept because consecutive records form the sequence windows; a null
        // pkgIndex drops every record, so the size check then returns an empty result.
        List<PredictApp> allDataArr = new ArrayList<>();
        for (PredictApp app : (List<PredictApp>) dataArray) {
            if (pkgIndex == null || !pkgIndex.containsKey(app.mPkg)) {
                continue;
            }
            allDataArr.add(app);
        }

        // At least 50 usable records are required; fewer return an empty JSONObject without
        // training.
        if (allDataArr.size() < 50) {
            Log.e(TAG, "trainData size is not enough, min size is 50");
            return new JSONObject();
        }

        long st = System.currentTimeMillis();

        // Each sample is a window of six consecutive records, giving size − 6 windows, of which
        // 20% (truncated) are test samples. Example: 56 records give 50 windows, ctest 10 and
        // ctrain 40.
        int ctest = (int) ((allDataArr.size() - 6) * 0.2);
        int ctrain = (allDataArr.size() - 6) - ctest;


        // Each feature array holds one package id per sample in a [samples][1] layout, as handed
        // to the native trainer.
        int[][] data1 = new int[ctrain][1];
        int[][] data2 = new int[ctrain][1];
        int[][] data3 = new int[ctrain][1];
        int[][] data4 = new int[ctrain][1];
        int[][] data5 = new int[ctrain][1];
        int[][] data6 = new int[ctrain][1];
        int[] label = new int[ctrain];

        int[][] datatest1 = new int[ctest][1];
        int[][] datatest2 = new int[ctest][1];
        int[][] datatest3 = new int[ctest][1];
        int[][] datatest4 = new int[ctest][1];
        int[][] datatest5 = new int[ctest][1];
        int[][] datatest6 = new int[ctest][1];
        int[] labeltest = new int[ctest];

        // Test windows are drawn at random, at most 2 × windows draws; if duplicates leave the set
        // short, the second loop adds 0, 1, 2 and so on. Neither loop runs past ctest entries, so
        // the set ends with exactly ctest ids and the remaining windows fill exactly ctrain rows.
        HashSet<Integer> testIdx = new HashSet<>((int) ((double) ctest / (double) 0.7));
        Random r = new Random();
        int time = 0;
        while (testIdx.size() < ctest && time < (allDataArr.size() - 6) * 2) {
            time += 1;
            testIdx.add(r.nextInt(allDataArr.size() - 6));
        }
        Log.e(TAG, "times = " + time + ", test data size = " + testIdx.size());
        time = 0;
        while (testIdx.size() < ctest) {
            testIdx.add(time);
            time += 1;
        }
        if (time != 0) {
            Log.e(TAG, "second times = " + time + ", test data size = " + testIdx.size());
        }

        Log.e(TAG, "begin");
        int index = 0;
        int inTestIdx = 0;
        // Window i uses records i to i+4 as the five history inputs and record i+5 as the target;
        // with n records i stops at n − 7, so the last record is never a target.
        for (int i = 0; i < allDataArr.size() - 6; i++) {
            PredictApp nextN = allDataArr.get(i + 5);
            if (!testIdx.contains(i)) {

                PredictApp predictApp0 = allDataArr.get(i);
                data1[index][0] = (int) pkgIndex.get(predictApp0.getPkg());
                PredictApp predictApp1 = allDataArr.get(i + 1);
                data2[index][0] = (int) pkgIndex.get(predictApp1.getPkg());
                PredictApp predictApp2 = allDataArr.get(i + 2);
                data3[index][0] = (int) pkgIndex.get(predictApp2.getPkg());
                PredictApp predictApp3 = allDataArr.get(i + 3);
                data4[index][0] = (int) pkgIndex.get(predictApp3.getPkg());
                PredictApp predictApp4 = allDataArr.get(i + 4);
                data5[index][0] = (int) pkgIndex.get(predictApp4.getPkg());
                // A coin flip makes each sample either a negative, with a random id from 0 to 4999
                // and label 0, or a positive, with the real next app's id and label 1, giving
                // roughly balanced labels.
                int rd_i = r.nextInt(2);
                if (rd_i == 0) {
                    int rd = r.nextInt(5000);
                    data6[index][0] = rd;
                    label[index] = 0;
                } else {
                    data6[index][0] = (int) pkgIndex.get(nextN.getPkg());
                    label[index] = 1;
                }
                index += 1;
            } else {

                PredictApp predictApp0 = allDataArr.get(i);
                datatest1[inTestIdx][0] = (int) pkgIndex.get(predictApp0.getPkg());
                PredictApp predictApp1 = allDataArr.get(i + 1);
                datatest2[inTestIdx][0] = (int) pkgIndex.get(predictApp1.getPkg());
                PredictApp predictApp2 = allDataArr.get(i + 2);
                datatest3[inTestIdx][0] = (int) pkgIndex.get(predictApp2.getPkg());
                PredictApp predictApp3 = allDataArr.get(i + 3);
                datatest4[inTestIdx][0] = (int) pkgIndex.get(predictApp3.getPkg());
                PredictApp predictApp4 = allDataArr.get(i + 4);
                datatest5[inTestIdx][0] = (int) pkgIndex.get(predictApp4.getPkg());

                // Test samples get the same random negative or positive construction as training
                // samples.
                int rd_i = r.nextInt(2);
                if (rd_i == 0) {
                    int rd = r.nextInt(5000);
                    datatest6[inTestIdx][0] = rd;
                    labeltest[inTestIdx] = 0;
                } else {
                    datatest6[inTestIdx][0] = (int) pkgIndex.get(nextN.getPkg());
                    labeltest[inTestIdx] = 1;
                }
                inTestIdx += 1;
            }
        }

        long ed = System.currentTimeMillis();
        Log.e(TAG, "prepare data use time = " + (ed - st));

        // The current model is scored on the test split first; res[0] is the baseline the newly
        // trained model must beat.
        float[] res = MNNTrainNative.nativeGetRecModelPredictScore(modelPath, datatest1, datatest2, datatest3, datatest4, datatest5, datatest6, labeltest);

        float currentScore = res[0];

        // On first training, the checkpoint directory is created. The current checkpoint is kept
        // until the newly trained model scores higher than it.
        if (trainCount == 0) {
            // mkdir also returns false when the directory already exists; the result is only
            // logged.
            String fileName = baseDir + "/" + "apprecmodel";
            File file = new File(fileName);
            boolean isCreateSuccess = file.mkdir();

            if (isCreateSuccess) {
                Log.e(TAG, "runSave create succ :" + fileName);
            } else {
                Log.e(TAG, "runSave create fail :" + fileName);
            }
        }

        // The counter advances before training, so checkpoint_2 is followed by checkpoint_3; it
        // stays advanced even if the new checkpoint is discarded below.
        trainCount += 1;

        String newPath = baseDir + "/" + "apprecmodel" + "/" + "checkpoint_" + trainCount;
        System.out.println("newPath " + newPath);
        st = System.currentTimeMillis();
        // Trains from modelPath into newPath using the plan's epochs, learning rate, worker count
        // and batch sizes; res[0] is the new model's score.
        res = MNNTrainNative.nativeTrainRecModel(modelPath, newPath,
                data1, data2, data3, data4, data5, data6, label,
                datatest1, datatest2, datatest3, datatest4, datatest5, datatest6, labeltest,
                trainPlanBean.getEpochs(), trainPlanBean.getLr(), trainPlanBean.getWorkNum(), trainPlanBean.getTrainBatchSize(), trainPlanBean.getTestBatchSize()
        );
        ed = System.currentTimeMillis();

        boolean isSaveTrainModel = false;

        // A better model replaces the previous checkpoint; otherwise the new checkpoint is deleted.
        if (res[0] > currentScore) {
            String oldPath = modelPath;
            File oldCp = new File(oldPath);
            // Only a file under the apprecmodel directory is deleted, so the bundled model copied
            // into baseDir survives the first replacement.
            if (oldPath.startsWith(baseDir + "/" + "apprecmodel" + "/") && oldCp.exists()) {
                boolean isDeleteSuccess = oldCp.delete();
                if (isDeleteSuccess) {
                    Log.e(TAG, "runSave del succ old check :" + oldPath);
                } else {
                    Log.e(TAG, "runSave del fail old check :" + oldPath);
                }
            }
            // Only the path changes here; net and session keep the model the constructor loaded.
            modelPath = newPath;
            isSaveTrainModel = true;
        } else {
            Log.e(TAG, "score is low than before");
            File f = new File(newPath);
            if (f.exists()) {
                Log.e(TAG, "delete file = " + f.delete());
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("train_count", trainCount);
            jsonObject.put("current_score", currentScore);
            jsonObject.put("new_score", res[0]);
            // These two keys carry the plan's batch sizes, not ctrain or ctest.
            jsonObject.put("train_data_size", trainPlanBean.getTrainBatchSize());
            jsonObject.put("test_data_size", trainPlanBean.getTestBatchSize());
            jsonObject.put("train_use_time", ed - st);
            // The flag is stored as the string true or false.
            jsonObject.put("is_good_than_before", String.valueOf(isSaveTrainModel));
            jsonObject.put("task_epoch", trainPlanBean.getEpochs());
        } catch (JSONException e) {
            Log.d(TAG, "appTrain put json e:" + e.toString());
        }

        return jsonObject;
    }

    /**
     * Orders entries by descending value: with a = 0.2 and b = 0.9, comparing b to a returns a
     * positive number, so b sorts first.
     */
    public static int compareEntryScores(Map.Entry<String, Float> a, Map.Entry<String, Float> b) {
        return (b.getValue()).compareTo(a.getValue());
    }

    /**
     * Descending by value, with b compared to a as above.
     */
    public static int compareEntriesDesc(Map.Entry<String, Float> a, Map.Entry<String, Float> b) {
        return b.getValue().compareTo(a.getValue());
    }

    /**
     * Descending by value: entryB is compared to entryA, so the higher score sorts first.
     */
    public static int compareEntriesDescByValue(Map.Entry<String, Float> entryA,
                                                Map.Entry<String, Float> entryB) {
        return (entryB.getValue()).compareTo(entryA.getValue());
    }

    /**
     * Returns package names with entries whose key is in clickedApps first, each group sorted by
     * its own comparator; the input list is only read.
     */
    public final List sortByKnownFirst(List probabilityList, List clickedApps) {
        List finalApps = new ArrayList();

        List knownList = new ArrayList<Map.Entry<String, Float>>();
        List unknownList = new ArrayList<Map.Entry<String, Float>>();
        for (int i = 0; i < probabilityList.size(); i++) {
            Map.Entry<String, Float> entry = (Map.Entry<String, Float>) probabilityList.get(i);
            //如果已知应用列表包含当前推荐排序中取出的包名，则置为已知
            if (clickedApps.contains(entry.getKey())) {
                knownList.add(entry);
            } else {
                unknownList.add(entry);
            }
        }

        // Known entries are all emitted before unknown ones, so no unknown app ever precedes a
        // known one, whatever their scores.
        Collections.sort(knownList, new EntryCountComparator());
        Collections.sort(unknownList, new EntryKeyComparator());
        for (Map.Entry<String, Float> entry : (List<Map.Entry<String, Float>>) knownList) {
            finalApps.add(entry.getKey());
        }
        for (Map.Entry<String, Float> entry : (List<Map.Entry<String, Float>>) unknownList) {
            finalApps.add(entry.getKey());
        }

        return finalApps;
    }
}
