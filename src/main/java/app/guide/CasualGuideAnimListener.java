/*
 * Forwards each frame of a ValueAnimator, together with the view captured at construction, to
 * CasualModeGuide.updateTranslation so the guide helper can act on that view.
 */
package app.guide;

import android.animation.ValueAnimator;
import android.view.View;

import com.miui.soltezo.guide.CasualModeGuide;

public final class CasualGuideAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public CasualGuideAnimListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        CasualModeGuide.updateTranslation(this.view, valueAnimator);
    }
}
