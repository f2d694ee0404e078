/*
 * Backs a card that shows up to four action tiles, each built from a PopularActionCardItemData
 * added through addItem. The view holder inflates four tile views into a grid once, choosing
 * columns and rows from the tablet check, screen size class and default locale. fillData then
 * copies the first four items into those tiles: a background color picked by night mode, the title
 * alone or title plus summary depending on the international-build flag, and an icon from a URL or
 * a resource. Each tile container carries its item as a view tag, so onClick reads it back,
 * records a statistics event and sends the item's action through the holder's handler.
 */
package com.miui.common.card.models;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.common.card.BaseViewHolder;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stats.CardStatistics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.miui.securitycenter.R;

public class PopularActionCardModel extends BaseCardModel {
    /**
     * Items in insertion order. fillData reads them through getPopularActionItemList and shows
     * only the first four, so any later items stay in the list but are never drawn.
     */
    private final List<PopularActionCardItemData> mPopularActionItemList = new ArrayList<>();

    public PopularActionCardModel() {
        super(R.layout.popular_action_card_model_super);
    }

    /**
     * Keeps four tile slots in parallel arrays, so index i in every array refers to the same
     * inflated tile. The holder is also the click listener for all four containers.
     */
    public static class PopularActionViewHolder extends BaseViewHolder implements View.OnClickListener {
        private final TextView mTvTitle;
        private final GridLayout mGridLayout;
        private final LinearLayout[] mSubContainerArray;
        private final TextView[] mTvSubTitleArray;
        private final ImageView[] mIvSubIconArray;
        private final View[] mSubIconBgArray;
        /**
         * Grid shape, set by initPopularRowColumCount before the grid is built. Every branch gives
         * either 2 columns by 2 rows or 1 column by 4 rows, so the grid always holds exactly four
         * tiles.
         */
        public int popularColumCount;
        public int popularRowCount;
        /**
         * Image options built once per holder and reused for every icon URL load. The flags belong
         * to DisplayImageOptions.Builder, so they are passed through as they stand.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true).build();

        public PopularActionViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mGridLayout = itemView.findViewById(R.id.grid_layout);
            // The arrays are sized to four to match the fixed tile count in initGridLayout and the
            // cap in fillData. Changing one of these means changing the others too.
            mSubContainerArray = new LinearLayout[4];
            mTvSubTitleArray = new TextView[4];
            mIvSubIconArray = new ImageView[4];
            mSubIconBgArray = new View[4];
            initGridLayout(itemView);
        }

        private void initGridLayout(View itemView) {
            // Row and column counts must be known before the GridLayout is configured and before
            // the tile layout is chosen below.
            initPopularRowColumCount(itemView);
            mGridLayout.setColumnCount(popularColumCount);
            mGridLayout.setRowCount(popularRowCount);
            // Clears any children from the inflated layout, so the grid holds only the four tiles
            // added below.
            mGridLayout.removeAllViews();
            for (int i = 0; i < 4; i++) {
                View subView;
                // In two-column mode, even indices (left column) and odd indices (right column)
                // use different tile layouts, while a single column uses one layout for every
                // tile. For example, i = 3 with two columns inflates the second variant.
                if (popularColumCount == 2) {
                    if (i % 2 == 0) {
                        // Inflated with the grid as parent so it gets the grid's layout params,
                        // but not attached, because addView below attaches it.
                        subView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.popular_action_card_model_sub_view_2, mGridLayout, false);
                    } else {
                        subView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.popular_action_card_model_sub_view_3, mGridLayout, false);
                    }
                } else {
                    subView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.popular_action_card_model_sub_view, mGridLayout, false);
                }
                LinearLayout linearLayout = subView.findViewById(R.id.container);
                // Clicks go to the container, which is also where fillData stores the item tag
                // that onClick reads.
                linearLayout.setOnClickListener(this);
                mSubContainerArray[i] = linearLayout;
                mTvSubTitleArray[i] = subView.findViewById(R.id.tv_sub_title);
                mIvSubIconArray[i] = subView.findViewById(R.id.icon);
                mSubIconBgArray[i] = subView.findViewById(R.id.icon_background);
                mGridLayout.addView(subView);
            }
        }

        /**
         * Chooses between a 2x2 and a 1x4 grid. On tablets the screen size class decides: 3 and 4
         * are Configuration's large and xlarge classes, and either one marks the device as a
         * large-screen tablet.
         */
        private void initPopularRowColumCount(View itemView) {
            String deviceName = Build.DEVICE;
            boolean isTabletDevice = false;
            if (DeviceWindowUtils.isTablet()) {
                int screenLayout = itemView.getResources().getConfiguration().screenLayout;
                int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if ((screenSize == 3) || (screenSize == 4)) {
                    isTabletDevice = true;
                }
                // For this one device name the locale is ignored: a large screen gets 2x2, and a
                // smaller one gets 1 column by 4 rows.
                if ("cetus".equals(deviceName)) {
                    popularColumCount = isTabletDevice ? 2 : 1;
                    popularRowCount = isTabletDevice ? 2 : 4;
                } else {
                    // The locale must match the full string exactly, so zh_CN gives two columns
                    // while zh_TW or plain zh give one. A large-screen tablet gets 2x2 whatever
                    // the locale.
                    boolean isChineseLanguage = ("zh_CN".equals(Locale.getDefault().toString()));
                    popularColumCount = isTabletDevice ? 2 : (isChineseLanguage ? 2 : 1);
                    popularRowCount = (isTabletDevice || isChineseLanguage) ? 2 : 4;
                }
            } else {
                // Non-tablets get 2x2 for zh_CN and otherwise one column of four rows.
                boolean isChineseLanguage = ("zh_CN".equals(Locale.getDefault().toString()));
                popularColumCount = isChineseLanguage ? 2 : 1;
                popularRowCount = isChineseLanguage ? 2 : 4;
            }
        }

        /**
         * Binds the model's items to the four tile slots and ignores models of any other class.
         * The title is set only when non-empty, so an empty title leaves the text the view already
         * shows. With fewer than four items, the unused slots are not touched and keep their
         * previous content and tag.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void fillData(View itemView, BaseCardModel model, int position) {
            if (model instanceof PopularActionCardModel) {
                if (!TextUtils.isEmpty(model.title)) {
                    mTvTitle.setText(model.title);
                }
                List<PopularActionCardItemData> popularActionCardItemDataList = getPopularActionItemList((PopularActionCardModel) model);
                // Caps at four because only four slots exist: for 6 items itemCount is 4, and for
                // 2 items it is 2.
                int itemCount = popularActionCardItemDataList.size() > 4 ? 4 : popularActionCardItemDataList.size();
                for (int i = 0; i < itemCount; i++) {
                    PopularActionCardItemData itemData = popularActionCardItemDataList.get(i);
                    // The tag links this container to its item for onClick.
                    mSubContainerArray[i].setTag(itemData);
                    // Night mode picks the dark color string; otherwise the bright one is used.
                    String bgColor = ((itemView.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) ? itemData.getDarkBgColor() : itemData.getBrightBgColor();
                    if (!TextUtils.isEmpty(bgColor)) {
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        // Color.parseColor throws on a string it rejects. The exception is caught,
                        // so the drawable gets no fill color but is still given rounded corners
                        // and applied.
                        try {
                            gradientDrawable.setColor(Color.parseColor(bgColor.trim()));
                        } catch (Exception ignored) {
                        }
                        gradientDrawable.setCornerRadius(itemView.getResources().getDimensionPixelSize(R.dimen.app_lock_miui_numeric_input_view_margin));
                        mSubContainerArray[i].setBackground(gradientDrawable);
                    }
                    // The text color is also parsed from a string. A value that fails to parse
                    // throws, and the exception is swallowed, leaving the current text color.
                    try {
                        mTvSubTitleArray[i].setTextColor(Color.parseColor(itemData.getIntroColor()));
                    } catch (Exception e) {
                    }
                    // International builds show only the title. Other builds show the title and
                    // the summary on two lines.
                    if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
                        String itemTitleStr;
                        // Title resolution: a non-empty title string wins, then a title resource
                        // id other than -1, then an empty string. Items built with the string
                        // constructors keep -1 as the resource id, so an empty title string falls
                        // through to empty text.
                        itemTitleStr = TextUtils.isEmpty(itemData.getTitle()) ? ((itemData.getTitleRes() != -1) ? itemView.getResources().getString(itemData.getTitleRes()) : "") : itemData.getTitle();
                        mTvSubTitleArray[i].setText(itemTitleStr);
                    } else {
                        String itemTitleStr, itemSummaryStr;
                        itemTitleStr = TextUtils.isEmpty(itemData.getTitle()) ? ((itemData.getTitleRes() != -1) ? itemView.getResources().getString(itemData.getTitleRes()) : "") : itemData.getTitle();
                        itemSummaryStr = TextUtils.isEmpty(itemData.getSummary()) ? ((itemData.getSummaryRes() != -1) ? itemView.getResources().getString(itemData.getSummaryRes()) : "") : itemData.getSummary();
                        // Example: title "A" and summary "B" become "A\nB". An empty summary still
                        // leaves the trailing newline.
                        mTvSubTitleArray[i].setText(itemTitleStr + "\n" + itemSummaryStr);
                    }
                    // An empty URL falls back to the icon resource id. Otherwise the image loader
                    // fetches the URL with the holder's shared options.
                    if (TextUtils.isEmpty(itemData.getIconUrl())) {
                        mIvSubIconArray[i].setImageResource(itemData.getIconRes());
                    } else {
                        ImageLoader.displayImage(itemData.getIconUrl(), mIvSubIconArray[i], options);
                    }
                    // The icon background resource is applied only on international builds.
                    if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
                        mSubIconBgArray[i].setBackgroundResource(itemData.getIconBgRes());
                    }
                }
            }
        }

        /**
         * Reads the item that fillData placed on the container. A container that was never bound
         * has no tag, and its click is dropped.
         */
        @Override
        public void onClick(View v) {
            PopularActionCardItemData itemData = (PopularActionCardItemData) v.getTag();
            if (itemData == null) {
                return;
            }
            String action = itemData.getAction();
            // Statistics get the action when it is present, and the item id otherwise.
            if (TextUtils.isEmpty(action)) {
                CardStatistics.trackPopularActionClick(itemData.getTitle(), itemData.getId());
            } else {
                CardStatistics.trackPopularActionClick(itemData.getTitle(), action);
            }
            // item click message carrying the action
            Message msg = handler.obtainMessage(501);
            // The action goes into obj even when it is empty, so the receiver may get null or an
            // empty string.
            msg.obj = action;
            msg.sendToTarget();
        }
    }


    /**
     * Returns the live list, not a copy, so items added through addItem appear on the next
     * fillData.
     */
    static List getPopularActionItemList(PopularActionCardModel model) {
        return model.mPopularActionItemList;
    }

    /**
     * Appends without any checks, so null and duplicate items are kept. A null item would fail in
     * fillData when its getters are called.
     */
    public void addItem(PopularActionCardItemData itemData) {
        mPopularActionItemList.add(itemData);
    }

    @Override
    public boolean validate() {
        return false;
    }

    /**
     * Content for one tile. Text may come as strings or as string resource ids, where -1 means no
     * resource. Colors are kept as strings and parsed only when the tile is bound.
     */
    public static class PopularActionCardItemData {
        private String mTitle;
        private String mSummary;
        private String mIconUrl;
        private String mBrightBgColor;
        private String mDarkBgColor;
        private String mIntroColor;
        private String mAction;
        private String mId;
        private int mIconBgRes;
        private int mIconRes;
        private int mTitleRes = -1;
        private int mSummaryRes = -1;

        public PopularActionCardItemData(String mTitle, String mSummary, String mIconUrl, int mIconBgRes, int mIconRes, String mBrightBgColor, String mDarkBgColor, String mIntroColor, String mAction) {
            this.mTitle = mTitle;
            this.mSummary = mSummary;
            this.mIconUrl = mIconUrl;
            this.mBrightBgColor = mBrightBgColor;
            this.mDarkBgColor = mDarkBgColor;
            this.mIntroColor = mIntroColor;
            this.mAction = mAction;
            // Without a separate id, the action doubles as the id, so statistics receive the
            // action either way.
            this.mId = mAction;
            this.mIconBgRes = mIconBgRes;
            this.mIconRes = mIconRes;
        }

        public PopularActionCardItemData(String mTitle, String mSummary, String mIconUrl, int mIconBgRes, int mIconRes, String mBrightBgColor, String mDarkBgColor, String mIntroColor, String mAction, String mId) {
            this.mTitle = mTitle;
            this.mSummary = mSummary;
            this.mIconUrl = mIconUrl;
            this.mBrightBgColor = mBrightBgColor;
            this.mDarkBgColor = mDarkBgColor;
            this.mIntroColor = mIntroColor;
            this.mAction = mAction;
            this.mId = mId;
            this.mIconBgRes = mIconBgRes;
            this.mIconRes = mIconRes;
        }

        /**
         * Resource-id variant: mTitle and mSummary stay null, so fillData resolves the text from
         * the ids.
         */
        public PopularActionCardItemData(int mTitleRes, int mSummaryRes, String mIconUrl, int mIconBgRes, int mIconRes, String mBrightBgColor, String mDarkBgColor, String mIntroColor, String mAction, String mId) {
            this.mTitleRes = mTitleRes;
            this.mSummaryRes = mSummaryRes;
            this.mIconUrl = mIconUrl;
            this.mBrightBgColor = mBrightBgColor;
            this.mDarkBgColor = mDarkBgColor;
            this.mIntroColor = mIntroColor;
            this.mAction = mAction;
            this.mId = mId;
            this.mIconBgRes = mIconBgRes;
            this.mIconRes = mIconRes;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getSummary() {
            return mSummary;
        }

        public int getTitleRes() {
            return mTitleRes;
        }

        public int getSummaryRes() {
            return mSummaryRes;
        }

        public int getIconRes() {
            return mIconRes;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        public String getBrightBgColor() {
            return mBrightBgColor;
        }

        public String getDarkBgColor() {
            return mDarkBgColor;
        }

        public String getIntroColor() {
            return mIntroColor;
        }

        public String getId() {
            return mId;
        }

        public int getIconBgRes() {
            return mIconBgRes;
        }

        public String getAction() {
            return mAction;
        }

        public void setTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        public void setSummary(String mSummary) {
            this.mSummary = mSummary;
        }

        public void setIconUrl(String mIconUrl) {
            this.mIconUrl = mIconUrl;
        }

        public void setIconRes(int mIconRes) {
            this.mIconRes = mIconRes;
        }

        public void setBrightBgColor(String mBrightBgColor) {
            this.mBrightBgColor = mBrightBgColor;
        }

        public void setDarkBgColor(String mDarkBgColor) {
            this.mDarkBgColor = mDarkBgColor;
        }

        public void setIntroColor(String mIntroColor) {
            this.mIntroColor = mIntroColor;
        }

        public void setAction(String mAction) {
            this.mAction = mAction;
        }

        public void setId(String mId) {
            this.mId = mId;
        }

        public void setIconBgRes(int mIconBgRes) {
            this.mIconBgRes = mIconBgRes;
        }

        @Override
        public String toString() {
            return "PopularActionCardItemData{"
                    + "title='" + mTitle + '\''
                    + ", summary='" + mSummary + '\''
                    + ", iconUrl='" + mIconUrl + '\''
                    + ", brightBgColor='" + mBrightBgColor + '\''
                    + ", darkBgColor='" + mDarkBgColor + '\''
                    + ", introColor='" + mIntroColor + '\''
                    + ", action='" + mAction + '\''
                    + ", id='" + mId + '\''
                    + ", iconBgres='" + mIconBgRes + '\''
                    + ", iconRes='" + mIconRes + '\''
                    + '}';
        }
    }

    /**
     * Holds the color and icon-background fields of a tile, without text, icon or action.
     */
    public static class PopularIconItemData {
        private String mBrightBgColor;
        private String mDarkBgColor;
        private String mIntroColor;
        private int mIconBgRes;

        public PopularIconItemData(String mBrightBgColor, String mDarkBgColor, String mIntroColor, int mIconBgRes) {
            this.mBrightBgColor = mBrightBgColor;
            this.mDarkBgColor = mDarkBgColor;
            this.mIntroColor = mIntroColor;
            this.mIconBgRes = mIconBgRes;
        }

        public String getBrightBgColor() {
            return mBrightBgColor;
        }

        public String getDarkBgColor() {
            return mDarkBgColor;
        }

        public String getIntroColor() {
            return mIntroColor;
        }

        public int getIconBgRes() {
            return mIconBgRes;
        }

        public void setBrightBgColor(String mBrightBgColor) {
            this.mBrightBgColor = mBrightBgColor;
        }

        public void setDarkBgColor(String mDarkBgColor) {
            this.mDarkBgColor = mDarkBgColor;
        }

        public void setIntroColor(String mIntroColor) {
            this.mIntroColor = mIntroColor;
        }

        public void setIconBgRes(int mIconBgRes) {
            this.mIconBgRes = mIconBgRes;
        }

        @Override
        public String toString() {
            return "PopularIconItemData{"
                    + ", brightBgColor='" + mBrightBgColor + '\''
                    + ", darkBgColor='" + mDarkBgColor + '\''
                    + ", introColor='" + mIntroColor + '\''
                    + ", iconBgRes='" + mIconBgRes + '\''
                    + '}';
        }
    }
}
