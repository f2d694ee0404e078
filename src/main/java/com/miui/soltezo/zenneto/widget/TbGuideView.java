/*
 * Shows a guide card with a content text, a next button and an animation view, and reports taps to
 * a GuideViewListener. The next button maps to onNext, and a tap elsewhere on the card maps to
 * onDismiss. showGuide fills both texts and, when GameBoosterState.muted is set, posts a
 * TbGuideRunnable after 820 ms. animateContent is a static entry point that runs slideInContent on
 * the given view.
 */
package com.miui.soltezo.zenneto.widget;

import app.common.ViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import app.floating.TbGuideRunnable;
import booster.GameBoosterState;
import com.miui.securitycenter.R;

public class TbGuideView extends ConstraintLayout implements View.OnClickListener {
    private LottieAnimationView animationView;
    private TextView contentText;
    private GuideViewListener guideListener;
    private TextView nextButton;

    public TbGuideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public static void animateContent(TbGuideView view) {
        view.slideInContent();
    }

    public void slideInContent() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.contentText.getLayoutParams();
        // The text starts just past the left edge, at -(width + marginStart); for example, width
        // 300 and margin 24 give -324. It slides to 0 and fades to alpha 1 over 369 ms. Before
        // layout the width is 0, so only the margin offset applies.
        this.contentText.setTranslationX((-this.contentText.getWidth()) - layoutParams.getMarginStart());
        this.contentText.animate().alpha(1.0f).translationX(0.0f).setDuration(369L).start();
    }

    public void showGuide(String str) {
        ViewUtils.setTextValue(this.contentText, str);
        ViewUtils.setTextValue(this.nextButton, getContext().getResources().getString(R.string.tb_guide_view_view_utils_text_value));
        if (GameBoosterState.muted) {
            postDelayed(new TbGuideRunnable(this), 820L);
        }
    }

    @Override
    public void onClick(View view) {
        // The only other view registered is the root, so this branch handles a tap on the card
        // itself.
        if (view.getId() != R.id.tb_guide_view_next_button) {
            GuideViewListener guideViewListener = this.guideListener;
            if (guideViewListener != null) {
                guideViewListener.onDismiss();
                return;
            }
            return;
        }
        GuideViewListener guideViewListener2 = this.guideListener;
        if (guideViewListener2 != null) {
            guideViewListener2.onNext();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist in the inflated layout; a null nextButton would throw when its
        // listener is set below.
        this.nextButton = (TextView) findViewById(R.id.tb_guide_view_next_button);
        this.contentText = (TextView) findViewById(R.id.shoulder_ss_config_layout_title_text);
        this.animationView = (LottieAnimationView) findViewById(R.id.tb_guide_view_animation_view);
        this.nextButton.setOnClickListener(this);
        // A tap anywhere on the card outside the next button goes to onClick as a dismiss.
        setOnClickListener(this);
    }

    public void setOnGuideViewEvent(GuideViewListener guideViewListener) {
        this.guideListener = guideViewListener;
    }

    public interface GuideViewListener {
        void onDismiss();

        void onNext();
    }
}
