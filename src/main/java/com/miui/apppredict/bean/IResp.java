/*
 * Access to stored prediction training data: reading all apps, pruning old entries and recording a
 * click.
 */
package com.miui.apppredict.bean;

import android.content.Context;

import com.miui.mlkit.mobilerec.bean.PredictApp;

import java.util.List;

public interface IResp {

    List<PredictApp> getTrainData(Context context);

    void removeOldData(Context context);

    void saveTrainData(String pkgName, Context context);
}
