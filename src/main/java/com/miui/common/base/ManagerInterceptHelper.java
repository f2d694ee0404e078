/*
 * Routes an activity's lifecycle calls through a delegate listener, or intercepts the activity
 * instead. The check asks the delegate on every call whether uninstall is disabled, and only then
 * asks the support manager whether to use the legacy entry, caching that answer. In onCreate, an
 * intercepted activity on a debuggable build hides its action bar and starts a reflective package
 * install. The observer then posts the install result to the main thread, which either recreates
 * or finishes the activity. Otherwise the title and task label are restored and every lifecycle
 * call goes to the delegate.
 */
package com.miui.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageInstallObserver2;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.securitysupport.ScuSupportManager;

import flags.DebugFlags;

import com.miui.firstaidkit.FirstAidKitActivity;
import com.miui.securityscan.MainEntryActivity;
import com.miui.securityscan.ui.settings.SettingsActivity;

import java.lang.ref.WeakReference;

import miui.content.pm.PreloadedAppPolicy;

import miuix.appcompat.app.AppCompatActivity;
import com.miui.securitycenter.R;

public class ManagerInterceptHelper {
    private final ActivityLifecycleListener delegate;
    /**
     * Null until the first call where the delegate reports uninstall disabled; from then on the
     * cached legacy-entry answer is reused for this helper's lifetime.
     */
    private Boolean uninstallDisabled = null;
    private CharSequence savedTitle;
    /**
     * Set by hideActionBar and cleared by restoreActionBar, so a restore does its work only once
     * after each hide.
     */
    private boolean titleHidden;

    public ManagerInterceptHelper(ActivityLifecycleListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns true only when the reflective call yields Boolean.TRUE; a null or false result, or
     * any exception from the lookup or the call, gives false, which makes onCreate finish the
     * activity.
     */
    private boolean installManager(Context context, IPackageInstallObserver2 observer) {
        try {
            Log.d("ManagerInterceptHelper", "start install manager");
            Object result = reflect.ReflectionUtils.invokeStaticMethod(
                    PreloadedAppPolicy.class, 
                    Boolean.class, 
                    "installPreloadedDataApp", 
                    new Class[]{Context.class, String.class, IPackageInstallObserver2.class, int.class}, 
                    context, 
                    "com.miui.securitymanager", 
                    observer, 
                    1
            );
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            Log.e("ManagerInterceptHelper", "installCleaner exception: ", e);
            return false;
        }
    }

    /**
     * The delegate is asked every time, but the legacy-entry lookup runs at most once: if the
     * delegate says true and the lookup gives false, false is cached and returned on later calls
     * while the delegate still says true.
     */
    private boolean shouldIntercept() {
        boolean disabled = delegate.isUninstalledDisable();
        if (disabled) {
            if (uninstallDisabled == null) {
                uninstallDisabled = ScuSupportManager.shouldUseLegacyEntry();
            }
            return uninstallDisabled;
        }
        return false;
    }

    /**
     * On Android 13 and later, the task label of the main entry or first-aid activities is
     * replaced before the action bar is hidden.
     */
    private void hideActionBar(BaseActivity activity) {
        titleHidden = true;
        
        // 处理任务描述
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && 
            ((activity instanceof MainEntryActivity) || activity instanceof FirstAidKitActivity)) {
            ActivityManager.TaskDescription.Builder builder = 
                TaskDescriptionBuilderFactory.newTaskDescriptionBuilder();
            if (!(activity instanceof MainEntryActivity) && !(activity instanceof FirstAidKitActivity)) {
                builder.setLabel(activity.getString(R.string.manager_intercept_helper_builder_label_2));
                builder.setIcon(R.drawable.manager_intercept_helper_builder_icon);
            } else {
                builder.setLabel(activity.getString(R.string.manager_intercept_helper_builder_label_2));
            }
            activity.setTaskDescription(builder.build());
        }

        // 操作ActionBar
        androidx.appcompat.app.ActionBar actionBar = activity.getAppCompatActionBar();
        if (actionBar == null) return;
        
        actionBar.hide();
        // The title is read before it is cleared so restoreActionBar can put it back.
        savedTitle = actionBar.getTitle();
        actionBar.setTitle(null);
    }

    private void restoreActionBar(BaseActivity activity) {
        if (!titleHidden) return;
        titleHidden = false;
        
        // 处理任务描述
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && 
            ((activity instanceof MainEntryActivity) || activity instanceof FirstAidKitActivity)) {
            ActivityManager.TaskDescription.Builder builder = 
                TaskDescriptionBuilderFactory.newTaskDescriptionBuilder();
            if (activity instanceof MainEntryActivity) {
                builder.setLabel(activity.getString(R.string.manager_intercept_helper_builder_label));
            } else if (activity instanceof FirstAidKitActivity) {
                builder.setLabel(activity.getString(R.string.manager_intercept_helper_builder_label_3));
            }
            activity.setTaskDescription(builder.build());
        }

        // 恢复ActionBar
        androidx.appcompat.app.ActionBar actionBar = activity.getAppCompatActionBar();
        if (actionBar == null) return;
        // An empty or null saved title leaves the current title alone, for example when a hide
        // found no action bar and never stored one.
        if (TextUtils.isEmpty(savedTitle)) return;
        
        actionBar.setTitle(savedTitle);
    }

    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        // An intercepted activity never reaches delegate.onActivityCreate.
        if (shouldIntercept()) {
            if (DebugFlags.debuggable) {
                hideActionBar(activity);
                // The install completes asynchronously, so only a failure to start it finishes the
                // activity here; otherwise the observer decides later.
                if (!installManager(activity, new InstallResultObserver(activity))) {
                    activity.finish();
                }
                return;
            }
            
            // On non-debuggable builds no install is attempted; the activity warms up the support
            // manager and closes at once.
            ScuSupportManager.warmUp(activity);
            activity.finish();
        } else {
            if (DebugFlags.debuggable) {
                restoreActionBar(activity);
                if (activity instanceof SettingsActivity) {
                    // On debuggable builds the settings screen is handed a null bundle, so the
                    // delegate builds it without restoring saved state.
                    bundle = null;
                }
            }
            delegate.onActivityCreate(bundle);
        }
    }

    public void onDestroy() {
        // Like onCreate, an intercepted activity's later lifecycle calls are never forwarded.
        if (shouldIntercept()) return;
        delegate.onActivityDestroy();
    }

    public void onResume() {
        if (shouldIntercept()) return;
        delegate.onActivityResume();
    }

    public void onStart() {
        if (shouldIntercept()) return;
        delegate.onActivityStart();
    }

    public void onStop() {
        if (shouldIntercept()) return;
        delegate.onActivityStop();
    }

    static class InstallResultObserver extends IPackageInstallObserver2.Stub {
        /**
         * A weak reference keeps a pending install callback from holding a destroyed activity
         * alive, and the main-looper handler makes recreate and finish run on the UI thread.
         */
        WeakReference activityRef;
        private final Handler handler;

        public InstallResultObserver(BaseActivity activity) {
            Looper mainLooper = Looper.getMainLooper();
            this.handler = new Handler(mainLooper);
            this.activityRef = new WeakReference(activity);
        }

        public static void dispatchResult(int result, BaseActivity activity) {
            handleResult(result, activity);
        }

        private static void handleResult(int result, BaseActivity activity) {
            // Code 1 on a supported device recreates the activity so onCreate runs again; any
            // other code, or an unsupported device, ends the activity.
            if (result == 1) {
                if (ScuSupportManager.isSupportedDevice()) {
                    activity.recreate();
                } else {
                    Log.e("ManagerInterceptHelper", "Installation error, go to store installation");
                    ScuSupportManager.warmUp(activity);
                    activity.finish();
                }
            } else {
                activity.finish();
            }
        }

        public void onPackageInstalled(String packageName, int returnCode, String msg, Bundle bundle) {
            Log.d("ManagerInterceptHelper", "returnCode = " + returnCode + ", msg = " + msg);

            BaseActivity activity = (BaseActivity)this.activityRef.get();
            // The destroyed check happens when the callback arrives, not when the posted result
            // later runs.
            if (activity != null && !activity.isDestroyed()) {
                // A return code of 1 waits 500 ms before dispatching; every other code dispatches
                // without delay.
                long delay = returnCode == 1 ? 500L : 0L;
                this.handler.postDelayed(() -> dispatchResult(returnCode, activity), delay);
            }

        }

        public void onUserActionRequired(Intent intent) {
        }
    }
}
