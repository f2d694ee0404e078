/*
 * Builds the list of risky user apps: it gathers the installed user apps, sends their version JSON
 * to PrivacyRiskReporter for a risk rating, parses the reply as a package-to-string map, and
 * passes the map's keys, the app list and a reflected IPackageManager proxy to
 * ObviDorInfoBean.getRiskList. computeResult is the entry point the BlurDataSource base calls, and
 * each failure path yields an empty list instead of null.
 */
package com.miui.permcenter.detection.task;

import app.dns.InstalledAppsUtils;

import reflect.ReflectionUtils;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.permcenter.detection.model.ObviDorInfoBean;

import app.task.BlurDataSource;
import security.crypto.PrivacyRiskReporter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 风险应用
 * 获取风险应用列表
 */
public class ObviDorTask extends BlurDataSource {
    /**
     * Application context taken from the constructor's context; used to list the user apps.
     */
    private final Context appContext;

    public ObviDorTask(Context context, DataCallback t) {
        super(t);
        this.appContext = context.getApplicationContext();
    }

    /**
     * Wraps the package service binder as an IPackageManager proxy through reflection. Any failure
     * returns null, and that null is passed straight to ObviDorInfoBean.getRiskList.
     */
    private Object getPackageManagerService() {
        try {
            IBinder service = (IBinder) ReflectionUtils.invokeStaticMethod(Class.forName("android.os.ServiceManager"),
                    "getService", new Class[]{String.class}, "package");
            //获取IPackageManager代理实例
            return ReflectionUtils.invokeStaticMethod(Class.forName("android.content.pm.IPackageManager$Stub"),
                    "asInterface", new Class[]{IBinder.class}, service);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Object computeResult() {
        return loadRiskApps();
    }

    /**
     * 获取风险应用包名列表
     * 通过包管理器拿到应用信息，判断风险应用信息
     */
    protected List loadRiskApps() {
        // A cancelled task returns an empty list before the app scan and the rating query run.
        if (isCancelled()) {
            return new ArrayList<ObviDorInfoBean>();
        }

        //获取第三方应用
        List userApps = InstalledAppsUtils.getUserApps(appContext);
        //获取风险应用map包名
        String jsonRiskPkg = PrivacyRiskReporter.queryRiskRating(PrivacyRiskReporter.buildAppVersionJson(userApps));
        // An empty or null rating reply skips parsing and falls through to the empty list at the
        // end.
        if (!TextUtils.isEmpty(jsonRiskPkg)) {
            try {
                // 根据风险应用列表包名，在通过本地第三方应用列表，找图应用信息
                Gson gson = new Gson();
                Type typeOfT = new TypeToken<HashMap<String, String>>() {
                }.getType();
                //风险应用list
                HashMap<String, String> riskPkg = gson.fromJson(jsonRiskPkg, typeOfT);
                // Only the map keys (package names) are used and the values are dropped; a reply
                // that parses to null makes keySet throw, which the catch turns into the empty
                // result below.
                List<ObviDorInfoBean> riskList = ObviDorInfoBean.getRiskList(userApps, new ArrayList<>(riskPkg.keySet()), getPackageManagerService());
                return riskList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }
}
