/*
 * Contract for a risk animation view: alpha animator creation, main-view scaling, state changes,
 * and reset, stop and release.
 */
package app.risk;

import android.animation.ObjectAnimator;

public interface AnimatedRiskView {
    ObjectAnimator createAlphaAnimator(float... values);

    void release();

    void setMainViewScaleX(float f);

    void setMainViewScaleY(float f);

    void setState(int i);

    void reset();

    void stop();
}
