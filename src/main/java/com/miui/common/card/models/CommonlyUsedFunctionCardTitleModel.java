/*
 * Title row for the commonly used function section, with an edit button. On bind, the holder syncs
 * the button's visibility to the model and shows the model's title. A tap records a statistic and
 * posts message 401 through the inherited handler, the same message the grid card's edit button
 * sends.
 */
package com.miui.common.card.models;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.miui.common.card.BaseViewHolder;

import stats.CardStatistics;
import com.miui.securitycenter.R;

public class CommonlyUsedFunctionCardTitleModel extends TitleCardModel {
    private static final String TAG = "CommonlyUsedFunctionCardTitleModel";

    public static class CommonlyUsedTitleViewHolder extends BaseViewHolder {

        private ImageView mEditBtn;

        public CommonlyUsedTitleViewHolder(View view) {
            super(view);
            mEditBtn = view.findViewById(R.id.commonly_edit);
            mEditBtn.setOnClickListener(v -> onEditClick(this, v));
        }

        /**
         * Static entry point the click listener calls, forwarding to the private handleEditClick.
         */
        public static void onEditClick(CommonlyUsedFunctionCardTitleModel.CommonlyUsedTitleViewHolder holder, View view) {
            holder.handleEditClick(view);
        }



        private void handleEditClick(View view) {
            CardStatistics.trackCommonlyUsedEditClick();
            handler.sendEmptyMessage(401);
        }

        @Override
        public void fillData(View currentView, BaseCardModel model, int position) {
            CommonlyUsedFunctionCardTitleModel commonlyUsedFunctionCardModel = (CommonlyUsedFunctionCardTitleModel) model;
            // Visibility is written only when it changes.
            if (commonlyUsedFunctionCardModel.mEditBtnVisibility != mEditBtn.getVisibility()) {
                mEditBtn.setVisibility(commonlyUsedFunctionCardModel.mEditBtnVisibility);
            }

            CharSequence title = commonlyUsedFunctionCardModel.getTitle();
            // A null or empty title leaves titleView's current text untouched.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(commonlyUsedFunctionCardModel.getTitle());
            }
        }
    }

    /**
     * View visibility constant for the edit button; 0 by default, which is View.VISIBLE.
     */
    private int mEditBtnVisibility;

    public CommonlyUsedFunctionCardTitleModel() {
        super(R.layout.common_security_commonly_used_title);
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
