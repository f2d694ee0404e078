/*
 * A RelativeLayout content frame that finds its score text, status text, action button and texture
 * view once inflated, registers itself with the hosting MainActivity, and then carries out the
 * ContentFrameView calls that drive those children. Score updates go through refreshScore or
 * setScoreAndRefresh, which set the score text, restyle the button through AnimationHelper against
 * a threshold and switch the texture view's render state. renderFlag records which side of the
 * threshold was last applied, so the render state changes only when the score crosses it.
 * setLayoutMode moves the children between two arrangements, and many interface callbacks are
 * empty here. The view fields are assigned only in onFinishInflate, so most calls must wait until
 * inflation has finished.
 */
package com.miui.securityscan.ui.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.AnimationHelper;
import com.miui.common.customview.ScoreTextView;
import com.miui.securityscan.MainActivity;
import com.miui.securityscan.OptimizeAndResultActivity;
import com.miui.securityscan.scanner.ScoreManager;

import miui.os.Build;
import com.miui.securitycenter.R;

public class MainContentFramePad extends RelativeLayout implements contentframe.ContentFrameView, View.OnClickListener {
    /**
     * Values for renderFlag: RENDER_TO_ETERNAL marks that render state 1.0 was applied for a score
     * below the threshold, and RENDER_TO_SCORE marks that state 0.0 was applied for a score at or
     * above it.
     */
    private static final int RENDER_TO_ETERNAL = 1;
    private static final int RENDER_TO_SCORE = 0;
    private static final int SCREEN_SIZE_4x4 = 2;

    private Button actionButton;

    private Context context;
    private RelativeLayout contentFrame;
    private RelativeLayout contentMain;
    private TabletTextureView textureView;
    private ScoreTextView scoreText;
    private TextView statusTopText;

    /**
     * Starts as SCREEN_SIZE_4x4 and is replaced by setScreenSize.
     */
    private int screenSize;
    /**
     * Shared by updateRenderState and animateRenderByScore, so switching between the instant and
     * animated paths keeps one consistent record.
     */
    private int renderFlag;
    /**
     * Fetched lazily on the first accessibility announcement in setStatusTopText and then reused.
     */
    private AccessibilityManager accessibilityManager;

    public MainContentFramePad(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }


    public MainContentFramePad(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.renderFlag = 0;
        this.screenSize = SCREEN_SIZE_4x4;
        this.context = context;
    }

    /**
     * Sets the starting state: score 100, the normal status text, and an action button that is
     * visible but disabled until enableActionButton is called.
     */
    private void initViews() {
        this.textureView = findViewById(R.id.cipher_gl_surface_view);
        textureView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        this.contentMain = findViewById(R.id.content_main);
        ((MainActivity) this.context).setMainFragmentResult(this);
        this.scoreText = findViewById(R.id.score_text);
        this.scoreText.setScore(100);
        this.statusTopText = findViewById(R.id.status_top_text);
        this.statusTopText.setText(this.context.getString(R.string.normal_security_status));
        this.actionButton = findViewById(R.id.action_button);
        this.actionButton.setVisibility(VISIBLE);
        this.actionButton.setEnabled(false);
        this.actionButton.setOnClickListener(this);
        this.contentMain.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // contentMain gets this listener only on international builds, but onClick acts only on
        // the action button id, so these clicks have no effect here.
        if (Build.IS_INTERNATIONAL_BUILD) {
            this.contentMain.setOnClickListener(this);
        }
        this.contentFrame = findViewById(R.id.main_video_view);
    }

    /**
     * Rules stay on the same LayoutParams object between calls, so each branch first removes the
     * other arrangement's rules; otherwise both sets would combine.
     */
    private void updateActionButtonLayout(boolean removeParent) {
        LayoutParams layoutParams = (LayoutParams) this.actionButton.getLayoutParams();
        if (removeParent) {
            layoutParams.removeRule(CENTER_HORIZONTAL);
            layoutParams.removeRule(BELOW);
            layoutParams.addRule(21);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.pad_button_margin_top_long);
        } else {
            layoutParams.removeRule(21);
            layoutParams.addRule(CENTER_HORIZONTAL);
            layoutParams.addRule(BELOW, R.id.status_top_text);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.pad_button_margin_top_short);
        }
        // The params are changed in place, and setting them again makes the layout pick up the new
        // rules and margin.
        this.actionButton.setLayoutParams(layoutParams);
    }

    /**
     * With true, contentMain gets the larger top margin and the score and status texts align to
     * the start; with false, they are centred horizontally. In both cases the status text stays
     * below the score.
     */
    private void updateContentLayout(boolean removedParent) {
        LayoutParams layoutParams = (LayoutParams) this.contentMain.getLayoutParams();
        if (removedParent) {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.pad_content_main_margin_top_64);
        } else {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.pad_content_main_margin_top_38);
        }
        this.contentMain.setLayoutParams(layoutParams);
        LayoutParams layoutParams2 = (LayoutParams) this.scoreText.getLayoutParams();
        if (removedParent) {
            layoutParams2.removeRule(CENTER_HORIZONTAL);
            layoutParams2.addRule(ALIGN_PARENT_START);
        } else {
            layoutParams2.removeRule(ALIGN_PARENT_START);
            layoutParams2.addRule(CENTER_HORIZONTAL);
        }
        this.scoreText.setLayoutParams(layoutParams2);
        LayoutParams layoutParams3 = (LayoutParams) this.statusTopText.getLayoutParams();
        if (removedParent) {
            layoutParams3.removeRule(CENTER_HORIZONTAL);
            layoutParams3.addRule(ALIGN_PARENT_START);
            layoutParams3.addRule(BELOW, R.id.score_text);
        } else {
            layoutParams3.removeRule(ALIGN_PARENT_START);
            layoutParams3.addRule(CENTER_HORIZONTAL);
            layoutParams3.addRule(BELOW, R.id.score_text);
        }
        this.statusTopText.setLayoutParams(layoutParams3);
    }

    @Override // contentframe.ContentFrameView
    public void onScanProgressEnd() {
    }

    @Override // contentframe.ContentFrameView
    public void onStartRender() {
    }

    @Override // contentframe.ContentFrameView
    public void onStopRender() {
    }

    @Override // contentframe.ContentFrameView
    public void onVideoPaused() {
    }

    @Override // contentframe.ContentFrameView
    public void onVideoResumed() {
    }

    @Override // contentframe.ContentFrameView
    public void pauseVideo() {
        this.textureView.onPause();
    }

    @Override // contentframe.ContentFrameView
    public void resumeRender() {
        ((VideoGLSurfaceView) this.textureView).resumeRendering();
    }

    @Override // contentframe.ContentFrameView
    public void setLayoutMode(int mode) {
        // Modes 3 and 4 select the arrangement used by both helpers; every other mode selects the
        // other one.
        boolean z = mode == 3 || mode == 4;
        updateContentLayout(z);
        updateActionButtonLayout(z);
    }

    @Override // contentframe.ContentFrameView
    public void setResultScoreText(int score) {
    }

    @Override // contentframe.ContentFrameView
    public void setResultStatusTextPadding(int padding) {
    }

    @Override // contentframe.ContentFrameView
    public void setScoreText(int score) {
        this.scoreText.setScore(score);
    }

    @Override // contentframe.ContentFrameView
    public void setStatusBottomText(String str) {
    }

    @Override // contentframe.ContentFrameView
    public void setStatusBottomVisible(int visibility) {
    }

    @Override // contentframe.ContentFrameView
    public void setStatusTopText(String str) {
        // Skipping unchanged text avoids resetting the view and repeating the same spoken
        // announcement; the null check lets this run before inflation.
        if (this.statusTopText != null && !TextUtils.equals(str, this.statusTopText.getText())) {
            this.statusTopText.setText(str);
            // Announce the new status when the text currently holds accessibility focus.
            if (this.statusTopText.isAccessibilityFocused()) {
                AccessibilityManager accessibilityManager = this.accessibilityManager;
                if (accessibilityManager == null) {
                    accessibilityManager = (AccessibilityManager) this.context.getSystemService("accessibility");
                    this.accessibilityManager = accessibilityManager;
                }
                if (accessibilityManager.isEnabled()) {
                    // The event carries the new string itself, so an enabled service receives the
                    // text without querying the view.
                    AccessibilityEvent obtain = AccessibilityEvent.obtain();
                    obtain.setEventType(16384);
                    obtain.setClassName(this.statusTopText.getClass().getName());
                    obtain.setPackageName(this.context.getPackageName());
                    obtain.getText().add(str);
                    this.accessibilityManager.sendAccessibilityEvent(obtain);
                }
            }
        }
    }

    @Override // contentframe.ContentFrameView
    public void setContentPadding(int left, int top, int end, int bottom) {
        // The padding is relative, so the first value becomes the right padding in right-to-left
        // layouts.
        this.contentMain.setPaddingRelative(left, top, end, bottom);
    }

    @Override // contentframe.ContentFrameView
    public void startVideo() {
        this.textureView.resumeVideo();
    }

    @Override // contentframe.ContentFrameView
    public void stopPlay() {
        this.textureView.stopRendering();
    }

    @Override // contentframe.ContentFrameView
    public void updateActionButtonStyle(int threshold, int score) {
        Button button = this.actionButton;
        if (button != null) {
            AnimationHelper.applyButtonTheme(this.context, score, button, threshold);
        }
    }

    @Override // contentframe.ContentFrameView
    public int getScoreText() {
        // Returns the value ScoreTextView reports, which is not necessarily the last score passed
        // to setScore.
        return this.scoreText.getTextScore();
    }

    @Override // contentframe.ContentFrameView
    public void onScanCancel() {
    }

    @Override // contentframe.ContentFrameView
    public void setContentFrameAlpha(float alpha) {
        this.contentFrame.setAlpha(alpha);
    }

    @Override // contentframe.ContentFrameView
    public void onScanPause() {
    }

    @Override // contentframe.ContentFrameView
    public void onScanResume() {
    }

    /**
     * Switches the render state at once, with no animation. For example, with threshold 80: score
     * 60 while the flag is 0 sets the flag to 1 and the state to 1.0; a later 70 changes nothing;
     * a later 85 sets the flag back to 0 and the state to 0.0.
     */
    public void updateRenderState(int threshold, int score) {
        if (score < threshold && this.renderFlag == 0) {
            this.renderFlag = 1;
            this.textureView.setRenderState(1.0f);
        } else if (score >= threshold && this.renderFlag == 1) {
            this.renderFlag = 0;
            this.textureView.setRenderState(0.0f);
        }
    }

    @Override // contentframe.ContentFrameView
    public void setScreenSize(int screenSize) {
        if (this.screenSize != screenSize) {
            this.screenSize = screenSize;
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Only the action button opens OptimizeAndResultActivity; clicks from any other view with
        // this listener are ignored.
        if (view.getId() == R.id.action_button) {
            Context context = this.context;
            // The activity is started from the hosting activity context, so it joins that
            // activity's task.
            Intent intent = new Intent(this.context, OptimizeAndResultActivity.class);
            context.startActivity(intent);
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the views are looked up here rather than in the
        // constructor.
        initViews();
    }

    @Override // contentframe.ContentFrameView
    public void onProgressChanged(int progress, int total) {

    }

    @Override // contentframe.ContentFrameView
    public void onResultShown() {

    }

    @Override // contentframe.ContentFrameView
    public void onScanStart() {
    }

    /**
     * Reads the current score from the ScoreManager singleton instead of taking it as an argument,
     * uses the animated render path, and returns that score to the caller.
     */
    @Override // contentframe.ContentFrameView
    public int refreshScore(int threshold) {
        int score = ScoreManager.getInstance().getCurrentScore();
        this.scoreText.setScore(score);
        updateActionButtonStyle(threshold, score);
        animateRenderByScore(threshold, score);
        return score;
    }

    /**
     * Uses the same crossing test as updateRenderState, but animates between 0.0 and 1.0. A score
     * that stays on the same side leaves the state alone, so repeated refreshes don't restart the
     * animation.
     */
    @Override // contentframe.ContentFrameView
    public void animateRenderByScore(int threshold, int score) {
        // Animate only when the score crosses the threshold.
        if (score < threshold && this.renderFlag == RENDER_TO_SCORE) {
            this.renderFlag = RENDER_TO_ETERNAL;
            this.textureView.animateRenderState(0.0f, 1.0f);
        } else if (score >= threshold && this.renderFlag == RENDER_TO_ETERNAL) {
            this.renderFlag = RENDER_TO_SCORE;
            this.textureView.animateRenderState(1.0f, 0.0f);
        }
    }

    @Override // contentframe.ContentFrameView
    public void setScoreAndRefresh(int threshold, int score) {
        // Takes the score from the caller and jumps the render state instead of animating it.
        this.scoreText.setScore(score);
        updateActionButtonStyle(threshold, score);
        updateRenderState(threshold, score);
    }

    @Override // contentframe.ContentFrameView
    public void setActionButtonClickable(boolean clickable) {
        // The null checks in these button helpers let them be called safely before inflation
        // assigns the button.
        View view = this.actionButton;
        if (view != null) {
            view.setClickable(clickable);
        }
    }

    @Override // contentframe.ContentFrameView
    public void setActionButtonText(String str) {
        TextView actionButton = this.actionButton;
        if (actionButton != null) {
            actionButton.setText(str);
        }
    }

    @Override // contentframe.ContentFrameView
    public void enableActionButton() {
        // Unlike the other button helpers this has no null check, so it needs inflation to have
        // finished.
        this.actionButton.setEnabled(true);
    }

    @Override // contentframe.ContentFrameView
    public void setContentMainClickable(boolean clickable) {
        this.contentMain.setClickable(clickable);
    }

    @Override // contentframe.ContentFrameView
    public void setPredictScanFinishListener(MainVideoView.PredictScanFinishListener predictScanFinishListener) {
        // Hands the listener straight to the texture view; this frame keeps no reference to it.
        this.textureView.setPredictScanFinishListener(predictScanFinishListener);
    }

    @Override // contentframe.ContentFrameView
    public void setPlaySpeed(float speed) {

    }
}
