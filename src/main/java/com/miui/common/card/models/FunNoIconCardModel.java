/*
 * Function card variant using a layout without an icon. Its holder first runs the base
 * FunctionViewHolder bind, then recolours the title. The colour comes from a colour resource the
 * caller set, or else from the default subtitle colour.
 */
package com.miui.common.card.models;

import android.view.View;

import com.miui.common.card.BaseViewHolder;
import com.miui.securityscan.model.AbsModel;
import com.miui.securitycenter.R;

public class FunNoIconCardModel extends FunctionCardModel {

    public static class NoIconViewHolder extends FunctionViewHolder {
        public NoIconViewHolder(View view) {
            super(view);
        }

        @Override
        public void fillData(View currentView, BaseCardModel model, int position) {
            super.fillData(currentView, model, position);
            FunNoIconCardModel funNoIconCardModel = (FunNoIconCardModel) model;
            // The colour is set on every bind, so a recycled holder never keeps the previous
            // card's colour.
            if(funNoIconCardModel.titleColorRes!=-1){
                titleView.setTextColor(currentView.getResources().getColor(funNoIconCardModel.titleColorRes));
            }else {
                titleView.setTextColor(currentView.getResources().getColor(R.color.common_subtitle_text_color));
            }

        }
    }

    /**
     * A colour resource id rather than a colour value, since it is passed to getColor; -1 means no
     * colour was set.
     */
    private int titleColorRes = -1;

    public FunNoIconCardModel() {
        this(null);
    }

    public FunNoIconCardModel(AbsModel model) {
        super(R.layout.common_security_fun_no_icon, model);
    }


    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new NoIconViewHolder(view);
    }

    public void setTitleTextColor(int color){
        titleColorRes = color;
    }
}
