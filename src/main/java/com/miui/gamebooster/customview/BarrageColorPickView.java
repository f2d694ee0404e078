/*
 * ViewGroup that lays out colour swatches in a grid and reports which one is tapped. The
 * constructor builds one SelectableRectView per entry of normalColors, each given a
 * ColorPickClickListener holding its index. A click reaches handleItemClick through the static
 * onItemClicked, which notifies the ColorPickListener and then marks that child selected.
 * onMeasure and onLayout both use the fixed cell size and spacing computed in the constructor.
 * setAvailable changes the enabled flag and restyles every child to match.
 */
package com.miui.gamebooster.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.R;

public class BarrageColorPickView extends ViewGroup {
    public static final String TAG = "BarrageColorPickView";
    private int columns;
    private int itemHeight;
    private int itemSpacing;
    private int itemWidth;
    private ColorPickListener listener;
    private int[] normalColors;
    private final String[] labels;
    private int rowSpacing;
    private int[] selectedColors;

    public interface ColorPickListener {
        void onColorPicked(int pos, int color);
    }

    public BarrageColorPickView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageColorPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.columns = 5;
        // Each cell is 36dp plus 4dp on both sides, 44dp wide; its height is 12dp plus 4dp twice,
        // 20dp.
        this.itemWidth = ScreenUtils.dpToPx(getContext(), 36.0f) + ScreenUtils.dpToPx(getContext(), 4.0f) * 2;
        this.itemHeight = ScreenUtils.dpToPx(getContext(), 12.0f) + ScreenUtils.dpToPx(getContext(), 4.0f) * 2;
        this.itemSpacing = ScreenUtils.dpToPx(getContext(), 10.0f);
        this.rowSpacing = ScreenUtils.dpToPx(getContext(), 18.0f);
        this.normalColors = new int[]{getColorRes(R.color.barrage_color_pick_view_normal_colors_1), getColorRes(R.color.barrage_color_pick_view_normal_colors_2), getColorRes(R.color.barrage_color_pick_view_normal_colors_3), getColorRes(R.color.barrage_color_pick_view_normal_colors_4), getColorRes(R.color.barrage_color_pick_view_normal_colors_5)};
        this.selectedColors = new int[]{getColorRes(R.color.barrage_color_pick_view_selected_colors_1), getColorRes(R.color.barrage_color_pick_view_selected_colors_2), getColorRes(R.color.barrage_color_pick_view_selected_colors_3), getColorRes(R.color.barrage_color_pick_view_selected_colors_4), getColorRes(R.color.barrage_color_pick_view_selected_colors_5)};
        this.labels = new String[]{context.getString(R.string.barrage_color_pick_view_labels_1), context.getString(R.string.barrage_color_pick_view_labels_2), context.getString(R.string.barrage_color_pick_view_labels_3), context.getString(R.string.barrage_color_pick_view_labels_4), context.getString(R.string.barrage_color_pick_view_labels_5)};
        // Child i matches index i in normalColors, selectedColors and labels, so the three arrays
        // must have equal length.
        for (int i = 0; i < this.normalColors.length; i++) {
            SelectableRectView selectableRectView = new SelectableRectView(getContext(), this.normalColors[i], this.itemWidth, this.itemHeight, this.selectedColors[i], this.labels[i]);
            selectableRectView.setOnClickListener(new ColorPickClickListener(this, i));
            addView(selectableRectView);
        }
    }

    /**
     * Forwards to the private handleItemClick so code outside the class can deliver a click
     * together with its index.
     */
    public static void onItemClicked(BarrageColorPickView view, int index, View clicked) {
        view.handleItemClick(index, clicked);
    }

    private int getColorRes(int id) {
        return getResources().getColor(id);
    }

    private void handleItemClick(int index, View view) {
        // While disabled, taps neither notify the listener nor change the selection.
        if (!isEnabled()) {
            return;
        }
        if (this.listener != null) {
            // The listener receives the normal colour for the index, not the selected one.
            this.listener.onColorPicked(index, this.normalColors[index]);
        }
        setColorSelected(index);
    }

    public int getNormalColor(int pos) {
        if (pos >= 0 && pos < this.normalColors.length) {
            return this.normalColors[pos];
        }
        // Out-of-range positions return one default colour resource instead of throwing.
        return getColorRes(R.color.barrage_color_pick_view_normal_color);
    }

    public int[] getNormalColorList() {
        // Returns the internal array itself, so changes made by the caller alter what this view
        // reports.
        return this.normalColors;
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With 5 colours and 5 columns, width is 5 × itemWidth + 4 × itemSpacing; rows is 5 / 5 =
        // 1 with no remainder, so height is one itemHeight with no row spacing. This overrides
        // whatever the parent's measure specs allowed.
        int columnNumber = Math.min(this.columns, this.normalColors.length);
        int totalWidth = (this.itemWidth * columnNumber) + ((columnNumber - 1) * this.itemSpacing);
        int row = this.normalColors.length / this.columns;
        if (this.normalColors.length % this.columns != 0) {
            row++;
        }
        setMeasuredDimension(totalWidth, (row * this.itemHeight) + ((row - 1) * this.rowSpacing));
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = 0;
        int width = this.itemWidth;
        int height = this.itemHeight;
        int i = 0;
        // Children are placed left to right, and after every columns-th child the cursor wraps to
        // a new row unless that child was the last. With 7 children and 5 columns, the wrap
        // happens once, after child 5.
        while (i < getChildCount()) {
            View v = getChildAt(i);
            if (v != null) {
                getChildAt(i).layout(left, top, left + width, top + height);
                left += this.itemSpacing + width;
            }
            int next = i + 1;
            if (next % this.columns == 0 && next != getChildCount()) {
                top += this.itemHeight + this.rowSpacing;
                left = 0;
            }
            i = next;
        }
    }

    public void setColorSelected(int index) {
        // Negative indexes return early. Otherwise each child is selected only when its position
        // equals index, so an index past the last child leaves all of them deselected.
        if (index < 0 || index > this.normalColors.length) {
            return;
        }
        try {
            // The cast expects every child to be a SelectableRectView; a ClassCastException is
            // caught and logged, and children already updated keep their new state.
            for (int i = 0; i < getChildCount(); i++) {
                ((SelectableRectView) getChildAt(i)).setSelect(i == index);
            }
        } catch (Exception e) {
            Log.e(TAG, "fail select color : " + e.getMessage());
        }
    }

    public void setAvailable(boolean enable) {
        // handleItemClick checks this enabled flag to decide whether to ignore taps.
        setEnabled(enable);
        try {
            for (int i = 0; i < getChildCount(); i++) {
                SelectableRectView rect = (SelectableRectView) getChildAt(i);
                // Enabled children get applyNormalColor and disabled ones get applySelectedColor.
                if (enable) {
                    rect.applyNormalColor();
                } else {
                    rect.applySelectedColor();
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "fail to setDisableStyle : " + e.getMessage() + ", disable : " + enable);
        }
    }

    public void setColorPickListener(ColorPickListener listener) {
        this.listener = listener;
    }
}
