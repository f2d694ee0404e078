/*
 * Forwards a click on one color item to BarrageColorPickView.onItemClicked, together with the item
 * index fixed at construction, so each listener instance serves one item.
 */
package com.miui.soltezo.customview;

import android.view.View;

import com.miui.gamebooster.customview.BarrageColorPickView;

public final class ColorPickClickListener implements View.OnClickListener {
    public final BarrageColorPickView picker;
    public final int index;

    public ColorPickClickListener(BarrageColorPickView barrageColorPickView, int i) {
        this.picker = barrageColorPickView;
        this.index = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BarrageColorPickView.onItemClicked(this.picker, this.index, view);
    }
}
