/*
 * Supplies a placeholder card at the bottom of a RecyclerView list. Its holder only adjusts the
 * placeholder's height, and only on fold devices, where a dedicated dimension replaces the
 * layout's own height.
 */
package com.miui.common.card.models;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.card.BaseViewHolder;
import com.miui.securitycenter.R;

public class BottomPlaceCardModel extends BaseCardModel {

    public static class BottomViewHolder extends BaseViewHolder {
        public BottomViewHolder(View view) {
            super(view);
        }

        @Override
        public void fillData(View currentView, BaseCardModel model, int position) {
            super.fillData(currentView, model, position);
            // The layout params object is changed in place and then set back on the view so the
            // new height takes effect.
            if (model.isFoldDevice()) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) currentView.getLayoutParams();
                layoutParams.height = currentView.getResources().getDimensionPixelSize(R.dimen.securityscan_activity_bottom_tab_height_folded_device);
                currentView.setLayoutParams(layoutParams);
            }
        }
    }

    public BottomPlaceCardModel() {
        super(R.layout.common_security_bottom_place_holder);
    }

    @Override
    public boolean validate() {
        return false;
    }

}
