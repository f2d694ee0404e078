package com.miui.common.card.models;

import android.view.View;

import com.miui.common.card.BaseViewHolder;
import com.miui.securitycenter.R;

/**
 * One cell of the colorful function grid. The flags tell where the cell sits in the grid, so
 * that the outer corners of the grid are drawn round.
 */
public class FuncGrid9ColorfulCardModel extends FunctionCardModel {
    public boolean isTopLeft;
    public boolean isTopMiddle;
    public boolean isTopRight;
    public boolean isBottomLeft;
    public boolean isBottomMiddle;
    public boolean isBottomRight;
    public boolean isMiddleLeft;
    public boolean isMiddleRight;
    public boolean isMiddle;

    public FuncGrid9ColorfulCardModel() {
        super(R.layout.common_security_func_grid9_colorful, null);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ColorfulViewHolder(view);
    }

    public static class ColorfulViewHolder extends FunctionViewHolder {
        public ColorfulViewHolder(View view) {
            super(view);
        }

        @Override
        public void fillData(View view, BaseCardModel model, int position) {
            super.fillData(view, model, position);
            FuncGrid9ColorfulCardModel cell = (FuncGrid9ColorfulCardModel) model;
            int background;
            if (cell.isTopLeft && cell.isBottomLeft) {
                background = R.drawable.func_grid_bg_left;
            } else if (cell.isTopRight && cell.isBottomRight) {
                background = R.drawable.func_grid_bg_right;
            } else if (cell.isTopLeft) {
                background = R.drawable.func_grid_bg_top_left;
            } else if (cell.isTopRight) {
                background = R.drawable.func_grid_bg_top_right;
            } else if (cell.isBottomLeft) {
                background = R.drawable.func_grid_bg_bottom_left;
            } else if (cell.isBottomRight) {
                background = R.drawable.func_grid_bg_bottom_right;
            } else {
                background = R.drawable.func_grid_bg_middle;
            }
            view.setBackgroundResource(background);
            view.setVisibility(cell.getGridFunctionData() == null ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
