/*
 * Shows and hides two overlay windows through the system WindowManager: a draggable location view
 * and, only while the police-assist toggle reads off, a privacy notice view. Both layout-parameter
 * sets are built once in the constructor and reused for every add. addView creates or re-attaches
 * the location view and creates the privacy view. removeView detaches both but keeps the location
 * instance for reuse and discards the privacy view, while releaseViews drops the location instance
 * so the next addView builds a new one.
 */
package com.miui.policeassist.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.miui.common.utils.DeviceUtils;
import com.miui.warningcenter.policeassist.PaUtils;
import com.miui.securitycenter.R;

public class PaFloatWindowManager {
    private static final String TAG = "PaFloatWindowManager";
    private final WindowManager.LayoutParams LOCATION_LAYOUT_PARAMS;
    private final WindowManager.LayoutParams PRIVACY_LAYOUT_PARAMS;
    private final Context mContext;
    /**
     * True from the moment addView tries to attach the location view until removeView or
     * releaseViews clears it.
     */
    private boolean mHasLocationView;
    private PaLocationFloatingView mLocationView;
    private PaPrivacyFloatingView mPrivacyView;
    private final WindowManager mWindowManager;

    public PaFloatWindowManager(Context context) {
        this.mContext = context;
        this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        boolean isFlipDeviceFolded = DeviceUtils.isFlipDeviceFolded();
        WindowManager.LayoutParams locationParams = new WindowManager.LayoutParams();
        locationParams.x = 0;
        // On a folded flip device the window is centered with a fixed y offset; otherwise it sits
        // a resource-defined distance from the top edge.
        locationParams.y = isFlipDeviceFolded ? -342 : context.getResources().getDimensionPixelSize(R.dimen.pa_floating_window_height);
        locationParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        locationParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        locationParams.gravity = isFlipDeviceFolded ? Gravity.CENTER : Gravity.TOP;
        locationParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        locationParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal: the overlay takes no key input, and touches outside
        // its bounds pass to the windows behind it.
        locationParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.LOCATION_LAYOUT_PARAMS = locationParams;
        WindowManager.LayoutParams privacyParams = new WindowManager.LayoutParams();
        privacyParams.x = 0;
        privacyParams.y = -50;
        privacyParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        privacyParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        privacyParams.gravity = Gravity.BOTTOM;
        privacyParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        privacyParams.format = PixelFormat.RGBA_8888;
        privacyParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.PRIVACY_LAYOUT_PARAMS = privacyParams;
    }

    public void addView() {
        // No instance yet, so build one, give it the location params and try to attach it.
        if (this.mLocationView == null) {
            // The flag is raised before the add, so if addView throws it stays true and later
            // calls skip this instance until removeView or releaseViews clears it.
            this.mHasLocationView = true;
            this.mLocationView = new PaLocationFloatingView(this.mContext);
            // Set before the add so the view's drag and fold code can cast getLayoutParams to
            // WindowManager.LayoutParams.
            this.mLocationView.setLayoutParams(this.LOCATION_LAYOUT_PARAMS);
            try {
                this.mWindowManager.addView(this.mLocationView, this.LOCATION_LAYOUT_PARAMS);
                this.mLocationView.setAdded(true);
            } catch (Exception e) {
                Log.e(TAG, "add error", e);
            }
        } else if (!this.mHasLocationView) {
            this.mHasLocationView = true;
            try {
                this.mWindowManager.addView(this.mLocationView, this.LOCATION_LAYOUT_PARAMS);
                this.mLocationView.setAdded(true);
            } catch (Exception e) {
                Log.e(TAG, "add error", e);
            }
        }
        // The privacy notice appears only when the toggle reads off and no notice view exists;
        // removeView nulls it so a later call can create it again.
        if (!PaUtils.getPoliceAssistToggle(this.mContext) && this.mPrivacyView == null) {
            this.mPrivacyView = new PaPrivacyFloatingView(this.mContext);
            try {
                this.mWindowManager.addView(this.mPrivacyView, this.PRIVACY_LAYOUT_PARAMS);
                this.mPrivacyView.setAdded(true);
            } catch (Exception e) {
                Log.e(TAG, "add error", e);
            }
        }
    }

    public void releaseViews() {
        // Only forgets the instance and does not detach it from the window, which removeView does.
        if (this.mLocationView != null) {
            this.mLocationView = null;
            this.mHasLocationView = false;
        }
    }

    public void removeView() {
        if (this.mLocationView != null) {
            try {
                // isAdded skips views that never attached, which the window manager would refuse
                // to remove.
                if (this.mLocationView.isAdded()) {
                    this.mWindowManager.removeView(this.mLocationView);
                    this.mLocationView.setAdded(false);
                }
            } catch (Exception e) {
                Log.e(TAG, "remove error", e);
            }
            // Cleared even when removal threw, so the next addView tries to re-attach this same
            // instance.
            this.mHasLocationView = false;
        }
        if (this.mPrivacyView != null) {
            try {
                if (this.mPrivacyView.isAdded()) {
                    this.mWindowManager.removeView(this.mPrivacyView);
                    this.mPrivacyView.setAdded(false);
                }
            } catch (Exception e) {
                Log.e(TAG, "remove error", e);
            }
            // Unlike the location view, this one is dropped so addView re-checks the toggle and
            // builds a fresh one.
            this.mPrivacyView = null;
        }
    }
}
