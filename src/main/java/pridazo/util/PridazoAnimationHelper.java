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
    private static ValueAnimator animator;
    private static boolean running = true;

    /**
     * Per-dot flag for the dots that fade during a hide or show. The size 32 sets the most dots
     * that can be indexed.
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
     * Wraps (x, y) into the dot's band, then positions and scales the view and writes the wrapped
     * values back into dotX, dotY and dotSizes. Later animations start from those stored values.
     */
    public static void placeView(View view, float x, float y, int i) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        float newX = x;
        float newY = y;
        // wrap x back into the band of the view's side
        if (i < 16) {
            while (newX < 0 || newX > AntiPridazoManager.baseWidth * 0.4712f) {
                if (newX < 0) {
                    newX += AntiPridazoManager.baseWidth * 0.4712f;
                }else if(newX > AntiPridazoManager.baseWidth * 0.4712f){
                    newX -= AntiPridazoManager.baseWidth * 0.4712f;
                }
            }
        } else {
            while (newX < AntiPridazoManager.screenWidth * 0.5f - AntiPridazoManager.baseWidth * 0.4712f || newX > AntiPridazoManager.screenWidth * 0.5f) {
                if (newX < AntiPridazoManager.screenWidth * 0.5f - AntiPridazoManager.baseWidth * 0.4712f) {
                    newX += AntiPridazoManager.baseWidth * 0.4712f;
                }else if(newX > AntiPridazoManager.screenWidth * 0.5f){
                    newX -= AntiPridazoManager.baseWidth * 0.4712f;
                }
            }
        }

        // wrap y back into the vertical range
        while (newY < 0 || newY > AntiPridazoManager.baseHeight * 1.102f) {
            if (newY < 0) {
                newY += AntiPridazoManager.baseHeight * 1.102f;
            }else if(newY > AntiPridazoManager.baseHeight * 1.102f){
                newY -= AntiPridazoManager.baseHeight * 1.102f;
            }
        }

        float width = AntiPridazoManager.computeDotSize(newX, newY, i);
        // Left-half dots are anchored by their left edge and right-half dots by their right edge,
        // so the stored x is the edge facing the outside of the pair of bands.
        float W = i < AntiPridazoManager.dotViews.length / 2 ? newX : newX - width;
        view.setX(W);
        // Centres the dot vertically on newY.
        view.setY(newY - width / 2f);
        view.setScaleX(width / AntiPridazoManager.baseDotSize);
        view.setScaleY(width / AntiPridazoManager.baseDotSize);
        AntiPridazoManager.dotX[i] = newX;
        AntiPridazoManager.dotY[i] = newY;
        AntiPridazoManager.dotSizes[i] = width;
    }

    /**
     * A true argument means hide, and it also becomes the hide state. A false argument slides by 0
     * and fades back in the dots that are still flagged from the last hide.
     */
    public static void applyHideState(boolean hasAnimation){
        float offset = 0f;
        Log.d("AntiPridazoAnimationHelper", "isHideState: " + hasAnimation);

        isHideState = hasAnimation;
        if(hasAnimation){
            float minLeft = Float.MAX_VALUE;
            float maxRight = Float.MIN_VALUE;

            for (int i = 0; i < AntiPridazoManager.dotX.length; i++) {
                isActive[i] = false;
                if (i < AntiPridazoManager.dotX.length / 2) {
                    minLeft = AntiPridazoManager.dotX[i] < minLeft ? AntiPridazoManager.dotX[i] : minLeft;
                }
                if (i >= AntiPridazoManager.dotX.length / 2) {
                    maxRight = AntiPridazoManager.dotX[i] > maxRight ? AntiPridazoManager.dotX[i] : maxRight;
                }
            }
            // If the leftmost left dot is more than 0.092 * baseWidth from the edge, the right
            // half instead keeps its smallest x.
            if(minLeft > 2 * AntiPridazoManager.baseWidth * 0.046f){
                maxRight = Float.MAX_VALUE;
                for (int i = AntiPridazoManager.dotX.length / 2; i < AntiPridazoManager.dotX.length; i++) {
                    maxRight = AntiPridazoManager.dotX[i] < maxRight ? AntiPridazoManager.dotX[i] : maxRight;
                }
            }
            // Every dot except the kept left and right dots is flagged to fade. Dots that share
            // the kept x also stay visible.
            for(int i = 0;  i < AntiPridazoManager.dotX.length; i ++){
                if(i < AntiPridazoManager.dotX.length/2 && AntiPridazoManager.dotX[i] != minLeft){
                    isActive[i] = true;
                }

                if(i>= AntiPridazoManager.dotX.length/2 && AntiPridazoManager.dotX[i]!=maxRight){
                    isActive[i] = true;
                }
            }

            // Slides every dot so the leftmost one ends at 0.046 * baseWidth. With baseWidth 1000
            // and minLeft 120, the offset is -74.
            offset = 0.046f * AntiPridazoManager.baseWidth - minLeft;
        }

        startSlideAnimation(offset);
    }

    public static void startSlideAnimation(float offset) {

        // Positions are copied at the start so each frame offsets from the starting point, not
        // from the previous frame.
        final float[] x2 = new float[AntiPridazoManager.dotViews.length];
        final float[] y2 = new float[AntiPridazoManager.dotViews.length];

        for (int i = 0; i < AntiPridazoManager.dotViews.length; i++) {
            x2[i] = AntiPridazoManager.dotX[i];
            y2[i] = AntiPridazoManager.dotY[i];
        }

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                for (int i = 0; i < AntiPridazoManager.dotViews.length; i++) {

                    // The hide state is read on every frame, so a change during the 800 ms
                    // switches branches mid-animation.
                    if(isHideState()){
                        float x = x2[i];
                        float y = y2[i];
                        if(isActive[i]){
                            // Alpha is only written while not already 0, so dots that are already
                            // hidden stay hidden.
                            if(AntiPridazoManager.dotViews[i].getAlpha() != 0f){
                                AntiPridazoManager.dotViews[i].setAlpha(1f - fraction);
                            }
                        }
                        x = x + offset * fraction;

                        placeView(AntiPridazoManager.dotViews[i], x, y, i);
                    }else {
                        if(isActive[i] && AntiPridazoManager.dotViews[i].getAlpha() != 1f){
                            AntiPridazoManager.dotViews[i].setAlpha(fraction);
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
        if (Float.isNaN(accX) || Float.isNaN(accY)) {
            Log.e("AntiPridazoAnimationHelper", "sensor error, find NaN, and accX: " + accX + " , accY: " + accY);
            return;
        }
        // x2/y2 alias the live position arrays, so each frame offsets from the latest position
        float[] x2 = AntiPridazoManager.dotX;
        float[] y2 = AntiPridazoManager.dotY;

        for (int i = 0; i < AntiPridazoManager.dotViews.length; i++) {
            x2[i] = AntiPridazoManager.dotX[i];
            y2[i] = AntiPridazoManager.dotY[i];
        }

        AntiPridazoManager.moveAnimator = ValueAnimator.ofFloat(0f, 1f);
        AntiPridazoManager.moveAnimator.setDuration(duration);
        AntiPridazoManager.moveAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        running = true;
        AntiPridazoManager.moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                // Signals moveAnimationEnding once, when 85% of the animation has passed. Clearing
                // running keeps it from firing again.
                if (fraction >= 0.85f && running) {
                    AntiPridazoManager.moveAnimationEnding = true;
                    running = false;
                }

                for (int i = 0; i < AntiPridazoManager.dotViews.length; i++) {
                    float x = x2[i] - accX * fraction;
                    float y = y2[i] - accY * fraction;
                    if (Float.isNaN(x) || Float.isNaN(y)) {
                        // A NaN stops placement of the remaining dots for this frame only.
                        break;
                    }
                    placeView(AntiPridazoManager.dotViews[i], x, y, i);
                }
            }
        });
        AntiPridazoManager.moveAnimator.start();
    }

    /**
     * The index must be below 32.
     */
    public static void setActiveFlag(int index, boolean enable) {
        isActive[index] = enable;
    }
}
