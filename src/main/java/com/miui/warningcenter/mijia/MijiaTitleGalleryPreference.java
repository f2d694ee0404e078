/*
 * Shows a swipeable picture gallery inside a preference row, with a page indicator under it. Every
 * bind looks up the pager and indicator in the row's view, styles the indicator, and attaches a
 * fresh adapter over PICTURES plus a page listener that moves the indicator's selection to the
 * chosen page. PICTURES is the single source of both the page count and the number of indicator
 * marks.
 */
package com.miui.warningcenter.mijia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miui.privacyapps.view.ViewPagerIndicator;
import com.miui.securitycenter.R;

import miuix.preference.CardStylePreference;

public class MijiaTitleGalleryPreference extends Preference implements CardStylePreference {
    private Context mContext;
    private ViewPager mViewPager;
    private ViewPagerIndicator mIndicator;
    /**
     * Page order follows array order; adding an entry adds both a page and an indicator mark, and
     * instantiateItem indexes it directly by position.
     */
    private static int[] PICTURES = {R.drawable.mijia_title_gallery_preference_pictures_1, R.drawable.mijia_title_gallery_preference_pictures_2, R.drawable.mijia_title_gallery_preference_pictures_3, R.drawable.mijia_title_gallery_preference_pictures_4};

    public MijiaTitleGalleryPreference(Context context) {
        super(context);
        this.mContext = context;
    }

    public MijiaTitleGalleryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Both overrides return false, turning off card styling and the touch animation for this row.
     */
    @Override
    public boolean enabledCardStyle() {
        return false;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The row layout must contain views with the view_pager and indicator ids; if either is
        // missing, the later calls on it throw a NullPointerException.
        this.mViewPager = (ViewPager) ((RecyclerView.ViewHolder) holder).itemView.findViewById(R.id.view_pager);
        ViewPagerIndicator viewPagerIndicator = (ViewPagerIndicator) ((RecyclerView.ViewHolder) holder).itemView.findViewById(R.id.indicator);
        this.mIndicator = viewPagerIndicator;
        viewPagerIndicator.setIndicatorStyle(1, this.mContext.getResources().getDimensionPixelSize(R.dimen.alert_circle_bg_progress_bar_stroke_width), this.mContext.getResources().getDimensionPixelSize(R.dimen.alert_circle_bg_progress_bar_stroke_width), ContextCompat.getColor(this.mContext, R.color.mijia_title_gallery_preference_view_pager_indicator_indicator_style), ContextCompat.getColor(this.mContext, R.color.mijia_title_gallery_preference_view_pager_indicator_indicator_style_2));
        this.mViewPager.setAdapter(new MyAdapter(this.mContext));
        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator on the page the user lands on; the scroll callbacks are left
                // empty.
                MijiaTitleGalleryPreference.this.mIndicator.setSelected(position);
            }
        });
        // The mark count comes from the same array length as getCount, so every page has a
        // matching mark.
        this.mIndicator.setIndicatorNum(PICTURES.length);
    }

    class MyAdapter extends PagerAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and added to container by hand; the same view is returned as
            // the page key, which isViewFromObject matches by identity and destroyItem removes.
            View view = View.inflate(this.context, R.layout.mijia_title_gallery_preference_instantiate_item, null);
            ((ImageView) view.findViewById(R.id.image_view)).setImageResource(PICTURES[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return PICTURES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
