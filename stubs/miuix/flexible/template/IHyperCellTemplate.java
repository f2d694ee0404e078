// Stand-in for the maker's miuix layout template contract (a template that builds, measures and lays out a HyperCellLayout's cells), written from its callers in this tree.
package miuix.flexible.template;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.view.HyperCellLayout;

public interface IHyperCellTemplate {
    void init(ViewGroup host, Context context, AttributeSet attrs);

    int getLevel();

    void setLevelCallback(HyperCellLayout.LevelCallback levelCallback);

    /** Returns the measured width and height. */
    int[] onMeasure(ViewGroup self, int widthMeasureSpec, int heightMeasureSpec);

    void onLayout(ViewGroup self, boolean changed, int left, int top, int right, int bottom);

    void onConfigurationChanged(ViewGroup self, Configuration newConfig);

    void onDetachedFromWindow(ViewGroup self);

    void onAttachedToWindow(ViewGroup self);

    void onFinishInflate(ViewGroup self);

    void onViewAdded(ViewGroup self, View child);

    void onViewRemoved(ViewGroup self, View child);
}
