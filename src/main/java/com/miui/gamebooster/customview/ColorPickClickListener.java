/*
 * Per-cell listener that holds its owner view and cell index. This lets one BarrageColorPickView
 * route every cell's click, with the position, to its static onItemClicked handler.
 */
package com.miui.gamebooster.customview;

import android.view.View;

/** A click on the colour cell at index picks that colour. */
final class ColorPickClickListener implements View.OnClickListener {
    private final BarrageColorPickView owner;
    private final int index;

    ColorPickClickListener(BarrageColorPickView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        BarrageColorPickView.onItemClicked(this.owner, this.index, view);
    }
}
