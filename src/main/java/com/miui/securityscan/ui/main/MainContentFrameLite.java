/*
 * Drives the score card of the security scan screen: it shows the numeric score and a second
 * result score, a status title and bottom status line, a glowing ring view and an optional action
 * button. onFinishInflate looks up the fixed views, registers this frame with the hosting activity
 * and applies screen-dependent margins. The bottom status line, the second score view and the
 * action button come from ViewStubs, so they stay null until inflateStatusStub and
 * inflateActionButton run. Score updates and theming wait in pending fields until the button
 * exists. The animate methods cancel the previous animator in a field before they start a new one,
 * so a fresh call cuts short the old motion.
 */
package com.miui.securityscan.ui.main;

import melveNo.AiGuardSettings;
import app.device.AnimationHelper;
import contentframe.ContentFrameView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.common.customview.ScoreTextView;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.securityscan.MainActivity;
import com.miui.securityscan.OptimizeAndResultActivity;
import com.miui.securityscan.scanner.ScanModeManager;
import com.miui.securityscan.scanner.ScoreManager;

/**
 * 轻量版 ContentFrameView 实现。
 */
public class MainContentFrameLite extends RelativeLayout implements ContentFrameView, View.OnClickListener {
    /**
     * Scale of the main score view in its reduced state; animateScoreOut shrinks it from 1 to this
     * value and animateScoreIn grows it back.
     */
    private static final float CONTENT_SCALE = 0.89F;
    /**
     * Vertical offset in pixels that the ring view moves to when the score is hidden, since
     * ObjectAnimator's translationY works in pixels.
     */
    private static final float CONTENT_TRANS_Y_OFFSET = -58.0F;
    private AccessibilityManager accessibilityManager;
    private ObjectAnimator actionButtonAnimator;
    private ViewStub actionButtonStub;
    private ObjectAnimator contentSlideAnimator;
    private ObjectAnimator titleAnimator;
    private ObjectAnimator scoreAnimator;
    /**
     * Ring state applied to glowRingView: 0 while the score is at or above the safe threshold, 1
     * while it is below.
     */
    private int ringType = 0;
    private AnimatorSet animatorSet;
    private final Context context;
    private RelativeLayout contentFrame;
    private RelativeLayout contentLayout;
    private ObjectAnimator statusAnimator;
    /**
     * Slide distances in pixels, read from dimens in onFinishInflate; the content layout moves up
     * by slideOffsetUp and then settles at slideOffsetDown.
     */
    private int slideOffsetUp;
    private int slideOffsetDown;
    /**
     * Score and threshold held from setActionButtonProgress while the button is not inflated yet;
     * -1 means nothing is held, and the inflate listener replays them only when both are set.
     */
    private int pendingCount = -1;
    private int pendingIndex = -1;
    /**
     * Start and end padding applied to the bottom status line when its stub inflates, so
     * setHorizontalPadding must run before inflateStatusStub to take effect.
     */
    private int horizontalPadding;
    /**
     * Button label held by setActionButtonText until the button is inflated; the inflate listener
     * applies it if it is non-empty.
     */
    private String pendingActionText;
    private GlowingRingAnimView glowRingView;
    private ScoreTextView scoreView;
    private ScoreTextView secondaryScoreView;
    private Button actionButton;
    private TextView statusBottomText;
    private TextView titleText;
    private boolean isLargeScreen;
    private boolean isFoldDevice;

    public MainContentFrameLite(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainContentFrameLite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Inflate callback for the status stub; it binds the second score view and the bottom status
     * text. Until it runs, both fields stay null, and several methods below use them without a
     * null check.
     */
    void initInflatedViewsFor(ViewStub stub, View inflated) {
        secondaryScoreView = inflated.findViewById(R.id.safe_randomize_score_result);
        statusBottomText = inflated.findViewById(R.id.text_result_status_bottom);
        statusBottomText.setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0);
    }

    /**
     * Switches the ring only on a change of state, so repeated scores on the same side of the
     * threshold make no setType call. Example: threshold 80, score 60, ringType 0 sets type 1; a
     * later score of 85 sets it back to 0.
     */
    public void updateRingTypeFromScore(int safeThreshold, int score) {
        if (score < safeThreshold && ringType == 0) {
            ringType = 1;
            glowRingView.setType(1);
        } else if (score >= safeThreshold && ringType == 1) {
            ringType = 0;
            glowRingView.setType(0);
        }
    }

    @Override
    public void updateRingType(int safeThreshold, int score) {
        if (score < safeThreshold && ringType == 0) {
            ringType = 1;
            glowRingView.setType(1);
        } else if (score >= safeThreshold && ringType == 1) {
            ringType = 0;
            glowRingView.setType(0);
        }
    }

    @Override
    public void cancelAnimations() {
        cancelRunning(statusAnimator);
        cancelRunning(titleAnimator);
        cancelRunning(scoreAnimator);
        cancelRunning(actionButtonAnimator);
        cancelRunning(contentSlideAnimator);
        cancelSet(animatorSet);
    }

    /**
     * Null check and running check let this run before any animation exists and on ones that have
     * already finished.
     */
    private void cancelRunning(ObjectAnimator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void cancelSet(AnimatorSet set) {
        if (set != null && set.isRunning()) {
            set.cancel();
        }
    }

    @Override
    public void animateContentOut() {
        PathInterpolator interpolator = new PathInterpolator(0.4F, 0.48F, 0.25F, 1.0F);
        if (actionButton != null) {
            cancelRunning(actionButtonAnimator);
            actionButtonAnimator = AnimationHelper.fadeOutAndDisable(actionButton, 400L, interpolator);
        }
        cancelRunning(contentSlideAnimator);
        boolean animate = contentFrame.getAlpha() > 0.0F;
        contentSlideAnimator = AnimationHelper.slideTranslateY(contentLayout, 400L, 0.0F, -slideOffsetUp, interpolator, animate);
    }

    @Override
    public void animateDisappear() {
        PathInterpolator interpolator = new PathInterpolator(0.6F, 0.4F, 0.2F, 1.0F);
        cancelRunning(contentSlideAnimator);
        contentSlideAnimator = AnimationHelper.slideTranslateY(contentLayout, 400L, 0.0F, -slideOffsetUp, interpolator, true);
        if (actionButton != null) {
            cancelRunning(actionButtonAnimator);
            actionButtonAnimator = AnimationHelper.fadeOutAndDisable(actionButton, 400L, interpolator);
        }
        cancelRunning(titleAnimator);
        titleAnimator = AnimationHelper.fadeInWithDelay(titleText, 300L, 0L);
        cancelRunning(scoreAnimator);
        scoreAnimator = AnimationHelper.fadeInWithDelay(scoreView, 300L, 0L);
    }

    @Override
    public void animateStatusIn() {
        statusBottomText.setAlpha(0.0F);
        statusBottomText.setVisibility(View.VISIBLE);
        cancelRunning(statusAnimator);
        statusAnimator = AnimationHelper.fadeInWithDelay(statusBottomText, 400L, 400L);
        cancelRunning(titleAnimator);
        titleAnimator = AnimationHelper.fadeOutAndHide(titleText, 300L);
        cancelRunning(scoreAnimator);
        scoreAnimator = AnimationHelper.fadeOutAndHide(scoreView, 300L);
    }

    @Override
    public void animateContentUp() {
        PathInterpolator interpolator = new PathInterpolator(0.4F, 0.48F, 0.25F, 1.0F);
        if (actionButton != null) {
            cancelRunning(actionButtonAnimator);
            actionButtonAnimator = AnimationHelper.fadeInAndEnable(actionButton, 400L, interpolator);
        }
        cancelRunning(contentSlideAnimator);
        contentSlideAnimator = AnimationHelper.slideTranslateY(contentLayout, 400L, -slideOffsetUp, -slideOffsetDown, interpolator, false);
    }

    @Override
    public void animateScoreIn() {
        PathInterpolator interpolator = new PathInterpolator(0.6F, 0.35F, 0.19F, 1.0F);
        // The ring must be visible before its fade-in starts; animateScoreOut leaves it GONE.
        glowRingView.setVisibility(View.VISIBLE);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(glowRingView, "alpha", new float[]{0.0F, 1.0F});
        alphaIn.setDuration(400L);
        alphaIn.setInterpolator(interpolator);
        alphaIn.start();
        ObjectAnimator scaleXShrink = ObjectAnimator.ofFloat(scoreView, "scaleX", new float[]{CONTENT_SCALE, 1.0F});
        scaleXShrink.setDuration(300L);
        scaleXShrink.setInterpolator(interpolator);
        ObjectAnimator scaleYShrink = ObjectAnimator.ofFloat(scoreView, "scaleY", new float[]{CONTENT_SCALE, 1.0F});
        scaleYShrink.setDuration(300L);
        scaleYShrink.setInterpolator(interpolator);
        ObjectAnimator secondaryFadeOut = ObjectAnimator.ofFloat(secondaryScoreView, "alpha", new float[]{1.0F, 0.0F});
        secondaryFadeOut.setDuration(200L);
        secondaryFadeOut.setInterpolator(interpolator);
        secondaryFadeOut.start();
        secondaryFadeOut.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            // GONE rather than only transparent, so the hidden second score takes no layout space.
            public void onAnimationEnd(Animator animator) {
                secondaryScoreView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }
        });
        ObjectAnimator ringShrinkX = ObjectAnimator.ofFloat(glowRingView, "scaleX", new float[]{0.56F, 1.0F});
        ringShrinkX.setDuration(400L);
        ringShrinkX.setInterpolator(interpolator);
        ObjectAnimator ringShrinkY = ObjectAnimator.ofFloat(glowRingView, "scaleY", new float[]{0.56F, 1.0F});
        ringShrinkY.setDuration(400L);
        ringShrinkY.setInterpolator(interpolator);
        // This translation starts on its own and is not in animatorSet, so cancelAnimations does
        // not stop it.
        ObjectAnimator ringTranslateIn = ObjectAnimator.ofFloat(glowRingView, "translationY", new float[]{CONTENT_TRANS_Y_OFFSET, 0.0F});
        ringTranslateIn.setDuration(400L);
        ringTranslateIn.setInterpolator(interpolator);
        ringTranslateIn.start();
        // Cancels any scale set still running from animateScoreOut so the two sets do not fight
        // over the same properties.
        cancelSet(animatorSet);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{scaleXShrink, scaleYShrink, ringShrinkX, ringShrinkY});
        animatorSet.start();
    }

    @Override
    public void animateScoreOut() {
        PathInterpolator interpolator = new PathInterpolator(0.6F, 0.35F, 0.19F, 1.0F);
        ObjectAnimator ringFadeOut = ObjectAnimator.ofFloat(glowRingView, "alpha", new float[]{1.0F, 0.0F});
        ringFadeOut.setDuration(400L);
        ringFadeOut.setInterpolator(interpolator);
        ringFadeOut.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                glowRingView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }
        });
        ringFadeOut.start();
        // Alpha is reset to 0 before the view is made visible so the 600 ms fade starts from
        // transparent.
        secondaryScoreView.setAlpha(0.0F);
        secondaryScoreView.setVisibility(View.VISIBLE);
        ObjectAnimator scaleXExpand = ObjectAnimator.ofFloat(scoreView, "scaleX", new float[]{1.0F, CONTENT_SCALE});
        scaleXExpand.setDuration(300L);
        scaleXExpand.setInterpolator(interpolator);
        ObjectAnimator scaleYExpand = ObjectAnimator.ofFloat(scoreView, "scaleY", new float[]{1.0F, CONTENT_SCALE});
        scaleYExpand.setDuration(300L);
        scaleYExpand.setInterpolator(interpolator);
        ObjectAnimator secondaryFadeIn = ObjectAnimator.ofFloat(secondaryScoreView, "alpha", new float[]{0.0F, 1.0F});
        secondaryFadeIn.setDuration(600L);
        secondaryFadeIn.setInterpolator(interpolator);
        secondaryFadeIn.start();
        ObjectAnimator ringExpandX = ObjectAnimator.ofFloat(glowRingView, "scaleX", new float[]{1.0F, 0.56F});
        ringExpandX.setDuration(400L);
        ringExpandX.setInterpolator(interpolator);
        ObjectAnimator ringExpandY = ObjectAnimator.ofFloat(glowRingView, "scaleY", new float[]{1.0F, 0.56F});
        ringExpandY.setDuration(400L);
        ringExpandY.setInterpolator(interpolator);
        ObjectAnimator ringTranslateOut = ObjectAnimator.ofFloat(glowRingView, "translationY", new float[]{0.0F, CONTENT_TRANS_Y_OFFSET});
        ringTranslateOut.setDuration(400L);
        ringTranslateOut.setInterpolator(interpolator);
        cancelSet(animatorSet);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{scaleXExpand, scaleYExpand, ringExpandX, ringExpandY, ringTranslateOut});
        animatorSet.start();
    }

    @Override
    public void inflateStatusStub() {
        ViewStub stub = findViewById(R.id.text_result_stub);
        stub.setOnInflateListener(this::initInflatedViewsFor);
        stub.inflate();
    }

    @Override
    public void inflateActionButton() {
        if (actionButton == null) {
            actionButtonStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                public void onInflate(ViewStub stub, View inflated) {
                    actionButton = findViewById(R.id.main_card_action_button);
                    if (actionButton != null) {
                        // The line-spacing helper is applied only on Android P and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            AccessibilityHelper.applyFallbackLineSpacing(actionButton, false);
                        }
                        actionButton.setOnClickListener(new ContentClickListener(MainContentFrameLite.this));
                        // Replays the held values in the order setActionButtonProgress expects:
                        // threshold first, then score.
                        if (pendingCount != -1 && pendingIndex != -1) {
                            setActionButtonProgress(pendingIndex, pendingCount);
                        }
                        if (!TextUtils.isEmpty(pendingActionText)) {
                            setActionButtonText(pendingActionText);
                        }
                    }
                }
            });
            actionButtonStub.inflate();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_card_action_button || id == R.id.content_main) {
            if (MainContentFrameLite.this.context instanceof MainActivity) {
                ((MainActivity) MainContentFrameLite.this.context).onContentClick(id);
            }
        }
    }

    @Override
    public void onPrepareScan() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onScanStop() {
    }

    @Override
    public void onShowResultStart() {
    }

    @Override
    public void onStatusChanged(int result) {
    }

    @Override
    public void applyScoreUpdate(int safeThreshold, int score) {
        scoreView.setScore(score);
        if (secondaryScoreView != null) {
            secondaryScoreView.setScore(score);
            AnimationHelper.applyTextColor(context, score, secondaryScoreView, safeThreshold);
        }
        setActionButtonProgress(safeThreshold, score);
        if (statusBottomText != null) {
            AnimationHelper.applyTextColor(context, score, statusBottomText, safeThreshold);
        }
        updateRingTypeFromScore(safeThreshold, score);
    }

    @Override
    public void animateStatusText(int safeThreshold, int score) {
        AnimationHelper.applyTextColor(context, score, statusBottomText, safeThreshold);
    }

    @Override
    public int loadScore(int safeThreshold) {
        int score;
        // In AI guard mode the score comes from AiGuardSettings; otherwise it comes from
        // ScoreManager.
        if (ScanModeManager.Companion.getInstance().isAiGuardEnabled()) {
            score = AiGuardSettings.getAiGuardScore(Application.getInstance());
        } else {
            score = ScoreManager.getInstance().getScore();
        }
        scoreView.setScore(score);
        if (secondaryScoreView != null) {
            secondaryScoreView.setScore(score);
            AnimationHelper.applyTextColor(context, score, secondaryScoreView, safeThreshold);
        }
        setActionButtonProgress(safeThreshold, score);
        if (statusBottomText != null) {
            AnimationHelper.applyTextColor(context, score, statusBottomText, safeThreshold);
        }
        updateRingType(safeThreshold, score);
        return score;
    }

    @Override
    public void setScoreText(int score) {
        scoreView.setScore(score);
    }

    @Override
    public void setResultScoreText(int score) {
        // Needs the status stub to be inflated; secondaryScoreView is null before that.
        secondaryScoreView.setScore(score);
    }

    @Override
    public int getScoreText() {
        // Returns the score the view holds, which can differ from the stored score during an
        // animated change.
        return scoreView.getTextScore();
    }

    @Override
    public void setStatusTopText(String text) {
        if (titleText != null) {
            if (TextUtils.equals(text, titleText.getText())) {
                return;
            }
            titleText.setText(text);
            // Announce the new title when it currently holds accessibility focus
            if (titleText.isAccessibilityFocused()) {
                // The AccessibilityManager is looked up on first use and kept for later calls.
                if (accessibilityManager == null) {
                    accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                }
                if (accessibilityManager.isEnabled()) {
                    AccessibilityEvent event = AccessibilityEvent.obtain();
                    event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                    event.setClassName(titleText.getClass().getName());
                    event.setPackageName(context.getPackageName());
                    event.getText().add(text);
                    accessibilityManager.sendAccessibilityEvent(event);
                }
            }
        }
    }

    @Override
    public void setStatusBottomText(final String text) {
        if (statusBottomText != null) {
            if (TextUtils.equals(text, statusBottomText.getText())) {
                return;
            }
            statusBottomText.setText(text);
            // Line count and height are known only after layout, so they are read in a one-time
            // global layout listener. For a wrapped text the extra height is the height minus one
            // line: 90 px over 3 lines gives 90 - 30 = 60 px for the host.
            statusBottomText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    int lineCount = statusBottomText.getLineCount();
                    if (lineCount > 1) {
                        int textHeight = statusBottomText.getHeight();
                        if (MainContentFrameLite.this.context instanceof MainActivity) {
                            ((MainActivity) MainContentFrameLite.this.context).setStatusBottomExtraHeight(textHeight - textHeight / lineCount);
                        } else if (MainContentFrameLite.this.context instanceof OptimizeAndResultActivity) {
                            ((OptimizeAndResultActivity) MainContentFrameLite.this.context).setStatusBottomExtraHeight(textHeight - textHeight / lineCount);
                        }
                    }
                    // Removing itself keeps the listener to one layout pass; each changed text
                    // adds a new one.
                    statusBottomText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            if (MainContentFrameLite.this.context instanceof MainActivity) {
                ((MainActivity) MainContentFrameLite.this.context).onStatusBottomTextChanged(text);
            } else if (MainContentFrameLite.this.context instanceof OptimizeAndResultActivity) {
                ((OptimizeAndResultActivity) MainContentFrameLite.this.context).onStatusBottomTextChanged(text);
            }
        }
    }

    @Override
    public void setContentFrameAlpha(float alpha) {
        contentFrame.setAlpha(alpha);
    }

    @Override
    public void stopPlay() {
        // Ring scanning is started by startRingAnimation and stopped here.
        glowRingView.stopScanning();
    }

    @Override
    public void setScreenSize(int screenSize) {
    }

    @Override
    public void setPredictScanFinishListener(MainVideoView.PredictScanFinishListener listener) {
        glowRingView.setPredictScanFinishListener(listener);
    }

    @Override
    public void setActionButtonClickable(boolean clickable) {
        if (actionButton != null) {
            actionButton.setClickable(clickable);
        }
    }

    @Override
    public void setContentMainClickable(boolean clickable) {
        // The content layout starts non-clickable after inflation until this enables it.
        contentLayout.setClickable(clickable);
    }

    @Override
    public void startRingAnimation() {
        glowRingView.startScanning();
    }

    @Override
    public void setPlaySpeed(float playSpeed) {
    }

    @Override
    public void setActionButtonProgress(int safeThreshold, int score) {
        if (actionButton != null) {
            AnimationHelper.applyButtonTheme(context, score, actionButton, safeThreshold);
        } else {
            pendingCount = score;
            pendingIndex = safeThreshold;
        }
    }

    @Override
    public void setResultStatusTextPadding(int padding) {
        statusBottomText.setPaddingRelative(padding, statusBottomText.getPaddingTop(),
                padding, statusBottomText.getPaddingBottom());
    }

    @Override
    public void setStatusBottomVisible(int visibility) {
        statusBottomText.setVisibility(visibility);
    }

    @Override
    public void setHorizontalPadding(int n, int top, int end, int bottom) {
        horizontalPadding = n;
    }

    @Override
    public void setActionButtonText(String text) {
        if (actionButton != null) {
            actionButton.setText(text);
        } else {
            pendingActionText = text;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateMargins(configuration);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The device class is read once here; updateMargins relies on these flags.
        isLargeScreen = DeviceWindowUtils.isLargeScreen();
        isFoldDevice = DeviceWindowUtils.isFoldDevice();
        slideOffsetUp = getResources().getDimensionPixelSize(R.dimen.main_content_slide_offset_up);
        slideOffsetDown = getResources().getDimensionPixelSize(R.dimen.main_content_slide_offset_down);
        glowRingView = findViewById(R.id.main_video_view);
        glowRingView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (context instanceof MainActivity) {
            ((MainActivity) context).setContentFrame(this);
        } else {
            ((OptimizeAndResultActivity) context).setContentFrame(this);
        }
        scoreView = findViewById(R.id.score);
        scoreView.setScore(100);
        titleText = findViewById(R.id.text_card_status);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TextAccessibilityHelper.applyFallbackLineSpacing(titleText, false);
        }
        titleText.setText(context.getString(R.string.main_content_title));
        actionButtonStub = (ViewStub) findViewById(R.id.main_card_action_button_stub);
        contentLayout = findViewById(R.id.content_main);
        contentLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        contentLayout.setOnClickListener(this);
        contentLayout.setClickable(false);
        contentFrame = findViewById(R.id.card_content_frame);
        updateMargins(getResources().getConfiguration());
    }

    /**
     * Picks top margins for the ring and the content layout. Large screens use large text sizes,
     * with margins chosen by whether the screen layout size is LARGE/XLARGE. Fold devices that are
     * not large screens choose by orientation. Other devices keep the default dimens.
     */
    private void updateMargins(Configuration configuration) {
        int resultStatusMarginTop;
        Resources resources = getResources();
        resultStatusMarginTop = resources.getDimensionPixelSize(R.dimen.main_lite_status_margin_top);
        int scoreMarginTop = resources.getDimensionPixelSize(R.dimen.main_score_margin_top);
        int orientation = configuration.orientation;
        if (isLargeScreen) {
            int layoutMask = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            ((TextView) scoreView).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.score_text_font_size_large));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_card_status_font_size_large));
            resources.getDimensionPixelSize(R.dimen.result_title_font_size_large);
            if (layoutMask == Configuration.SCREENLAYOUT_SIZE_LARGE || layoutMask == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                resultStatusMarginTop = resources.getDimensionPixelSize(R.dimen.main_lite_status_margin_top_large_land);
                scoreMarginTop = resources.getDimensionPixelSize(R.dimen.main_score_margin_top_large_land);
            } else {
                resultStatusMarginTop = resources.getDimensionPixelSize(R.dimen.main_lite_status_margin_top_large);
                scoreMarginTop = resources.getDimensionPixelSize(R.dimen.main_score_margin_top_large);
            }
        } else if (isFoldDevice) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                resultStatusMarginTop = resources.getDimensionPixelSize(R.dimen.main_lite_status_margin_top_fold_land);
                scoreMarginTop = resources.getDimensionPixelSize(R.dimen.main_score_margin_top_fold_land);
            } else {
                resultStatusMarginTop = resources.getDimensionPixelSize(R.dimen.main_lite_status_margin_top_fold);
                scoreMarginTop = resources.getDimensionPixelSize(R.dimen.main_score_margin_top);
            }
        }
        // The margin named for the status line is applied to the ring view, and the score margin
        // to the content layout.
        setVideoViewMarginTop(resultStatusMarginTop);
        setScoreContentMarginTop(scoreMarginTop);
    }

    private void setScoreContentMarginTop(int marginTop) {
        // setMargins zeroes the left, right and bottom margins, so any set in XML are replaced.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        params.setMargins(0, marginTop, 0, 0);
        contentLayout.setLayoutParams(params);
    }

    private void setVideoViewMarginTop(int top) {
        // Top margin only; the other ring margins are reset to 0 as well.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) glowRingView.getLayoutParams();
        layoutParams.setMargins(0, top, 0, 0);
        glowRingView.setLayoutParams(layoutParams);
    }

}
