/*
 * Drives a floating panel of beauty and camera toggles that switches between an expanded content
 * view and a collapsed small view. Each button click flips a setting through BeautyUtils, re-syncs
 * the matching button group with a refresh method, updates the small view's icons and usually
 * restarts a 5000 ms timer whose runnable collapses the panel. playSwitchAnimation runs the expand
 * or collapse transition and stores state 2 when its alpha phase ends. animateSizeChange morphs
 * the panel into and out of a hint view, and while that hint shows or a switch runs, further
 * switches are ignored. Front-light state is saved and turned off on detach, then re-applied on
 * the next construction.
 */
package com.miui.soltezo.beauty;

import app.common.ViewUtils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.beauty.BeautySetting;
import app.beauty.BeautyTracker;
import app.beauty.BeautyUtils;

import com.miui.securitycenter.R;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

import app.animation2.ElasticInterpolator;
import app.animation2.PressFeedbackHelper;

/**
 * FrameLayout holding the expanded panel (contentView), its collapsed form (smallView) and the
 * hint view; it is the single click listener for all wired buttons and dispatches on view id.
 */
public class BeautyView extends FrameLayout implements View.OnClickListener {
    private View contentView;
    private Resources resources;
    private ViewGroup beautyLayout;
    private ViewGroup sliderLayout;
    private ViewGroup cameraLayout;
    private ViewGroup mirrorLayout;
    private BeautySmallView smallView;
    private ImageView beautyButton;
    private ImageView cameraButton;
    private TextView filterText;
    private ImageView filterButton;
    private ImageView mirrorButton;
    private ImageView settingsButton;
    private View closeView;
    private View hintView;
    /**
     * Panel form read from BeautyUtils.getBeautyType(): 1 shows contentView, 2 shows smallView,
     * and any other value leaves both as inflated.
     */
    private int state;

    /**
     * Main-looper handler carrying the auto-hide runnable; all its callbacks are cleared on
     * detach.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Last switch animation, kept so isDuringAnimation can test it and the low-light click can
     * cancel it.
     */
    private AnimatorSet animatorSet;
    /**
     * Collapses the panel: smallView is the incoming view and contentView the outgoing one.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            playSwitchAnimation(smallView, contentView, true);
        }
    };

    /**
     * Reports busy when the hint view is showing or the last switch AnimatorSet is still running.
     */
    private boolean isDuringAnimation(View fromView, View toView) {
        boolean flag = false;
        if (hintView != null && hintView.getVisibility() == VISIBLE) {
            return true;
        }
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            flag = true;
        }
        return flag;
    }

    /**
     * Hides fromView and shows toView with Folme visibility styles, then animates toView's width,
     * height and alpha from the start values to the end values. The low-light click uses it to
     * shrink contentView into hintView at dock_size_40 by dock_beauty_height, and the close click
     * reverses it back to contentView's current measured size.
     */
    private void animateSizeChange(View fromView, View toView, int startWidth, int startHeight,
                                   int endWidth, int endHeight) {
        IVisibleStyle visibleStyle1 = miuix.animation.Folme.useAt(fromView).visible();
        visibleStyle1.hide(new AnimConfig().setEase(-2, 0.9f, 0.3f));

        IVisibleStyle visibleStyle2 = miuix.animation.Folme.useAt(toView).visible();
        visibleStyle2.show(new AnimConfig().setEase(-2, 0.95f, 0.2f));


        FolmeStyle fs = miuix.animation.Folme.useAt(toView).state();
        AnimState fromState = new AnimState("start")
                .add(ViewProperty.WIDTH, startWidth)
                .add(ViewProperty.HEIGHT, startHeight)
                .add(ViewProperty.ALPHA, 0.0);
        AnimState toState = new AnimState("end")
                .add(ViewProperty.WIDTH, endWidth)
                .add(ViewProperty.HEIGHT, endHeight)
                .add(ViewProperty.ALPHA, 1.0);

        fs.fromTo(fromState, toState, new AnimConfig().setEase(-2, 0.9f, 0.2f));
    }

    public BeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Re-applies the front light if it was on at the last detach, as saved by
     * onDetachedFromWindow.
     */
    private void init(Context context) {
        this.resources = context.getResources();
        if (BeautyUtils.isLightPreStatus()) {
            setBeautyEnabled(true);
        }
    }

    /**
     * Sets contentView's width to the dock_beauty_button_width dimension; returns early while
     * contentView is still null before inflation.
     */
    private void updateCloseButtonWidth() {
        if (contentView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = resources.getDimensionPixelOffset(R.dimen.dock_beauty_button_width);
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * Applies state to the two forms and reports which features are available; each of the four
     * tracker flags uses the same condition as the matching refresh method (face, light, privacy
     * camera, portrait). contentView and smallView must already be found when state is 1 or 2.
     */
    private void updateVisibility() {
        updateCloseButtonWidth();
        if (state == 1) {
            contentView.setVisibility(View.VISIBLE);
            smallView.setVisibility(View.GONE);
        } else if (state == 2) {
            contentView.setVisibility(View.GONE);
            smallView.setVisibility(View.VISIBLE);
        }
        BeautyUtils beautyUtils = BeautyUtils.getInstance();
        BeautyTracker.trackFeatureVisibility(BeautyUtils.isVcbAvailable() && beautyUtils.isFaceSupportedForCurrent(),
                beautyUtils.isLightSupportedForCurrent(),
                BeautyUtils.isPrivacyCameraAvailable() && beautyUtils.isPcSupportedForCurrent(),
                BeautyUtils.isFacetrackerSupported() && beautyUtils.isPortraitSupportedForCurrent());
    }

    /**
     * Restarts rather than stacks the 5000 ms auto-collapse: clicks at 0 s and 3 s collapse the
     * panel at 8 s, not 5 s.
     */
    private void scheduleHide() {
        this.handler.removeCallbacks(hideRunnable);
        this.handler.postDelayed(hideRunnable, 5000);
    }

    /**
     * Cross-fades and scales from outView out to inView in. Collapsing also pins outView's pivot to its
     * top-left corner, so it shrinks toward that corner. The call is ignored while a switch is
     * running or the hint is visible.
     */
    private void playSwitchAnimation(final View inView, final View outView, final boolean isToSmallView) {
        if (isDuringAnimation(inView, outView)) {
            return;
        }
        // Scale phase runs 1000 ms on an elastic interpolator with damping 0.8 and period 0.5.
        ElasticInterpolator elasticInterpolator = new ElasticInterpolator();
        elasticInterpolator.setDamping(0.8f).setPeriod(0.5f);

        AnimatorSet scaleAnimator = new AnimatorSet();
        scaleAnimator.setDuration(1000);
        scaleAnimator.setInterpolator(elasticInterpolator);
        ObjectAnimator outScale;
        // Collapsing: outView shrinks to 0.3 around its top-left corner while inView grows from
        // 0.3 to full size.
        if (isToSmallView) {
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.3f);
            PropertyValuesHolder pivotX = PropertyValuesHolder.ofFloat("pivotX", 0.0f);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.3f);
            PropertyValuesHolder pivotY = PropertyValuesHolder.ofFloat("pivotY", 0.0f);
            outScale = ObjectAnimator.ofPropertyValuesHolder(outView, pvhScaleX, pivotX, pvhScaleY, pivotY);
            ObjectAnimator animToBig1 = ObjectAnimator.ofFloat(inView, "scaleX", 0.3f, 1.0f);
            ObjectAnimator animToBig2 = ObjectAnimator.ofFloat(inView, "scaleY", 0.3f, 1.0f);
            scaleAnimator.playTogether(animToBig1, animToBig2, outScale);
        } else {
            outScale = ObjectAnimator.ofFloat(outView, "scaleX", 1.0f, 0.3f);
            ObjectAnimator animSmall2 = ObjectAnimator.ofFloat(outView, "scaleY", 1.0f, 0.3f);
            ObjectAnimator animBig1 = ObjectAnimator.ofFloat(inView, "scaleX", 0.3f, 1.0f);
            ObjectAnimator animBig2 = ObjectAnimator.ofFloat(inView, "scaleY", 0.3f, 1.0f);
            scaleAnimator.playTogether(animBig1, animBig2, outScale, animSmall2);
        }

        AnimatorSet alphaAnimator = new AnimatorSet();
        ElasticInterpolator interpolator = new ElasticInterpolator();
        interpolator.setDamping(0.9f).setPeriod(0.15f);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(inView, "alpha", 0.0f, 1.0f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(outView, "alpha", 1.0f, 0.0f);

        // The incoming view starts fading in 100 ms after the outgoing one, so outView is partly
        // transparent first. Both fades last 800 ms.
        fadeIn.setStartDelay(100);
        fadeIn.setDuration(800);
        fadeOut.setDuration(800);

        alphaAnimator.play(fadeIn).with(fadeOut);
        alphaAnimator.play(fadeOut);
        // The listener sits on the alpha phase, which ends at about 900 ms (100 ms delay plus 800
        // ms), before the 1000 ms scale phase finishes.
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // inView is zeroed before being made visible so it does not appear at full opacity
                // ahead of its delayed fade.
                if (inView != null) {
                    inView.setAlpha(0.0f);
                    inView.setVisibility(View.VISIBLE);
                }
                if (outView != null) {
                    outView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleanup: outView leaves the layout, state 2 is stored through BeautyUtils, and
                // after an expand the panel is queued to collapse again in 5000 ms.
                if (inView != null) {
                    inView.setAlpha(1.0f);
                }
                if (outView != null) {
                    outView.setVisibility(View.GONE);
                }
                state = 2;
                BeautyUtils.setBeautyType(state);
                if (!isToSmallView) {
                    handler.postDelayed(hideRunnable, 5000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // A fresh set is stored on each call; the alpha and scale phases start together.
        this.animatorSet = new AnimatorSet();
        this.animatorSet.play(alphaAnimator).with(scaleAnimator);
        this.animatorSet.start();
    }

    /**
     * Shows the face-beauty group only when VCB is available and face is supported for the current
     * setting, enables that function when shown, and marks the button selected while VCB is
     * enabled. The button null check lets this run before inflation.
     */
    private void refreshFaceState() {
        boolean showFace = BeautyUtils.isVcbAvailable() && BeautyUtils.getInstance().isFaceSupportedForCurrent();
        ViewUtils.setVisibilityAll(showFace ? View.VISIBLE : View.GONE, beautyLayout);
        if (showFace) {
            BeautyUtils.enableFaceFunc();
        }
        if (beautyButton != null) {
            beautyButton.setSelected(BeautyUtils.isVcbEnabled());
        }
    }

    /**
     * Syncs the light slider group and camera button with front-light support and state, and shows
     * an info icon at the end of filterText only while the filter is on; resource id 0 removes the
     * icon.
     */
    private void refreshCameraState() {
        boolean showSlider = BeautyUtils.getInstance().isLightSupportedForCurrent();
        if (showSlider) {
            BeautyUtils.enableLightFunc();
        }
        ViewUtils.setVisibilityAll(showSlider ? View.VISIBLE : View.GONE, sliderLayout);
        if (cameraButton != null) {
            cameraButton.setSelected(BeautyUtils.getInstance().isFrontLightOn());
        }
        boolean filterOn = BeautyUtils.isFilterOn();
        if (filterText != null) {
            filterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, filterOn ? R.drawable.widget_camera_occlusion_info_icon_ic : 0, 0);
        }
    }

    /**
     * Same pattern for the portrait-centre group: visible and enabled only with facetracker and
     * portrait support, button selected while portrait centre is on.
     */
    private void refreshMirrorState() {
        boolean showMirror = BeautyUtils.isFacetrackerSupported() && BeautyUtils.getInstance().isPortraitSupportedForCurrent();
        ViewUtils.setVisibilityAll(showMirror ? View.VISIBLE : View.GONE, mirrorLayout);
        if (showMirror) {
            BeautyUtils.enablePcFunc();
        }
        if (mirrorButton != null) {
            mirrorButton.setSelected(BeautyUtils.isPortraitCenterOn());
        }
    }

    /**
     * Shows the privacy-camera group when available and supported, enabling that function.
     * Otherwise sliderLayout's left, right and bottom margins are zeroed, keeping only its top
     * margin; the cast requires sliderLayout to sit in a LinearLayout.
     */
    private void refreshFilterState() {
        boolean showPrivacy = BeautyUtils.isPrivacyCameraAvailable() && BeautyUtils.getInstance().isPcSupportedForCurrent();
        if (showPrivacy) {
            BeautyUtils.enablePrivacyFunc();
        } else if (sliderLayout != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sliderLayout.getLayoutParams();
            layoutParams.setMargins(0, layoutParams.topMargin, 0, 0);
            sliderLayout.setLayoutParams(layoutParams);
        }
        ViewUtils.setVisibilityAll(showPrivacy ? View.VISIBLE : View.GONE, cameraLayout);
        if (filterButton != null) {
            filterButton.setSelected(BeautyUtils.isPrivacyCameraOpen(BeautyUtils.getInstance().getCurrentInfo()));
        }
    }

    /**
     * Only re-syncs the small view's selected icons after a toggle.
     */
    private void dismissSmallView() {
        if (smallView != null) {
            smallView.updateSelectedStates();
        }
    }

    /**
     * Turns the front light on or off using the current light value and the VCF colour value from
     * BeautyUtils.
     */
    public void setBeautyEnabled(boolean enabled) {
        BeautyUtils.getInstance().applyFrontLight(enabled,
                BeautyUtils.getInstance().getLightValueForCurrent(),
                BeautyUtils.getVcfColorValue());
    }

    /**
     * Dispatches on the clicked id; unknown ids are ignored.
     */
    @Override
    public void onClick(View view) {
        boolean enabled = true;
        switch (view.getId()) {
            // Tapping the collapsed view expands the panel, which then auto-collapses 5000 ms
            // after the switch ends.
            case R.id.dock_beauty_small:
                playSwitchAnimation(contentView, smallView, false);
                return;
            case R.id.dock_assistant_button_low_light:
                // Acts only while the filter is on: any running switch is cancelled, then the
                // panel morphs into the hint. While hintView is visible, isDuringAnimation reports
                // busy, so the hide runnable cannot collapse the panel.
                if (BeautyUtils.isFilterOn()) {
                    this.handler.removeCallbacks(null);
                    if (this.animatorSet != null) {
                        this.animatorSet.cancel();
                    }
                    animateSizeChange(contentView, hintView, contentView.getWidth(),
                            contentView.getHeight(),
                            resources.getDimensionPixelOffset(R.dimen.dock_size_40),
                            resources.getDimensionPixelOffset(R.dimen.dock_beauty_height));
                    return;
                }
                return;
            case R.id.dock_assistant_button_close:
                // Morphs the hint back to contentView's current size and restarts the auto-hide
                // timer.
                animateSizeChange(hintView, contentView, resources.getDimensionPixelOffset(R.dimen.dock_size_40),
                        resources.getDimensionPixelOffset(R.dimen.dock_beauty_height),
                        contentView.getWidth(), contentView.getHeight());
                scheduleHide();
                return;
            case R.id.dock_assistant_button_beauty:
                // Toggles VCB, then re-syncs the face group and the small view.
                boolean beautyEnabled = BeautyUtils.isVcbEnabled();
                BeautyUtils.setVcbEnable(!beautyEnabled);
                refreshFaceState();
                dismissSmallView();
                scheduleHide();
                BeautyTracker.trackBeautyClick();
                return;
            case R.id.dock_assistant_button_setting:
                BeautyTracker.trackSettingsClick();
                Context context = getContext();
                Intent intent = new Intent(context, BeautySettingsActivity.class);
                // NEW_TASK lets the start work from a non-activity context; CLEAR_TOP drops
                // activities above an existing settings activity in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
                return;
            case R.id.dock_assistant_button_privacy_camera:
                // Flips the privacy camera for the current setting, then passes that same setting
                // to the listener, which shows a toast when it is now open.
                BeautySetting currentInfo = BeautyUtils.getInstance().getCurrentInfo();
                boolean isPrivacyCameraOpen = BeautyUtils.isPrivacyCameraOpen(currentInfo);
                BeautyUtils.getInstance().setPrivacyCameraStatus(!isPrivacyCameraOpen, currentInfo);
                BeautyUtils.getInstance().switchPrivacyCamera(!isPrivacyCameraOpen);
                refreshFilterState();
                dismissSmallView();
                scheduleHide();
                if (this.statusChangeListener != null) {
                    this.statusChangeListener.onSettingChanged(currentInfo);
                }
                BeautyTracker.trackPrivacyCameraClick();
                return;
            case R.id.dock_assistant_button_mirror:
                // enabled ends as the negation of the old state: on when portrait centre was off,
                // off when it was on.
                boolean oldFlipState = BeautyUtils.isPortraitCenterOn();
                BeautyUtils.setPortraitCenterStatus(!oldFlipState);
                if (oldFlipState) {
                    enabled = false;
                }
                BeautyUtils.switchPortraitCenter(enabled);
                refreshMirrorState();
                dismissSmallView();
                BeautyTracker.trackPortraitCenterClick();
                return;
            case R.id.dock_assistant_button_camera:
                // Toggles the front light, re-syncs, and notifies onPrivacyToggled, which reads
                // the new front-light state.
                boolean front = BeautyUtils.getInstance().isFrontLightOn();
                BeautyUtils.getInstance().applyFrontLight(!front,
                        BeautyUtils.getInstance().getLightValueForCurrent(),
                        BeautyUtils.getVcfColorValue());
                refreshCameraState();
                dismissSmallView();
                scheduleHide();
                if (this.statusChangeListener != null) {
                    this.statusChangeListener.onPrivacyToggled();
                }
                BeautyTracker.trackFrontLightClick();
                return;
            default:
                return;
        }
    }

    /**
     * Saves whether the front light is on so init can restore it, turns the light off while
     * detached, and drops every pending handler callback so the hide runnable cannot fire on a
     * detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BeautyUtils.setLightPreStatus(BeautyUtils.getInstance().isFrontLightOn());
        if (BeautyUtils.getInstance().isFrontLightOn()) {
            setBeautyEnabled(false);
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reads state first and calls updateVisibility last, after contentView and smallView are
     * found. Each view given a click listener here is used without a null check, so its id must
     * exist in the inflated layout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        state = BeautyUtils.getBeautyType();
        contentView = findViewById(R.id.dock_assistant_content);
        beautyLayout = findViewById(R.id.dock_beauty_button_container);
        sliderLayout = findViewById(R.id.dock_slider_container);
        cameraLayout = findViewById(R.id.dock_camera_privacy_container);
        mirrorLayout = findViewById(R.id.dock_face_mirror_container);

        beautyButton = findViewById(R.id.dock_assistant_button_beauty);
        cameraButton = findViewById(R.id.dock_assistant_button_camera);
        filterText = findViewById(R.id.dock_assistant_button_low_light);
        filterButton = findViewById(R.id.dock_assistant_button_privacy_camera);
        mirrorButton = findViewById(R.id.dock_assistant_button_mirror);
        settingsButton = findViewById(R.id.dock_assistant_button_setting);
        PressFeedbackHelper.applyTouchEffect(beautyButton);
        PressFeedbackHelper.applyTouchEffect(cameraButton);
        PressFeedbackHelper.applyTouchEffect(filterButton);
        PressFeedbackHelper.applyTouchEffect(mirrorButton);

        hintView = findViewById(R.id.dock_assistant_filter_container);
        closeView = findViewById(R.id.dock_assistant_button_close);
        closeView.setOnClickListener(this);
        smallView = findViewById(R.id.dock_beauty_small);
        smallView.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        filterText.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        updateVisibility();
    }

    // Width is limited to the available size instead of being forced to it.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                heightMeasureSpec);
    }

    /**
     * Single listener; setOnStatusChangeListener replaces it and null stops notifications.
     */
    private StatusChangeListener statusChangeListener;

    public void setOnStatusChangeListener(StatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /**
     * Re-syncs all four button groups and the small view; BeautyWindowManager calls it after the
     * privacy dialog's OK button.
     */
    public void refreshAll() {
        refreshFaceState();
        refreshCameraState();
        refreshFilterState();
        refreshMirrorState();
        if (smallView != null) {
            smallView.updateSelectedStates();
        }
    }

    /**
     * onPrivacyToggled follows the front-light button; onSettingChanged follows the privacy-camera
     * button and receives the setting that was changed.
     */
    public interface StatusChangeListener {
        void onPrivacyToggled();

        void onSettingChanged(BeautySetting beautyInfo);
    }
}
