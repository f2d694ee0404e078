/*
 * Shows a card with an auto-scrolling image banner built from the model's top-banner data list.
 * The card creates a BannerViewHolder that owns the pager, its page adapter and a cyclic
 * indicator. fillData hands the list to the adapter, picks a start page and decides whether to
 * scroll. With more than one item the adapter reports a large virtual page count and maps each
 * page to an item by position modulo size. Page changes update the indicator, save the pager
 * position on the model and record exposure.
 */
package security.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.cleaner.ActivityStarter;

import com.miui.common.card.BaseViewHolder;
import com.miui.common.card.functions.FuncTopBannerScrollData;
import com.miui.common.card.models.BaseCardModel;
import com.miui.common.card.models.FunctionCardModel;
import com.miui.common.customview.AutoScrollViewPager;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.AppListUtils;
import com.miui.common.utils.ImageLoader;
import com.miui.privacyapps.view.ViewPagerIndicator;
import com.miui.securityscan.model.AbsModel;

import home.cards.StorageCheckResult;

import java.util.List;

import miuix.animation.Folme;
import miuix.animation.IFolme;

import stats.CardStatistics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.miui.securitycenter.R;

public class BannerCardModel extends FunctionCardModel {
    private static final String TAG = "NorlaNiaBannerModel";
    /**
     * Shared options for every banner image: memory and disk caching, EXIF-aware orientation,
     * integer subsampling, and RGB_565 bitmaps, which take two bytes a pixel instead of four.
     */
    public static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Holder from the latest createViewHolder call; while it is null, the auto-scroll hooks do
     * nothing.
     */
    private BannerViewHolder holder;

    /**
     * Recycles the bitmap behind a BitmapDrawable if it is still live; null views and other
     * drawables are left alone. A recycled bitmap can no longer be drawn.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && (drawable instanceof BitmapDrawable)) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public BannerCardModel() {
        this(null);
    }

    /**
     * Inflates the banner card layout; the no-arg constructor passes a null AbsModel.
     */
    public BannerCardModel(AbsModel absModel) {
        super(R.layout.banner_card_model_super, absModel);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        holder = new BannerViewHolder(view);
        return holder;
    }

    @Override
    public void startAutoScroll() {
        if (holder != null && holder.viewPager != null) {
            // Restarts scrolling on the current holder's pager with the same 2000 argument that
            // fillData uses.
            holder.viewPager.startAutoScroll(2000);
        }
    }

    @Override
    public void stopAutoScroll() {
        if (holder != null && holder.viewPager != null) {
            holder.viewPager.stopAutoScroll();
        }
    }

    public static class BannerPagerAdapter extends PagerAdapter {
        private List items;
        private LayoutInflater inflater;
        private Context context;

        public BannerPagerAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Does not notify the pager, so callers follow it with notifyDataSetChanged, as fillData
         * does.
         */
        public void setItems(List items) {
            this.items = items;
        }

        // 多于一项时返回一个较大的数量以便循环滚动
        @Override
        public int getCount() {
            if (items != null) {
                int count = items.size();
                // Example: 3 items give 1000 pages, and page 334 shows item 334 % 3 = 1; a single
                // item gives one page and no cycling.
                if (count > 1) {
                    count = 1000;
                }
                return count;
            }
            return 0;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, then added to the container at the end so the pager can
            // track it by identity.
            View view = this.inflater.inflate(R.layout.banner_card_model_instantiate_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.banner_card_model_destroy_item);
            if (items != null) {
                int count = items.size();
                // Maps the virtual page to a real item index.
                int realPos = position % count;
                if (realPos < count) {
                    FuncTopBannerScrollData data = (FuncTopBannerScrollData) items.get(realPos);
                    if (data != null) {
                        // Each page gets a colour filter, the item's image URL with a fallback
                        // drawable, and the item title as its accessibility description.
                        imageView.setColorFilter(this.context.getResources().getColor(R.color.banner_card_model_color_filter));
                        ImageLoader.displayImageWithResource(data.getImgUrl(), imageView, BannerCardModel.imageOptions,
                                R.drawable.banner_card_model_image_loader_display_image_with_resource);
                        ((View) imageView).setContentDescription(data.getTitle());

                        // Touch tint feedback is added only when supported. Catching Throwable
                        // also covers errors such as a missing class, which are only logged.
                        if (ActivityUtils.isSupported()) {
                            try {
                                IFolme folme = Folme.useAt(view);
                                folme.touch().setTint(0.0F, 0.0F, 0.0F, 0.0F);
                                folme.touch().handleTouchOf(view);
                            } catch (Throwable throwable) {
                                Log.e(TAG, "no support folme");
                            }
                        }

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The action is an intent URI. It gets an entry extra, plus one
                                // more extra for the app-manager and kid-mode actions.
                                String action = data.getAction();
                                if (!TextUtils.isEmpty(action)) {
                                    try {
                                        Intent intent = Intent.parseUri(action, 0);
                                        intent.putExtra("enter_homepage_way", "phone_manage");
                                        if ("#Intent;action=miui.intent.action.APP_MANAGER;end".equals(action)) {
                                            intent.putExtra("enter_way", "com.miui.securitycenter");
                                        }
                                        if ("#Intent;action=miui.intent.action.KIDMODE_ENTRANCE;end".equals(action)) {
                                            intent.putExtra("enter_kid_space_channel", "norlania_page");
                                        }
                                        // Actions in the allow-list start directly; others go
                                        // through tryStartActivity, and a false result shows a
                                        // toast.
                                        if (SHOW_ACTION_WHITE_LIST.contains(action)) {
                                            ActivityStarter.startActivity(context, intent);
                                        } else if (!AppListUtils.tryStartActivity(context, intent)) {
                                            ActivityUtils.showToast(context, R.string.sim_model_optimize_message);
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "onClick error:", e);
                                    }
                                }
                                // Parse or launch failures were only logged above, so the click is
                                // still tracked whenever a stat key exists.
                                String statKey = data.getStatKey();
                                if (!TextUtils.isEmpty(statKey)) {
                                    CardStatistics.trackClick(statKey);
                                }
                            }
                        });
                    }
                }
            }
            // Index 0 puts the page first among the container's children.
            container.addView(view, 0);
            return view;
        }

        /**
         * Clears the image and background and releases any remaining bitmap before removing the
         * page.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ImageView imageView = (ImageView) view.findViewById(R.id.banner_card_model_destroy_item);
            imageView.setImageBitmap(null);
            ((View) imageView).setBackground(null);
            BannerCardModel.releaseImageViewResouce(imageView);

            container.removeView(view);
        }

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity decides the match.
            return view == object;
        }
    }

    /**
     * Builds the pager, adapter and indicator once per item view. fillData reloads the items on
     * every bind, and the page listener keeps the indicator and the model in step.
     */
    public static class BannerViewHolder extends BaseViewHolder implements ViewPager.OnPageChangeListener {
        Context context;
        AutoScrollViewPager viewPager;
        ViewPagerIndicator indicator;
        BannerPagerAdapter adapter;
        BannerCardModel model;
        int indicatorMarginStart;
        int indicatorMarginEnd;
        int indicatorMarginBottom;
        int indicatorPadding;
        int selectedColor;
        int unselectedColor;
        StorageCheckResult callback;

        public BannerViewHolder(View itemView) {
            super(itemView);

            this.context = itemView.getContext();

            viewPager = (AutoScrollViewPager) itemView.findViewById(R.id.demo_preference_view_pager);
            indicator = (ViewPagerIndicator) itemView.findViewById(R.id.fragment_warning_demo_indicator);
            indicator.setCycle(true);

            adapter = new BannerPagerAdapter(context);

            ((ViewPager) viewPager).setAdapter(adapter);
            viewPager.setInterval(4000L);
            viewPager.setBorderAnimation(false);

            indicatorPadding = context.getResources().getDimensionPixelSize(R.dimen.banner_card_model_indicator_padding);
            indicatorMarginStart = context.getResources().getDimensionPixelSize(R.dimen.banner_card_model_indicator_margin_start);
            indicatorMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.banner_card_model_indicator_margin_bottom);
            selectedColor = context.getResources().getColor(R.color.banner_card_model_selected_color);
            unselectedColor = context.getResources().getColor(R.color.banner_card_model_unselected_color);

            indicator.setIndicatorMargins(indicatorMarginStart, indicatorMarginEnd, indicatorMarginStart, indicatorMarginBottom);
            indicator.setIndicatorStyle(1, indicatorPadding, indicatorPadding, selectedColor, unselectedColor);
        }

        @Override
        public void bindData(int type, Object data) {
            // Only a StorageCheckResult is kept; other data leaves any earlier callback in place.
            if (data != null && (data instanceof StorageCheckResult)) {
                this.callback = (StorageCheckResult) data;
            }
        }

        /**
         * Registers this holder as the page listener before moving to the start page, so that move
         * can reach onPageSelected.
         */
        @Override
        public void fillData(View itemView, BaseCardModel model, int position) {
            if (model instanceof BannerCardModel) {
                BannerCardModel bannerCardModel = (BannerCardModel) model;
                this.model = bannerCardModel;

                List dataList = ((FunctionCardModel) bannerCardModel).getFuncTopBannerScrollDataList();
                // A null or empty list updates nothing, so the pager keeps its earlier pages.
                if (dataList != null && !dataList.isEmpty()) {
                    int size = dataList.size();

                    adapter.setItems(dataList);
                    adapter.notifyDataSetChanged();

                    int count = adapter.getCount();
                    int startPos = count;
                    if (count > 1) {
                        // Starts near the middle of the virtual range on a multiple of size, so
                        // the first page shown is item 0 and swipes work both ways. Example: 3
                        // items give 1000 / 2 / 3 * 3 = 498, and 498 % 3 = 0.
                        startPos = count / 2 / size * size;
                    }

                    // A saved pager position other than -1, written by onPageSelected, overrides
                    // the start, so a rebind returns to the same page.
                    int savedPos = ((BaseCardModel) this.model).getCurrentIndex();
                    if (savedPos != -1) {
                        startPos = savedPos;
                    }

                    indicator.setup(size, startPos);
                    // With a single page there is nothing to cycle, so the indicator is hidden and
                    // the lone item's exposure is recorded here when the model allows it.
                    if (count < 2) {
                        ((View) indicator).setVisibility(View.GONE);
                        if (((BaseCardModel) this.model).isDefaultStatShow()) {
                            CardStatistics.trackExposure((FuncTopBannerScrollData) dataList.get(0));
                        }
                    } else {
                        ((View) indicator).setVisibility(View.VISIBLE);
                    }

                    ((ViewPager) viewPager).setOnPageChangeListener(this);
                    ((ViewPager) viewPager).setCurrentItem(startPos);
                    // Stopping first clears any scroll left from an earlier bind; scrolling
                    // restarts only when the model allows it.
                    viewPager.stopAutoScroll();
                    if (((BaseCardModel) this.model).isCanAutoScroll()) {
                        viewPager.startAutoScroll(2000);
                    }

                    if (callback != null) {
                        // Hands the fully set-up pager to the callback from bindData.
                        callback.bindViewPager(viewPager);
                    }
                }
            }
        }

        /**
         * Required by the listener interface; scroll progress is not used.
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int realPos) {
            // The argument is the virtual pager position, not the item index; the indicator gets
            // it as is, and the model saves it for restoring.
            indicator.setSelected(realPos);
            if (model != null) {
                model.setCurrentIndex(realPos);

                List dataList = ((FunctionCardModel) model).getFuncTopBannerScrollDataList();
                if (dataList != null && !dataList.isEmpty()) {
                    int size = dataList.size();
                    // Exposure goes to the real item when the model shows default stats; for
                    // example, page 500 of 3 items is item 2.
                    int pos = realPos % size;
                    if (pos < size && ((BaseCardModel) this.model).isDefaultStatShow()) {
                        CardStatistics.trackExposure((FuncTopBannerScrollData) dataList.get(pos));
                    }
                }
            }
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
