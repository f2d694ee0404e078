/*
 * Drives a bottom notice animation from a scroll or drag amount. The model stores the raw progress
 * and whether it came from the user. On each bind, the view holder scales that progress to a 0–100
 * percentage against the bottom tab height and feeds it to the animation view. It then writes back
 * into the model whether the animation has finished. So isReadyToJump only reflects the latest
 * progress after a bind has run with it.
 */
package com.miui.common.card.models;

import android.view.View;

import com.miui.common.card.BaseViewHolder;
import com.miui.securityscan.ui.main.BottomNoticeAnimView;
import com.miui.securitycenter.R;

public class BottomAnimCardModel extends BaseCardModel {

    public static class BottomAnimCardModelViewHolder extends BaseViewHolder {

        private final BottomNoticeAnimView mBottomNoticeAnimView;
        /**
         * Pixel height of the bottom tab; a progress equal to it counts as 100 percent.
         */
        private final int mDragDistance;

        public BottomAnimCardModelViewHolder(View view) {
            super(view);
            mBottomNoticeAnimView = view.findViewById(R.id.bottom_anim);
            mDragDistance = view.getResources().getDimensionPixelSize(R.dimen.securityscan_activity_bottom_tab_height);
        }

        @Override
        public void fillData(View currentView, BaseCardModel model, int position) {
            BottomAnimCardModel bottomAnimModel = (BottomAnimCardModel) model;
            int animProgress = bottomAnimModel.getAnimProgress();
            mBottomNoticeAnimView.setAnimEnable(bottomAnimModel.isNoticeAnimEnable());
            // Scales with integer math, e.g. height 200 and progress 50 give 50 * 100 / 200 = 25;
            // any progress past the height is clamped to 100.
            if (animProgress <= mDragDistance) {
                mBottomNoticeAnimView.updateProgress(animProgress * 100 / mDragDistance, bottomAnimModel.isFromUser());
            } else {
                mBottomNoticeAnimView.updateProgress(100, bottomAnimModel.isFromUser());
            }
            bottomAnimModel.setIsReadyToJump(mBottomNoticeAnimView.isFinished());
        }
    }

    private int mAnimProgress;
    private boolean mIsNoticeAnimEnable = true;
    private boolean mIsFromUser = false;

    private boolean mIsReadyToJump = false;

    public BottomAnimCardModel() {
        super(R.layout.common_security_bottom_anim);
    }

    public int getAnimProgress() {
        return mAnimProgress;
    }

    public void setAnimProgress(int animProgress, boolean isFromUser) {
        mAnimProgress = animProgress;
        mIsFromUser = isFromUser;
    }

    public boolean isFromUser() {
        return mIsFromUser;
    }

    @Override
    public boolean validate() {
        return false;
    }

    public boolean isReadyToJump() {
        return mIsReadyToJump;
    }

    public void setIsReadyToJump(boolean isReadyToJump) {
        mIsReadyToJump = isReadyToJump;
    }

    public boolean isNoticeAnimEnable() {
        return mIsNoticeAnimEnable;
    }

    public void setIsNoticeAnimEnable(boolean enable) {
        mIsNoticeAnimEnable = enable;
    }
}
