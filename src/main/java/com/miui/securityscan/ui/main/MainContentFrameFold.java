/*
 * Implements the main security-scan content frame as a RelativeLayout that shows a score, a top
 * status line, a background video view and a lazily inflated action button. Once inflation
 * finishes, initViews looks up the children and registers this frame with the hosting
 * MainActivity, which then drives it through the ContentFrameView callbacks. Score updates set the
 * score text, restyle the action button and flip a two-value playState that tells the video view
 * which render state to use. Button theme and text requests that arrive before the button stub is
 * inflated are held in pending fields and replayed when the stub inflates.
 */
package com.miui.securityscan.ui.main;

import melveNo.AiGuardSettings;
import app.device.AnimationHelper;
import contentframe.ContentFrameView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.common.customview.ScoreTextView;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.securityscan.MainActivity;
import com.miui.securityscan.OptimizeAndResultActivity;
import com.miui.securityscan.scanner.ScanModeManager;
import com.miui.securityscan.scanner.ScoreManager;

public class MainContentFrameFold extends RelativeLayout implements ContentFrameView, View.OnClickListener {
    private Context context;
    private MainVideoView videoView;
    /**
     * 0 while progress is at or above the reference score and 1 once it drops below; both
     * render-state methods only call the video view when this value flips.
     */
    private int playState = 0;
    private ScoreTextView scoreText; // 分数控件
    private Button actionButton; // 动作按钮
    private TextView statusTopView;
    private ViewStub actionStub;
    private ObjectAnimator actionAnimator;
    private RelativeLayout slideLayout; // 滑动布局
    private RelativeLayout contentFrame; // 内容框架
    private AccessibilityManager accessibilityManager;
    private int screenSize = 2;
    /**
     * Pixel distance the status container moves up in startSlideAnimation, read from a dimension
     * resource in initViews.
     */
    private int slideDistance;
    private ObjectAnimator slideAnimator;
    /**
     * -1 means nothing is pending; updateActionButton stores its to and from values here while the
     * button is not yet inflated.
     */
    private int pendingScore = -1;
    private int pendingLevel = -1;
    /**
     * Text held for the action button until it is inflated; it is replayed only when non-empty.
     */
    private String pendingActionText;

    public MainContentFrameFold(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainContentFrameFold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for the MainActivity cast, string lookups and starting the result activity.
        this.context = context;
    }

    private void cancelAnimator(ObjectAnimator animator) {
        // Null-safe and only cancels a running animator, so callers can pass a field that was
        // never assigned.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Needs the child views to exist, so it runs from onFinishInflate; the cast throws a
     * ClassCastException if this view is inflated under any context other than MainActivity.
     */
    private void initViews() {
        // 初始化视频播放视图
        videoView = findViewById(R.id.fold_main_video);
        videoView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ((MainActivity) context).setContentFrame(this);
        // 初始化分数文本
        scoreText = findViewById(R.id.score_text);
        // Shows 100 until the first refreshScore or updateScore call.
        scoreText.setScore(100);
        // 初始化状态顶部视图
        statusTopView = findViewById(R.id.status_top);
        statusTopView.setText(context.getString(R.string.main_top_miui_desc));
        // 初始化动作按钮存根
        actionStub = findViewById(R.id.action_btn_stub);
        // 初始化状态容器
        slideLayout = findViewById(R.id.status_container);
        slideLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        contentFrame = findViewById(R.id.main_content_frame);
        // 初始化滑动距离
        Resources res = getResources();
        slideDistance = res.getDimensionPixelSize(R.dimen.main_content_score_padding);
    }

    @Override
    public int refreshScore(int score) {
        int newScore;
        // The displayed score comes from the AI guard settings in AI guard mode and from
        // ScoreManager otherwise; the argument is only the reference value it is compared with.
        // For example, refreshScore(90) with a stored score of 70 shows 70, styles the button from
        // 90 to 70 and switches playState to 1.
        if (ScanModeManager.Companion.getInstance().isAiGuardMode()) {
            newScore = AiGuardSettings.getScore(Application.getInstance());
        } else {
            newScore = ScoreManager.getInstance().getScore();
        }
        scoreText.setScore(newScore);
        updateActionButton(score, newScore);
        switchRenderState(score, newScore);
        return newScore;
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanStop() {
    }

    @Override
    public void setContentMainClickable(boolean clickable) {
    }

    @Override
    public void startSlideAnimation() {
        // The same cubic curve drives both the button fade and the slide, each lasting 400 ms.
        PathInterpolator intp = new PathInterpolator(0.4f, 0.48f, 0.25f, 1.0f);
        if (actionButton != null) {
            // Cancelling first keeps a second call from leaving two animators on the same view;
            // the new animator is kept so cancelActionButtonAnimation can stop it.
            cancelAnimator(actionAnimator);
            actionAnimator = AnimationHelper.fadeOutAndDisable(actionButton, 400L, intp); // 自定义动画工具
        }
        cancelAnimator(slideAnimator);
        // Moves the status container upward, from 0 to minus slideDistance.
        slideAnimator = AnimationHelper.slideTranslateY(slideLayout, 400L, 0.0f, -slideDistance, intp, true);
    }

    @Override
    public void updateResultScore(int from, int to) {
    }

    @Override
    public void hideResult() {
    }

    @Override
    public void cancelActionButtonAnimation() {
        cancelAnimator(actionAnimator);
    }

    @Override
    public void hideBottomStatus() {
    }

    @Override
    public void onOptimizeStart() {
    }

    @Override
    public int getScoreText() {
        return scoreText.getTextScore();
    }

    @Override
    public void setScoreText(int score) {
        scoreText.setScore(score);
    }

    @Override
    public void showBottomStatus() {
    }

    @Override
    public void onOptimizeFinish() {
    }

    @Override
    public void setResultScoreText(int score) {
    }

    @Override
    public void setResultStatusTextPadding(int padding) {
    }

    @Override
    public void setStatusBottomVisible(int visibility) {
    }

    @Override
    public void drawFrame() {
        videoView.drawFrame();
    }

    @Override
    public void updateActionButton(int from, int to) {
        // There is no button until showActionButton inflates the stub, so the values are held and
        // replayed from onInflate.
        if (actionButton != null) {
            AnimationHelper.applyButtonTheme(context, to, actionButton, from);
        } else {
            pendingScore = to;
            pendingLevel = from;
        }
    }

    @Override
    public void setActionButtonText(String status) {
        if (actionButton != null) {
            actionButton.setText(status);
        } else {
            pendingActionText = status;

        }
    }

    @Override
    public void pausePlay() {
        videoView.pausePlayVideo();
    }

    @Override
    public void startPlay() {
        videoView.startPlayVideo();
    }

    @Override
    public void showResult() {
    }

    @Override
    public void stopPlay() {
        videoView.stopPlayVideo();
    }

    @Override
    public void showActionButton() {
        if (actionButton == null) {
            // The listener is attached before inflate() so it runs during that call; it finds the
            // button, styles it, wires the click listener and then applies any theme and text
            // requested earlier.
            actionStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    actionButton = findViewById(R.id.scanning_btn);
                    if (actionButton != null) {
                        ((TextView) actionButton).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.category_item_expand_title_text));
                        actionButton.setBackgroundResource(R.drawable.result_item_activate_btn_main_page_bg);
                        actionButton.setOnClickListener(new ActionClickListener(MainContentFrameFold.this));
                        // Both fields start at -1, and a theme is replayed only when
                        // updateActionButton stored both of them.
                        if (pendingScore != -1 && pendingLevel != -1) {
                            updateActionButton(pendingLevel, pendingScore);
                        }
                        if (!TextUtils.isEmpty(pendingActionText)) {
                            setActionButtonText(pendingActionText);
                        }
                    }
                }
            });
            actionStub.inflate();
        }
    }

    @Override
    public void onScanProgress(int progress) {
    }

    @Override
    public void setContentPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public void updateScore(int score, int progress) {
        // Unlike refreshScore, the number shown here is the progress argument, not the stored
        // score.
        scoreText.setScore(progress);
        updateActionButton(score, progress);
        updateRenderState(score, progress);
    }

    @Override
    public void switchRenderState(int score, int progress) {
        // Switching only when playState changes avoids resending the same state. For example,
        // score 80 and progress 60 with playState 0 gives playState 1 and setRenderState(0, 1); a
        // later progress of 85 flips it back with (1, 0).
        if (progress < score && playState == 0) {
            playState = 1;
            videoView.setRenderState(0.0f, 1.0f);
        } else if (progress >= score && playState == 1) {
            playState = 0;
            videoView.setRenderState(1.0f, 0.0f);
        }
        // Runs on every call, whether or not the state flipped.
        videoView.updateBackground();
    }

    /**
     * Same transition rule as switchRenderState, but it passes a single value and does not refresh
     * the background; updateScore uses this variant.
     */
    public void updateRenderState(int score, int progress) {
        if (progress < score && playState == 0) {
            playState = 1;
            videoView.setRenderState(1.0f);
        } else if (progress >= score && playState == 1) {
            playState = 0;
            videoView.setRenderState(0.0f);
        }
    }

    @Override
    public void setPredictScanFinishListener(MainVideoView.PredictScanFinishListener listener) {
        videoView.setPredictScanFinishListener(listener);
    }

    @Override
    public void setContentFrameAlpha(float alpha) {
        contentFrame.setAlpha(alpha);
    }

    @Override
    public void setPlaySpeed(float speed) {
        videoView.setPlaySpeed(speed);
    }

    @Override
    public void setScreenSize(int screenSize) {
        if (this.screenSize != screenSize) {
            this.screenSize = screenSize;
        }
    }

    @Override
    public void setStatusTopText(String status) {
        if (statusTopView != null) {
            // Skipping unchanged text also keeps the same status from being announced twice.
            if (TextUtils.equals(status, statusTopView.getText())) {
                return;
            }
            statusTopView.setText(status);
            // 辅助功能焦点下发送播报事件
            if (statusTopView.isAccessibilityFocused()) {
                if (accessibilityManager == null) {
                    accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                }
                if (accessibilityManager.isEnabled()) {
                    AccessibilityEvent event = AccessibilityEvent.obtain();
                    event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                    event.setClassName(statusTopView.getClass().getName());
                    event.setPackageName(context.getPackageName());
                    event.getText().add(status);
                    accessibilityManager.sendAccessibilityEvent(event);
                }
            }
        }
    }

    @Override
    public void setStatusBottomText(String status) {
    }

    @Override
    public void setActionButtonClickable(boolean clickable) {
        if (actionButton != null) {
            actionButton.setClickable(clickable);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the inflated action button opens the optimize and result screen.
        if (v.getId() == R.id.scanning_btn) {
            Intent intent = new Intent(context, OptimizeAndResultActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after all children are inflated, so the findViewById calls in initViews can
        // succeed.
        initViews();
    }
}
