/*
 * Runs a screen's content area: a RelativeLayout holding a background video view, score and status
 * texts, an action button inflated later from a stub, and a result panel inflated later from
 * another stub. The hosting MainActivity calls the ContentFrameView methods to push scores, texts
 * and clickability and to start each phase animation, and the frame calls back into that activity
 * for clicks and status-text changes. Each running animator is kept in a field, so a phase cancels
 * the animator it replaces before starting its own. Comparing score with progress flips a render
 * mode shared with the video view. Values sent before the button exists are held and replayed when
 * it inflates.
 */
package com.miui.securityscan.ui.main;

import melveNo.AiGuardSettings;
import app.device.AnimationHelper;
import contentframe.ContentFrameView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.common.customview.ScoreTextView;
import com.miui.securitycenter.Application;
import com.miui.securityscan.MainActivity;
import com.miui.securityscan.R;
import com.miui.securityscan.scanner.ScanModeManager;
import com.miui.securityscan.scanner.ScoreManager;

import java.lang.ref.WeakReference;

public class MainContentFrame extends RelativeLayout implements ContentFrameView, View.OnClickListener {
    /**
     * Used both as a Context and, through casts, as the MainActivity that receives callbacks, so
     * the frame must be inflated with that activity as its context.
     */
    private Context frameContext;
    /**
     * Fetched on the first announcement in setStatusTopText and reused after that.
     */
    private AccessibilityManager accessibilityManager;
    /**
     * The result layout; its alpha decides whether animateContentUp animates or jumps.
     */
    private RelativeLayout contentFrame;
    /**
     * The container slid by translationY in the content phases; it is also a click target, off
     * until setContentMainClickable turns it on.
     */
    private RelativeLayout contentMain;
    private ObjectAnimator contentAnimator;
    // Values kept until the action button has been inflated
    private int pendingScore = -1;
    /**
     * -1 means nothing is pending; replay needs both this and pendingScore to be set, so a real
     * score or progress of -1 is never replayed.
     */
    private int pendingProgress = -1;
    /**
     * Replayed on inflation only when non-empty.
     */
    private String pendingActionText;
    /**
     * Shared by animateShowVideo and animateShowResult, so starting either phase cancels a set the
     * other left running.
     */
    private AnimatorSet mainAnimatorSet;
    private ViewStub actionStub;
    private ObjectAnimator actionAnimator;
    private ViewStub contentStub;
    private View overlayView;
    private ImageView iconView;
    private ObjectAnimator statusBottomAnimator;
    private ObjectAnimator statusTopAnimator;
    private ObjectAnimator scoreAnimator;
    /**
     * Pixel sizes read from dimension resources in onFinishInflate; slideContentToResult moves
     * content from minus the first to minus the second.
     */
    private int slideDistance;
    private int slideDistanceSmall;
    /**
     * Last position reported through onScrollPosition; inflateResultView uses it as the status
     * text's side padding.
     */
    private int scrollY;
    private MainVideoView videoView;
    private ScoreTextView scoreText;
    private ScoreTextView resultScoreView;
    private TextView statusBottomText;
    private TextView statusTopText;
    private Button actionButton;
    /**
     * 0 or 1; it records which render state was last sent to the video view, so the state is only
     * resent when the score/progress relation flips.
     */
    private int renderMode = 0;

    public MainContentFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainContentFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.frameContext = context;
    }

    /**
     * Hides the video when its fade-out ends. A weak reference keeps a pending animator from
     * holding the view alive after the screen goes away.
     */
    private static class VideoHideListener implements Animator.AnimatorListener {
        private WeakReference viewRef;

        public VideoHideListener(MainVideoView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        /**
         * Android also calls onAnimationEnd after a cancel, so a cancelled fade hides the video
         * too.
         */
        @Override
        public void onAnimationEnd(Animator animator) {
            View view = (MainVideoView)this.viewRef.get();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    }
    /**
     * Shared guard for every phase: it tolerates a null field and leaves finished or never-started
     * animators alone.
     */
    private void cancelAnimator(ObjectAnimator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void cancelAnimatorSet(AnimatorSet animatorSet) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * Turns on mode 1 when score is below progress and returns to mode 0 otherwise, sending 1.0f
     * or 0.0f and refreshing the background only on a change. For example, with progress 80 and
     * score 60 the mode moves from 0 to 1 once, and a later call with 80 and 60 does nothing.
     */
    public void updateRenderState(int progress, int score) {
        if (score < progress) {
            if (this.renderMode == 0) {
                this.renderMode = 1;
                videoView.setRenderState(1.0f);
                videoView.updateBackground();
            }
        } else if (score >= progress) {
            if (this.renderMode == 1) {
                this.renderMode = 0;
                videoView.setRenderState(0.0f);
                videoView.updateBackground();
            }
        }
    }

    @Override
    public void onScanProgress(int progress) {

    }

    @Override
    public void onScanStart() {

    }

    @Override
    public void onScanStop() {

    }

    /**
     * Fades out and disables the button if it exists, then slides contentMain from 0 to
     * -slideDistance over 400 ms. The last argument is false when the result layout is fully
     * transparent, so the helper is told not to animate a slide nobody can see.
     */
    @Override
    public void animateContentUp() {
        PathInterpolator interpolator = new PathInterpolator(0.4f, 0.48f, 0.25f, 1.0f);
        if(actionButton != null) {
            cancelAnimator(actionAnimator);
            actionAnimator = AnimationHelper.fadeOutAndDisable(actionButton, 400L, interpolator);
        }
        cancelAnimator(contentAnimator);
        boolean animated = contentFrame.getAlpha() > 0.0f;
        contentAnimator = AnimationHelper.slideTranslateY(contentMain, 400L, 0.0f, -slideDistance, interpolator, animated);
    }

    @Override
    public void startPlay() {
        videoView.startPlayVideo();
    }

    /**
     * Only the first argument is kept; the others are ignored.
     */
    @Override
    public void onScrollPosition(int position, int arg1, int arg2, int arg3) {
        scrollY = position;
    }

    @Override
    public int getScoreText() {
        return scoreText.getTextScore();
    }

    /**
     * Does nothing once the button exists. The listener is set before inflate() so it sees the new
     * view; it then attaches the click handler and replays any score, progress or text that
     * arrived while the button was null.
     */
    @Override
    public void inflateActionButton() {
        if(actionButton == null) {
            actionStub.setOnInflateListener(new ViewStub.OnInflateListener() {

                public void onInflate(ViewStub stub, View inflated) {
                    actionButton = (Button)findViewById(R.id.action_button);
                    if(actionButton != null) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            AccessibilityHelper.applyFallbackLineSpacing(actionButton, false);
                        }
                        actionButton.setOnClickListener(new MainContentFrameClickListener(MainContentFrame.this));
                        // Replaying through updateActionButton is safe now because actionButton is
                        // non-null, so the values are applied instead of stored again.
                        if(pendingScore != -1 && pendingProgress != -1) {
                            updateActionButton(pendingProgress, pendingScore);
                        }
                        if(!TextUtils.isEmpty(pendingActionText)) {
                            setActionButtonText(pendingActionText);
                        }
                    }
                }
            });
            actionStub.inflate();
        }
    }

    @Override
    public void drawVideoFrame() {
        videoView.drawFrame();
    }

    /**
     * Result-panel fields are null until this runs. animateShowVideo, animateShowResult,
     * showResultStatus, setResultScoreText, setStatusBottomVisible and setResultStatusTextPadding
     * use them without checks, so this must run before any of those.
     */
    @Override
    public void inflateResultView() {
        contentStub = (ViewStub)findViewById(R.id.result_include);
        contentStub.setOnInflateListener(new ViewStub.OnInflateListener() {

            public void onInflate(ViewStub stub, View inflated) {
                overlayView = inflated.findViewById(R.id.result_overlay_image_view);
                iconView = (ImageView)inflated.findViewById(R.id.result_icon_view);
                resultScoreView = (ScoreTextView)inflated.findViewById(R.id.result_score_text);
                statusBottomText = (TextView)inflated.findViewById(R.id.status_bottom_text);
                // Start and end padding both take the last scroll position; top and bottom are set
                // to 0.
                statusBottomText.setPaddingRelative(MainContentFrame.this.scrollY, 0, MainContentFrame.this.scrollY, 0);
            }
        });
        contentStub.inflate();
    }

    /**
     * Brings the video back: it fades in, grows from 0.56 to full scale and moves from -58 to 0 on
     * Y, while the icon grows from 1 to 1.785 and the score grows from 0.89 to 1. The video fade,
     * overlay fade and video translation start on their own, and the scale animators run together
     * in mainAnimatorSet.
     */
    @Override
    public void animateShowVideo() {
        PathInterpolator pathInterpolator_1 = new PathInterpolator(0.6f, 0.35f, 0.19f, 1.0f);
        videoView.setVisibility(View.VISIBLE);
        ObjectAnimator videoFadeIn = ObjectAnimator.ofFloat(videoView, "alpha", new float[]{0.0f, 1.0f});
        videoFadeIn.setDuration(400L);
        videoFadeIn.setInterpolator(pathInterpolator_1);
        videoFadeIn.start();
        ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(iconView, "scaleX", new float[]{1.0f, 1.785f});
        iconScaleX.setDuration(400L);
        iconScaleX.setInterpolator(pathInterpolator_1);
        ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(iconView, "scaleY", new float[]{1.0f, 1.785f});
        iconScaleY.setDuration(400L);
        iconScaleY.setInterpolator(pathInterpolator_1);
        ObjectAnimator scoreScaleX = ObjectAnimator.ofFloat(scoreText, "scaleX", new float[]{0.89f, 1.0f});
        scoreScaleX.setDuration(300L);
        scoreScaleX.setInterpolator(pathInterpolator_1);
        ObjectAnimator scoreScaleY = ObjectAnimator.ofFloat(scoreText, "scaleY", new float[]{0.89f, 1.0f});
        scoreScaleY.setDuration(300L);
        scoreScaleY.setInterpolator(pathInterpolator_1);
        ObjectAnimator overlayFadeOut = ObjectAnimator.ofFloat(overlayView, "alpha", new float[]{1.0f, 0.0f});
        overlayFadeOut.setDuration(200L);
        overlayFadeOut.setInterpolator(pathInterpolator_1);
        overlayFadeOut.start();
        // The listener is added after start(); it still gets the end callback, which hides the
        // overlay once it is transparent.
        overlayFadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                overlayView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        ObjectAnimator videoScaleX = ObjectAnimator.ofFloat(videoView, "scaleX", new float[]{0.56f, 1.0f});
        videoScaleX.setDuration(400L);
        videoScaleX.setInterpolator(pathInterpolator_1);
        ObjectAnimator videoScaleY = ObjectAnimator.ofFloat(videoView, "scaleY", new float[]{0.56f, 1.0f});
        videoScaleY.setDuration(400L);
        videoScaleY.setInterpolator(pathInterpolator_1);
        ObjectAnimator videoTranslateY = ObjectAnimator.ofFloat(videoView, "translationY", new float[]{-58.0f, 0.0f});
        videoTranslateY.setDuration(400L);
        videoTranslateY.setInterpolator(pathInterpolator_1);
        videoTranslateY.start();
        // Cancels whatever set animateShowResult left running before replacing it; here the old
        // set's listeners are not removed first.
        cancelAnimatorSet(mainAnimatorSet);
        mainAnimatorSet = new AnimatorSet();
        mainAnimatorSet.playTogether(new Animator[]{iconScaleX, iconScaleY, scoreScaleX, scoreScaleY, videoScaleX, videoScaleY});
        mainAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            // Also runs when the set is cancelled, which is why animateShowResult removes
            // listeners before cancelling this set.
            @Override
            public void onAnimationEnd(Animator animator) {
                iconView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        mainAnimatorSet.start();
    }

    /**
     * Only animators kept in fields are stopped. The separately started video fade, overlay fade
     * and video translation keep running.
     */
    @Override
    public void cancelAnimations() {
        cancelAnimator(statusBottomAnimator);
        cancelAnimator(statusTopAnimator);
        cancelAnimator(scoreAnimator);
        cancelAnimator(actionAnimator);
        cancelAnimator(contentAnimator);
        cancelAnimatorSet(mainAnimatorSet);
    }

    /**
     * Always animates the slide, unlike animateContentUp, and uses a different easing curve. The
     * top status text and score fade in with no delay, ready for scan updates.
     */
    @Override
    public void showScanningState() {
        PathInterpolator interpolator = new PathInterpolator(0.6f, 0.4f, 0.2f, 1.0f);
        cancelAnimator(contentAnimator);
        contentAnimator = AnimationHelper.slideTranslateY(contentMain, 400L, 0.0f, -slideDistance, interpolator, true);
        if(actionButton != null) {
            cancelAnimator(actionAnimator);
            actionAnimator = AnimationHelper.fadeOutAndDisable(actionButton, 400L, interpolator);
        }
        cancelAnimator(statusTopAnimator);
        statusTopAnimator = AnimationHelper.fadeInWithDelay(statusTopText, 300L, 0L);
        cancelAnimator(scoreAnimator);
        scoreAnimator = AnimationHelper.fadeInWithDelay(scoreText, 300L, 0L);
    }

    /**
     * Reverses the button fade from the scanning phase by fading it in and enabling it, while
     * contentMain moves from -slideDistance to -slideDistanceSmall without the animate flag set.
     */
    @Override
    public void slideContentToResult() {
        PathInterpolator pathInterpolator_1 = new PathInterpolator(0.4f, 0.48f, 0.25f, 1.0f);
        if(actionButton != null) {
            cancelAnimator(actionAnimator);
            actionAnimator = AnimationHelper.fadeInAndEnable(actionButton, 400L, pathInterpolator_1);
        }
        cancelAnimator(contentAnimator);
        contentAnimator = AnimationHelper.slideTranslateY(contentMain, 400L, -slideDistance, -slideDistanceSmall, pathInterpolator_1, false);
    }
    /**
     * Handles clicks from the action button and from contentMain; other ids are ignored. The
     * activity is told which of the two was clicked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_button || id == R.id.result_main_container) {
            ((MainActivity) frameContext).onContentClick(id);
        }
    }

    /**
     * Runs once the child views exist. It caches the slide distances and views, registers this
     * frame with the activity, starts the score at 100, and leaves contentMain unclickable until
     * the activity enables it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.slideDistance = getResources().getDimensionPixelSize(R.dimen.main_video_translate_y);
        this.slideDistanceSmall = getResources().getDimensionPixelSize(R.dimen.main_video_translate_y_small);
        this.videoView = (MainVideoView) findViewById(R.id.main_video_view);
        // The video is kept out of accessibility so screen readers skip it.
        this.videoView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ((MainActivity) frameContext).setContentFrame(this);
        ScoreTextView scoreTextView = (ScoreTextView) findViewById(R.id.score_text);
        this.scoreText = scoreTextView;
        scoreTextView.setScore(100);
        TextView textView = (TextView) findViewById(R.id.status_top_text);
        this.statusTopText = textView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TextAccessibilityHelper.applyFallbackLineSpacing(textView, false);
        }
        this.statusTopText.setText(this.frameContext.getString(R.string.security_main_status_top_defeat));
        this.statusTopText.setSelected(true);
        this.actionStub = (ViewStub) findViewById(R.id.action_button_stub);
        // Normally null while the stub is uninflated; inflateActionButton then finds the button
        // and wires its listener.
        this.actionButton = (Button) findViewById(R.id.action_button);
        Button button = this.actionButton;
        if (button != null) {
            button.setOnClickListener(this);
        }
        this.contentMain = (RelativeLayout) findViewById(R.id.result_main_container);
        this.contentMain.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        this.contentMain.setOnClickListener(this);
        this.contentMain.setClickable(false);
        this.contentFrame = (RelativeLayout) findViewById(R.id.result_layout);
    }

    @Override
    public void pausePlay() {
        videoView.pausePlayVideo();
    }

    /**
     * Needs the result panel; before inflateResultView, statusBottomText is null.
     */
    @Override
    public void updateStatusBottomColor(int progress, int score) {
        AnimationHelper.applyTextColor(frameContext, score, statusBottomText, progress);
    }

    /**
     * Pushes one score to the main score, the result score and its color, the action button, the
     * bottom text color and the render state, skipping result views that are not inflated yet. It
     * differs from refreshScore in which render method it ends with.
     */
    @Override
    public void updateScore(int progress, int score) {
        scoreText.setScore(score);
        ScoreTextView resultScoreView = this.resultScoreView;
        if (resultScoreView != null) {
            resultScoreView.setScore(score);
            AnimationHelper.applyTextColor(frameContext, score, this.resultScoreView, progress);
        }
        updateActionButton(progress, score);
        TextView statusBottomText = this.statusBottomText;
        if (statusBottomText != null) {
            AnimationHelper.applyTextColor(frameContext, score, statusBottomText, progress);
        }
        updateRenderState(progress, score);
    }

    /**
     * Reads the score from AiGuardSettings when the scan mode manager reports AI guard as enabled
     * and from ScoreManager otherwise. It then spreads the score the way updateScore does, but
     * ends with updateRenderProgress, and returns the score it used.
     */
    @Override
    public int refreshScore(int progress) {
        int score;
        if (ScanModeManager.Companion.getInstance().isAiGuardEnabled()) {
            score = AiGuardSettings.getScore(Application.getInstance());
        } else {
            score = ScoreManager.getInstance().getScore();
        }
        scoreText.setScore(score);
        ScoreTextView resultScoreView = this.resultScoreView;
        if (resultScoreView != null) {
            resultScoreView.setScore(score);
            AnimationHelper.applyTextColor(frameContext, score, this.resultScoreView, progress);
        }
        updateActionButton(progress, score);
        TextView statusBottomText = this.statusBottomText;
        if (statusBottomText != null) {
            AnimationHelper.applyTextColor(frameContext, score, statusBottomText, progress);
        }
        updateRenderProgress(progress, score);
        return score;
    }

    @Override
    public void setActionButtonClickable(boolean clickable) {
        Button actionButton = this.actionButton;
        if (actionButton != null) {
            actionButton.setClickable(clickable);
        }
    }

    /**
     * Text set before inflation is held and applied by the inflate listener; only the latest text
     * is kept.
     */
    @Override
    public void setActionButtonText(String text) {
        Button button = this.actionButton;
        if (button != null) {
            button.setText(text);
        } else {
            this.pendingActionText = text;
        }
    }

    @Override
    public void setContentFrameAlpha(float alpha) {
        contentFrame.setAlpha(alpha);
    }

    @Override
    public void setContentMainClickable(boolean clickable) {
        contentMain.setClickable(clickable);
    }

    @Override
    public void setPlaySpeed(float speed) {
        videoView.setPlaySpeed(speed);
    }

    @Override
    public void setPredictScanFinishListener(MainVideoView.PredictScanFinishListener listener) {
        videoView.setPredictScanFinishListener(listener);
    }

    /**
     * Assumes the result panel is inflated; resultScoreView is null before inflateResultView.
     */
    @Override
    public void setResultScoreText(int text) {
        resultScoreView.setScore(text);
    }

    /**
     * Only the horizontal padding changes; the top and bottom values are read back and kept.
     */
    @Override
    public void setResultStatusTextPadding(int padding) {
        statusBottomText.setPaddingRelative(padding, statusBottomText.getPaddingTop(), padding, statusBottomText.getPaddingBottom());
    }

    @Override
    public void setScoreText(int score) {
        scoreText.setScore(score);
    }

    @Override
    public void setScreenSize(int size) {

    }

    /**
     * Null text and a missing result panel are ignored, and unchanged text returns early so no
     * layout listener is added and the activity gets no change callback.
     */
    @Override
    public void setStatusBottomText(final String text) {
        TextView statusBottomText = this.statusBottomText;
        if (statusBottomText != null && text != null) {
            if (TextUtils.equals(text, statusBottomText.getText())) {
                return;
            }
            this.statusBottomText.setText(text);
            // Line count and height are only known after layout, so a one-shot global layout
            // listener measures them. With height 120 and 3 lines, 120 - 40 = 80 is reported as
            // extra height; a single line reports nothing.
            this.statusBottomText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    int lineCount = MainContentFrame.this.statusBottomText.getLineCount();
                    if (lineCount > 1) {
                        int height = MainContentFrame.this.statusBottomText.getHeight();
                        ((MainActivity) MainContentFrame.this.frameContext).onStatusBottomExtraHeight(height - (height / lineCount));
                    }
                    // Removing itself keeps later layouts from reporting again.
                    MainContentFrame.this.statusBottomText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            ((MainActivity) this.frameContext).onStatusBottomTextChanged(text);
        }
    }
    @Override
    public void setStatusBottomVisible(int visibility) {
        statusBottomText.setVisibility(visibility);
    }

    /**
     * Unchanged text returns early. If the text view has accessibility focus and the service is
     * enabled, the new text is sent as an announcement event first, so a focused screen reader
     * hears the change. setSelected(true) is reapplied after every text change.
     */
    @Override
    public void setStatusTopText(String text) {
        TextView textView = this.statusTopText;
        if (textView != null) {
            if (TextUtils.equals(text, textView.getText())) {
                return;
            }
            if (this.statusTopText.isAccessibilityFocused()) {
                if (this.accessibilityManager == null) {
                    // The literal matches Context.ACCESSIBILITY_SERVICE.
                    this.accessibilityManager = (AccessibilityManager) this.frameContext.getSystemService("accessibility");
                }
                if (this.accessibilityManager.isEnabled()) {
                    AccessibilityEvent event = AccessibilityEvent.obtain();
                    event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                    event.setClassName(this.statusTopText.getClass().getName());
                    event.setPackageName(this.frameContext.getPackageName());
                    event.getText().add(text);
                    this.accessibilityManager.sendAccessibilityEvent(event);
                }
            }
            this.statusTopText.setText(text);
            this.statusTopText.setSelected(true);
        }
    }

    @Override
    public void stopPlay() {
        videoView.stopPlayVideo();
    }

    /**
     * Resets the bottom text to transparent, then fades it in over 400 ms after a 300 ms delay
     * while the top text and score fade out over 300 ms. With that delay the bottom text shows
     * only after the other two have gone.
     */
    @Override
    public void showResultStatus() {
        statusBottomText.setAlpha(0.0f);
        cancelAnimator(statusBottomAnimator);
        statusBottomAnimator = AnimationHelper.fadeInWithDelay(statusBottomText, 400L, 300L);
        cancelAnimator(statusTopAnimator);
        statusTopAnimator = AnimationHelper.fadeOutAndHide(statusTopText, 300L);
        cancelAnimator(scoreAnimator);
        scoreAnimator = AnimationHelper.fadeOutAndHide(scoreText, 300L);
    }
    /**
     * Mirrors animateShowVideo: the video fades out and is hidden by VideoHideListener, the
     * overlay fades in, and the icon is placed at 1.785 scale and 58 translation, then animated
     * back to normal. The score and video shrink to the values that animateShowVideo starts from.
     */
    @Override
    public void animateShowResult() {
        PathInterpolator pathInterpolator_1 = new PathInterpolator(0.6f, 0.35f, 0.19f, 1.0f);
        ObjectAnimator videoFadeOut = ObjectAnimator.ofFloat(videoView, "alpha", new float[]{1.0f, 0.0f});
        videoFadeOut.setDuration(400L);
        videoFadeOut.setInterpolator(pathInterpolator_1);
        videoFadeOut.addListener(new VideoHideListener(videoView));
        videoFadeOut.start();
        overlayView.setAlpha(0.0f);
        overlayView.setVisibility(View.VISIBLE);
        iconView.setScaleX(1.785f);
        iconView.setScaleY(1.785f);
        iconView.setTranslationY(58.0f);
        iconView.setVisibility(View.VISIBLE);
        ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(iconView, "scaleX", new float[]{1.785f, 1.0f});
        iconScaleX.setDuration(400L);
        iconScaleX.setInterpolator(pathInterpolator_1);
        ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(iconView, "scaleY", new float[]{1.785f, 1.0f});
        iconScaleY.setDuration(400L);
        iconScaleY.setInterpolator(pathInterpolator_1);
        ObjectAnimator iconTranslateY = ObjectAnimator.ofFloat(iconView, "translationY", new float[]{58.0f, 0.0f});
        iconTranslateY.setDuration(400L);
        iconTranslateY.setInterpolator(pathInterpolator_1);
        ObjectAnimator scoreScaleX = ObjectAnimator.ofFloat(scoreText, "scaleX", new float[]{1.0f, 0.89f});
        scoreScaleX.setDuration(300L);
        scoreScaleX.setInterpolator(pathInterpolator_1);
        ObjectAnimator scoreScaleY = ObjectAnimator.ofFloat(scoreText, "scaleY", new float[]{1.0f, 0.89f});
        scoreScaleY.setDuration(300L);
        scoreScaleY.setInterpolator(pathInterpolator_1);
        ObjectAnimator overlayFadeIn = ObjectAnimator.ofFloat(overlayView, "alpha", new float[]{0.0f, 1.0f});
        overlayFadeIn.setDuration(400L);
        overlayFadeIn.setInterpolator(pathInterpolator_1);
        overlayFadeIn.start();
        ObjectAnimator videoScaleX = ObjectAnimator.ofFloat(videoView, "scaleX", new float[]{1.0f, 0.56f});
        videoScaleX.setDuration(400L);
        videoScaleX.setInterpolator(pathInterpolator_1);
        ObjectAnimator videoScaleY = ObjectAnimator.ofFloat(videoView, "scaleY", new float[]{1.0f, 0.56f});
        videoScaleY.setDuration(400L);
        videoScaleY.setInterpolator(pathInterpolator_1);
        ObjectAnimator videoTranslateY = ObjectAnimator.ofFloat(videoView, "translationY", new float[]{0.0f, -58.0f});
        videoTranslateY.setDuration(400L);
        videoTranslateY.setInterpolator(pathInterpolator_1);
        // Cancelling the previous set first stops a half-finished show-video set from fighting
        // this one over icon, score and video scale. Its listeners are dropped before the cancel,
        // so its end listener does not hide the icon made visible above.
        if(mainAnimatorSet != null) {
            mainAnimatorSet.removeAllListeners();
        }
        cancelAnimatorSet(mainAnimatorSet);
        mainAnimatorSet = new AnimatorSet();
        mainAnimatorSet.playTogether(new Animator[]{iconScaleX, iconScaleY, scoreScaleX, scoreScaleY, videoScaleX, videoScaleY, iconTranslateY, videoTranslateY});
        mainAnimatorSet.start();
    }

    /**
     * Before inflation the values are only stored, and the inflate listener applies them. Later
     * calls overwrite earlier ones, so the last pair wins.
     */
    @Override
    public void updateActionButton(int progress, int score) {
        if(actionButton != null) {
            AnimationHelper.applyButtonTheme(frameContext, score, actionButton, progress);
        } else {
            pendingScore = score;
            pendingProgress = progress;
        }
    }
    /**
     * Uses the same switching rule as updateRenderState but sends a from/to pair (0 to 1 when
     * entering mode 1, 1 to 0 when leaving). The background is refreshed on every call, even when
     * the mode does not change.
     */
    @Override
    public void updateRenderProgress(int progress, int score) {
        if(score < progress) {
            if(renderMode == 0) {
                renderMode = 1;
                videoView.setRenderState(0.0f, 1.0f);
            }
        } else if(score >= progress && renderMode == 1) {
            renderMode = 0;
            videoView.setRenderState(1.0f, 0.0f);
        }
        videoView.updateBackground();
    }
}
