/*
 * Builds the whole action bar in code in the constructor: a horizontal row of a back icon, a
 * vertical stack of title and second title, and an end icon. Click handlers on both icons forward
 * to one listener, which can be set or replaced at any time; with no listener, taps do nothing.
 * The setters change text, icons and visibility directly on the child views.
 */
package com.miui.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page's own action bar: a back icon, the title (with an optional second title under it) and an
 * end icon. Taps on the icons go to the event listener.
 */
public class ActionBarContainer extends LinearLayout {
    public interface ActionBarEventListener {
        void onBackClick();

        void onEndIconClick();
    }

    private final ImageView backIcon;
    private final TextView titleView;
    private final TextView secondTitleView;
    private final ImageView endIcon;
    private ActionBarEventListener listener;

    public ActionBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp converted to pixels for the current screen, for example 144 px at a density of
        // 3.0. Both icons use this square size.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        backIcon = new ImageView(context);
        backIcon.setScaleType(ImageView.ScaleType.CENTER);
        addView(backIcon, new LayoutParams(iconSize, iconSize));
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titles.addView(titleView);
        secondTitleView = new TextView(context);
        // Visible by default. setIsShowSecondTitle(false) sets it to GONE, so it then takes no
        // space.
        titles.addView(secondTitleView);
        // Width 0 with weight 1 makes the title stack take all the width left between the two
        // fixed icons.
        addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        endIcon = new ImageView(context);
        endIcon.setScaleType(ImageView.ScaleType.CENTER);
        // Hidden until setEndIcon is given a non-zero resource.
        endIcon.setVisibility(GONE);
        addView(endIcon, new LayoutParams(iconSize, iconSize));
        // The listener field is read at tap time, so a listener set after construction still takes
        // effect.
        backIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        endIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEndIconClick();
            }
        });
    }

    public void setActionBarEventListener(ActionBarEventListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setIsShowSecondTitle(boolean show) {
        secondTitleView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackIconRes(int resId) {
        backIcon.setImageResource(resId);
    }

    public void setBackIconContentDescription(CharSequence description) {
        backIcon.setContentDescription(description);
    }

    /**
     * 0 hides the end icon.
     */
    public void setEndIcon(int resId) {
        endIcon.setImageResource(resId);
        endIcon.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setEndIconContentDescription(CharSequence description) {
        endIcon.setContentDescription(description);
    }
}
