/*
 * Keeps the last score given to setScore and shows it as plain decimal text.
 */
package com.miui.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a security score as its number.
 */
public class ScoreTextView extends TextView {
    private int score;

    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(int score) {
        this.score = score;
        setText(String.valueOf(score));
    }

    /**
     * The score shown now.
     */
    public int getTextScore() {
        // Returns the stored number, not a parse of the text, so a direct setText call does not
        // change it.
        return score;
    }
}
