/*
 * Keeps a rotating plan of which app packages FBO should process next and persists it as JSON in
 * FboSettings. getInstance rebuilds the object from that JSON each time it is called. If no level
 * lists exist yet, it fills them from usage stats: the top ten packages form level1, the next ten
 * level2 and the next ten level3. upLoadPackageList asks getPackageList for the current batch,
 * then uploads it and stamps the upload time. getPackageList drops finished and uninstalled
 * packages. When a batch runs empty, it moves through groupSort to the next level, but only if
 * that level has rested long enough.
 */
package com.miui.optimizecenter.storage.fbo;

import app.fbo.AppUsageStatsManager;
import app.fbo.FboManagerUtils;
import app.fbo.FboPackageUtils;
import app.fbo.FboSettings;

import melveNo.AiGuardSettings;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.miui.common.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FboPackageBean {

    private static final String TAG = "FboPackageBean";

    /**
     * Limit in characters of the serialized state; larger JSON is not saved.
     */
    private static final int MAX_JSON_LENGTH = 32 * 1024;

    private static final int SIZE_1 = 10;
    private static final int SIZE_2 = 20;
    private static final int SIZE_3 = 30;

    // Minimum time a level has to rest before it is taken again.
    private static final long[] FREE_LEVEL_TIME = {7l * 24 * 60 * 60 * 1000L,
            14l * 24 * 60 * 60 * 1000L, 28L * 24 * 60 * 60 * 1000L};

    // Order in which the level lists are taken during one round.
    private static final int[] groupSort = {0,0,1,0,0,1,2};
    /**
     * The batch now being worked through. It is filled with copies of a level's elements and
     * shrinks as packages finish.
     */
    private List<String> curPackages;
    private List<String> level1 = new ArrayList<>();
    private List<String> level2 = new ArrayList<>();
    private List<String> level3 = new ArrayList<>();

    /**
     * The time each level was last taken, indexed like FREE_LEVEL_TIME. A zero entry means the
     * level is ready at once.
     */
    private long[] startLevelTime;

    /**
     * Position in groupSort of the level now being worked on.
     */
    private int groupIndex;

    /**
     * Transient, so it is not stored in the JSON. getInstance recomputes it from the last upload
     * time.
     */
    private transient boolean isOver30Day;

    private FboPackageBean() {
        curPackages = new ArrayList<>();
        startLevelTime = new long[3];
    }

    private List<String> getFinishList() {
        List<String> isFinishList = AiGuardSettings.getFinishedPackages();
        Log.i(TAG,"isFinishList = " + GsonUtils.toJson(isFinishList));
        return isFinishList;
    }


    public static FboPackageBean getInstance() {
        String json = FboSettings.getFboData();
        // Each call parses the stored JSON again, so separate calls return separate objects that
        // share only the persisted state.
        Log.d(TAG,"本地缓存的数据： " + json);
        FboPackageBean bean = (FboPackageBean) GsonUtils.fromJson(json, FboPackageBean.class);
        if (bean == null) {
            bean = new FboPackageBean();
        }
        // An empty level1 means there is no usable plan, so one is built from usage stats.
        // setDataList also saves it.
        if (bean.level1.size() == 0) {
            Log.d(TAG,"init load data list ~ ");
            bean.setDataList();
        }

        bean.isOver30Day = isLastFinishOver30Days();
        return bean;
    }

    private List<String> getLevelList(int curLevelIndex) {

        if(curLevelIndex == 0) {
            return level1;
        } else if(curLevelIndex == 1) {
            return level2;
        } else {
            return level3;
        }
    }

    private List<String> getNextLevelList() {
        boolean isNextReady = isNextReady();
        Log.i(TAG,"groupIndex = " + groupIndex + ",isNextReady = " + isNextReady);
        if(isNextReady) {
            // Example: with groupIndex 6, this wraps to 0, so level1 is taken next and a new round
            // starts.
            groupIndex = (groupIndex + 1) % groupSort.length;
            startLevelTime[groupSort[groupIndex]] = System.currentTimeMillis();
            Log.i(TAG,"reset fbo result pkg list~");
            // The finished-package record is cleared, so packages of the new level are not dropped
            // as already done.
            AiGuardSettings.setFinishedPackages(new ArrayList<String>());

            // This returns the level list itself; the caller copies its elements into curPackages.
            return getLevelList(groupSort[groupIndex]);
        } else {
            return null;
        }
    }

    private static boolean isLastFinishOver30Days() {
        long fboLastRunTime = FboSettings.getUploadTime(-1);
        // -1 means no upload was ever recorded, which does not count as over 30 days. The 30L
        // keeps the 2,592,000,000 ms product in long arithmetic.
        return ((fboLastRunTime != -1) && (fboLastRunTime < (System.currentTimeMillis()  - 30L * 24 * 60 * 60 * 1000)));
    }

    private boolean isNextReady() {
        // Example: with groupIndex 1, the next slot is groupSort[2] = 1. So level2 is ready only
        // when at least 14 days have passed since startLevelTime[1].
        int nextIndex = groupSort[(groupIndex + 1) % groupSort.length];

        // This guards against stored JSON that lacks the array or has a shorter one; such a level
        // counts as ready.
        if ((startLevelTime == null) || (startLevelTime.length <= nextIndex)) {
            return true;
        } else {
            return ((System.currentTimeMillis() - startLevelTime[nextIndex]) >= FREE_LEVEL_TIME[nextIndex]);
        }
    }

    @WorkerThread
    public List<String> getPackageList() {
        if(level1.size() == 0) {
            Log.i(TAG, "level1 data is empty ~");
            return null;
        }

        List<String> isFinishList = getFinishList();

        // remove(Object) drops only the first match of each finished name.
        for(String pkg : isFinishList) {
            curPackages.remove(pkg);
        }


        FboPackageUtils.removeUninstalledPackages(curPackages);

        // A batch is only replaced once it is fully used up. If the next level is still resting,
        // null is returned and nothing is uploaded.
        if(curPackages.isEmpty()) {
            List<String> nextList = getNextLevelList();
            if(nextList == null) {
                Log.i(TAG, "nextList is null ~ ");
                return null;
            }
            curPackages.addAll(nextList);
            // The state is saved before uninstalled packages are removed from the refilled batch,
            // so the stored copy may still list them.
            saveToLocal();
            if(!curPackages.isEmpty()) {
                FboPackageUtils.removeUninstalledPackages(curPackages);
            }
        }

        // Returns the live curPackages field, not a copy.
        return curPackages;
    }

    public void saveToLocal() {
        String json = GsonUtils.toJson(this);
        // When the JSON is too large, nothing is written and the previously stored state remains.
        if (json.length() > MAX_JSON_LENGTH) {
            Log.e(TAG, "Large JSON " + "The JSON string is too large: " + json.length());
            return;
        }
        Log.i(TAG,"saveToLocal , json :  " + json);
        FboSettings.setFboData(json);
    }

    /**
     * Also resets groupIndex to 0 and the batch to level1. startLevelTime keeps its old values.
     */
    public void setDataList() {
        List<String> list = new AppUsageStatsManager().refreshData2();
        level1.clear();
        level2.clear();
        level3.clear();
        curPackages.clear();
        groupIndex = 0;
        // With no usage data, all levels stay empty. The saved empty state makes later uploads
        // return early and getInstance rebuild.
        if (list.isEmpty()) {
            saveToLocal();
            return;
        }
        // Example: with 35 packages, level1 gets 0-9, level2 10-19 and level3 20-29, and entries
        // 30-34 are dropped.
        if (list.size() > SIZE_3) {

            level3.addAll(list.subList(SIZE_2, SIZE_3));
            level2.addAll(list.subList(SIZE_1, SIZE_2));
            level1.addAll(list.subList(0, SIZE_1));

            curPackages.addAll(level1);
            saveToLocal();
        } else if (list.size() > SIZE_2) {
            level3.addAll(list.subList(SIZE_2, list.size()));
            level2.addAll(list.subList(SIZE_1, SIZE_2));
            level1.addAll(list.subList(0, SIZE_1));

            curPackages.addAll(level1);
            saveToLocal();
        } else if (list.size() > SIZE_1) {
            level2.addAll(list.subList(SIZE_1, list.size()));
            level1.addAll(list.subList(0, SIZE_1));

            curPackages.addAll(level1);
            saveToLocal();
        } else {
            level1.addAll(list);

            curPackages.addAll(level1);
            saveToLocal();
        }
    }

    @RequiresApi(api = 22)
    @WorkerThread
    public void upLoadPackageList() {
        boolean fboIsSupport = FboManagerUtils.isFboEnabled();
        Log.d(TAG,"fboIsSupport = " + fboIsSupport);
        if(!fboIsSupport) {
            return;
        }
        if (level1.size() == 0) {
            Log.d(TAG,"没有可以整理的列表");
            return;
        }
        // After 30 days without an upload, the plan is rebuilt, unless it is already fresh: first
        // slot and an untouched level1 batch.
        if(isOver30Day && !( (groupIndex == 0) && (curPackages.size() == level1.size()) )) {
            Log.d(TAG,"Is over 30 day, reload data list ~");
            setDataList();
        }
        List<String> pkgList = getPackageList();

        if(pkgList == null) {
            Log.d(TAG,"pkgList = null , groupIndex " + groupIndex);
            return;
        }

        String json = GsonUtils.toJson(pkgList);

        // The stored upload list is only rewritten when its content changed.
        if (!TextUtils.equals(json, FboSettings.getUploadList())) {
            FboSettings.setUploadList(json);
        }

        FboSettings.setUploadTime(System.currentTimeMillis());

        // The second argument is true only for a first-slot batch after a gap of over 30 days.
        FboManagerUtils.uploadFboData(json, ((groupIndex == 0) && isOver30Day));

        Log.i(TAG,"groupIndex = " + groupIndex);
        // The plan is rebuilt from new usage stats only when the level3 slot is reached with an
        // empty batch.
        if(groupIndex == (groupSort.length - 1) && curPackages.size() == 0) {
            Log.i(TAG,"End of round, reload data list ~ ");
            setDataList();
        }
    }
}
