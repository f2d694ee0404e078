/*
 * Renders a fixed six-slot grid of commonly used functions with an edit button. The holder
 * inflates six item views once in its constructor and keeps their view wrappers in grid order.
 * Each bind syncs the edit button's visibility and copies up to six GridFunctionData entries from
 * the model into those wrappers by index. Tapping edit records a statistic and posts message 401
 * through the inherited handler.
 */
package com.miui.common.card.models;

import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.miui.common.card.BaseViewHolder;
import com.miui.common.card.CommonlyUsedFuncItemViewData;
import com.miui.common.card.GridFunctionData;

import java.util.ArrayList;
import java.util.List;

import stats.CardStatistics;
import com.miui.securitycenter.R;

public class CommonlyUsedFunctionCardModel extends BaseCardModel {
    private static final String TAG = "CommonlyCardModel";

    public static class CommonlyUsedFunctionViewHolder extends BaseViewHolder {

        /**
         * One wrapper per inflated grid item, in grid order; initFuncItemViewList always fills it
         * with exactly six entries.
         */
        private final List<CommonlyUsedFuncItemViewData> mFuncItemViewList = new ArrayList<>(6);

        private ImageView mEditBtn;
        private GridLayout gridLayout;



        public CommonlyUsedFunctionViewHolder(View view) {
            super(view);
            mEditBtn = view.findViewById(R.id.commonly_edit);
            initFuncItemViewList(view);
            mEditBtn.setOnClickListener(v -> onEditClick(this, v));
        }

        /**
         * Static entry point used by the click listener to reach the holder's private handler.
         */
        public static void onEditClick(CommonlyUsedFunctionViewHolder holder, View view) {
            holder.handleEditClick(view);
        }

        private void initFuncItemViewList(View view) {
            // Three columns by default, so the six items form two rows; the branch below can drop
            // this to two columns, giving three rows.
            int columnCount = 3;
            gridLayout = view.findViewById(R.id.commonly_grid_layout);
            // on cetus only large and xlarge screens keep three columns
            if ("cetus".equals(Build.DEVICE)) {
                // Masks out only the screen size bits of screenLayout; normal, small and undefined
                // sizes all fall to two columns.
                switch (view.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                    case Configuration.SCREENLAYOUT_SIZE_LARGE:
                        columnCount = 3;
                        break;
                    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                        columnCount = 3;
                        break;
                    default:
                        columnCount = 2;
                        break;
                }
            }
            gridLayout.setColumnCount(columnCount);
            for (int i = 0; i < 6; i++) {
                View commonlyUsedFuncItemView = LayoutInflater.from(view.getContext()).inflate(R.layout.common_security_commonly_used_function_item, gridLayout, false);
                gridLayout.addView(commonlyUsedFuncItemView);
                mFuncItemViewList.add(new CommonlyUsedFuncItemViewData(commonlyUsedFuncItemView.findViewById(R.id.common_function_container),
                        commonlyUsedFuncItemView.findViewById(R.id.common_function_img),
                        commonlyUsedFuncItemView.findViewById(R.id.common_function_title),
                        commonlyUsedFuncItemView.findViewById(R.id.common_state_img)));
            }
        }

        private void handleEditClick(View view) {
            CardStatistics.trackCommonlyUsedEditClick();
            handler.sendEmptyMessage(401);
        }

        @Override
        public void fillData(View currentView, BaseCardModel model, int position) {
            CommonlyUsedFunctionCardModel commonlyUsedFunctionCardModel = (CommonlyUsedFunctionCardModel) model;
            // Visibility is written only when it differs, which avoids a redundant call on every
            // bind.
            if (commonlyUsedFunctionCardModel.mEditBtnVisibility != mEditBtn.getVisibility()) {
                mEditBtn.setVisibility(commonlyUsedFunctionCardModel.mEditBtnVisibility);
            }

            List<GridFunctionData> dataList = commonlyUsedFunctionCardModel.getCommonlyUsedFuncDataList();
            int dataSize = dataList.size();
            // Clamped because only six item views exist; with fewer than six entries, the trailing
            // views keep whatever they showed before.
            if (dataSize > 6) {
                dataSize = 6;
            }
            for (int i = 0; i < dataSize; i++) {
                CommonlyUsedFuncItemViewData viewData = mFuncItemViewList.get(i);
                GridFunctionData data = dataList.get(i);
                // Item positions passed on are 1-based, so the third slot gets 3.
                viewData.fillData(i + 1, data);
            }
        }
    }

    /**
     * Package-visible, and replaced wholesale by the setter, which keeps a reference to the
     * caller's list rather than a copy.
     */
    List<GridFunctionData> mCommonlyUsedFuncDataList = new ArrayList<>(6);
    /**
     * A View visibility constant applied to the edit button on bind; it defaults to 0, which is
     * View.VISIBLE.
     */
    private int mEditBtnVisibility;

    public CommonlyUsedFunctionCardModel() {
        super(R.layout.common_security_commonly_used_function);
    }

    public List<GridFunctionData> getCommonlyUsedFuncDataList() {
        return mCommonlyUsedFuncDataList;
    }

    public void setCommonlyUsedFuncDataList(List<GridFunctionData> list) {
        // A list that is not exactly six long is only logged with a stack trace and is still
        // stored; the holder clamps longer lists on bind.
        if (list.size() != 6) {
            Log.e(TAG, "func out of bounds: " + Log.getStackTraceString(new Throwable()));
        }
        mCommonlyUsedFuncDataList = list;
    }

    @Override
    public boolean validate() {
        return false;
    }
    public int isEditBtnVisible() {
        return mEditBtnVisibility;
    }

    public void setEditBtnVisible(int visible) {
        mEditBtnVisibility = visible;
    }
}
