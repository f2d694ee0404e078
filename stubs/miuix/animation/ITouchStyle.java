// Stand-in for the maker's miuix press feedback style, written from its callers in this tree.
package miuix.animation;

import android.view.View;
import miuix.animation.base.AnimConfig;

public interface ITouchStyle {
    enum TouchType { UP, DOWN }

    ITouchStyle setScale(float scale, TouchType... types);

    ITouchStyle setAlpha(float alpha, TouchType... types);

    ITouchStyle setTint(int color);

    ITouchStyle setTint(float a, float r, float g, float b);

    ITouchStyle setBackgroundColor(int color);

    ITouchStyle setBackgroundColor(float a, float r, float g, float b);

    ITouchStyle setTintMode(int mode);

    ITouchStyle setTouchRadius(float radius);

    ITouchStyle setTouchPadding(float left, float top, float right, float bottom);

    void bindViewOfListItem(View view);

    void handleTouchOf(View view, AnimConfig... configs);

    void handleTouchOf(View view, boolean clickListenerSet, AnimConfig... configs);

    void touchDown(AnimConfig... configs);

    void touchUp(AnimConfig... configs);
}
