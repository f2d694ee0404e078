/*
 * A thin wrapper over the platform's internal pattern view. It maps the screens' settings onto the
 * platform's calls and adapts the platform listener to this class's own OnPatternListener. The
 * adapter reports the start of a pattern when the first cell is added, together with the cells
 * drawn so far.
 */
package com.miui.applicationlock.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

/** The 3x3 pattern pad of the lock screens: the platform's pattern view with the screens' light mode and switches. */
public class LockPatternView extends com.android.internal.widget.LockPatternView {
    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Dark dots on a light background, or light dots on a dark one. */
    public void setLightMode(boolean lightMode) {
        // The three colors are passed as regular, success and error. The error color is the same
        // in both modes.
        setColors(lightMode ? Color.BLACK : Color.WHITE, lightMode ? 0xFF0D84FF : 0xFF3482FF, 0xFFF24B4B);
    }

    public void setPatternEnabled(boolean enabled) {
        if (enabled) {
            enableInput();
        } else {
            disableInput();
        }
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        setHapticFeedbackEnabled(enabled);
    }

    /** On an app's lock page the pad lies over the app's dimmed picture, so its dots are light. */
    public void setAppPage(boolean appPage) {
        // Passing false leaves the current colors as they are; it does not restore light mode.
        if (appPage) {
            setLightMode(false);
        }
    }

    public void setStealthModeEnabled(boolean stealth) {
        setInStealthMode(stealth);
    }

    /** The screens' pattern events: a pattern begun, cleared, cancelled, or drawn in full. */
    public interface OnPatternListener {
        void onPatternStart(List<Cell> pattern);

        void onPatternCleared();

        void onPatternCancelled();

        void onPatternDetected(List<Cell> pattern);
    }

    public void setOnPatternListener(final OnPatternListener listener) {
        // A null listener clears the platform listener instead of wrapping null.
        super.setOnPatternListener(listener == null ? null : new com.android.internal.widget.LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
                listener.onPatternCleared();
            }

            @Override
            public void onPatternCellAdded(List<Cell> pattern) {
                // Only the first cell of a drawing has size 1, so onPatternStart fires once per
                // pattern. onPatternCancelled is never called by this adapter.
                if (pattern.size() == 1) {
                    listener.onPatternStart(pattern);
                }
            }

            @Override
            public void onPatternDetected(List<Cell> pattern) {
                listener.onPatternDetected(pattern);
            }
        });
    }

    /** On the page that sets a new pattern the pattern is always drawn visibly. */
    public void setResetPage(boolean resetPage) {
        // Passing false leaves the stealth setting unchanged.
        if (resetPage) {
            setInStealthMode(false);
        }
    }

    public boolean isPatternDrawn() {
        return !isEmpty();
    }

    public void applyStealthMode(boolean stealth) {
        setStealthModeEnabled(stealth);
    }

    public void applyTactileFeedback(boolean enabled) {
        setTactileFeedbackEnabled(enabled);
    }
}
