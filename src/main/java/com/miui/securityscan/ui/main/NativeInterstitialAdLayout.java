/*
 * A LinearLayout that shows a score as text, as a ball view and as a status image, choosing a good
 * or at-risk icon by comparing the score with a threshold read once at inflation. It then shrinks
 * the icon with an animation.
 */
package com.miui.securityscan.ui.main;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.common.customview.ScoreTextView;

import app.settings.ScoreThresholdProvider;
import com.miui.securitycenter.R;

public class NativeInterstitialAdLayout extends LinearLayout {
    private BallView ballView;
    private ImageView statusImage;
    private ScoreTextView scoreText;
    private int threshold;

    public NativeInterstitialAdLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet,0);
    }

    public NativeInterstitialAdLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.ballView = (BallView) findViewById(R.id.redballview);
        this.statusImage = (ImageView) findViewById(R.id.redball_status);
        this.scoreText = (ScoreTextView) findViewById(R.id.redball_score_text);
        // The threshold is read only once here, so later changes from the provider are not seen by
        // this view.
        this.threshold = ScoreThresholdProvider.getThreshold();
    }

    /**
     * For example, with threshold 80, a score of 75 shows the at-risk icon, and a score of 80
     * shows the good icon.
     */
    public void updateScore(int score) {
        this.scoreText.setScore(score);
        this.ballView.updateScore(score, this.threshold);
        this.ballView.playAnimation();
        if (score >= this.threshold) {
            this.statusImage.setImageResource(R.drawable.ic_status_good40);
        } else {
            this.statusImage.setImageResource(R.drawable.ic_status_has_risk40);
        }
        // Two animators scale X and Y from 1.0 to 0.507 over 500 ms. Each starts from 1.0, so
        // every call restarts the shrink from full size.
        ObjectAnimator.ofFloat(this.statusImage, "scaleX", 1.0f, 0.507f).setDuration(500L).start();
        ObjectAnimator.ofFloat(this.statusImage, "scaleY", 1.0f, 0.507f).setDuration(500L).start();
    }
}
