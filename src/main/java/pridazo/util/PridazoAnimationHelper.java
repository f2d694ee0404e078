/*
 * Places the dot views of `AntiPridazoManager` and animates them. `placeView` wraps a position
 * into its dot's band, sizes the view through `calcBallRadius`, and writes the final position and
 * radius back into `ballX`, `ballY` and `ballRadius`. Each animation copies those arrays when it
 * starts and calls `placeView` on every frame. `applyHideState` marks which dots fade and computes
 * a slide offset for `startSlideAnimation`, while `moveByAcceleration` shifts every dot opposite a
 * given acceleration.
 */
package pridazo.util;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.pridazo.services.AntiPridazoManager;

/**
 * Shared static state for the dot views owned by AntiPridazoManager. Every array here is indexed
 * by dot index, and the first half of the dots sits on the left band and the second half on the
 * right band.
 */
public abstract class PridazoAnimationHelper {
    /**
     * Latest slide animator, kept apart from the manager's `ballAnimator`, which the acceleration
     * moves use.
     */
    private static ValueAnimator animator;
    /**
     * Set when an acceleration move starts and cleared once it passes 85% of its progress.
     */
    private static boolean running = true;

    /**
     * Per dot, whether the slide animations fade it.
     */
    private static boolean[] isActive = new boolean[32];

    private static boolean isHideState = true;

    static boolean[] getActiveFlags() {
        return isActive;
    }

    static boolean isHideState() {
        return isHideState;
    }

    static boolean isRunning() {
        return running;
    }

    static void setRunning(boolean isRunning) {
        running = isRunning;
    }

    /**
     * Dots 0–15 wrap into [0, 0.4712·shortEdge] and the others into [width/2 − 0.4712·shortEdge,
     * width/2] by steps of the band width; with shortEdge 1000, x = 500 for a left dot becomes
     * 28.8.
     */
    public static void placeView(View view, float x, float y, int i) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        float newX = x;
        float newY = y;
        // wrap x back into the band of the view's side
        if (i < 16) {
            while (newX < 0 || newX > AntiPridazoManager.layoutShortEdge * 0.4712f) {
                if (newX < 0) {
                    newX += AntiPridazoManager.layoutShortEdge * 0.4712f;
                }else if(newX > AntiPridazoManager.layoutShortEdge * 0.4712f){
                    newX -= AntiPridazoManager.layoutShortEdge * 0.4712f;
                }
            }
        } else {
            while (newX < AntiPridazoManager.layoutWidth * 0.5f - AntiPridazoManager.layoutShortEdge * 0.4712f || newX > AntiPridazoManager.layoutWidth * 0.5f) {
                if (newX < AntiPridazoManager.layoutWidth * 0.5f - AntiPridazoManager.layoutShortEdge * 0.4712f) {
                    newX += AntiPridazoManager.layoutShortEdge * 0.4712f;
                }else if(newX > AntiPridazoManager.layoutWidth * 0.5f){
                    newX -= AntiPridazoManager.layoutShortEdge * 0.4712f;
                }
            }
        }

        // wrap y back into the vertical range
        while (newY < 0 || newY > AntiPridazoManager.layoutLongEdge * 1.102f) {
            if (newY < 0) {
                newY += AntiPridazoManager.layoutLongEdge * 1.102f;
            }else if(newY > AntiPridazoManager.layoutLongEdge * 1.102f){
                newY -= AntiPridazoManager.layoutLongEdge * 1.102f;
            }
        }

        float width = AntiPridazoManager.calcBallRadius(newX, newY, i);
        // Left-band views start at x and right-band views end at x; vertically the view is centred
        // on y, and its scale is the computed width over `ballSize`.
        float W = i < AntiPridazoManager.balls.length / 2 ? newX : newX - width;
        view.setX(W);
        view.setY(newY - width / 2f);
        view.setScaleX(width / AntiPridazoManager.ballSize);
        view.setScaleY(width / AntiPridazoManager.ballSize);
        // Later animations start from these stored values, and `BitmapHelper` reads the stored
        // radius.
        AntiPridazoManager.ballX[i] = newX;
        AntiPridazoManager.ballY[i] = newY;
        AntiPridazoManager.ballRadius[i] = width;
    }

    /**
     * When true, every dot fades except the leftmost left-band dot and one right-band dot: the
     * rightmost, or the leftmost if that leftmost left-band dot lies beyond 0.092·shortEdge. All
     * dots then slide so the leftmost left-band dot lands at 0.046·shortEdge. Example: shortEdge
     * 1000 and minLeft 30 give offset 16. When false, the offset is 0 and the flags stay as they
     * were, so the dots flagged earlier fade back in.
     */
    public static void applyHideState(boolean hasAnimation){
        float offset = 0f;
        Log.d("AntiPridazoAnimationHelper", "isHideState: " + hasAnimation);

        isHideState = hasAnimation;
        if(hasAnimation){
            float minLeft = Float.MAX_VALUE;
            float maxRight = Float.MIN_VALUE;

            for (int i = 0; i < AntiPridazoManager.ballX.length; i++) {
                isActive[i] = false;
                if (i < AntiPridazoManager.ballX.length / 2) {
                    minLeft = AntiPridazoManager.ballX[i] < minLeft ? AntiPridazoManager.ballX[i] : minLeft;
                }
                if (i >= AntiPridazoManager.ballX.length / 2) {
                    maxRight = AntiPridazoManager.ballX[i] > maxRight ? AntiPridazoManager.ballX[i] : maxRight;
                }
            }
            if(minLeft > 2 * AntiPridazoManager.layoutShortEdge * 0.046f){
                maxRight = Float.MAX_VALUE;
                for (int i = AntiPridazoManager.ballX.length / 2; i < AntiPridazoManager.ballX.length; i++) {
                    maxRight = AntiPridazoManager.ballX[i] < maxRight ? AntiPridazoManager.ballX[i] : maxRight;
                }
            }
            for(int i = 0;  i < AntiPridazoManager.ballX.length; i ++){
                // Every dot whose x exactly equals the chosen extreme stays unflagged.
                if(i < AntiPridazoManager.ballX.length/2 && AntiPridazoManager.ballX[i] != minLeft){
                    isActive[i] = true;
                }

                if(i>= AntiPridazoManager.ballX.length/2 && AntiPridazoManager.ballX[i]!=maxRight){
                    isActive[i] = true;
                }
            }

            offset = 0.046f * AntiPridazoManager.layoutShortEdge - minLeft;
        }

        startSlideAnimation(offset);
    }

    /**
     * Runs for 800 ms. `isHideState` is read on each frame: in hide state every dot moves by
     * offset·fraction from its starting copy and flagged dots fade to 1 − fraction; otherwise
     * flagged dots fade in to fraction and nothing moves.
     */
    public static void startSlideAnimation(float offset) {

        final float[] x2 = new float[AntiPridazoManager.balls.length];
        final float[] y2 = new float[AntiPridazoManager.balls.length];

        for (int i = 0; i < AntiPridazoManager.balls.length; i++) {
            x2[i] = AntiPridazoManager.ballX[i];
            y2[i] = AntiPridazoManager.ballY[i];
        }

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                for (int i = 0; i < AntiPridazoManager.balls.length; i++) {

                    if(isHideState()){
                        float x = x2[i];
                        float y = y2[i];
                        if(isActive[i]){
                            // A dot whose alpha has reached 0 is no longer updated, so it stays
                            // hidden.
                            if(AntiPridazoManager.balls[i].getAlpha() != 0f){
                                AntiPridazoManager.balls[i].setAlpha(1f - fraction);
                            }
                        }
                        x = x + offset * fraction;

                        placeView(AntiPridazoManager.balls[i], x, y, i);
                    }else {
                        if(isActive[i] && AntiPridazoManager.balls[i].getAlpha() != 1f){
                            AntiPridazoManager.balls[i].setAlpha(fraction);
                        }
                    }

                }

            }
        });
        animator.start();
    }


    /**
     * Moves all views against the given acceleration over the given duration.
     */
    public static void moveByAcceleration(float accX, float accY, int duration) {
        // NaN input would poison every position, so the move is dropped.
        if (Float.isNaN(accX) || Float.isNaN(accY)) {
            Log.e("AntiPridazoAnimationHelper", "sensor error, find NaN, and accX: " + accX + " , accY: " + accY);
            return;
        }
        // x2/y2 copy the positions at the start, so each frame offsets from the starting point
        final float[] x2 = new float[AntiPridazoManager.balls.length];
        final float[] y2 = new float[AntiPridazoManager.balls.length];

        for (int i = 0; i < AntiPridazoManager.balls.length; i++) {
            x2[i] = AntiPridazoManager.ballX[i];
            y2[i] = AntiPridazoManager.ballY[i];
        }

        AntiPridazoManager.ballAnimator = ValueAnimator.ofFloat(0f, 1f);
        AntiPridazoManager.ballAnimator.setDuration(duration);
        AntiPridazoManager.ballAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        running = true;
        AntiPridazoManager.ballAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                // Happens once per move: the first frame at or past 0.85 sets the manager's
                // `animating` flag and clears `running`.
                if (fraction >= 0.85f && running) {
                    AntiPridazoManager.animating = true;
                    running = false;
                }

                for (int i = 0; i < AntiPridazoManager.balls.length; i++) {
                    float x = x2[i] - accX * fraction;
                    float y = y2[i] - accY * fraction;
                    // Stops this frame's loop, leaving the remaining dots where they were.
                    if (Float.isNaN(x) || Float.isNaN(y)) {
                        break;
                    }
                    placeView(AntiPridazoManager.balls[i], x, y, i);
                }
            }
        });
        AntiPridazoManager.ballAnimator.start();
    }

    public static void setActiveFlag(int index, boolean enable) {
        // `index` must be below 32.
        isActive[index] = enable;
    }
}
