/*
 * Decides whether a launch that wraps another Intent may go ahead, using a fixed table from call
 * activity class names to the single package allowed to start each, and reports whether an
 * activity is still usable. isAllowToStart reads the activity's private referrer by reflection,
 * unwraps the nested Intent under Intent.EXTRA_INTENT, and permits the launch only when the target
 * class is in the table and both the referrer and the target's package equal its entry.
 */
package app.util3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.AppContextHolder;

import reflect.ReflectionUtils;
import res.CallerPackageStrings;

import java.util.HashMap;
import java.util.Map;

public abstract class ActivityStateUtils {
    private static String TAG="ActivityUtils";
    // Call activity class name -> package that is allowed to start it
    private static Map activityLabels=new HashMap();
    static {
        // Filled once at class load, so AppContextHolder must already have resources; the four av
        // activities share one package string and the voip activity uses another.
        activityLabels.put("com.tencent.av.ui.VideoInviteLock", AppContextHolder.getResources().getString(CallerPackageStrings.avCallerPackage));
        activityLabels.put("com.tencent.av.ui.VideoInviteFull",AppContextHolder.getResources().getString(CallerPackageStrings.avCallerPackage) );
        activityLabels.put("com.tencent.av.ui.VideoInviteActivity",AppContextHolder.getResources().getString(CallerPackageStrings.avCallerPackage) );
        activityLabels.put("com.tencent.av.ui.VChatActivity",AppContextHolder.getResources().getString(CallerPackageStrings.avCallerPackage) );
        activityLabels.put("com.tencent.mm.plugin.voip.ui.VideoActivity",AppContextHolder.getResources().getString(CallerPackageStrings.voipCallerPackage) );
    }

    public static boolean isActive(Activity activity) {
        Log.d(TAG, "isActive: "+!activity.isDestroyed()+" "+!activity.isFinishing());
        return !activity.isDestroyed() && !activity.isFinishing();
    }

    /** False for a null activity (a fragment no longer attached); otherwise as isActive. */
    public static boolean isAlive(Activity activity) {
        return activity != null && isActive(activity);
    }

    public static boolean isAllowToStart(Activity activity, Intent intent)  {
        boolean onTop = false;
        if(intent ==null)
            return  false;
        try {
            String referrer = (String) ReflectionUtils.getFieldValue(activity, Activity.class,"mReferrer");
            Intent extraIntent =intent.getParcelableExtra("android.intent.extra.INTENT");
            ComponentName component =null;
            if(extraIntent!=null)
                component =extraIntent.getComponent();
            if(component ==null)
                return  false;
            String pkgName = component.getPackageName();
            String className = component.getClassName();
            if(!activityLabels.containsKey(className))
                return  onTop;
            // Example: a VChatActivity target passes only if the referrer and the component's
            // package both equal the avCallerPackage string; matching just one yields false.
            if(!TextUtils.equals((CharSequence) activityLabels.get(className), referrer)) {
                return  onTop;
            }

            if(TextUtils.equals((CharSequence) activityLabels.get(className), pkgName)) {
                return  true;
            }
        } catch(Exception e) {
            // Any reflection or cast failure is logged and the launch is refused.
            Log.e(TAG,"isAllowToStart: ",e);
        }
        return onTop;
    }
}
