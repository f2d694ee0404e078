/*
 * Static helpers that animate bubble views with Folme: translation moves that also bring alpha
 * back to 1, alpha fades, a size and corner-radius morph, a pinned-app slide-in, a shadow fade-in
 * and an end-point estimate from velocity. Moves and fades drive view properties through useAt.
 * The morph and the shadow tween named values through useValue, and the listeners in this package
 * copy each frame into the BubbleImageView and run any completion Runnable.
 */
package com.miui.bubbles.animation;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.miui.bubbles.BubblePositioner;
import com.miui.bubbles.R;
import com.miui.bubbles.views.BubbleImageView;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class BubbleAnimator {
    private static final AnimConfig ALPHA_ANIM_CONFIG;
    private static final AnimConfig ANIM_CONFIG_MOVE;
    /**
     * Ease for moves to a rect position; both translation axes get their own ease through
     * setSpecial, and the other properties, such as alpha, use the base ease.
     */
    private static final AnimConfig ANIM_CONFIG_TO_EDGE = new AnimConfig()
            .setEase(-2, 0.9f, 0.35f)
            .setSpecial(ViewProperty.TRANSLATION_X, new EaseManager.EaseStyle(-2, 0.78f, 0.6f))
            .setSpecial(ViewProperty.TRANSLATION_Y, new EaseManager.EaseStyle(-2, 0.78f, 0.6f));
    /**
     * Names of the values tweened by animScaleTo; ScaleTransitionListener looks them up by the
     * same literal strings, so renaming one means renaming both.
     */
    private static final String VIEW_PROPERTY_SCALE_CORNER_RADIUS = "scale_corner_radius";
    private static final String VIEW_PROPERTY_SCALE_HEIGHT = "scale_background_height";
    private static final String VIEW_PROPERTY_SCALE_WIDTH = "scale_background_width";

    static {
        ANIM_CONFIG_MOVE = new AnimConfig()
                .setEase(-2, 0.9f, 0.15f);
        ALPHA_ANIM_CONFIG = new AnimConfig()
                .setEase(-2, 1f, 2f);
    }

    /**
     * Moves to the rect's top-left corner; the rect's width and height are ignored.
     */
    public static void animMoveBubbleTo(View view, Runnable runnable, Rect rect) {
        animMoveBubbleTo(view, ANIM_CONFIG_TO_EDGE, runnable, rect.left, rect.top);
    }

    public static void animMoveBubbleTo(View view, AnimConfig animConfig,
                                        Runnable runnable, float translationX, float translationY) {
        // addListeners adds to the config that was passed in, and the static configs are reused by
        // every call, so MoveTransitionListener removes itself from the config on completion.
        Folme.useAt(view).state().to(new AnimState()
                        .add(ViewProperty.ALPHA, 1.0)
                        .add(ViewProperty.TRANSLATION_X, translationX)
                        .add(ViewProperty.TRANSLATION_Y, translationY),
                animConfig.addListeners(new MoveTransitionListener(animConfig, runnable)));
    }

    public static void animScaleTo(BubbleImageView view, Rect rect, boolean isRtl, Runnable runnable) {
        StringBuilder builder = new StringBuilder();
        builder.append("scale_background_");
        builder.append(view);
        // The value target is named after the view's string form, so views whose strings differ
        // animate on separate targets.
        String valueTargetName = builder.toString();
        // setTo first snaps the values to the view's current size and radius, so the tween starts
        // from where the view is; to then moves them to the rect's size and the final radius for
        // isRtl.
        Folme.useValue(valueTargetName).setTo(VIEW_PROPERTY_SCALE_WIDTH, view.getScaledWidth(),
                VIEW_PROPERTY_SCALE_HEIGHT, view.getScaledHeight(),
                VIEW_PROPERTY_SCALE_CORNER_RADIUS, view.getBubbleCornerRadius()).
                to(VIEW_PROPERTY_SCALE_WIDTH, rect.width(), VIEW_PROPERTY_SCALE_HEIGHT,
                        rect.height(), VIEW_PROPERTY_SCALE_CORNER_RADIUS,
                        view.getFinalCornerRadius(isRtl), new AnimConfig()
                                .addListeners(new ScaleTransitionListener(view, runnable)),
                        new AnimConfig().setEase(-2, 0.99f, 0.2f));
    }

    public static void animateAlphaTo(View view, float alpha) {
        Folme.useAt(view).state().to(new AnimState().add(ViewProperty.ALPHA, alpha), ALPHA_ANIM_CONFIG);
    }

    /**
     * Adds each axis's friction-based travel to the start point: a start of (100, 200) with
     * predicted travel of 50 on X and -30 on Y gives (150, 170).
     */
    public static PointF getPredict(float v, float v2, float velocityX, float velocityY, float friction) {
        float predictDistanceWithFriction = Folme.getPredictDistanceWithFriction(velocityX, friction);
        float predictDistanceWithFriction2 = Folme.getPredictDistanceWithFriction(velocityY, friction);
        PointF pointF = new PointF();
        pointF.set(v + predictDistanceWithFriction, v2 + predictDistanceWithFriction2);
        return pointF;
    }

    public static void moveBubbleTo(View view, float translationX, float translationY) {
        Folme.useAt(view).state().to(new AnimState()
                .add(ViewProperty.TRANSLATION_X, translationX)
                .add(ViewProperty.TRANSLATION_Y, translationY));
    }

    public static void moveMessageToPosition(View view, float targetX) {
        Folme.useAt(view).state().to(new AnimState()
                        .add(ViewProperty.TRANSLATION_X, targetX),
                new AnimConfig()
                        .setEase(-2, 0.9f, 0.25f)
                        .setSpecial(ViewProperty.TRANSLATION_X, -2L, 0.65f, 0.25f));
    }

    public static void moveStackFromTouch(BubblePositioner bubblePositioner,
                                          View view, float translationX, float translationY) {
        RectF allowablePosBounds = bubblePositioner.getAllowablePosBounds();
        // Clamps into the allowable bounds: with left 0 and right 800, an X of -20 becomes 0 and
        // an X of 900 becomes 800; Y is clamped the same way.
        float min = Math.min(Math.max(allowablePosBounds.left, translationX), allowablePosBounds.right);
        float min2 = Math.min(Math.max(allowablePosBounds.top, translationY), allowablePosBounds.bottom);
        animMoveBubbleTo(view, ANIM_CONFIG_MOVE, null, min, min2);
    }

    public static void resetEdgeAlpha(View view) {
        Folme.useAt(view).state().setTo(ViewProperty.ALPHA, 1.0f);
    }

    public static void showPinnedAppFromRestore(BubbleImageView view) {
        if (view == null) {
            return;
        }

        float translationX = view.getTranslationX();
        boolean isRtl = translationX < 0.0f;

        int dimensionPixelSize = view.getContext().getResources().getDimensionPixelSize(R.dimen.bubble_app_shown_part_size);
        // A negative X counts as the right-to-left side, so the start is pushed further from zero
        // by the shown-part size and then animated back: X 40 with size 20 starts at 60, and X -40
        // starts at -60.
        Folme.useAt(view).state().setTo(ViewProperty.TRANSLATION_X,
                        isRtl ? translationX - dimensionPixelSize : translationX + dimensionPixelSize)
                .to(ViewProperty.TRANSLATION_X, translationX, new AnimConfig()
                        .addListeners(new PinnedTransitionListener(view)));
    }

    public static void showShadow(BubbleImageView view) {
        // The value target is the view object itself, not the string used by animScaleTo, so the
        // shadow and scale tweens stay separate.
        Folme.useValue(view)
                .setTo("shadow_alpha", 0f)
                .to("shadow_alpha", 1f, new AnimConfig()
                        .setEase(-2, 1f, 2f)
                        .addListeners(new ShadowTransitionListener(view)));
    }
}
