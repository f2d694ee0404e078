/*
 * Shows a small overlay view near the top centre of the screen; tapping it asks the hosting alert
 * activity to stop audio playback and remove the view. The constructor fixes the window layout
 * once, addView inflates the view on first use and reuses it afterwards, and removeView detaches
 * it, with window errors only logged. The Context must be a CarAccidentDetectAlertActivity, since
 * both the click handler and the material styling cast it to that type.
 */
package com.miui.warningcenter.caraccident;

import FeatureFlags.MaterialConfigs;
import FeatureFlags.MaterialViewHelper;
import FeatureFlags.MaterialDayNightConfig;
import FeatureFlags.ViewMaterial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import material.MaterialTokens;
import com.miui.securitycenter.R;

public class CarCrashFloatWindowManager {
    private static final String TAG = "CarCrashFloatWindowManager";
    /**
     * Built once in the constructor and reused by every addView call.
     */
    private final WindowManager.LayoutParams AUDIO_FLOAT_LAYOUT_PARAM;
    private View mAudioStopView;
    private final Context mContext;

    private final WindowManager mWindowManager;

    public CarCrashFloatWindowManager(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = 0;
        layoutParams.y = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_margin_top_large_additional);
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.voice_assist_light_width);
        layoutParams.height = -2;
        // With top-centre gravity, an x of 0 keeps the view centred and y moves it down from the
        // top edge by the resource margin.
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.type = 2038;
        layoutParams.format = -3;
        layoutParams.flags = 6816169;
        AUDIO_FLOAT_LAYOUT_PARAM = layoutParams;
    }

    /**
     * Lets the anonymous click listener reach the outer instance's context.
     */
    static Context getContext(CarCrashFloatWindowManager carCrashFloatWindowManager) {
        return carCrashFloatWindowManager.mContext;
    }

    private void setMaterialElement() {
        // Styling applies only when the activity reports material enabled; otherwise the layout's
        // own background stays visible.
        if (((CarAccidentDetectAlertActivity) mContext).mIsMaterialEnable) {
            MaterialViewHelper.applyLevel(mAudioStopView, 100);
            MaterialDayNightConfig materialStyle = MaterialDayNightConfig.of(MaterialTokens.defaultStyle);
            MaterialConfigs.Config config = new MaterialConfigs.Config(miuix.theme.token.MarginTokens.d);
            // hide the plain background so only the material effect is drawn
            Drawable background = mAudioStopView.getBackground();
            if (background != null) {
                background.setAlpha(0);
                mAudioStopView.invalidate();
            }
            MaterialViewHelper.applyColor(mAudioStopView, materialStyle.getColor(false), config);
            ViewMaterial.setEnabled(mAudioStopView, true);
        }
    }

    public void addView() {
        if (mAudioStopView == null) {
            mAudioStopView = LayoutInflater.from(mContext).inflate(R.layout.layout_car_crash_stop_barrage, null);
            mAudioStopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CarAccidentDetectAlertActivity) CarCrashFloatWindowManager.getContext(CarCrashFloatWindowManager.this)).stopPlayAudioAndRemoveView();
                }
            });
        }
        // Styling runs after the add inside the same try, so if the window manager rejects the
        // view it is skipped and the error is only logged.
        try {
            Log.i(TAG, "addView " + mAudioStopView);
            ((ViewManager) mWindowManager).addView(mAudioStopView, AUDIO_FLOAT_LAYOUT_PARAM);
            setMaterialElement();
        } catch (Exception e) {
            Log.e(TAG, "addView error", e);
        }
    }

    public void removeView() {
        // The view reference is kept after removal, so a later addView reuses the same view and
        // listener instead of inflating again.
        if (mAudioStopView != null) {
            try {
                Log.i(TAG, "removeView " + mAudioStopView);
                ((ViewManager) mWindowManager).removeView(mAudioStopView);
            } catch (Exception e) {
                Log.e(TAG, "removeView error", e);
            }
        }
    }
}
