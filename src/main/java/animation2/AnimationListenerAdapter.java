/*
 * Supplies empty start and repeat callbacks, so a subclass only has to implement onAnimationEnd.
 */
package animation2;

import android.view.animation.Animation;

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
