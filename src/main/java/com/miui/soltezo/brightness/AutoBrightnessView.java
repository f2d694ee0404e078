/*
 * Shows a clickable two-icon toggle that mirrors and flips the system automatic-brightness mode.
 * On construction it inflates its layout, registers one content observer for the brightness
 * settings and queues a background query. Each query reads the mode on the worker thread, then
 * posts an icon refresh to the main-thread handler, and only observer-triggered queries also call
 * the registered listener. Detaching clears and nulls the handler so later queries stop before
 * posting, while unregisterObserver must be called separately to stop observation.
 */
package com.miui.soltezo.brightness;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import melveNo.TaskScheduler;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import com.miui.soltezo.utils.GameSettingsUtils;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;

import miui.cloud.os.ServiceManager;

public class AutoBrightnessView extends FrameLayout implements View.OnClickListener {
    /**
     * Read once when the class loads; when true, only mode changes are observed, not brightness
     * level or adjustment changes.
     */
    private static final boolean skipObserverRegistration = AppSupportUtils.isBrightnessObserverSkipped();
    /**
     * Cached mode, written by both the query task and onClick, and read for the icons, for clicks
     * and for the accessibility checked state.
     */
    private boolean autoBrightnessEnabled;
    private ImageView baseIcon;
    /**
     * Bound to the main looper so observer callbacks and posted icon updates run on the UI thread;
     * it is set to null on detach, which the query task checks.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private OnAutoChangeListener listener;
    /**
     * One observer is shared by all registered URIs, so a change to any of them starts a query
     * that notifies the listener.
     */
    private ContentObserver brightnessObserver = new ContentObserver(this.handler) {
        @Override
        public void onChange(boolean selfChange) {
            asyncLoadStatus(true);
        }
    };
    private ImageView stateIcon;
    private ContentResolver contentResolver;
    private Context context;
    private IBinder displayService = ServiceManager.getService("display");

    public AutoBrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * notify is false for the initial load, so the listener only hears about changes seen by the
     * observer.
     */
    private void asyncLoadStatus(boolean notify) {
        Log.i("AutoBrightnessView", "AsyncLoadAutoBrightnessStatus:" + notify);
        TaskScheduler.getInstance().execute(new BrightnessQueryTask(this, notify));
    }

    private void initView(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
        LayoutInflater.from(context).inflate(R.layout.auto_brightness_view_view, this);
        setOnClickListener(this);
        baseIcon = findViewById(R.id.left_icon);
        stateIcon = findViewById(R.id.right_icon);

        // Registering before the first load means a change made between the two still triggers a
        // later query.
        registerObservers();
        asyncLoadStatus(false);

        // Presents the view to accessibility services as a checkable switch whose checked state
        // follows autoBrightnessEnabled.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.setClassName("android.widget.Switch");
                info.setCheckable(true);
                info.setClickable(true);
                info.setChecked(autoBrightnessEnabled);
                info.addAction(1);
                info.setContentDescription(context.getString(R.string.auto_brightness_view_info_content_description));
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // Routes this action through performClick so it takes the same toggle path as a
                // tap, then sends an event; other actions get default handling.
                if (action == 16) {
                    performClick();
                    host.sendAccessibilityEvent(128);
                    return true;
                } else {
                    return super.performAccessibilityAction(host, action, args);
                }
            }
        });
    }

    private void readAutoBrightnessMode() {
        // A missing setting defaults to manual, so the flag becomes false; any stored value other
        // than automatic also counts as off.
        autoBrightnessEnabled = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    private void registerObservers() {
        if (!skipObserverRegistration) {
            contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, brightnessObserver);
            contentResolver.registerContentObserver(Settings.System.getUriFor("screen_auto_brightness_adj"), false, brightnessObserver);
        }
        // Mode changes are observed whatever the skip flag says.
        contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, brightnessObserver);
    }

    // Sends a private transaction to the display manager service when auto brightness is turned off
    private void notifyDisplayService() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            try {
                data.writeInterfaceToken("android.view.android.hardware.display.IDisplayManager");
                // The call is synchronous; a RemoteException is only logged, and the finally block
                // returns both parcels to the pool either way.
                displayService.transact(16777214, data, reply, 0);
            } catch (RemoteException e) {
                Log.d("AutoBrightnessView", "RemoteException!", e);
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * true selects the first state image and false the second; the base icon is set again on every
     * call.
     */
    private void updateIcons(boolean update) {
        baseIcon.setImageResource(R.drawable.auto_brightness_view_base_icon_image_resource);
        stateIcon.setImageResource(update ? R.drawable.auto_brightness_view_state_icon_image_resource : R.drawable.auto_brightness_view_state_icon_image_resource_2);
    }

    /**
     * Guards against a null resolver; one unregister call removes the shared observer from every
     * URI it was registered on.
     */
    public void unregisterObserver() {
        if (contentResolver == null) {
            return;
        }
        contentResolver.unregisterContentObserver(brightnessObserver);
    }

    @Override
    public void onClick(View view) {
        // Turning off also sends the display-service transaction before the setting is written;
        // turning on does not.
        if (autoBrightnessEnabled) {
            autoBrightnessEnabled = false;
            notifyDisplayService();
        } else {
            autoBrightnessEnabled = true;
        }
        // Writing the mode fires the mode observer, which queries again and notifies the listener,
        // while updateIcons below redraws right away without waiting for it.
        GameSettingsUtils.putIntForUser(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, autoBrightnessEnabled ?
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, -2);
        Log.d("AutoBrightnessView", "handleClick to: " + autoBrightnessEnabled);
        updateIcons(autoBrightnessEnabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the handler makes BrightnessQueryTask skip posting after detach; the view stays
        // registered as an observer until unregisterObserver is called.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setOnAutoChangeListner(OnAutoChangeListener listener) {
        this.listener = listener;
    }

    public interface OnAutoChangeListener {
        void onAutoChanged(boolean isAuto);
    }

    /**
     * Holds the view weakly so a queued task does not keep a discarded view alive; it returns
     * early if the view was collected or its handler was cleared.
     */
    private static class BrightnessQueryTask implements Runnable {
        private final WeakReference viewRef;
        boolean notifyListener = false;

        private BrightnessQueryTask(AutoBrightnessView view, boolean notify) {
            this.viewRef = new WeakReference(view);
            this.notifyListener = notify;
        }

        @Override
        public void run() {
            AutoBrightnessView view = (AutoBrightnessView) viewRef.get();
            if (view == null) {
                Log.i("AutoBrightnessView", "view has been detached");
                return;
            }
            view.readAutoBrightnessMode();
            Log.i("AutoBrightnessView", "query auto brightness:" + view.autoBrightnessEnabled);
            Handler handler = view.handler;
            if (handler == null) {
                Log.i("AutoBrightnessView", "handle invalid");
                return;
            }
            // The posted runnable reads autoBrightnessEnabled again when it runs, so it shows the
            // newest value, which a click may have changed after the query.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.updateIcons(view.autoBrightnessEnabled);
                    // Only queries started by the observer reach the listener; the initial load
                    // and clicks do not call it here.
                    if (notifyListener && view.listener != null) {
                        view.listener.onAutoChanged(view.autoBrightnessEnabled);
                        Log.i("AutoBrightnessView", "notify listener:" + view.autoBrightnessEnabled);
                    }
                }
            });
        }
    }
}
