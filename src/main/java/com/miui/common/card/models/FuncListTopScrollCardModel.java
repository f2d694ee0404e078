/*
 * Shows a card whose body is a flipper cycling through banner rows built from the model's scroll
 * data list, and records show and click statistics for those rows. The card model holds a
 * forceUpdate flag that the holder's fillData reads and clears. When the model cannot auto scroll
 * and the flag is unset, fillData only stops flipping. Otherwise the holder compares the new list
 * with its last copy by action and id. Unchanged data only resumes flipping; changed data rebuilds
 * every child view, restores the old position when it is still in range, records a show, and then
 * restarts or stops flipping.
 */
package com.miui.common.card.models;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.card.BaseViewHolder;
import com.miui.common.card.functions.BaseFunction;
import com.miui.common.card.functions.FuncTopBannerScrollData;
import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;
import com.miui.securityscan.MainActivity;
import com.miui.securityscan.model.AbsModel;
import com.miui.securityscan.ui.main.HpViewFlipper;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import stats.CardStatistics;

//处理自动滚动功能
//forceUpdate 为 true 时，即使当前不可自动滚动也刷新一次数据
public class FuncListTopScrollCardModel extends FunctionCardModel {
    /**
     * Set to true so the next bind refreshes even while auto scroll is off. It is cleared after an
     * empty list or a full rebuild, but not when the data turns out unchanged.
     */
    private boolean forceUpdate;

    public FuncListTopScrollCardModel() {
        this(null);
    }

    public FuncListTopScrollCardModel(AbsModel model) {
        super(R.layout.top_list_scroll_item_layout, model);
    }

    @Override
    public BaseViewHolder createViewHolder(View contentView) {
        return new TopCardViewHolder(contentView);
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public static class TopCardViewHolder extends BaseViewHolder {
        private HpViewFlipper mViewFlipper;
        /**
         * Mirrors the flipper's state after each start or stop call. The unchanged-data path
         * restarts flipping only when this is false.
         */
        private boolean mLastIsFlipping = true;
        private DisplayImageOptions mOption;
        /**
         * Copy of the list last rendered, null until the first rebuild. Show statistics index into
         * it by the flipper's child index.
         */
        private List<FuncTopBannerScrollData> mLastScrollData;

        public TopCardViewHolder(View contentView) {
            super(contentView);
            mViewFlipper = (HpViewFlipper) contentView.findViewById(R.id.top_scroll_flipper);
            // Each time the flipper reports a new current child, records a show for the entry at
            // that index in the last rendered list.
            mViewFlipper.setmViewChangeListener(new HpViewFlipper.ViewChangeListener() {
                @Override
                public void currentView(int index) {
                    //统计首页的
                    CardStatistics.recordScrollItemShow(contentView.getContext(), mLastScrollData.get(index));
                }
            });
            setIconDisplayOption();
        }

        /**
         * Returns true when there is no previous list or the sizes differ; otherwise compares
         * entries pair by pair. A pair matches only when the old action is non-empty and equal to
         * the new one, and the ids are either both null or equal non-empty strings. For example,
         * two entries with action "a" and null ids match, but an empty action, or empty ids on
         * both sides, counts as changed and forces a rebuild on every bind.
         */
        private boolean isScrollDataChanged(List<FuncTopBannerScrollData> lastData, List<FuncTopBannerScrollData> list) {
            if (lastData == null) {
                return true;
            }
            if (lastData.size() != list.size()) {
                return true;
            }
            for (int i = 0; i < lastData.size(); i++) {
                FuncTopBannerScrollData funcTopBannerScrollData = lastData.get(i);
                FuncTopBannerScrollData funcTopBannerScrollData2 = list.get(i);
                String action = funcTopBannerScrollData.getAction();
                String action2 = funcTopBannerScrollData2.getAction();
                boolean actionEquals = !TextUtils.isEmpty(action) && action.equals(action2);
                boolean idEquals = !TextUtils.isEmpty(funcTopBannerScrollData.id) && funcTopBannerScrollData.id.equals(funcTopBannerScrollData2.id)
                        || (funcTopBannerScrollData.id == null && funcTopBannerScrollData2.id == null);
                if (!(actionEquals && idEquals)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void fillData(View contentView, BaseCardModel cardModel, int cardCount) {
            FuncListTopScrollCardModel funcListTopScrollCardModel = (FuncListTopScrollCardModel) cardModel;
            // Without auto scroll and without a pending forced refresh, the views keep their old
            // data and only flipping stops.
            if (!cardModel.isCanAutoScroll() && !funcListTopScrollCardModel.forceUpdate) {
                mViewFlipper.stopFlipping();
                mLastIsFlipping = mViewFlipper.isFlipping();
                return;
            }
            /**
             * 滚动数据列表
             */
            List<FuncTopBannerScrollData> scrollDataList = funcListTopScrollCardModel.getFuncTopBannerScrollDataList();
            //当前的view
            int displayedChild = mViewFlipper.getDisplayedChild();
            //数据为空时不刷新
            if (scrollDataList == null || scrollDataList.isEmpty()) {
                // An empty or null list leaves the current views in place but still consumes the
                // forced refresh.
                funcListTopScrollCardModel.forceUpdate = false;
                return;
            }
            boolean scrollDataChanged = isScrollDataChanged(mLastScrollData, scrollDataList);
            // With unchanged data, flipping resumes only when the model allows auto scroll, the
            // flipper was last stopped, and at least two entries exist.
            if (!scrollDataChanged) {
                //数据未变，只恢复滚动
                if (funcListTopScrollCardModel.isCanAutoScroll() && !mLastIsFlipping) {
                    //数据量少不滚动
                    if (scrollDataList.size() > 1) {
                        mViewFlipper.startFlipping();
                        mLastIsFlipping = mViewFlipper.isFlipping();
                    }
                }
                return;
            }
            // The copy keeps later edits to the model's list from changing what the next
            // comparison sees.
            mLastScrollData = new ArrayList<>(scrollDataList);
            //清空旧的view
            mViewFlipper.removeAllViews();

            /**
             * removeAllViews会让mViewFlipper的getDisplayedChild变为0，但是添加时getDisplayedChild不变
             */
            for (int i = 0; i < scrollDataList.size(); i++) {
                final FuncTopBannerScrollData data = scrollDataList.get(i);
                // Inflated without attaching, so the flipper becomes its parent through addView.
                View item = LayoutInflater.from(contentView.getContext()).inflate(R.layout.top_list_item_layout, (ViewGroup) contentView, false);
                ImageView imageIcon = item.findViewById(R.id.scroll_image);
                TextView title = item.findViewById(R.id.scroll_title);

                String icon = data.getIcon();
                // An icon URL wins over the resource id. An entry with neither, or with an empty
                // summary, is skipped and gets no child view, so the flipper can hold fewer
                // children than the list has entries.
                if (TextUtils.isEmpty(icon)) {
                    int iconRes = data.iconRes;
                    if (iconRes == 0) {
                        continue;
                    }
                    imageIcon.setImageResource(iconRes);
                } else {
                    ImageLoader.displayImage(icon, imageIcon, mOption);
                }
                String summary = data.getSummary();
                if (TextUtils.isEmpty(summary)) {
                    continue;
                }
                title.setText(summary);
                mViewFlipper.addView(item);
                final BaseFunction commonFunction = data.getCommonFunction();
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs the entry's function first. It then passes one specific action to
                        // the hosting activity and records a click keyed by the action, else the
                        // stat key, else the id. Nothing is recorded when all three are empty.
                        commonFunction.onClick(v);
                        String action = data.getAction();
                        if ("#Intent;action=miui.intent.action.APP_PREDICT_GUIDE_DIALOG_ONCE;package=com.miui.securitycenter;end".equals(action)) {
                            ((MainActivity) v.getContext()).handlePredictGuideAction(action);
                        }
                        if (TextUtils.isEmpty(action)) {
                            action = data.getStatKey();
                        }
                        if (!TextUtils.isEmpty(action)) {
                            CardStatistics.recordScrollItemClick(action);
                        } else if (!TextUtils.isEmpty(data.id)) {
                            CardStatistics.recordScrollItemClick(data.id);
                        }
                    }
                });
            }

            //恢复记录的view
            if (displayedChild != 0) {
                // The position read before clearing is reapplied only when it fits the new list.
                // For example, child 3 with a new list of size 3 falls back to 0, while child 1
                // stays 1.
                int size = scrollDataList.size();
                if (displayedChild >= size) {
                    displayedChild = 0;
                }
                mViewFlipper.setDisplayedChild(displayedChild);
            }
            //统计当前显示的数据
            CardStatistics.recordScrollItemShow(contentView.getContext(), mLastScrollData.get(displayedChild));

            //条件是数据多可滚动，且卡片可自动滚动
            if (scrollDataList.size() > 1 && cardModel.isCanAutoScroll()) {
                //多item时，重新开始滚动
                mViewFlipper.stopFlipping();
                // Stopping first makes this a fresh restart after the rebuild. It is used only
                // with at least two entries and auto scroll allowed.
                mViewFlipper.startFlipping();
                mLastIsFlipping = mViewFlipper.isFlipping();
            } else {
                //单个或者不可滚动时不滚动
                mViewFlipper.stopFlipping();
                // A single entry, or a model that may not auto scroll, leaves the rebuilt card
                // static.
                mLastIsFlipping = mViewFlipper.isFlipping();
            }
            // The forced refresh counts as consumed only after a full rebuild.
            funcListTopScrollCardModel.forceUpdate = false;
        }

        public void setIconDisplayOption() {
            // Called once from the constructor. It uses one placeholder drawable for loading,
            // empty URIs and failures, clears the view before each load, caches in memory and on
            // disk, decodes with power-of-two subsampling, honours EXIF orientation, and uses
            // RGB_565, which has no alpha channel.
            mOption = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_corner)
                    .showImageForEmptyUri(R.drawable.default_corner)
                    .showImageOnFail(R.drawable.default_corner)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }
}
