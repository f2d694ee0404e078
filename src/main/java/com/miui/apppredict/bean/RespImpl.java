/*
 * A lazily created process-wide singleton that implements IResp. Each of its methods delegates to
 * the PredictAppDbHelper instance obtained for the given context: reading returns all stored apps,
 * pruning removes old data, and saving records a click for the package.
 */
package com.miui.apppredict.bean;

import app.predict.db.PredictAppDbHelper;

import android.content.Context;

import com.miui.mlkit.mobilerec.bean.PredictApp;

import java.util.List;

public class RespImpl implements IResp {

    private static volatile RespImpl instance;

    private RespImpl() {
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two racing threads from both
     * creating one.
     */
    public static RespImpl getInstance() {
        if (instance == null) {
            synchronized (RespImpl.class) {
                if (instance == null) {
                    instance = new RespImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public List<PredictApp> getTrainData(Context context) {
        return PredictAppDbHelper.getInstance(context).queryAllApps();
    }

    @Override
    public void removeOldData(Context context) {
        PredictAppDbHelper.getInstance(context).removeOldData();
    }

    @Override
    public void saveTrainData(String pkgName,Context context) {
        PredictAppDbHelper.getInstance(context).recordClick(pkgName);
    }
}
