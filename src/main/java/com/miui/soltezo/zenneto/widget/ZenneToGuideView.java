/*
 * Two-step shoulder-key guide. The first tap on the action button moves from the settings
 * animation to the usage animation with a short fade. The next tap is handed to the item listener
 * inherited from ZenneToBaseView. guideState, which the constructor sets to GUIDE_CONFIG, decides
 * which of the two a tap does, and onFinishInflate binds the views and loads both Lottie
 * animations before any transition can use them.
 */
package com.miui.soltezo.zenneto.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import com.miui.soltezo.utils.AnimatorEndListener;
import com.miui.securitycenter.R;

public class ZenneToGuideView extends ZenneToBaseView {
    private LottieAnimationView settingsAnimation;
    private LottieAnimationView usingAnimation;
    private FrameLayout animationContainer;
    private TextView usageHint;
    private TextView titleView;
    private TextView actionButton;
    private ZenneToGuideView.GuideState guideState;

    private void playGuideTransition() {
        // The container and usage hint are made visible at alpha 0 first, so the fade starts from
        // fully transparent.
        this.animationContainer.setVisibility(View.VISIBLE);
        this.animationContainer.setAlpha(0.0F);
        this.usageHint.setAlpha(0.0F);
        this.usageHint.setVisibility(View.VISIBLE);
        // The settings animation is paused before the fade so that only the usage animation runs
        // afterwards.
        this.settingsAnimation.pauseAnimation();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.animationContainer, "alpha", new float[]{1.0F});
        ObjectAnimator fadeOutTitle = ObjectAnimator.ofFloat(this.titleView, "alpha", new float[]{0.0F});
        ObjectAnimator fadeInHint = ObjectAnimator.ofFloat(this.usageHint, "alpha", new float[]{1.0F});
        // All three fades run in parallel for 173 ms: the title fades out while the container and
        // hint fade in.
        set.playTogether(new Animator[]{fadeIn, fadeOutTitle, fadeInHint});
        set.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The usage animation starts only if the view is still attached when the fade
                // ends.
                if (ZenneToGuideView.this.isAttachedToWindow()) {
                    ZenneToGuideView.this.usingAnimation.playAnimation();
                }
            }
        });
        set.setDuration(173);
        set.start();
    }

    @Override
    public void onClick(View v) {
        // Only the first tap advances the guide; from GUIDE_USING on, every tap goes to the
        // listener, and with none set the tap does nothing.
        if (this.guideState == ZenneToGuideView.GuideState.GUIDE_CONFIG) {
            this.guideState = ZenneToGuideView.GuideState.GUIDE_USING;
            this.titleView.setText(R.string.shoulder_key_show_usage_action);
            this.actionButton.setText(R.string.shoulder_key_show_close_action);
            this.playGuideTransition();
        } else if (this.itemListener != null) {
            this.itemListener.onItemClick();
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.actionButton = (TextView) this.findViewById(R.id.action_button);
        this.actionButton.setOnClickListener(this);
        this.titleView = (TextView) this.findViewById(R.id.hint);
        this.usageHint = (TextView) this.findViewById(R.id.using_hint);
        this.animationContainer = (FrameLayout) this.findViewById(R.id.animation_container);
        this.settingsAnimation = (LottieAnimationView) this.findViewById(R.id.settings_animation);
        this.usingAnimation = (LottieAnimationView) this.findViewById(R.id.using_animation);
        // Both animations read their images from the same asset folder and their JSON from the
        // shoulder_key assets.
        this.settingsAnimation.setImageAssetsFolder("shoulder_key/images");
        this.settingsAnimation.setAnimation("shoulder_key/settings_guide.json");
        this.usingAnimation.setImageAssetsFolder("shoulder_key/images");
        this.usingAnimation.setAnimation("shoulder_key/using_guide.json");
    }

    public ZenneToGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenneToGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.guideState = ZenneToGuideView.GuideState.GUIDE_CONFIG;
    }

    private static enum GuideState {
        GUIDE_CONFIG,
        GUIDE_USING;

        private GuideState() {
        }
    }
}
