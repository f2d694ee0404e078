/*
 * Adds device-state parameters to a request's parameter map and hands the map to
 * HttpUtils.buildQuery to form the query string. buildSignedQuery changes the caller's map in
 * place before delegating. Unless DebugFlags.muted is set, it adds the personalized-ad setting
 * when it can be read, a fixed cv value, the free-storage percentage and the battery percentage;
 * the last two are -1 when unavailable.
 */
package app.evdador;

import app.device.HttpUtils;

import app.device2.RequestTag;

import reflect.ReflectionUtils;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.BatteryManager;
import android.util.Log;

import com.miui.common.AppContextHolder;
import com.miui.common.utils.StorageUtils;

import flags.DebugFlags;

import java.math.BigDecimal;
import java.util.Map;

public abstract class EvdaDorUtils {

    private static final String TAG = "EvdaDorUtils";

    private static void putPersonalizedAdEnabled(Context context, Map<String, String> targetMap) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // The settings class is looked up by name through reflection; any failure, including
            // the class being absent, is logged and leaves the key out of the map.
            Class<?> miuiAd = Class.forName("android.provider.MiuiSettings$Ad");
            Object result = ReflectionUtils.invokeStaticMethod(miuiAd, "isPersonalizedAdEnabled",
                    new Class[]{ContentResolver.class}, resolver);
            // Only a Boolean result is recorded, as "true" or "false".
            if (result instanceof Boolean) {
                targetMap.put("isPersonalizedAdEnabled", String.valueOf(result));
            }
        } catch (Exception e) {
            Log.e(TAG, "addPersonalizedAdEnable: not support");
        }
    }

    private static void putCommonParams(Map<String, String> targetMap) {
        if (DebugFlags.muted) {
            return;
        }
        Application context = AppContextHolder.getApplication();
        putPersonalizedAdEnabled(context, targetMap);
        targetMap.put("cv", "3");
        // 可用内存比率
        targetMap.put("ror", String.valueOf(getAvailableMemoryPercent(context)));
        // 电池电量比率
        targetMap.put("rbr", String.valueOf(getBatteryLevel(context)));
    }

    public static int getBatteryLevel(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // getIntProperty returns Integer.MIN_VALUE when the property is not supported; that case
        // becomes -1, the same sentinel the storage helper uses.
        return level == Integer.MIN_VALUE ? -1 : level;
    }

    public static int getAvailableMemoryPercent(Context context) {
        long total = StorageUtils.getTotalStorageSize(context);
        long available = StorageUtils.getAvailableExternalSpace();
        // A zero or negative size means the figures are unusable, so -1 is returned before any
        // division by zero.
        if (total <= 0 || available <= 0) {
            return -1;
        }
        BigDecimal bigTotal = new BigDecimal(total);
        BigDecimal bigFree = new BigDecimal(available);
        // free / total 百分比
        return bigFree.divide(bigTotal, 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).intValue();
    }
    public static String buildSignedQuery(
            Map<String, String> params, String queryString, RequestTag tag) {
        // params is modified here, so the common keys overwrite any same-named entries the caller
        // supplied.
        putCommonParams(params);
        return HttpUtils.buildQuery(params, queryString, tag);
    }

}
