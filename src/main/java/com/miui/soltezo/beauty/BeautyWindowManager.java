/*
 * Singleton that places two auxiliary windows straight on the WindowManager, a full-screen
 * privacy-camera consent dialog and a short-lived toast, and reacts to the beauty panel's status
 * events. A base LayoutParams built in the constructor, and rebuilt by updateLayoutParams, is
 * copied and adjusted for each window, so it must exist before showPrivacyView or showToast runs.
 * addViewSafely and removeAddedView keep the addedViews list in step with the windows attached,
 * skipping any view already tracked. The toast is removed by a runnable posted on a main-looper
 * handler 4000 ms after it is shown.
 */
package com.miui.soltezo.beauty;

import app.dock.LayoutParamsHelper;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.apppredict.utils.WindowParamsUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import app.beauty.BeautySetting;
import app.beauty.BeautyUtils;
import app.beauty.CameraPrivacyManager;

import conversation.ConversationManager;

import java.util.ArrayList;
import java.util.List;

import app.callback.DismissCallback;

public class BeautyWindowManager implements BeautyView.StatusChangeListener {
    /**
     * Raw list of the views this class has attached and not yet removed.
     */
    private final List addedViews;
    private final Context context;
    private BeautyView beautyView;
    private Handler handler;
    private WindowManager.LayoutParams layoutParams;
    private final Resources resources;
    private View privacyView;
    private View toastView;
    private WindowManager windowManager;
    private Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            removeAddedView(toastView);
        }
    };

    /**
     * Null or already tracked views are ignored. A view is tracked only after addView returns, so
     * a throwing add leaves it untracked.
     */
    private void addViewSafely(View view, WindowManager.LayoutParams layoutParams) {
        if (view != null && !addedViews.contains(view)) {
            ScreenUtils.setImmersiveView(view);
            windowManager.addView(view, layoutParams);
            windowManager.updateViewLayout(view, layoutParams);
            addedViews.add(view);
        }
    }

    /**
     * Builds the template copied by each window: window type chosen by SDK level, top-start
     * gravity, trusted-overlay marking, an extra flag on P and above, and x/y offsets from two
     * dock dimension resources.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.setTitle("BeautyAssistantView");
        LayoutParamsHelper.markAsTrustedOverlay(layoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = 2038;
        } else {
            layoutParams.type = 2002;
        }
        layoutParams.format = -3;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.flags = 852776;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowParamsUtils.applyFlag(layoutParams, 1);
        }
        layoutParams.width = -2;
        layoutParams.height = -2;
        layoutParams.x = this.resources.getDimensionPixelOffset(R.dimen.dock_color_mode_btn_left_margin);
        layoutParams.y = this.resources.getDimensionPixelOffset(R.dimen.dock_color_mode_btn_bottom_margin);
        return layoutParams;
    }

    /**
     * Adds the navigation bar height to the bottom padding unless the Fsg nav bar is forced; e.g.
     * a 48 px bar and 16 px padding give 64 px, and the forced case gives just 16 px.
     */
    private int getBottomOffset() {
        if (!ScreenUtils.isForceFsgNavBar(this.context)) {
            Context context = this.context;
            return ScreenUtils.getNavigationBarHeight(context) + context.getResources().getDimensionPixelOffset(R.dimen.dock_beauty_permit_btm_padding_bottom);
        }
        return context.getResources().getDimensionPixelOffset(R.dimen.dock_beauty_permit_btm_padding_bottom);
    }


    /**
     * The holder class is initialised on the first call, and JVM class initialisation makes it
     * create exactly one instance.
     */
    public static BeautyWindowManager getInstance() {
        return BeautyWindowManager.SingletonHolder.instance;
    }

    /**
     * Returns false when the UiModeManager service is unavailable.
     */
    private boolean isNightMode(Context context) {
        boolean z = false;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService("uimode");
        if (uiModeManager != null && uiModeManager.getNightMode() == 2) {
            z = true;
        }
        return z;
    }

    /**
     * Null is ignored; the list entry is dropped only when removeView succeeds, and failures such
     * as a view that is not attached are logged.
     */
    private void removeAddedView(View view) {
        if (view == null) {
            return;
        }
        try {
            this.windowManager.removeView(view);
            this.addedViews.remove(view);
        } catch (Exception e) {
            Log.e("BeautyWindowManager", "removeAllAddedView " + e);
        }
    }

    /**
     * Called by BeautyView after the front-light button; privacy handling and the temperature
     * observer follow the new front-light state.
     */
    @Override
    public void onPrivacyToggled() {
        if (BeautyUtils.getInstance().isFrontLightOn()) {
            CameraPrivacyManager.getInstance().onPrivacyOn();
            ConversationManager.getInstance().startTemperatureObserver();
            return;
        }
        CameraPrivacyManager.getInstance().onPrivacyOff();
        ConversationManager.getInstance().stopTemperatureObserver();
    }

    /**
     * Does nothing unless the privacy camera is open for the given setting; otherwise the toast
     * text depends on whether that setting supports it.
     */
    @Override
    public void onSettingChanged(BeautySetting beautySetting) {
        if (BeautyUtils.isPrivacyCameraOpen(beautySetting)) {
            if (BeautyUtils.getInstance().isPrivacyCameraSupportedFor(beautySetting)) {
                showToast(this.context.getString(R.string.dock_beauty_filter_toast_desc));
            } else {
                showToast(this.context.getString(R.string.dock_beauty_filter_tips_occluded));
            }
        }
    }

    /**
     * Windows already added keep their own copies, so only later windows see the new template.
     */
    public void updateLayoutParams() {
        this.layoutParams = createLayoutParams();
    }

    /**
     * Inflates a fresh dialog on every call, overwriting privacyView. The Lottie animation is set
     * only when the privacy camera is available, picking the dark or light file by night mode, and
     * the button group is lifted by getBottomOffset.
     */
    public void showPrivacyView(final DismissCallback callback) {
        this.privacyView = View.inflate(this.context, R.layout.dock_beauty_privacy_camera_dialog, null);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) this.privacyView.findViewById(R.id.beauty_setting_example);
        if (BeautyUtils.isPrivacyCameraAvailable()) {
            lottieAnimationView.setImageAssetsFolder("privacy_camera");
            if (this.isNightMode(this.context)) {
                lottieAnimationView.setAnimation("privacy_camera/privacycamera_dark.json");
            } else {
                lottieAnimationView.setAnimation("privacy_camera/privacycamera_light.json");
            }
        }
        LinearLayout linearLayout = this.privacyView.findViewById(R.id.dock_beauty_permit_btm_btn_group);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, getBottomOffset());
        linearLayout.setLayoutParams(layoutParams);
        Button cancelView = this.privacyView.findViewById(R.id.cancel);
        Button okView = this.privacyView.findViewById(R.id.ok);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAddedView(privacyView);
                if (callback != null) {
                    callback.onToggle(false);
                }

            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a null setting, switches the camera on, refreshes the panel when
                // beautyView is non-null, and reports true before the dialog is removed and the
                // toast shown.
                BeautyUtils.getInstance().setPrivacyCameraStatus(true, null);
                BeautyUtils.getInstance().switchPrivacyCamera(true);
                if (beautyView != null) {
                    beautyView.refreshAll();
                }
                if (callback != null) {
                    callback.onToggle(true);
                }
                removeAddedView(privacyView);
                showToast(context.getString(R.string.dock_beauty_filter_toast_desc));
            }
        });

        // copyFrom keeps the template's type, flags and format; only size and origin are
        // overridden here.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.layoutParams);
        params.width = -1;
        params.height = -1;
        params.x = 0;
        params.y = 0;
        this.addViewSafely(this.privacyView, params);
    }

    /**
     * Null or empty text is ignored. The toast view is inflated once and reused, so a second call
     * while it shows updates the text in place and addViewSafely skips the re-add.
     */
    public void showToast(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (this.toastView == null) {
            this.toastView = View.inflate(this.context, R.layout.dock_beauty_toast_view, null);
        }
        ((TextView) this.toastView.findViewById(R.id.dock_beauty_filter_toast_container_tv)).setText(str);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.layoutParams);
        params.width = -2;
        params.height = -2;
        // Centred horizontally, placed below the top by the dock_color_mode_preference_margin_top
        // dimension.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        params.y = this.context.getResources().getDimensionPixelOffset(R.dimen.dock_color_mode_preference_margin_top);
        this.addViewSafely(this.toastView, params);
        this.handler.postDelayed(this.hideToastRunnable, 4000);
    }

    /**
     * resources must be set before updateLayoutParams, because createLayoutParams reads dimensions
     * from it.
     */
    private BeautyWindowManager() {
        this.addedViews = new ArrayList();
        this.handler = new Handler(Looper.getMainLooper());
        this.context = Application.getInstance();

        this.windowManager = (WindowManager) this.context.getSystemService("window");
        this.resources = this.context.getResources();
        this.updateLayoutParams();
    }

    /**
     * Lazy holder: the instance is created when getInstance first touches this class.
     */
    private static abstract class SingletonHolder {
        static final com.miui.soltezo.beauty.BeautyWindowManager instance = new com.miui.soltezo.beauty.BeautyWindowManager();
    }
}
