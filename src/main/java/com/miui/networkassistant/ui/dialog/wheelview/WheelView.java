/*
 * Adapts NumberPicker to a wheel-style interface. The adapter's texts become the picker's
 * displayed values, and an item index is the picker value itself, since min is 0. NumberPicker
 * accepts only one value listener and one scroll listener, so the constructor installs a single
 * one of each that fans out to the lists filled by the add methods.
 */
package com.miui.networkassistant.ui.dialog.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.miui.networkassistant.ui.dialog.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/** A scrolling picker of one adapter's rows, on the platform's NumberPicker. */
public class WheelView extends NumberPicker {
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without wrapping, scrolling stops at the first and last item instead of cycling round.
        setWrapSelectorWheel(false);
        // Keeps focus out of the inner text field, so the value can only be scrolled, not typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, oldVal, newVal);
            }
        });
        setOnScrollListener((view, scrollState) -> {
            for (OnWheelScrollListener listener : scrollingListeners) {
                // Fling is not forwarded, so each listener hears at most one call for each idle or
                // touch-scroll state change.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    listener.onScrollingFinished(this);
                } else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    listener.onScrollingStarted(this);
                }
            }
        });
    }

    /** NumberPicker always shows three rows. */
    public void setVisibleItems(int count) {
    }

    /**
     * Always builds at least one row: with 0 items texts is {""} and the range is 0..0, so the
     * picker never has an empty range.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        int count = adapter.getItemsCount();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = adapter.getItemText(i);
        }
        // NumberPicker rejects a displayed array shorter than its range. Clearing the old array
        // first means it never has to fit the new max, and the new array is set only once min and
        // max match its length.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        // The picker clamps values outside min..max, so an index past the last item selects the
        // last one.
        setValue(index);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }
}
