/*
 * Pad layout of the scan screen's content frame. On inflate it picks the starting score, finds the
 * video and pre-scan views, registers itself with the hosting OptimizeAndResultActivity and sets
 * margins for the current screen size or orientation. The result views come from a ViewStub that
 * initializeResultStub inflates, and several methods use them without null checks, so that call
 * must come first. Score updates write to both score texts, colour the result texts against a
 * threshold and flip renderState between 0 and 1, which drives the video's render state. Enter and
 * exit animations swap the video and the scan icon and share mainAnimator.
 */
package com.miui.securityscan.ui.main;

import app.device.AnimationHelper;
import melveNo.AiGuardSettings;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.common.customview.ScoreTextView;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.securityscan.OptimizeAndResultActivity;
import com.miui.securityscan.scanner.ScanModeManager;
import com.miui.securityscan.scanner.ScoreManager;
import contentframe.ContentFrameView;

import java.lang.ref.WeakReference;

public class ScanContentFramePad extends RelativeLayout implements ContentFrameView {
    /**
     * Cast to OptimizeAndResultActivity when registering this frame and when reporting bottom
     * status changes, so this view must be inflated with that activity itself as its context.
     */
    private Context context;
    private MainVideoView videoView;
    /**
     * This field, scanIcon, resultScoreText and statusBottomText are filled only by the result
     * stub's inflate listener, so any method that uses them without a null check needs
     * initializeResultStub to have run first.
     */
    private View overlayView;
    private ImageView scanIcon;
    private ScoreTextView scoreText;
    private ScoreTextView resultScoreText;
    private TextView statusTopText;
    private TextView statusBottomText;
    /**
     * The text fade animators are kept so that each new fade can cancel the previous one on the
     * same view before it starts.
     */
    private ObjectAnimator statusBottomAnimator;
    private ObjectAnimator statusTopAnimator;
    private ObjectAnimator scoreTextAnimator;
    /**
     * Holds the current enter or exit scale set, so a new animation can cancel the one still
     * running before replacing it.
     */
    private AnimatorSet mainAnimator;
    private View scoreContentView;
    private boolean isPad;
    /**
     * Tracks the render state last pushed to the video: 0 while the score is at or above the
     * threshold, 1 while it is below; the video is only told when this flips.
     */
    private int renderState = 0;
    private RelativeLayout contentFrame;
    /**
     * Last screen size class applied on a pad. It starts at 0, the undefined size value, so a pad
     * whose configuration reports no size class keeps its inflated margins.
     */
    private int screenLayout;
    private ViewStub resultStub;

    public ScanContentFramePad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanContentFramePad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Only a running animator is cancelled; null or finished ones are ignored, so callers can pass
     * fields before any animation has been created.
     */
    private void cancelAnimator(ObjectAnimator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Assumes the top status text sits directly in a ConstraintLayout, otherwise the cast fails.
     */
    private void setStatusViewMarginTop(int marginTop) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statusTopText.getLayoutParams();
        params.topMargin = marginTop;
        statusTopText.setLayoutParams(params);
    }

    /**
     * Cancelling a set still delivers onAnimationEnd to its listeners, so cancelling an unfinished
     * enter set also hides the scan icon.
     */
    private void cancelAnimatorSet(AnimatorSet animatorSet) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * setMargins overwrites all four margins, so only the top margin survives and left, right and
     * bottom become 0; the same holds for the video view below.
     */
    private void setScoreContentMarginTop(int marginTop) {
        LayoutParams layoutParams = (LayoutParams) scoreContentView.getLayoutParams();
        layoutParams.setMargins(0, marginTop, 0, 0);
        scoreContentView.setLayoutParams(layoutParams);
    }

    private void setVideoViewMarginTop(int marginTop) {
        LayoutParams lp = (LayoutParams) videoView.getLayoutParams();
        lp.setMargins(0, marginTop, 0, 0);
        videoView.setLayoutParams(lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // isPad must be set before updateLayoutForConfiguration runs at the end of this method,
        // because it chooses the branch taken there.
        isPad = DeviceWindowUtils.isPad();
        // With AI guard enabled, the starting score comes from AiGuardSettings instead of
        // ScoreManager. It is shown before any scan has run.
        int lastScore = ScanModeManager.Companion.getInstance().isAiGuardEnabled() ?
                AiGuardSettings.getScore(Application.getInstance()) :
                ScoreManager.getInstance().getScore();
        videoView = findViewById(R.id.video_view);
        videoView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ((OptimizeAndResultActivity) context).setContentFrame(this);
        scoreContentView = findViewById(R.id.score_content);
        scoreText = findViewById(R.id.textview_scan_score);
        scoreText.setScore(lastScore);
        statusTopText = findViewById(R.id.textview_scan_status_top);
        statusTopText.setText(context.getString(R.string.ui_2_0_scan));
        contentFrame = findViewById(R.id.scan_content);
        // Runs last because the pad branch resizes scoreText and statusTopText, which must already
        // have been found.
        updateLayoutForConfiguration(getResources().getConfiguration());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForConfiguration(newConfig);
    }

    /**
     * On a pad the size class alone decides: large or xlarge take the pad_large margins, any other
     * class takes the pad margins, and the text sizes are reset; orientation is ignored there.
     * Elsewhere, portrait keeps the default margins and landscape takes the land margins, and they
     * are reapplied on every configuration change.
     */
    private void updateLayoutForConfiguration(Configuration configuration) {
        Resources res = getResources();
        int orientation = configuration.orientation;
        int videoMarginTop = res.getDimensionPixelSize(R.dimen.scan_predict_video_margin_top);
        int scoreMarginTop = res.getDimensionPixelSize(R.dimen.scan_predict_score_margin_top);
        if (isPad) {
            int layout = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            // only re-layout when the screen size class actually changed
            if (screenLayout != layout) {
                // Storing the class here means that a later rotation which keeps the same class,
                // such as large to large, returns early and leaves margins and text sizes
                // untouched.
                screenLayout = layout;
                int predictTextSize = res.getDimensionPixelSize(R.dimen.ui_2_0_scan_predict_100_score_text_size);
                scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, predictTextSize);
                int unableTopTextSize = res.getDimensionPixelSize(R.dimen.ui_2_0_unable_top_text_size);
                statusTopText.setTextSize(TypedValue.COMPLEX_UNIT_PX, unableTopTextSize);
                res.getDimensionPixelSize(R.dimen.ui_2_0_scan_status_top_margin_top);
                if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
                        || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    videoMarginTop = res.getDimensionPixelSize(R.dimen.scan_predict_video_margin_top_pad_large);
                    scoreMarginTop = res.getDimensionPixelSize(R.dimen.scan_predict_score_margin_top_pad_large);
                } else {
                    videoMarginTop = res.getDimensionPixelSize(R.dimen.scan_predict_video_margin_top_pad);
                    scoreMarginTop = res.getDimensionPixelSize(R.dimen.scan_predict_score_margin_top_pad);
                }
            } else {
                return;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoMarginTop = res.getDimensionPixelSize(R.dimen.scan_predict_video_margin_top_land);
            scoreMarginTop = res.getDimensionPixelSize(R.dimen.scan_predict_score_margin_top_land);
        }
        setVideoViewMarginTop(videoMarginTop);
        setScoreContentMarginTop(scoreMarginTop);
    }

    @Override
    public void onOptimizeStart() {

    }

    @Override
    public void animateStatusBottomText(int threshold, int score) {
        // Colours the bottom status text by comparing the score with the threshold;
        // statusBottomText is not null-checked here, so the result stub must already be inflated.
        AnimationHelper.applyTextColor(context, score, statusBottomText, threshold);
    }

    @Override
    public void updateScore(int threshold, int score) {
        // The score goes to both the pre-scan and the result score text, but only the result texts
        // get threshold colouring; the video then switches state instantly without animation.
        scoreText.setScore(score);
        if (resultScoreText != null) {
            resultScoreText.setScore(score);
            AnimationHelper.applyTextColor(context, score, resultScoreText, threshold);
        }
        if (statusBottomText != null) {
            AnimationHelper.applyTextColor(context, score, statusBottomText, threshold);
        }
        updateRenderState(threshold, score);
    }

    // switches the video render state when the score crosses the threshold
    public void updateRenderState(int threshold, int score) {
        // Example: with threshold 80, state 0 and score 70, the state becomes 1 and the video
        // jumps to 1.0. A later score of 75 changes nothing, and only a score of 80 or more flips
        // it back to 0.
        if (score < threshold && this.renderState == 0) {
            this.renderState = 1;
            videoView.setRenderState(1.0F);
            videoView.updateBackground();
        } else if (score >= threshold && this.renderState == 1) {
            this.renderState = 0;
            videoView.setRenderState(0.0F);
            videoView.updateBackground();
        }
    }

    @Override
    public int refreshScore(int threshold) {
        // Reads ScoreManager even when AI guard is enabled, unlike the starting score chosen at
        // inflate.
        int score = ScoreManager.getInstance().getScore();
        scoreText.setScore(score);
        if (resultScoreText != null) {
            resultScoreText.setScore(score);
            AnimationHelper.applyTextColor(context, score, resultScoreText, threshold);
        }
        if (statusBottomText != null) {
            AnimationHelper.applyTextColor(context, score, statusBottomText, threshold);
        }
        // Uses the animated switch, and returns the score it read so the caller sees the same
        // value that was shown.
        updateRenderStateAnimated(threshold, score);
        return score;
    }

    @Override
    public void updateRenderStateAnimated(int threshold, int score) {
        // Passes a from/to pair so the video eases between states, for example from 0.0 to 1.0
        // when the score drops below the threshold.
        if (score < threshold && this.renderState == 0) {
            this.renderState = 1;
            videoView.setRenderState(0.0F, 1.0F);
        } else if (score >= threshold && this.renderState == 1) {
            this.renderState = 0;
            videoView.setRenderState(1.0F, 0.0F);
        }
        // Unlike updateRenderState, this refreshes the background on every call, even when no
        // threshold crossing happened.
        videoView.updateBackground();
    }

    @Override
    public void onScanStart() {

    }

    @Override
    public void onScanFinish() {

    }

    @Override
    public void setScanProgress(int progress) {

    }

    @Override
    public void playEnterAnimation() {
        // Every enter animator shares this curve. The video fades in over 400 ms, grows from 0.56
        // and slides from -88 to its rest position, while the scan icon grows to 1.785 and the
        // overlay fades out in 200 ms.
        PathInterpolator interpolator = new PathInterpolator(0.6F, 0.35F, 0.19F, 1.0F);
        videoView.setVisibility(View.VISIBLE);
        ObjectAnimator videoAlpha = ObjectAnimator.ofFloat(videoView, "alpha", 0.0f, 1.0f);
        videoAlpha.setDuration(400L);
        videoAlpha.setInterpolator(interpolator);
        // The video alpha, the video translation and the overlay fade are started on their own,
        // outside mainAnimator, so cancelAnimations does not stop them.
        videoAlpha.start();
        ObjectAnimator scanScaleX = ObjectAnimator.ofFloat(scanIcon, "scaleX", 1.0f, 1.785f);
        scanScaleX.setDuration(400L);
        scanScaleX.setInterpolator(interpolator);
        ObjectAnimator scanScaleY = ObjectAnimator.ofFloat(scanIcon, "scaleY", 1.0f, 1.785f);
        scanScaleY.setDuration(400L);
        scanScaleY.setInterpolator(interpolator);
        ObjectAnimator scoreScaleX = ObjectAnimator.ofFloat(scoreText, "scaleX", 0.89f, 1.0f);
        scoreScaleX.setDuration(300L);
        scoreScaleX.setInterpolator(interpolator);
        ObjectAnimator scoreScaleY = ObjectAnimator.ofFloat(scoreText, "scaleY", 0.89f, 1.0f);
        scoreScaleY.setDuration(300L);
        scoreScaleY.setInterpolator(interpolator);
        ObjectAnimator overlayAlpha = ObjectAnimator.ofFloat(overlayView, "alpha", 1.0f, 0.0f);
        overlayAlpha.setDuration(200L);
        overlayAlpha.setInterpolator(interpolator);
        overlayAlpha.start();
        overlayAlpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting the overlay to GONE after its fade takes it out of layout and touch
                // handling once it is invisible.
                overlayView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        ObjectAnimator videoScaleX = ObjectAnimator.ofFloat(videoView, "scaleX", 0.56f, 1.0f);
        videoScaleX.setDuration(400L);
        videoScaleX.setInterpolator(interpolator);
        ObjectAnimator videoScaleY = ObjectAnimator.ofFloat(videoView, "scaleY", 0.56f, 1.0f);
        videoScaleY.setDuration(400L);
        videoScaleY.setInterpolator(interpolator);
        ObjectAnimator videoTranslateY = ObjectAnimator.ofFloat(videoView, "translationY", -88.0f, 0.0f);
        videoTranslateY.setDuration(400L);
        videoTranslateY.setInterpolator(interpolator);
        videoTranslateY.start();
        // The previous set is cancelled before the field is replaced; otherwise it would keep
        // running with no reference left to stop it.
        cancelAnimatorSet(mainAnimator);
        mainAnimator = new AnimatorSet();
        mainAnimator.playTogether(scanScaleX, scanScaleY, scoreScaleX, scoreScaleY, videoScaleX, videoScaleY);
        mainAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The scan icon ends enlarged and is then hidden; playExitAnimation makes it
                // visible again.
                scanIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mainAnimator.start();
    }

    @Override
    public void playExitAnimation() {
        // Final icon scale: 1.0 on a pad, changed to 1.05 on other devices further down.
        float scanScaleValue = 1.0f;
        PathInterpolator interpolator = new PathInterpolator(0.6F, 0.35F, 0.19F, 1.0F);
        ObjectAnimator videoAlpha = ObjectAnimator.ofFloat(videoView, "alpha", 1.0f, 0.0f);
        videoAlpha.setDuration(400L);
        videoAlpha.setInterpolator(interpolator);
        // Hides the video once its fade ends, including when the fade is cancelled, because cancel
        // also delivers the end callback.
        videoAlpha.addListener(new HideViewOnEndListener(videoView));
        videoAlpha.start();
        // The overlay is made visible while fully transparent, so its 400 ms fade-in starts from
        // nothing instead of popping in.
        overlayView.setAlpha(0.0f);
        overlayView.setVisibility(View.VISIBLE);
        // Places the icon at the enlarged 1.785 scale left by the enter animation and 88 px lower,
        // then animates it back to rest at near-normal size.
        scanIcon.setScaleX(1.785f);
        scanIcon.setScaleY(1.785f);
        scanIcon.setTranslationY(88.0f);
        scanIcon.setVisibility(View.VISIBLE);
        if (!isPad) scanScaleValue = 1.05f;
        ObjectAnimator scanScaleX = ObjectAnimator.ofFloat(scanIcon, "scaleX", 1.785f, scanScaleValue);
        scanScaleX.setDuration(400L);
        scanScaleX.setInterpolator(interpolator);
        ObjectAnimator scanScaleY = ObjectAnimator.ofFloat(scanIcon, "scaleY", 1.785f, scanScaleValue);
        scanScaleY.setDuration(400L);
        scanScaleY.setInterpolator(interpolator);
        ObjectAnimator scanTransY = ObjectAnimator.ofFloat(scanIcon, "translationY", 88.0f, 0.0f);
        scanTransY.setDuration(400L);
        scanTransY.setInterpolator(interpolator);
        ObjectAnimator scoreScaleX = ObjectAnimator.ofFloat(scoreText, "scaleX", 1.0f, 0.89f);
        scoreScaleX.setDuration(300L);
        scoreScaleX.setInterpolator(interpolator);
        ObjectAnimator scoreScaleY = ObjectAnimator.ofFloat(scoreText, "scaleY", 1.0f, 0.89f);
        scoreScaleY.setDuration(300L);
        scoreScaleY.setInterpolator(interpolator);
        ObjectAnimator overlayAlpha = ObjectAnimator.ofFloat(overlayView, "alpha", 0.0f, 1.0f);
        overlayAlpha.setDuration(400L);
        overlayAlpha.setInterpolator(interpolator);
        overlayAlpha.start();
        // These shrink the video back to 0.56 and raise it by 88, reversing the enter motion.
        ObjectAnimator trashScaleX = ObjectAnimator.ofFloat(videoView, "scaleX", 1.0f, 0.56f);
        trashScaleX.setDuration(400L);
        trashScaleX.setInterpolator(interpolator);
        ObjectAnimator trashScaleY = ObjectAnimator.ofFloat(videoView, "scaleY", 1.0f, 0.56f);
        trashScaleY.setDuration(400L);
        trashScaleY.setInterpolator(interpolator);
        ObjectAnimator trashTransY = ObjectAnimator.ofFloat(videoView, "translationY", 0.0f, -88.0f);
        trashTransY.setDuration(400L);
        trashTransY.setInterpolator(interpolator);
        cancelAnimatorSet(mainAnimator);
        mainAnimator = new AnimatorSet();
        mainAnimator.playTogether(scanScaleX, scanScaleY, scoreScaleX, scoreScaleY, trashScaleX, trashScaleY, scanTransY, trashTransY);
        mainAnimator.start();
    }

    @Override
    public void cancelAnimations() {
        // Stops the tracked text fades and the current scale set; the standalone alpha and
        // translation animators started by the enter and exit animations are not held in fields
        // and keep running.
        cancelAnimator(statusBottomAnimator);
        cancelAnimator(statusTopAnimator);
        cancelAnimator(scoreTextAnimator);
        cancelAnimatorSet(this.mainAnimator);
    }

    @Override
    public void fadeOutTexts() {
        // The bottom status is made transparent and then brought in with fadeInWithDelay, while
        // the top status and the pre-scan score fade out and hide. Each old animator is cancelled
        // first, so two animators never drive the same view's alpha.
        statusBottomText.setAlpha(0.0f);
        cancelAnimator(statusBottomAnimator);
        statusBottomAnimator = AnimationHelper.fadeInWithDelay(statusBottomText, 400L, 300L);
        cancelAnimator(statusTopAnimator);
        statusTopAnimator = AnimationHelper.fadeOutAndHide(statusTopText, 300L);
        cancelAnimator(scoreTextAnimator);
        scoreTextAnimator = AnimationHelper.fadeOutAndHide(scoreText, 300L);
    }

    @Override
    public void fadeInTexts() {
        cancelAnimator(statusTopAnimator);
        // Both fades start without delay and reuse the same fields, so a fade-out still running
        // from fadeOutTexts is cancelled rather than overlapping.
        statusTopAnimator = AnimationHelper.fadeInWithDelay(statusTopText, 300L, 0L);
        cancelAnimator(scoreTextAnimator);
        scoreTextAnimator = AnimationHelper.fadeInWithDelay(scoreText, 300L, 0L);
    }

    @Override
    public void updateScanItem(int index, int count) {

    }

    @Override
    public int getScoreText() {
        // Reports the score as the pre-scan ScoreTextView holds it, which can differ from
        // ScoreManager until a refresh.
        return scoreText.getTextScore();
    }

    @Override
    public void setContentPadding(int left, int top, int right, int bottom) {

    }

    @Override
    public void onOptimizeFinish() {

    }

    @Override
    public void onResultShow() {

    }

    @Override
    public void initializeResultStub() {
        resultStub = findViewById(R.id.result_stub);
        // The listener is set before inflate because ViewStub calls it synchronously during
        // inflate, so the result fields are filled before this method returns.
        resultStub.setOnInflateListener((stub, inflated) -> {
            overlayView = inflated.findViewById(R.id.overlay_view);
            scanIcon = inflated.findViewById(R.id.result_img_scan_icon);
            resultScoreText = inflated.findViewById(R.id.result_score_text);
            statusBottomText = inflated.findViewById(R.id.status_bottom_view);
            // On pads the result views get pad top margins; the casts assume that each inflated
            // view's parent is a RelativeLayout.
            if (isPad) {
                LayoutParams scanParams = (LayoutParams) scanIcon.getLayoutParams();
                scanParams.topMargin = getResources().getDimensionPixelSize(R.dimen.ui_2_0_result_img_scan_icon_margin_top);
                scanIcon.setLayoutParams(scanParams);
                LayoutParams scoreParams = (LayoutParams) resultScoreText.getLayoutParams();
                scoreParams.topMargin = getResources().getDimensionPixelSize(R.dimen.ui_2_0_result_score_text_margin_top);
                resultScoreText.setLayoutParams(scoreParams);
                LayoutParams statusParams = (LayoutParams) statusBottomText.getLayoutParams();
                statusParams.topMargin = getResources().getDimensionPixelSize(R.dimen.ui_2_0_status_bottom_text_margin_top);
                statusBottomText.setLayoutParams(statusParams);
            }
        });
        // A ViewStub replaces itself in the hierarchy when inflated, so a second call to this
        // method no longer finds result_stub.
        resultStub.inflate();
    }

    @Override
    public void resetState() {

    }

    @Override
    public void pauseVideo() {
        videoView.pausePlayVideo();
    }

    @Override
    public void setActionButtonClickable(boolean clickable) {

    }

    @Override
    public void setActionButtonText(String text) {

    }

    @Override
    public void setContentFrameAlpha(float alpha) {
        // Fades only the scan_content container, not this whole frame.
        contentFrame.setAlpha(alpha);
    }

    @Override
    public void setContentMainClickable(boolean clickable) {

    }

    @Override
    public void setPlaySpeed(float speed) {
        videoView.setPlaySpeed(speed);
    }

    @Override
    public void setPredictScanFinishListener(MainVideoView.PredictScanFinishListener listener) {
        videoView.setPredictScanFinishListener(listener);
    }

    @Override
    public void setResultScoreText(int score) {
        // Needs the result stub inflated; resultScoreText is not null-checked here.
        resultScoreText.setScore(score);
    }

    @Override
    public void setResultStatusTextPadding(int padding) {
        // Applies the same padding at start and end, keeping the current top and bottom padding.
        statusBottomText.setPaddingRelative(padding, statusBottomText.getPaddingTop(), padding, statusBottomText.getPaddingBottom());
    }

    @Override
    public void setScoreText(int text) {
        scoreText.setScore(text);
    }

    @Override
    public void setScreenSize(int screenSize) {

    }

    @Override
    public void setStatusBottomText(String text) {
        if (statusBottomText != null) {
            // Identical text returns early, so no extra layout listener is added and the activity
            // is not notified again.
            if (TextUtils.equals(text, statusBottomText.getText())) return;
            statusBottomText.setText(text);
            // One-shot listener: it reads the line count after the new text has been laid out,
            // then removes itself so later layouts do not report again. The activity learns the
            // new text immediately, before this runs.
            statusBottomText.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int lineCount = statusBottomText.getLineCount();
                    // report the height taken by the extra lines beyond the first
                    if (lineCount > 1) {
                        // Example: with 3 lines and a height of 120 px, 120 - 40 = 80 px is
                        // reported. A single line reports nothing.
                        int height = statusBottomText.getHeight();
                        ((OptimizeAndResultActivity) context).setStatusBottomExtraHeight(height - height / lineCount);
                    }
                    statusBottomText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            ((OptimizeAndResultActivity) context).onStatusBottomTextChanged(text);
        }
    }

    @Override
    public void setStatusBottomVisible(int visibility) {
        // Not null-checked, so the result stub must be inflated first.
        statusBottomText.setVisibility(visibility);
    }

    @Override
    public void setStatusTopText(String text) {
        if (statusTopText != null) {
            statusTopText.setText(text);
        }
    }

    @Override
    public void startVideo() {
        videoView.startPlayVideo();
    }

    @Override
    public void stopPlay() {
        videoView.stopPlayVideo();
    }

    /**
     * Hides a video view when an animation ends, holding it only through a weak reference so a
     * pending animation does not keep the view alive.
     */
    private static class HideViewOnEndListener implements Animator.AnimatorListener {
        private WeakReference viewRef;

        public HideViewOnEndListener(MainVideoView view) {
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The reference is empty if the view has already been collected, in which case nothing
            // happens.
            MainVideoView videoView = (MainVideoView) this.viewRef.get();
            if (videoView != null) {
                videoView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

}
