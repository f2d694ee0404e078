/*
 * Shoulder-key guide with two pages, one for single press and one for trigger use, which the user
 * switches between in place. onClick sets guideState, calls crossFade to swap the matching
 * containers and Lottie animations, then calls refreshTexts. refreshTexts swaps the title,
 * description and close label and shows only the control that leads to the other page. Each switch
 * is logged with EventTracker, and the close control passes to the item listener from
 * ZenneToBaseView. onFinishInflate binds the views, loads three animations and logs the initial
 * single page.
 */
package com.miui.soltezo.zenneto.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.zenneto.EventTracker;

import com.airbnb.lottie.LottieAnimationView;

import com.miui.soltezo.utils.AnimatorEndListener;
import com.miui.securitycenter.R;

public class ZenneToNewGuideView extends ZenneToBaseView {
    private TextView closeView;
    private FrameLayout singleContainer;
    private TextView singleDescView;
    private TextView singleTitleView;
    private LottieAnimationView singleAnimation;
    private View singleSwitchView;
    private FrameLayout triggerContainer;
    private LottieAnimationView triggerAnimation;
    private LottieAnimationView triggerButton;
    /**
     * Starts on the single page; the initial event and texts set in onFinishInflate match this
     * state.
     */
    private NewGuideState guideState = NewGuideState.GUIDE_SINGLE;


    /**
     * Every label and toggle visibility is derived from guideState alone, so this must run after
     * the state changes. A view that was not found is left untouched.
     */
    private void refreshTexts() {
        if (this.singleTitleView != null) {
            this.singleTitleView.setText(guideState == NewGuideState.GUIDE_SINGLE ? R.string.shoulder_key_setting_guide_single_title : R.string.shoulder_key_setting_guide_trigger_title);
        }

        if (this.singleDescView != null) {
            this.singleDescView.setText(guideState == NewGuideState.GUIDE_SINGLE ? R.string.shoulder_key_setting_guide_single : R.string.shoulder_key_setting_guide_trigger_military);
        }

        if (this.closeView != null) {
            this.closeView.setText(guideState == NewGuideState.GUIDE_SINGLE ? R.string.shoulder_key_setting_guide_close_trigger : R.string.shoulder_key_setting_guide_close_settings);
        }

        // On the single page the switch-back control is hidden and the trigger button shown; on
        // the trigger page it is the reverse, so only the way to the other page is offered.
        if (this.singleSwitchView != null) {
            this.singleSwitchView.setVisibility(guideState == NewGuideState.GUIDE_SINGLE ? View.GONE : View.VISIBLE);
        }

        if (this.triggerButton != null) {
            this.triggerButton.setVisibility(guideState == NewGuideState.GUIDE_TRIGGER ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Fades from one page to the other over 173 ms; the caller passes the page being left first
     * and the page being shown second.
     */
    private void crossFade(final ViewGroup fromGroup, final LottieAnimationView fromAnimation, final ViewGroup toGroup, final LottieAnimationView toAnimation) {
        // The target page is shown at alpha 0 before the fade so it rises from fully transparent.
        toGroup.setVisibility(View.VISIBLE);
        toGroup.setAlpha(0.0F);
        // The leaving animation is paused at once; its group stays visible at alpha 0 afterwards,
        // and only its animation view is hidden when the fade ends.
        fromAnimation.pauseAnimation();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(toGroup, "alpha", new float[]{1.0F});
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(fromGroup, "alpha", new float[]{0.0F});
        set.playTogether(new Animator[]{fadeIn, fadeOut});
        set.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fromAnimation.setVisibility(View.INVISIBLE);
                toAnimation.setVisibility(View.VISIBLE);
                // The target animation plays only if the view is still attached when the fade
                // ends.
                if (ZenneToNewGuideView.this.isAttachedToWindow()) {
                    toAnimation.playAnimation();
                }
            }
        });
        set.setDuration(173);
        set.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                // Closing hands off to the listener; with none set the tap does nothing.
                if (this.itemListener != null) {
                    this.itemListener.onItemClick();
                }
                break;
            case R.id.switch_single:
                this.guideState = NewGuideState.GUIDE_SINGLE;
                // Going back to the single page: the trigger views are the source and the single
                // views the target.
                this.crossFade(this.triggerContainer, this.triggerAnimation, this.singleContainer, this.singleAnimation);
                this.refreshTexts();
                EventTracker.trackEvent("shoulder_key_guide_single_trigger");
                break;
            case R.id.trigger_button:
                this.guideState = NewGuideState.GUIDE_TRIGGER;
                // Going forward to the trigger page: the single views are the source and the
                // trigger views the target.
                this.crossFade(this.singleContainer, this.singleAnimation, this.triggerContainer, this.triggerAnimation);
                this.refreshTexts();
                EventTracker.trackEvent("shoulder_key_guide_section_trigger");
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.singleSwitchView = this.findViewById(R.id.switch_single);
        this.triggerButton = (LottieAnimationView) this.findViewById(R.id.trigger_button);
        this.closeView = (TextView) this.findViewById(R.id.close);
        this.singleSwitchView.setOnClickListener(this);
        this.triggerButton.setOnClickListener(this);
        this.closeView.setOnClickListener(this);
        this.singleTitleView = (TextView) this.findViewById(R.id.title);
        this.singleDescView = (TextView) this.findViewById(R.id.hint);
        this.singleContainer = (FrameLayout) this.findViewById(R.id.single_container);
        this.triggerContainer = (FrameLayout) this.findViewById(R.id.animation_container);
        this.singleAnimation = (LottieAnimationView) this.findViewById(R.id.settings_animation);
        this.triggerAnimation = (LottieAnimationView) this.findViewById(R.id.using_animation);
        // Three animations are loaded from zip assets under shoulder_key, and the trigger button
        // is itself a Lottie view.
        this.singleAnimation.setAnimation("shoulder_key/guide_single.zip");
        this.triggerAnimation.setAnimation("shoulder_key/guide_trigger.zip");
        this.triggerButton.setAnimation("shoulder_key/guide_next.zip");
        // Logs the same event as a switch back to single, so the first display counts as the
        // single page being shown.
        EventTracker.trackEvent("shoulder_key_guide_single_trigger");
        // Runs after all views are bound, so the single-page labels and visibilities apply from
        // the start.
        this.refreshTexts();
    }

    public ZenneToNewGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenneToNewGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static enum NewGuideState {
        GUIDE_SINGLE,
        GUIDE_TRIGGER;

        private  NewGuideState() {
        }
    }
}
