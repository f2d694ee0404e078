/*
 * Shows a notification message card beside a bubble and animates it in and out. setUp adds the
 * card hidden to a stack view. setupFlyoutStarting or animateUpdate fill in the icon, title and
 * text, then post the positioning so it runs after layout has measured the new content.
 * animateFlyoutCollapsed(false) grows the card from a small width to full size, and
 * animateFlyoutCollapsed(true) shrinks and fades it before hiding it. Both drive one Folme value
 * animation named per instance, whose updates rewrite the layout width and translation. isOnLeft,
 * mRestingTranslationX and mMessageViewSize are shared by positioning, dragging and both
 * animations, so positioning must run before either animation.
 */
package com.miui.bubbles.views;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.bubbles.Bubble;
import com.miui.bubbles.BubblePositioner;
import com.miui.bubbles.BubbleStackView;
import com.miui.bubbles.R;
import com.miui.bubbles.RelativeTouchListener;
import com.miui.bubbles.animation.BubbleAnimator;
import com.miui.bubbles.utils.BubbleMessageTrackUtil;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class BubbleMessageView extends FrameLayout implements View.OnClickListener {
    private static final float FLING_VELOCITY = 1000f;
    static final int FLYOUT_HIDE_AFTER = 5000;
    static final int HIDE_DISTANCE = 150;
    private static final String TAG = "MiuiBubbles.BubbleFlyoutView";

    /**
     * Chosen in startFlyout from the sign of the start x. It decides which side's background is
     * used, which edge stays anchored while the width animates, and which drag direction dismisses
     * the card.
     */
    private boolean isOnLeft = true;
    /**
     * Last x translation set by updateFlyoutX or by a drag. The collapse and expand animations
     * take their start edges from it.
     */
    private float mRestingTranslationX = 0f;
    // Collapses the message when the hide delay runs out.
    private Runnable mHideFlyout = new MessageTask(this);
    private final TextView mMessageView;
    private final ViewGroup mMessageContainer;
    private final TextView mTitleView;
    private final ImageView mIconView;
    /**
     * Container size captured in startFlyout after layout. Only y (the height) is used later:
     * arrow width plus height gives the collapsed width that animations shrink to or grow from.
     */
    private final Point mMessageViewSize = new Point(0, 0);
    private BubblePositioner mPositioner;
    private int mBubbleSize;
    private String mMessageAnimName;
    private Callback mCallback;
    private Bubble.FlyoutMessage mFlyoutMessage;
    private float mFlyoutY = 0;
    private int mArrowWidth;
    private final RelativeTouchListener mFlyoutTouchListener;
    private static final int ANIM_MOVE_DISTANCE = 20;
    private Paint mShadowPaint = new Paint(1);
    private RectF mShadowBounds = new RectF();
    /**
     * Shadow layer opacity in 0..255, kept in step with the card by setAlpha so the shadow fades
     * with the content.
     */
    private int mAlpha;
    private Bubble mHostBubble;

    public interface Callback {
        void onShow();
        void onHide();
    }

    private static final int MAX_ALPHA = 255;

    public BubbleMessageView(@NonNull Context context, BubblePositioner positioner) {
        super(context);
        mFlyoutTouchListener = new RelativeTouchListener() {
            @Override
            public boolean onDown(View view, MotionEvent event) {
                // Cancels the pending auto-hide so the card stays while it is being touched; onUp
                // restarts the timer if the card springs back.
                view.removeCallbacks(mHideFlyout);
                return true;
            }

            @Override
            public void onMove(View view, MotionEvent event, float viewInitialX, float viewInitialY,
                               float dx, float dy, float velX, float velY) {
                // Dragging away from the screen edge (right on the left side, left on the right
                // side) is damped by Folme friction against the available width and scaled by 0.1,
                // and the card stays fully opaque.
                if (isOnLeft && dx > 0 || (!isOnLeft && dx < 0)) {
                    float direction = dx >= 0 ? 1.0f : -1.0f;
                    dx = Folme.afterFrictionValue(Math.abs(dx),
                            mPositioner.getAvailableRect().width()) * 0.1f * direction;
                    BubbleMessageView.this.setAlpha(1f);
                } else {
                    // In the other direction, alpha becomes 1 minus the ratio Folme.perFromValue
                    // gives for dx over 0..150, clamped to [0, 1], so the card fades as it is
                    // dragged.
                    float distance = 150f;
                    float ratio = Folme.perFromValue(dx, 0f, distance);
                    ratio = Math.min(ratio, 1f);
                    ratio = Math.max(ratio, 0f);
                    Folme.useAt(BubbleMessageView.this).state().setTo(ViewProperty.ALPHA, 1f - ratio);
                }
                float translationX = dx + viewInitialX;
                // Storing the drag position keeps a later collapse animation starting from where
                // the finger left the card.
                mRestingTranslationX = translationX;
                setTranslationX(translationX);
            }

            @Override
            public void onUp(View view, MotionEvent event, float viewInitialX, float viewInitialY,
                             float dx, float dy, float velX, float velY) {
                // A left card is dismissed when flung left at 1000 px/s or more, or dragged 150 px
                // or more to the left. A right card is dismissed by the mirror-image gesture.
                // Otherwise it springs back to its initial x and the 5-second hide timer restarts.
                if (isOnLeft) {
                    if (velX > -FLING_VELOCITY && dx > -HIDE_DISTANCE) {
                        BubbleAnimator.moveMessageToPosition(view, viewInitialX);
                        hideFlyoutDelay();
                        return;
                    }
                } else {
                    if (velX < FLING_VELOCITY && dx < HIDE_DISTANCE) {
                        BubbleAnimator.moveMessageToPosition(view, viewInitialX);
                        hideFlyoutDelay();
                        return;
                    }
                }
                animateFlyoutCollapsed(true);
                // false marks this as a user-driven collapse; collapseFromTimeout passes true.
                BubbleMessageTrackUtil.trackBubbleMessageCollapsed(mHostBubble, false);
            }
        };
        setClipChildren(false);
        mPositioner = positioner;
        LayoutInflater.from(context).inflate(R.layout.bubble_flyout, this, true);
        mMessageContainer = findViewById(R.id.bubble_flyout_text_container);
        mTitleView = (TextView) findViewById(R.id.bubble_message_title);
        mIconView = (ImageView) findViewById(R.id.bubble_message_icon);
        mMessageView = (TextView) mMessageContainer.findViewById(R.id.bubble_message_content);
        // FrameLayout skips onDraw by default; clearing this flag lets onDraw paint the shadow.
        setWillNotDraw(false);
        setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
        setOnClickListener(this);
        setOnTouchListener(mFlyoutTouchListener);
        mArrowWidth = getResources().getDimensionPixelSize(R.dimen.bubble_message_bg_arrow_h);
        // The fill color and alpha are both 0, so the shapes drawn with this paint are invisible;
        // only the shadow layers set in drawShadow show.
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setColor(0);
        mShadowPaint.setStrokeWidth(0.0f);
        mShadowPaint.setAlpha(0);
        mAlpha = MAX_ALPHA;
        // The name includes this view's hashCode, so each card drives its own named value
        // animation.
        mMessageAnimName = "bubbles_message_show_" + hashCode();
    }

    private void drawShadow(Canvas canvas) {
        int alpha = mAlpha;
        // The layer is padded by 300 px on every side so blurred shadow edges past the card are
        // not clipped. Its alpha mAlpha fades the whole shadow with the card.
        int count = canvas.saveLayerAlpha(mShadowBounds.left - 300.0f, mShadowBounds.top - 300.0f,
                mShadowBounds.right + 300.0f, mShadowBounds.bottom + 300.0f, alpha);
        // The paint keeps the last shadow layer set by a previous call, so this rectangle can
        // already cast the small shadow.
        canvas.drawRect(mShadowBounds, mShadowPaint);

        int radius;
        int color;
        int offset;
        Resources resources = getResources();
        radius = resources.getDimensionPixelSize(R.dimen.bubble_app_shadow_radius_big);
        color = resources.getColor(R.color.bubble_app_shadow_big);
        offset = resources.getDimensionPixelSize(R.dimen.bubble_app_shadow_offset);
        // Two passes over the same rounded rectangle stack a wide, big-radius shadow and a tighter
        // small-radius one, both offset downward by the same amount.
        mShadowPaint.setShadowLayer(radius, 0.0f, offset, color);
        float r = resources.getDimensionPixelSize(R.dimen.bubble_message_radius);
        canvas.drawRoundRect(mShadowBounds, r, r, mShadowPaint);

        radius = resources.getDimensionPixelSize(R.dimen.bubble_app_shadow_radius_small);
        color = resources.getColor(R.color.bubble_app_shadow_small);
        mShadowPaint.setShadowLayer(radius, 0.0f, offset, color);
        canvas.drawRoundRect(mShadowBounds, r, r, mShadowPaint);

        canvas.restoreToCount(count);
    }

    /**
     * Recomputes the resting x from the location, then runs the optional follow-up. animateUpdate
     * uses the follow-up to swap in new content.
     */
    private void fade(PointF location, Runnable runnable) {
        updateFlyoutX(location.x);
        setTranslationX(mRestingTranslationX);
        if (runnable != null) {
            runnable.run();
        }
    }

    void fadeAt(PointF location) {
        fade(location, null);
    }

    private void showMessage(Bubble.FlyoutMessage flyout, PointF locationOnScreen) {
        mFlyoutMessage = flyout;
        updateFlyoutMessage(flyout);
        // Posting delays repositioning until layout has run. A right-side card's x depends on its
        // new width via updateFlyoutX.
        post(() -> fadeAt(locationOnScreen));
    }

    void collapseFromTimeout() {
        animateFlyoutCollapsed(true);
        BubbleMessageTrackUtil.trackBubbleMessageCollapsed(mHostBubble, true);
    }

    private void startFlyout(PointF location, Runnable runnable) {
        float startLocationY = location.y;
        // Centers the card vertically on the bubble. For example, y 500, bubble size 120 and
        // container height 80 give 500 + (120 − 80) / 2 = 520.
        mFlyoutY = startLocationY + (mBubbleSize - mMessageContainer.getHeight()) / 2.0f;
        setTranslationY(mFlyoutY);
        // isOnLeft must be set before updateFlyoutX, which branches on it.
        isOnLeft = location.x < 0;
        mMessageContainer.setBackgroundResource(isOnLeft ?
                R.drawable.shape_bubble_message_bg_left : R.drawable.shape_bubble_message_bg_right);
        updateFlyoutX(location.x);

        // Read here, after layout, so the collapsed width computed from the height matches the
        // real content.
        mMessageViewSize.x = mMessageContainer.getWidth();
        mMessageViewSize.y = mMessageContainer.getHeight();
        if (runnable != null) {
            runnable.run();
        }
        mShadowBounds.set(0.0f, 0.0f, getWidth(), getHeight());
    }

    private void startNotificationIntent(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        try {
            Log.i(TAG, "startNotificationIntent: " + sbn.getPackageName());
            // Without a content intent there is nothing to launch and no launch is tracked.
            if (sbn.getNotification().contentIntent == null) {
                return;
            }
            // Sends the intent with no fill-in data or callbacks. Tracking happens only if send
            // does not throw, and a cancelled intent or a null along the chain is logged instead
            // of propagating.
            sbn.getNotification().contentIntent.send(getContext(), 0, null, null, null, null, null);
            BubbleMessageTrackUtil.trackEnterFreeform(sbn.getPackageName());
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "startNotificationIntent: ", e);
        } catch (NullPointerException npe) {
            Log.e(TAG, "startNotificationIntent: ", npe);
        }
    }

    private void updateFlyoutMessage(Bubble.FlyoutMessage flyout) {
        // Icon priority: sender avatar first, then the large-icon drawable when largeIcon is set,
        // else the app icon.
        if (flyout.senderAvatar != null) {
            mIconView.setImageDrawable(flyout.senderAvatar);
        } else if (flyout.largeIcon != null) {
            mIconView.setImageDrawable(flyout.largeIconDrawable);
        } else {
            mIconView.setImageDrawable(flyout.appIcon);
        }
        mTitleView.setText(flyout.title);
        mMessageView.setText(flyout.message);
    }

    /**
     * true collapses and hides the card; false expands it from a collapsed shape. The pivot sits
     * on the bubble-side edge (0 for left, the width for right) so scaling shrinks toward the
     * bubble.
     */
    public void animateFlyoutCollapsed(boolean animate) {
        float startX;
        float startWidth;
        float translationX;
        float scale;
        float alpha;
        if (isOnLeft) {
            translationX = 0.0f;
        } else {
            translationX = getWidth();
        }
        setPivotX(translationX);
        setPivotY(getHeight() / 2.0f);
        Log.i(TAG, "animateFlyoutCollapsed: collapsed=" + animate + "\tthis=" + this);
        // Snapshot of both edges before animating. Each update derives the translation from these
        // fixed edges rather than from the changing current value.
        float startRightX = mRestingTranslationX + getWidth();
        float startLeftX = mRestingTranslationX;
        if (animate) {
            FolmeStyle state = Folme.useValue(mMessageAnimName);
            // Widths are pinned so the text views keep their size while the container width
            // shrinks.
            fixedWidthOrWrapContent(false);
            startWidth = getWidth();
            startX = 0f;
            alpha = getAlpha();
            // Despite its name, translationX holds the current scaleX from here on, so the
            // animation starts from whatever scale and alpha the card already has.
            translationX = getScaleX();
            scale = getScaleY();
            state.setTo("width", (int) startWidth, "translationDeltaX", (int) startX,
                    "alpha", alpha, "scaleX", translationX, "scaleY", scale);

            // Collapsed width is arrow width plus card height, which roughly squares the body next
            // to the arrow.
            float to = mArrowWidth + mMessageViewSize.y;
            AnimConfig spring = new AnimConfig().setEase(-2, 0.9f, 0.20f);
            state.to("width", (int) to, "alpha", 0f, "translationDeltaX", ANIM_MOVE_DISTANCE, "scaleX", 0.6f, "scaleY", 0.6f, spring.addListeners(new TransitionListener() {

                @Override
                public void onComplete(Object toTag) {
                    // Only after the animation finishes does the card leave layout; wrap content
                    // is then restored for the next showing.
                    setVisibility(GONE);
                    fixedWidthOrWrapContent(true);
                }

                @Override
                public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                    final UpdateInfo widthInfo = UpdateInfo.findByName(update, "width");
                    final UpdateInfo dxInfo = UpdateInfo.findByName(update, "translationDeltaX");
                    if (widthInfo != null) {
                        getLayoutParams().width = widthInfo.getIntValue();
                        if (!isOnLeft) {
                            if (dxInfo != null) {
                                // A right card keeps its right edge fixed: translation = right
                                // edge − width, plus the delta slide. For example, right edge 900,
                                // width 200 and delta 20 give 720.
                                setTranslationX(startRightX + dxInfo.getIntValue() - getLayoutParams().width);
                            } else {
                                setTranslationX(startRightX - getLayoutParams().width);
                            }
                        } else {
                            if (dxInfo != null) {
                                // A left card keeps its left edge fixed and slides left by the
                                // delta, up to 20 px.
                                setTranslationX(startLeftX - dxInfo.getIntValue());
                            }
                        }
                    }
                    setPivotX(isOnLeft ? 0 : getLayoutParams().width);

                    final UpdateInfo scaleXInfo = UpdateInfo.findByName(update, "scaleX");
                    final UpdateInfo scaleYInfo = UpdateInfo.findByName(update, "scaleY");
                    if (scaleXInfo != null && scaleYInfo != null) {
                        setScaleX(scaleXInfo.getFloatValue());
                        setScaleY(scaleYInfo.getFloatValue());
                    }
                    final UpdateInfo alphaInfo = UpdateInfo.findByName(update, "alpha");
                    if (alphaInfo != null) {
                        setAlpha(alphaInfo.getFloatValue());
                    }
                    requestLayout();
                }
            }));
            if (mCallback != null) {
                // onHide fires when the collapse starts, not when the card becomes GONE.
                mCallback.onHide();
            }
        } else {
            // Despite the names, startX here is the collapsed start width and startWidth is the
            // start translation. For example, a left card resting at 140 starts at 120, and the
            // delta animating from 20 to 0 moves it back to 140.
            startX = mArrowWidth + mMessageViewSize.y;
            if (isOnLeft) {
                startWidth = startLeftX - ANIM_MOVE_DISTANCE;
            } else {
                startWidth = startRightX - startX + ANIM_MOVE_DISTANCE;
            }
            AnimState animState = new AnimState("show_start");
            animState.add(ViewProperty.TRANSLATION_X, startWidth);
            animState.add(ViewProperty.SCALE_X, 0.6f);
            animState.add(ViewProperty.SCALE_Y, 0.6f);
            animState.add(ViewProperty.WIDTH, startX);
            animState.add(ViewProperty.ALPHA, 0.0d);
            // Applies the shrunken, transparent, 0.6-scale start pose immediately so the card does
            // not flash at full size before the first update.
            Folme.useAt(BubbleMessageView.this).state().setTo(animState);
            fixedWidthOrWrapContent(false);
            // The target width is read after pinning, before the value animation rewrites the
            // layout width.
            int endWidth = getWidth();
            scale = 1f;
            EaseManager.EaseStyle widthSpring = new EaseManager.EaseStyle(-2, 0.75f, 0.25f);
            EaseManager.EaseStyle moveSpring = new EaseManager.EaseStyle(-2, 0.85f, 0.25f);
            EaseManager.EaseStyle scaleXSpring = new EaseManager.EaseStyle(-2, 0.90f, 0.25f);
            EaseManager.EaseStyle scaleYSpring = new EaseManager.EaseStyle(-2, 0.90f, 0.25f);
            // Width, slide and scale get separate springs so they settle at different rates.
            AnimConfig spring = new AnimConfig().setEase(-2, 0.90f, 0.25f)
                    .setSpecial("translationDeltaX", moveSpring)
                    .setSpecial("width", widthSpring)
                    .setSpecial("scaleX", scaleXSpring)
                    .setSpecial("scaleY", scaleYSpring);
            Folme.useValue(mMessageAnimName)
                    .setTo("width", (int) startX, "translationDeltaX", ANIM_MOVE_DISTANCE,
                            "alpha", 0f, "scaleX", 0.6f, "scaleY", 0.6f)
                    .to("width", endWidth, "translationDeltaX", 0,
                            "alpha", 1f, "scaleX", scale, "scaleY", scale, spring.addListeners(new TransitionListener() {

                                @Override
                                public void onBegin(Object toTag) {
                                    // The card becomes visible only once the animation actually
                                    // begins, already in its start pose.
                                    BubbleMessageView.this.setVisibility(VISIBLE);
                                }

                                @Override
                                public void onComplete(Object toTag) {
                                    // Restores wrap content so later text changes resize the card
                                    // normally.
                                    fixedWidthOrWrapContent(true);
                                }

                                @Override
                                public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                                    final UpdateInfo widthInfo = UpdateInfo.findByName(update, "width");
                                    final UpdateInfo dxInfo = UpdateInfo.findByName(update, "translationDeltaX");
                                    if (widthInfo != null) {
                                        getLayoutParams().width = widthInfo.getIntValue();
                                        // The layout is requested on each width step so the frame
                                        // follows the animated width.
                                        requestLayout();
                                        if (!isOnLeft) {
                                            if (dxInfo != null) {
                                                setTranslationX(startRightX + dxInfo.getFloatValue() - getLayoutParams().width);
                                            } else {
                                                setTranslationX(startRightX - getLayoutParams().width);
                                            }
                                        } else {
                                            if (dxInfo != null) {
                                                setTranslationX(startLeftX - dxInfo.getFloatValue());
                                            }
                                        }
                                    }
                                    setPivotX(isOnLeft ? 0 : getLayoutParams().width);

                                    final UpdateInfo scaleXInfo = UpdateInfo.findByName(update, "scaleX");
                                    final UpdateInfo scaleYInfo = UpdateInfo.findByName(update, "scaleY");
                                    final UpdateInfo alphaInfo = UpdateInfo.findByName(update, "alpha");
                                    if (scaleXInfo != null && scaleYInfo != null) {
                                        setScaleX(scaleXInfo.getFloatValue());
                                        setScaleY(scaleYInfo.getFloatValue());
                                    }
                                    if (alphaInfo != null) {
                                        setAlpha(alphaInfo.getFloatValue());
                                    }
                                }
                            })
                    );
            if (mCallback != null) {
                // onShow fires at the start of the expand.
                mCallback.onShow();
            }
        }
    }

    // true: let the views wrap their content; false: pin them to their current widths.
    private void fixedWidthOrWrapContent(boolean fixed) {
        getLayoutParams().width = fixed ? ViewGroup.LayoutParams.WRAP_CONTENT : getWidth();
        // Only the outer view and the two text views are pinned; the container and icon keep their
        // own layout params.
        mMessageView.getLayoutParams().width = fixed ? ViewGroup.LayoutParams.WRAP_CONTENT : mMessageView.getWidth();
        mTitleView.getLayoutParams().width = fixed ? ViewGroup.LayoutParams.WRAP_CONTENT : mTitleView.getWidth();
    }

    public void animateUpdate(Bubble.FlyoutMessage flyout, PointF location) {
        // Repositions at once with the current width, then updates content and repositions again
        // after layout.
        fade(location, () -> showMessage(flyout, location));
    }

    public void hideFlyout() {
        setVisibility(GONE);
    }

    public void hideFlyoutDelay() {
        removeCallbacks(mHideFlyout);
        // Removing first keeps at most one pending hide, so each call restarts the full 5-second
        // wait.
        postDelayed(mHideFlyout, 5000);
    }

    @Override
    public void onClick(View view) {
        // A click hides the card at once, without the collapse animation, before launching the
        // notification.
        hideFlyout();
        Bubble.FlyoutMessage flyoutMessage = mFlyoutMessage;
        if (flyoutMessage == null) {
            return;
        }
        startNotificationIntent(flyoutMessage.sbn);
        BubbleMessageTrackUtil.trackBubbleMessageClick(mHostBubble);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged: ....BubbleMessageView");
        Resources resources = getResources();
        mTitleView.setTextColor(resources.getColor(R.color.bubble_message_title));
        mMessageView.setTextColor(resources.getColor(R.color.bubble_message_content));
        mMessageView.setMaxWidth(resources.getDimensionPixelOffset(R.dimen.bubble_message_view_max_width));
        // View.setBackgroundResource ignores a resource id equal to the current one. Clearing it
        // first forces the background to reload for the new configuration.
        mMessageContainer.setBackgroundResource(0);
        mMessageContainer.setBackgroundResource(isOnLeft ?
                R.drawable.shape_bubble_message_bg_left : R.drawable.shape_bubble_message_bg_right);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow is skipped while the content is mostly transparent. Bounds are refreshed each
        // draw because the width animates.
        if (mMessageContainer.getAlpha() > 0.5f) {
            mShadowBounds.set(0.0f, 0.0f, getWidth(), getHeight());
            drawShadow(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void setAlpha(float alpha) {
        // Alpha goes to the container, not the whole view, and is mirrored to the shadow alpha;
        // for example, 0.5 gives (int) 127.5 = 127.
        mMessageContainer.setAlpha(alpha);
        mAlpha = (int) (255.0f * alpha);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setUp(BubbleStackView stackView, Bubble bubble) {
        // Does nothing for a null stack or when already attached to this stack, so repeated calls
        // keep the current state.
        if (stackView == null || stackView == getParent()) {
            return;
        }
        Bubble.removeFromParent(this);
        setVisibility(GONE);
        mHostBubble = bubble;
        // Index 0 puts the card first among the stack's children, so it draws beneath the others.
        stackView.addView(this, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setupFlyoutStarting(Bubble.FlyoutMessage flyout, PointF startLocationOnScreen, @Nullable Runnable runnable) {
        // Bubble size is read before positioning because startFlyout and updateFlyoutX both depend
        // on it.
        mBubbleSize = mPositioner.getBubbleSize();
        mFlyoutMessage = flyout;
        updateFlyoutMessage(flyout);
        post(() -> startFlyout(startLocationOnScreen, runnable));
    }

    /**
     * A left card sits past the bubble's right edge: x + bubble size + gap. A right card ends one
     * gap before x: x − (width + gap). For example, x 1000, width 300 and gap 8 give 692.
     */
    void updateFlyoutX(float startLocationX) {
        Resources resources = getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.bubble_message_gap);
        if (isOnLeft) {
            startLocationX += mBubbleSize + dimensionPixelSize;
        } else {
            startLocationX -= getWidth() + dimensionPixelSize;
        }
        mRestingTranslationX = startLocationX;
        setTranslationX(startLocationX);
    }
}
