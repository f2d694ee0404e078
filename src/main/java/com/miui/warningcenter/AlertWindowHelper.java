/*
 * Prepares a host activity to show an alert and undoes those changes afterwards. delegate
 * registers a lifecycle observer: on create it adds window flags, sets full brightness, hides the
 * navigation bars and calls NotificationUtil.setMaxVolume. On destroy it shuts the scheduler down
 * and calls NotificationUtil.resetVolume. A delayed task clears the flags and brightness ten
 * minutes later if the window is still visible. Static helpers set the window background from a
 * loaded wallpaper bitmap or from a plain color.
 */
package com.miui.warningcenter;

import app.lock.ui.TaskActivityUtils;

import account.WallpaperBackgroundLoader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.miui.earthquakewarning.utils.NotificationUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.jetbrains.annotations.NotNull;
import com.miui.securitycenter.R;

/**
 * manager all the wake features when push activity to front
 */
public final class AlertWindowHelper {
    private static final String TAG = "AlertWindowHelper";
    /**
     * Single-thread scheduler, shut down in onDestroy.
     */
    public final ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * Activity whose window, volume and lifecycle this helper controls.
     */
    private final ComponentActivity host;

    public AlertWindowHelper(ComponentActivity host) {
        this.host = host;
    }

    /**
     * Public entry used by WindowBackgroundCallback once the wallpaper bitmap arrives.
     */
    public static void applyBackground(Window window, BitmapDrawable bitmapDrawable) {
        setBackgroundOrDefault(window, bitmapDrawable);
    }

    private void disableStatusBar() {
        disableStatusBar(this.host, true);
    }

    /**
     * Calls the status bar service's disable(int) by reflection, passing a fixed mask when on is
     * true and 0 when it is false; reflection failures are caught and ignored.
     */
    private void disableStatusBar(Context context, boolean on) {
        int what = on ? 23134208 : 0;

        Object service = context.getSystemService("statusbar");
        try {
            Method method = service.getClass().getDeclaredMethod("disable", new Class[]{int.class});
            method.setAccessible(true);
            method.invoke(service, new Object[]{Integer.valueOf(what)});
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void enableStatusBar() {
        disableStatusBar(this.host, false);
    }

    private static void setBackgroundOrDefault(Window window, BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable == null) {
            // A null bitmap falls back to opaque black, using MEASURED_STATE_MASK as the color
            // value.
            window.setBackgroundDrawable(new ColorDrawable(ViewCompat.MEASURED_STATE_MASK));
        } else {
            window.setBackgroundDrawable(bitmapDrawable);

        }
    }

    private void restoreVolume() {
        NotificationUtil.resetVolume(this.host);
    }

    /**
     * Adds or clears the same fixed mask, so TaskToClearFlag removes exactly what
     * setWindowFeatures added.
     */
    private static void setFlags(Window window, boolean addWindow) {
        if (addWindow) {
            window.addFlags(6815873);
        } else {
            window.clearFlags(6815873);
        }
    }

    private void setMaxVolume() {
        NotificationUtil.setMaxVolume(this.host);
    }

    private void setWindowFeatures() {
        Window window = host.getWindow();
        setWindowFeatures(window);
        // Besides the flags and brightness, hides the host window's navigation bars through the
        // insets controller.
        WindowInsetsControllerCompat helper = new WindowInsetsControllerCompat(window, window.getDecorView());
        helper.hide(WindowInsetsCompat.Type.navigationBars());
        helper.setSystemBarsBehavior(2);
    }

    /**
     * Adds the fixed flags, forces brightness to 1.0f, and schedules TaskToClearFlag on the main
     * looper 600000 ms (ten minutes) later to undo both.
     */
    public static void setWindowFeatures(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        setFlags(window, true);
        attributes.screenBrightness = 1.0f;
        window.setAttributes(attributes);
        new Handler(Looper.getMainLooper()).postDelayed(new TaskToClearFlag(window), 600000);
    }

    /**
     * isFinishWhenPaused makes onStop finish the host once it is no longer the top activity.
     */
    public void delegate(boolean isFinishWhenPaused) {
        this.host.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            public void onCreate(@NonNull LifecycleOwner owner) {
                setWindowFeatures();
                setMaxVolume();
            }

            public void onDestroy(@NonNull LifecycleOwner owner) {
                // The observer removes itself so it gets no further events after destroy.
                owner.getLifecycle().removeObserver(this);
                scheduler.shutdown();
                restoreVolume();
            }

            public void onPause(@NonNull LifecycleOwner owner) {
            }

            public void onResume(@NonNull LifecycleOwner owner) {
            }

            public void onStart(@NotNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
            }

            public void onStop(@NonNull LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
                // Finishes only when asked to and when another activity is now on top, so a stop
                // while the host is still in front leaves it running.
                if (isFinishWhenPaused && !isForeground(host)) {
                    ((Activity) host).finish();
                }
            }
        });
    }

    /**
     * Compares the activity's class name with the top activity of the most recent running task;
     * null, finishing or destroyed activities and an empty task list give false.
     */
    public boolean isForeground(Activity activity) {
        boolean result = false;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            ActivityManager manager = (ActivityManager) activity.getSystemService("activity");
            List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0) {
                ComponentName name = TaskActivityUtils.getTopActivity(runningTasks.get(0));
                if (activity.getClass().getName().equals(name.getClassName())) {
                    result = true;
                }
            }
        }
        return result;
    }

    public void setWindowBackground(Window window) {
        // Above Android P the background arrives later from the wallpaper loader through
        // WindowBackgroundCallback; otherwise a resource color is applied at once, with a
        // full-size layout (-1 is MATCH_PARENT) and blur behind.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            WallpaperBackgroundLoader.getInstance().loadBackground(new WindowBackgroundCallback(window));
        } else {
            int color = ContextCompat.getColor(window.getContext(), R.color.alert_window_helper_window_background_index);
            Drawable drawable = new ColorDrawable(color);
            window.setBackgroundDrawable(drawable);
            window.setLayout(-1, -1);
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
    }

    /**
     * Holds the window weakly so the ten-minute task does not keep a finished activity's window
     * alive.
     */
    private static class TaskToClearFlag implements Runnable {
        private final WeakReference<Window> windowRef;

        public TaskToClearFlag(Window window) {
            this.windowRef = new WeakReference<>(window);
        }

        @Override
        public void run() {
            Window window = this.windowRef.get();
            // Skips the reset if the window was collected or its decor view is GONE; brightness -1
            // drops the override so the normal brightness applies again.
            if (window != null && window.getDecorView().getWindowVisibility() != View.GONE) {
                setFlags(window, false);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.screenBrightness = -1.0f;
                window.setAttributes(attributes);
            }
        }
    }
}
