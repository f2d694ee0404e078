/*
 * Adds nothing to EmptyView except the (Context, AttributeSet) constructor that layout inflation
 * calls, so all behavior is inherited.
 */
package com.miui.apppredict.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.miui.optimizecenter.storage.view.EmptyView;

public class DarkEmptyView extends EmptyView {
    public DarkEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
