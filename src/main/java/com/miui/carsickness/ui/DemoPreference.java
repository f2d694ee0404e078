/*
 * Shows a preference row holding a swipeable pager of two Lottie demo animations, with a dot
 * indicator and a title. initAnimations picks the file names by tablet or phone and by night mode.
 * In right-to-left layouts it reverses their order and starts on the last index, so the logical
 * first demo sits on the right. onBindViewHolder finds the views, sets up a pager adapter over the
 * names and sends each page selection to updateIndicator, which maps the pager position back to
 * the logical index for the indicator dot and the title. currentPosition survives rebinding, so
 * the pager reopens on the last page shown.
 */
package com.miui.carsickness.ui;

import com.miui.common.utils.DeviceUtils;

import layout.LayoutUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.privacyapps.view.ViewPagerIndicator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import miuix.preference.CardStylePreference;
import com.miui.securitycenter.R;

public class DemoPreference extends Preference implements CardStylePreference {
    private String[] animFiles;
    private TextView titleText;
    private ViewPagerIndicator indicator;
    private Context context;
    /**
     * Holds a pager index, not a logical one. It is 0 in left-to-right layouts and
     * animFiles.length - 1, which is 1, in right-to-left layouts.
     */
    private int currentPosition = 0;
    private ViewPager viewPager;

    public DemoPreference(Context context, AttributeSet attrs, int defStyleAttr, Context context3) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    public DemoPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, Context context3) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAnimations(context);
    }

    public DemoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public DemoPreference(Context context) {
        super(context);
        initAnimations(context);
    }

    private void initAnimations(Context context) {
        String animFile1;
        String animFile2;
        this.context = context;
        // Night mode is read from the masked uiMode only when the preference is constructed, so
        // the file choice is fixed for this instance.
        boolean dark = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        if (DeviceUtils.isTablet()) {
            animFile1 = dark ? "car_sickness_demo_up_down_tablet_dark.json" : "car_sickness_demo_up_down_tablet.json";
            animFile2 = dark ? "car_sickness_demo_left_tablet_dark.json" : "car_sickness_left_right_tablet.json";
        } else {
            animFile1 = dark ? "car_sickness_demo_up_down_phone_dark.json" : "car_sickness_demo_up_down_phone.json";
            animFile2 = dark ? "car_sickness_demo_left_right_phone_dark.json" : "car_sickness_demo_left_right_phone.json";
        }

        animFiles = new String[]{animFile1, animFile2};

        // Arrays.asList is backed by animFiles, so reversing the list reverses the array in place.
        // toArray then makes a copy, giving [animFile2, animFile1] and a start position of 1.
        if (LayoutUtils.isLayoutRtl()) {
            List<String> animList = Arrays.asList(animFiles);
            Collections.reverse(animList);
            animFiles = animList.toArray(new String[0]);
            currentPosition = animFiles.length - 1;
        }
    }

    @Override
    public boolean enabledCardStyle() {
        return false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        viewPager = (ViewPager) holder.itemView.findViewById(R.id.demo_preference_view_pager);
        indicator = (ViewPagerIndicator) holder.itemView.findViewById(R.id.fragment_warning_demo_indicator);
        indicator.setIndicatorStyle(1,
                context.getResources().getDimensionPixelSize(R.dimen.alert_circle_bg_progress_bar_stroke_width),
                context.getResources().getDimensionPixelSize(R.dimen.alert_circle_bg_progress_bar_stroke_width),
                ContextCompat.getColor(this.context, R.color.demo_preference_bind_view_holder_index),
                ContextCompat.getColor(this.context, R.color.demo_preference_bind_view_holder_index_2));

        titleText = (TextView) holder.itemView.findViewById(R.id.demo_preference_title_text);

        // A fresh adapter is built on every bind, and it copies the current file names.
        DemoPagerAdapter adapter = new DemoPagerAdapter(context, animFiles);
        viewPager.setAdapter(adapter);
        // setOnPageChangeListener replaces any earlier listener, so repeated binds do not stack
        // callbacks.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The dot count is set before a page is selected, so updateIndicator has the dots to
        // highlight.
        indicator.setIndicatorNum(animFiles.length);
        // Restores the page from the previous bind, or the start page set in initAnimations.
        viewPager.setCurrentItem(currentPosition);
        updateIndicator(currentPosition);
    }

    private void selectPage(int position) {
        updateIndicator(position);
    }

    private void updateIndicator(int position) {
        currentPosition = position;
        // With two files in a right-to-left layout, pager position 0 maps to dot 1 and the second
        // title, and position 1 maps to dot 0 and the first title.
        indicator.setSelected(LayoutUtils.isLayoutRtl() ? (animFiles.length - 1 - position) : position);
        if (LayoutUtils.isLayoutRtl()) {
            // The first title belongs to the logical first page and the second to the second.
            titleText.setText((animFiles.length - 1- position) == 0 ? R.string.demo_preference_title_text_text : R.string.demo_preference_title_text_text_2);
        } else {
            titleText.setText(position == 0 ? R.string.demo_preference_title_text_text : R.string.demo_preference_title_text_text_2);
        }
    }

    class DemoPagerAdapter extends PagerAdapter {
        private Context context;
        private String[] animations;

        public DemoPagerAdapter(Context context, String[] animations) {
            this.context = context;
            // The adapter keeps its own copy, so reassigning animFiles later does not change pages
            // it is already showing.
            this.animations = new String[animations.length];
            for (int i = 0; i < animations.length; i++) {
                this.animations[i] = animations[i];
            }
        }

        @Override
        public int getCount() {
            return animations.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so that view is also the key object
            // compared here.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and then added to the container. Its animation
            // starts playing as soon as the pager creates it.
            View view = View.inflate(context, R.layout.demo_preference_instantiate_item, null);
            LottieAnimationView animationView = (LottieAnimationView) view.findViewById(R.id.demo_preference_animation_view);
            animationView.setAnimation(animations[position]);
            animationView.playAnimation();
            container.addView(view);
            return view;
        }
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }
}
