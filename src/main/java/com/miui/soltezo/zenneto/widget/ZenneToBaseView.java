/*
 * Abstract ConstraintLayout base that implements View.OnClickListener without defining onClick. It
 * keeps one OnItemClickListener in a protected field for subclasses to call.
 */
package com.miui.soltezo.zenneto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ZenneToBaseView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Null until setOnItemClickListener is called, so subclasses must check it before calling it.
     */
    protected OnItemClickListener itemListener;

    public ZenneToBaseView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }
}
