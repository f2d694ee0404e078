/*
 * Represents one cell of the commonly used function grid as its own list item; the caller marks
 * the cell's place in the grid through public flags. On bind, the holder picks a background and
 * padding from those flags, mirroring left and right drawables in right-to-left layouts. It then
 * fills the single item view from the model's GridFunctionData using the stored position. Finally,
 * it reports an exposure for the cell with a localized label for its data source.
 */
package com.miui.common.card.models;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.miui.common.card.BaseViewHolder;
import com.miui.common.card.CommonlyUsedFuncItemViewData;
import com.miui.common.card.GridFunctionData;

import analytics.AdReportManager;
import com.miui.securitycenter.R;

public class CommonlyUsedFunctionCardModelNew extends FunctionCardModel {
    private static final String TAG = "CommonlyCardModel";

    /**
     * Grid slot of this cell; it is passed to the item view on bind and sent as a string in the
     * exposure report.
     */
    public int position;
    public boolean isTopLeft;
    public boolean isTopMiddle;
    public boolean isTopRight;

    public boolean isBottomLeft;
    public boolean isBottomMiddle;
    public boolean isBottomRight;

    public boolean isMiddleLeft;
    public boolean isMiddleRight;

    public boolean isMiddle;

    public CommonlyUsedFunctionCardModelNew() {
        // Inflates the single-item layout and passes null as the second FunctionCardModel
        // argument.
        super(R.layout.common_security_commonly_used_function_item_new, null);
    }

    /**
     * Clears every position flag so a caller can mark a single one before the next bind; otherwise
     * a stale flag earlier in the holder's if chain would win over the new one.
     */
    public void resetPoistions(){
        isTopLeft = false;
        isTopMiddle = false;
        isTopRight = false;

        isBottomLeft = false;
        isBottomMiddle = false;
        isBottomRight = false;

        isMiddleLeft = false;
        isMiddleRight = false;

        isMiddle = false;
    }

    @Override
    public boolean validate() {
        return false;
    }

    public static class CommonlyUsedFunctionViewHolder extends BaseViewHolder {

        /**
         * Wraps the single item view's container, icon, title and state image, all looked up once
         * in the constructor.
         */
        private CommonlyUsedFuncItemViewData commonlyUsedFuncItemViewData;

        public CommonlyUsedFunctionViewHolder(View view) {
            super(view);
            commonlyUsedFuncItemViewData = new CommonlyUsedFuncItemViewData(
                    view.findViewById(R.id.common_function_container),
                    view.findViewById(R.id.common_function_img),
                    view.findViewById(R.id.common_function_title),
                    view.findViewById(R.id.common_state_img));
        }

        @Override
        public void fillData(View currentView, BaseCardModel model, int position) {
            CommonlyUsedFunctionCardModelNew commonlyUsedFunctionCardModel = (CommonlyUsedFunctionCardModelNew) model;
            Resources resources = currentView.getResources();
            Configuration cfg = resources.getConfiguration();
            // In right-to-left layouts, each left flag takes the right-hand drawable and each
            // right flag the left-hand one; middle drawables are never swapped.
            boolean isRtl = cfg.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

            // Flags are checked in a fixed order (bottom, then top, then middle-left and
            // middle-right) and the first true one wins; with none set, the cell gets the
            // top-middle drawable and plain bottom padding.
            if(commonlyUsedFunctionCardModel.isBottomLeft){
                currentView.setBackgroundResource(isRtl?R.drawable.bottom_right:R.drawable.bottom_left);
                // Bottom-row cells take their bottom padding from the function_card_padding_right
                // dimension, unlike the other rows.
                currentView.setPaddingRelative(0, 0, 0, // bottom
                        resources.getDimensionPixelSize(R.dimen.function_card_padding_right));
            }else if(commonlyUsedFunctionCardModel.isBottomRight){
                currentView.setBackgroundResource(isRtl?R.drawable.bottom_left:R.drawable.bottom_right);
                currentView.setPaddingRelative(0, 0, 0,
                        resources.getDimensionPixelSize(R.dimen.function_card_padding_right));
            }else if(commonlyUsedFunctionCardModel.isBottomMiddle) {
                currentView.setBackgroundResource(R.drawable.bottom_common);
                currentView.setPaddingRelative(0, 0, 0,
                        resources.getDimensionPixelSize(R.dimen.function_card_padding_right));
            }else if(commonlyUsedFunctionCardModel.isTopLeft){
                currentView.setBackgroundResource(isRtl?R.drawable.commonly_card_top_right:R.drawable.commonly_card_top_left);
                int paddingBottom = resources.getDimensionPixelSize(R.dimen.function_card_padding_bottom);

                // Top-row cells add a top padding as well as the bottom padding they share with
                // the middle rows.
                currentView.setPaddingRelative(0, resources.getDimensionPixelSize(R.dimen.commonly_used_function_card_padding_top),0, paddingBottom);
            }else if(commonlyUsedFunctionCardModel.isTopRight){
                currentView.setBackgroundResource(isRtl?R.drawable.commonly_card_top_left:R.drawable.commonly_card_top_right);

                int paddingBottom = resources.getDimensionPixelSize(R.dimen.function_card_padding_bottom);

                currentView.setPaddingRelative(0, resources.getDimensionPixelSize(R.dimen.commonly_used_function_card_padding_top), 0, paddingBottom);
            }else if(commonlyUsedFunctionCardModel.isTopMiddle) {
                currentView.setBackgroundResource(R.drawable.commonly_card_top_middle);
                int paddingBottom = resources.getDimensionPixelSize(R.dimen.function_card_padding_bottom);

                currentView.setPaddingRelative(0, resources.getDimensionPixelSize(R.dimen.commonly_used_function_card_padding_top), 0, paddingBottom);
            }else if(commonlyUsedFunctionCardModel.isMiddleLeft){
                // Middle-row side cells reuse the top corner drawables, with bottom padding only
                // and no top padding.
                currentView.setBackgroundResource(isRtl?R.drawable.commonly_card_top_right:R.drawable.commonly_card_top_left);
                currentView.setPaddingRelative(0, 0, 0,
                        resources.getDimensionPixelSize(R.dimen.function_card_padding_bottom));
            }else if(commonlyUsedFunctionCardModel.isMiddleRight){
                currentView.setBackgroundResource(isRtl?R.drawable.commonly_card_top_left:R.drawable.commonly_card_top_right);
                currentView.setPaddingRelative(0, 0, 0,
                        resources.getDimensionPixelSize(R.dimen.function_card_padding_bottom));
            }else{
                currentView.setBackgroundResource(R.drawable.commonly_card_top_middle);
                currentView.setPaddingRelative(0, 0, 0,
                        resources.getDimensionPixelSize(R.dimen.function_card_padding_bottom));
            }


            GridFunctionData gridFunctionData = commonlyUsedFunctionCardModel.getGridFunctionData();
            commonlyUsedFuncItemViewData.fillData(commonlyUsedFunctionCardModel.position, gridFunctionData);

            // Stays null for any data source not listed below, and is then passed to the report as
            // null.
            String dataSource = null;
            switch (gridFunctionData.getDataSource()) {
                case RANDOM_RECOMMENDATION:
                    dataSource = resources.getString(R.string.activity_main_data_source_random_recommendation);
                    break;
                case SERVER_CONFIGURATION:
                    dataSource = resources.getString(R.string.activity_main_data_source_server_configuration);
                    break;
                case RECENT_USED:
                    dataSource = resources.getString(R.string.activity_main_data_source_recent_used);
                    break;
                case USER_SET:
                    dataSource = resources.getString(R.string.activity_main_data_source_user_set);
                    break;
            }

            // Sent on every bind, so a cell that is bound again is reported again.
            AdReportManager.getSingleton().reportExposure(
                    dataSource,
                    gridFunctionData.getTitle(),
                    gridFunctionData.getExposureMonitoringLink(),
                    String.valueOf(commonlyUsedFunctionCardModel.position));
        }
    }
}
