/*
 * Builds a panel from an inflated layout with a top bar and a content container, then fills the
 * container with a NetAccelerateItem made from the key, index and type passed in. The constructor
 * stores those three values before inflating, because the item is created during inflation and
 * reads them. Back presses reach the top bar only through setBackClick.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.sollalio.NetAccelerateItem;

import app.common.ViewUtils;
import com.miui.soltezo.windowmanager.GBTopbarLayout;

import types.ActiveType;
import com.miui.securitycenter.R;

public class BaseChildView extends ConstraintLayout {
    private ViewGroup contentView;
    private final String key;
    private final int index;
    private final ActiveType type;
    private GBTopbarLayout topBar;

    public BaseChildView(Context context, String key, int index, ActiveType type) {
        super(context);
        this.key = key;
        this.index = index;
        this.type = type;
        // Runs after the fields are set; moving it above the assignments would hand a null key, a
        // null type and index 0 to the item factory.
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.base_child_view_inflate_layout, this);
        ViewUtils.setViewState(this, false);
        initView();
    }

    private void initView() {
        topBar = findViewById(R.id.recycler_topbar_topbar);
        contentView = findViewById(R.id.face_and_finger_controller_bottom_container);
        NetAccelerateItem item = NetAccelerateItem.create(getContext(), key, index, type);
        // With no item, the title stays unset and the content container stays empty.
        if (item == null) {
            Log.i("BaseChildView", "initView:type " + type + " is invalid!!!");
            return;
        } else {
            item.setContainerView(this);
            topBar.setTitle(item.getTitle());
            // Match-parent params make the item fill the whole content container.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentView.addView(item, params);
        }
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing if the top bar view was not found in the inflated layout.
     */
    public void setBackClick(GBTopbarLayout.OnBackListener onBackListener) {
        GBTopbarLayout topBar = this.topBar;
        if (topBar != null) {
            topBar.setOnBackListener(onBackListener);
        }
    }

}
