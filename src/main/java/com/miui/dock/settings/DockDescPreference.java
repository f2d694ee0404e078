/*
 * Shows a dock settings card with a swipeable pager of Lottie animations or an image, a
 * description line and a page indicator. The constructor fills the static descResIds array with
 * description text chosen from tablet, sidebar and fold state. onBindViewHolder reads that array
 * to size the indicator, set the text and give the pager a DescPagerAdapter. The adapter picks
 * each page's visual from device, sidebar, drag and dark mode checks, and page changes keep the
 * text and the indicator in step.
 */
package com.miui.dock.settings;

import device.DeviceStateUtils;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.networkassistant.utils.DeviceUtil;
import com.miui.privacyapps.view.ViewPagerIndicator;
import com.miui.securitycenter.R;

import conversation.ConversationManager;

import miui.os.Build;

import miuix.preference.CardStylePreference;

import devicemode.DeviceModeUtils;

public class DockDescPreference extends Preference implements CardStylePreference {

    /**
     * Static, so every instance and DescPagerAdapter share it. It holds one entry, so the pager
     * has one page and the indicator stays hidden. initDescResIds overwrites entry 0, so the most
     * recently constructed preference decides the text that all of them show.
     */
    private static int[] descResIds = {R.string.dock_desc_preference_desc_res_ids_1};
    private ViewPager viewPager;
    private TextView descView;
    private ViewPagerIndicator indicator;
    private Context context;

    @Override
    public boolean enabledCardStyle() {
        return false;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    public DockDescPreference(Context context) {
        this(context, (AttributeSet) null);
    }

    public DockDescPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // Runs on each construction, so the shared entry is re-evaluated against the fold posture
        // whenever a new preference is built.
        initDescResIds();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Resources resources = getContext().getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.dock_desc_preference_dimension_pixel_size);
        holder.itemView.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);

        viewPager = (ViewPager) holder.itemView.findViewById(R.id.dock_drag_viewpager);
        descView = (TextView) holder.itemView.findViewById(R.id.dock_drag_desc);
        indicator = (ViewPagerIndicator) holder.itemView.findViewById(R.id.viewpager_indicator);
        // With the single-entry array the length check is false, so the indicator is GONE.
        indicator.setVisibility(descResIds.length > 1 ? View.VISIBLE : View.GONE);
        int indicatorWidth = resources.getDimensionPixelOffset(R.dimen.dock_desc_preference_indicator_width);
        indicator.setIndicatorStyle(1, indicatorWidth, indicatorWidth, resources.getColor(R.color.dock_desc_preference_indicator_indicator_style_2), resources.getColor(R.color.dock_desc_preference_indicator_indicator_style));
        // Page 0's text is set up front because onPageSelected is not called for the initial page.
        descView.setText(descResIds[0]);
        descView.setVisibility(HardwareSupportUtils.isSidebarHidden(getContext()) ? View.GONE : View.VISIBLE);
        // Both casts require the views to sit in a LinearLayout, otherwise a ClassCastException is
        // thrown. Phones get 20dp above the text and none above the pager; tablets get 12dp above
        // the pager and 45dp above the text, each converted to pixels by dp2px.
        if (!Build.IS_TABLET) {
            ((LinearLayout.LayoutParams) descView.getLayoutParams()).topMargin = ScreenUtils.dp2px(getContext(), 20.0f);
            ((LinearLayout.LayoutParams) viewPager.getLayoutParams()).topMargin = 0;
        } else {
            ((LinearLayout.LayoutParams) viewPager.getLayoutParams()).topMargin = ScreenUtils.dp2px(getContext(), 12.0f);
            ((LinearLayout.LayoutParams) descView.getLayoutParams()).topMargin = ScreenUtils.dp2px(getContext(), 45.0f);
        }
        // A new adapter is set on every bind, so pages are re-inflated and their animation choice
        // is re-evaluated whenever the row is rebound.
        viewPager.setAdapter(new DescPagerAdapter(context));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes descResIds directly, so the adapter count and the array length
                // must stay equal.
                descView.setText(descResIds[position]);
                indicator.setSelected(position);
            }
        });
        indicator.setIndicatorNum(descResIds.length);
    }

    // Picks the description text for the current device form factor.
    private void initDescResIds() {
        // Tablets and devices without sidebar support both get the _0 string. A foldable gets _0_3
        // when unfolded and _0_2 when folded, judged at construction. Other phones get _0_3.
        if (Build.IS_TABLET) {
            descResIds[0] = R.string.dock_desc_preference_desc_res_ids_0;
        } else if (!DeviceStateUtils.isSidebarSupported()) {
            descResIds[0] = R.string.dock_desc_preference_desc_res_ids_0;
        } else if (TopActivityUtils.isFold()) {
            if (TopActivityUtils.isUnfolded()) {
                descResIds[0] = R.string.dock_desc_preference_desc_res_ids_0_3;
            } else {
                descResIds[0] = R.string.dock_desc_preference_desc_res_ids_0_2;
            }
        } else {
            descResIds[0] = R.string.dock_desc_preference_desc_res_ids_0_3;
        }
    }

    /**
     * Being static, it reads the outer static array rather than any one preference's state, giving
     * one page per array entry.
     */
    static class DescPagerAdapter extends PagerAdapter {
        private Context context;

        public DescPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return descResIds.length;
        }

        /**
         * Inflates a page without a parent, picks its visual, adds it to the container itself and
         * returns the view as the page key, which isViewFromObject compares by identity. If the
         * foldable check passes and the sidebar is shown: fold devices with fold drag enabled get
         * the fold animation, tablets a drawable, devices without sidebar support the unsidebar
         * animation, large or fold screens or conversation support the sidebar animation, and
         * anything else the normal one. Otherwise fold devices without drag get the undrag
         * animation, followed by the same sidebar and normal fallbacks.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            String animationFile;
            View itemView = View.inflate(context, R.layout.dock_desc_preference_instantiate_item, (ViewGroup) null);
            LottieAnimationView lottieAnimationView = (LottieAnimationView) itemView.findViewById(R.id.dock_drag_image);
            Context context = itemView.getContext();
            if (TopActivityUtils.isFold() && !HardwareSupportUtils.isSidebarHidden(context)) {
                if (HardwareSupportUtils.isFoldDevice() && HardwareSupportUtils.isFoldDragEnabled(context)) {
                    // Each animated branch picks the dark or light asset from dark mode as read
                    // when the page is created.
                    if (DeviceUtil.isDarkMode(context)) {
                        animationFile = "dock_settings_fold_dark.json";
                    } else {
                        animationFile = "dock_settings_fold.json";
                    }
                    lottieAnimationView.setAnimation(animationFile);
                } else if (Build.IS_TABLET) {
                    lottieAnimationView.setImageResource(R.drawable.dock_desc_preference_lottie_animation_view_image_resource);
                } else if (!DeviceStateUtils.isSidebarSupported()) {
                    if (DeviceUtil.isDarkMode(context)) {
                        animationFile = "dock_settings_phone_unsidebar_dark.json";
                    } else {
                        animationFile = "dock_settings_phone_unsidebar.json";
                    }
                    lottieAnimationView.setAnimation(animationFile);
                } else if (DeviceModeUtils.isLargeScreen() || DeviceModeUtils.isFoldScreen() || ConversationManager.isConversationSupported()) {
                    if (DeviceUtil.isDarkMode(context)) {
                        animationFile = "dock_settings_phone_sidebar_dark.json";
                    } else {
                        animationFile = "dock_settings_phone_sidebar.json";
                    }
                    lottieAnimationView.setAnimation(animationFile);
                } else {
                    if (DeviceUtil.isDarkMode(context)) {
                        animationFile = "normal-dark-miui15.json";
                    } else {
                        animationFile = "normal-light-miui15.json";
                    }
                    lottieAnimationView.setAnimation(animationFile);
                }
            } else if (HardwareSupportUtils.isFoldDevice() && !HardwareSupportUtils.isDragEnabled(context)) {
                if (DeviceUtil.isDarkMode(context)) {
                    animationFile = "dock_settings_fold_undrag_dark.json";
                } else {
                    animationFile = "dock_settings_fold_undrag.json";
                }
                lottieAnimationView.setAnimation(animationFile);
            } else if (DeviceModeUtils.isLargeScreen() || DeviceModeUtils.isFoldScreen() || ConversationManager.isConversationSupported()) {
                if (DeviceUtil.isDarkMode(context)) {
                    animationFile = "dock_settings_phone_sidebar_dark.json";
                } else {
                    animationFile = "dock_settings_phone_sidebar.json";
                }
                lottieAnimationView.setAnimation(animationFile);
            } else {
                if (DeviceUtil.isDarkMode(context)) {
                    animationFile = "normal-dark-miui15.json";
                } else {
                    animationFile = "normal-light-miui15.json";
                }
                lottieAnimationView.setAnimation(animationFile);
            }
            container.addView(itemView);
            return itemView;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
