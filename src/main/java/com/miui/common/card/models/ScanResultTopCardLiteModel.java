/*
 * Card model for the header of a scan result screen. It stores an accessibility description and an
 * optional pixel height, and its holder applies both to the card's root view when bound.
 */
package com.miui.common.card.models;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.card.BaseViewHolder;
import com.miui.securitycenter.R;

/**
 * 扫描结果界面头部数据模型。
 */
public class ScanResultTopCardLiteModel extends BaseCardModel {

    /**
     * Used as the header view's content description when non-empty.
     */
    private String description;
    /**
     * Height in pixels. Zero or a negative value leaves the layout height unchanged.
     */
    private int height;

    public ScanResultTopCardLiteModel() {
        super(R.layout.scan_result_top_card_lite_model_super);
    }

    static String getDescription(ScanResultTopCardLiteModel scanResultTopCardLiteModel) {
        return scanResultTopCardLiteModel.description;
    }

    static int getHeight(ScanResultTopCardLiteModel scanResultTopCardLiteModel) {
        return scanResultTopCardLiteModel.height;
    }

    @Override
    public ResultLiteTopViewHolder createViewHolder(View itemView) {
        return new ResultLiteTopViewHolder(itemView);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean validate() {
        return true;
    }

    public static class ResultLiteTopViewHolder extends BaseViewHolder {
        public ResultLiteTopViewHolder(View itemView) {
            super(itemView);
            // Focusable but not clickable: the header can take focus to expose its description,
            // but it does not handle clicks.
            itemView.setFocusable(true);
            itemView.setClickable(false);
        }

        @Override
        public void fillData(View itemView, BaseCardModel data, int position) {
            super.fillData(itemView, data, position);
            // Unchecked cast: binding any other model type throws ClassCastException.
            final ScanResultTopCardLiteModel model = (ScanResultTopCardLiteModel) data;
            if (!TextUtils.isEmpty(getDescription(model))) {
                itemView.setContentDescription(getDescription(model));
            }
            if (getHeight(model) > 0) {
                // Reuses the view's existing params, which must already be set by its parent, and
                // changes only the height.
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = getHeight(model);
                itemView.setLayoutParams(layoutParams);
            }
        }
    }
}
