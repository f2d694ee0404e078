/*
 * Bridges to a system FboManager class reached by reflection, and adds small list helpers for FBO
 * data. Each bridge method looks up the class, gets its instance with the application context, and
 * calls one named method. Any exception is printed and becomes false, an empty string, or no
 * action. isFboEnabled caches its rule check in static fields and asks the system again only when
 * the rules string changes or no result is cached.
 */
package app.fbo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.turbo.util.DateUtils;
import reflect.ReflectionUtils;

import com.miui.securitycenter.Application;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class FboManagerUtils {
    /**
     * Codes for that cache: currentState starts unknown (-1) and becomes 1 or 0 after a rule
     * check, and lastRules holds the rules string that result belongs to.
     */
    private static int unknownState = -1;
    private static int enabledState  = 1;
    private static int disabledState  = 0;
    private static int currentState  = -1;
    private static String lastRules = "";

    /**
     * Removes entries in place and returns the same list. An entry survives only if it contains a
     * comma and no hyphen, so "a,5" stays while "a" and "a,-5" go. A null entry throws
     * NullPointerException.
     */
    public static ArrayList removeInvalidPackages(ArrayList packages) {
        Iterator it = packages.iterator();
        while(it.hasNext()) {
            String pkg = (String)it.next();
            if (!pkg.contains(",") || pkg.contains("-")) {
                it.remove();
            }
        }
        return packages;
    }

    public static boolean isFboSupported() {
        try {
            Class<?> clazz = Class.forName("miui.fbo.FboManager");
            Object obj = ReflectionUtils.invokeStaticMethod(clazz, "getInstance", new Class[]{Context.class}, new Object[]{Application.getInstance()});
            if (obj == null) {
                return false;
            } else {
                return (Boolean) ReflectionUtils.invokeMethodForResult(obj, Boolean.TYPE, "ActiveFBO_isSupport", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When the cloud switch is off, returns false without touching the cache.
     */
    public static boolean isFboEnabled(){

        if (!FboSettings.isFboOpen()) {
            Log.d("FboManagerUtils", "Fbo isCloud close!");
            return false;
        }

        String rules = FboSettings.getFboRules();
        // A missing setting counts as "", which also equals the initial lastRules, so only the
        // unknown state forces the first check.
        if (rules == null) {
            rules = "";
        }
        //只有在规则变化或状态未知时才重新检测
        if (!TextUtils.equals(rules, lastRules) || currentState == unknownState) {
            currentState = isRuleEnabled(rules) ? enabledState : disabledState;
            lastRules = rules;
        }
        Log.i("FboManagerUtils", "System states "+currentState);
        return currentState == enabledState;
    }

    public static String getRemainingTime(){
        try {
            Class<?> clazz = Class.forName("miui.fbo.FboManager");
            Object obj = ReflectionUtils.invokeStaticMethod(clazz, "getInstance", new Class[]{Context.class}, new Object[]{Application.getInstance()});
            if (obj == null) {
                return "";
            } else {
                return (String) ReflectionUtils.invokeMethodForResult(obj, String.class, "ActiveFBO_RemainingTime", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void triggerFbo(String packageName){
        try {
            Class<?> clazz = Class.forName("miui.fbo.FboManager");
            Object obj = ReflectionUtils.invokeStaticMethod(clazz, "getInstance", new Class[]{Context.class}, new Object[]{Application.getInstance()});
            if (obj != null) {
                ReflectionUtils.invokeMethod(obj, "ActiveFBO_trigger", new Class[] { String.class }, new Object[] { packageName });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFboVersion(){
        try{
            Class<?> clazz = Class.forName("miui.fbo.FboManager");
            Object obj = ReflectionUtils.invokeStaticMethod(clazz, "getInstance", new Class[]{Context.class}, new Object[]{Application.getInstance()});
            if (obj == null) {
                return "";
            } else {
                return (String) ReflectionUtils.invokeMethodForResult(obj, String.class, "ActiveFBO_CurVersion", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Passes the rules string to the system's rule-support method; returns false when there is no
     * instance or the call fails.
     */
    private static boolean isRuleEnabled(String rules) {
        Log.i("FboManagerUtils", "Fbo cloud rules = " + rules);
        try {
            Class<?> clazz = Class.forName("miui.fbo.FboManager");
            Object obj = ReflectionUtils.invokeStaticMethod(clazz, "getInstance", new Class[]{Context.class}, new Object[]{Application.getInstance()});
            return obj != null && ((Boolean) ReflectionUtils.invokeMethodForResult(obj, Boolean.TYPE, "FBO_new_isSupport", new Class[]{String.class}, new Object[]{rules})).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps one "startOfDay,value" entry per day. An entry whose text contains today's
     * start-of-day string is overwritten; otherwise the new entry is appended. When exactly 7
     * entries exist before appending, index 0 is dropped first, so a list that starts with 7 or
     * fewer never grows past 7.
     */
    public static void recordDailyUsage(ArrayList list, long value) {
        String startDate = DateUtils.startOfDayMillis();
        StringBuilder startDateMillisMs = new StringBuilder();
        startDateMillisMs.append(startDate);
        startDateMillisMs.append(",");
        startDateMillisMs.append(value);
        String result = startDateMillisMs.toString();
        boolean replaced = false;
        for (int i = 0; i < list.size(); i++) {
            if (((String) list.get(i)).contains(startDate)) {
                list.set(i, result);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            if (list.size() == 7) {
                list.remove(0);
            }
            list.add(result);
        }
    }

    /**
     * Sends the path and the over-30-days flag to the system trigger that takes a String and a
     * boolean.
     */
    public static void uploadFboData(final String upLoadPath, final boolean isOver30Day) {
        try {
            Log.d("FboManagerUtils", "upLoadPath = " + upLoadPath+", isOver30Day = "+isOver30Day);
            Class<?> clsMiuiFboManager = Class.forName("miui.fbo.FboManager");
            Object obj = ReflectionUtils.invokeStaticMethod(clsMiuiFboManager, "getInstance", new Class[]{Context.class}, new Object[]{Application.getInstance()});
            if (obj != null) {
                ReflectionUtils.invokeMethod(obj, "FBO_new_trigger", new Class[]{String.class,Boolean.TYPE}, new Object[]{upLoadPath,isOver30Day});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
