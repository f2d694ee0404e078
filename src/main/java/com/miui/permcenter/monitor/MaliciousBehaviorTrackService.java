/*
 * Background intent service that configures the system's app-behavior watching from a cloud JSON
 * setting. Unless forced, it stops early when watching is already active. Otherwise it stops
 * existing watching and, if tracking is enabled, reads a JSON array of behavior configs. For each
 * config it starts watching with an explicit package list, with installed packages minus
 * exclusions, or with no list, and may set a record threshold.
 */
package com.miui.permcenter.monitor;

import reflect.ReflectMethodInvoker;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.ActivityLauncher;
import com.miui.support.provider.MiuiSettingsCompat.SettingsCloudData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.miui.securitycenter.R;

public class MaliciousBehaviorTrackService extends IntentService {
   public MaliciousBehaviorTrackService() {
      super("Malicious-InitWatching");
   }

   protected void onHandleIntent(Intent intent) {
      miui.security.SecurityManager securityManager = (miui.security.SecurityManager)this.getSystemService(miui.security.SecurityManager.class);
      // A null intent or a missing or false extra_force_update leaves an already-running watch
      // alone; forcing skips this check and rebuilds from scratch.
      if (intent == null || !intent.getBooleanExtra("extra_force_update", false)) {
         boolean watching = securityManager.hasAppBehaviorWatching();
         if (watching) {
            return;
         }
      }

      // Existing watching is stopped before the enabled check, so with tracking disabled the
      // service ends with nothing watched.
      securityManager.stopWatchingAppBehavior(1);
      if (MaliciousBehaviorUtils.isTrackEnabled(this)) {
         ContentResolver contentResolver = this.getContentResolver();
         String module = MaliciousBehaviorUtils.CloudConfigKeys.CLOUD_MODULE;
         String key = MaliciousBehaviorUtils.CloudConfigKeys.CLOUD_THRESHOLD_KEY;
         String defaultValue = null;
         // The resource default applies only when IS_PRE is set; otherwise a missing cloud value
         // yields null and only a log line.
         if (MaliciousBehaviorUtils.IS_PRE) {
            defaultValue = this.getResources().getString(R.string.malicious_behavior_track_service_default_value);
         }

         String cloudSettings = SettingsCloudData.e(contentResolver, module, key, defaultValue);
         if (TextUtils.isEmpty(cloudSettings)) {
            StringBuilder builder = new StringBuilder();
            builder.append("onHandleIntent:cloudSettings:");
            builder.append(cloudSettings);
            Log.i("Malicious-InitWatching", builder.toString());
         } else {
            try {
               // A malformed string throws here and is caught below, so no config is applied; an
               // empty array returns at once.
               JSONArray behaviors = new JSONArray(cloudSettings);
               int index = 0;

               while(true) {
                  if (index >= behaviors.length()) {
                     return;
                  }

                  JSONObject behaviorConfig = behaviors.optJSONObject(index);
                  int behavior = behaviorConfig.optInt(MaliciousBehaviorUtils.CloudConfigKeys.BEHAVIOR_KEY, 0);
                  // A behavior of 0, which is also the result for an absent key, is skipped.
                  if (behavior == 0) {
                     ++index;
                  } else if (behavior <= 10000 && !MaliciousBehaviorUtils.isTrackableBehavior(behavior)) {
                     boolean includeSystem = behaviorConfig.optBoolean(MaliciousBehaviorUtils.CloudConfigKeys.INCLUDE_SYSTEM_KEY, false);
                     JSONArray includeApps = behaviorConfig.optJSONArray(MaliciousBehaviorUtils.CloudConfigKeys.INCLUDE_APPS_KEY);
                     // An include list takes precedence over an exclude list. For example,
                     // behavior 5 with include list ["a","b"] starts watching behavior 5 for
                     // exactly those two packages, with the configured includeSystem.
                     if (includeApps != null && includeApps.length() > 0) {
                        String[] packages = new String[includeApps.length()];

                        for(int i = 0; i < includeApps.length(); ++i) {
                           String packageName = includeApps.optString(i);
                           packages[i] = packageName;
                        }

                        Class[] types = new Class[3];
                        Class intType = Integer.TYPE;
                        types[0] = intType;
                        types[1] = String[].class;
                        types[2] = Boolean.TYPE;
                        ReflectMethodInvoker.invoke("Malicious-InitWatching", securityManager, "startWatchingAppBehavior", types, behavior, packages, includeSystem);
                     } else {
                        JSONArray excludeApps = behaviorConfig.optJSONArray(MaliciousBehaviorUtils.CloudConfigKeys.EXCLUDE_APPS_KEY);
                        if (excludeApps != null && excludeApps.length() > 0) {
                           // Without an include list, a non-empty exclude list watches all
                           // installed packages minus TRACKED_PACKAGES and minus each excluded
                           // name; excluded names that are not installed have no effect on remove.
                           List packages = ActivityLauncher.getInstalledPackages(this);
                           List trackedPackages = MaliciousBehaviorUtils.TRACKED_PACKAGES;
                           if (trackedPackages != null) {
                              packages.removeAll(trackedPackages);
                           }

                           for(int i = 0; i < excludeApps.length(); ++i) {
                              String packageName = excludeApps.optString(i);
                              packages.remove(packageName);
                           }

                           Class[] types = new Class[3];
                           types[0] = Integer.TYPE;
                           types[1] = String[].class;
                           types[2] = Boolean.TYPE;
                           ReflectMethodInvoker.invoke("Malicious-InitWatching", securityManager, "startWatchingAppBehavior", types, behavior, packages.toArray(new String[0]), includeSystem);
                        } else {
                           // With neither list, watching starts for the behavior alone, with the
                           // includeSystem flag.
                           ReflectMethodInvoker.invoke("Malicious-InitWatching", securityManager, "startWatchingAppBehavior", new Class[]{Integer.TYPE, Boolean.TYPE}, behavior, includeSystem);
                        }
                     }

                     // A threshold of 0 or below, including an absent key, leaves the behavior's
                     // threshold unchanged.
                     int recordThreshold = behaviorConfig.optInt(MaliciousBehaviorUtils.CloudConfigKeys.RECORD_THRESHOLD_KEY, 0);
                     if (recordThreshold > 0) {
                        securityManager.updateBehaviorThreshold(behavior, recordThreshold);
                     }

                     StringBuilder builder = new StringBuilder();
                     builder.append("get_cloud,behavior:");
                     builder.append(behavior);
                     builder.append(",include_system:");
                     builder.append(includeSystem);
                     builder.append(",record_threshold:");
                     builder.append(recordThreshold);
                     Log.i("Malicious-InitWatching", builder.toString());
                     ++index;
                  } else {
                     StringBuilder builder = new StringBuilder();
                     builder.append("Watching LocalAppBehavior: ");
                     builder.append(behavior);
                     Log.i("Malicious-InitWatching", builder.toString());
                     ++index;
                  }
               }
            } catch (JSONException e) {
               Log.e("Malicious-InitWatching", "onHandleIntent exception", e);
            }
         }

      }
   }
}
