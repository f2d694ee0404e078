/*
 * A two-page warning list screen. Two tabs on a FilterSortView2 switch a ViewPager2 between an
 * EarthquakeWarningListFragment on page 0 and an EarthquakeWarningUnreceivedListFragment on page
 * 1. The tab listeners call the static select methods, which set the pager's current page. On
 * international builds the activity finishes at once.
 */
package com.miui.earthquakewarning.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.miui.common.base.ActivityLifecycleDispatcher;
import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

import databinding.EarthquakeWarningListBinding;

import miui.os.Build;

import miuix.miuixbasewidget.widget.FilterSortView2;

public class EarthquakeWarningListActivity extends BaseActivity {
    private EarthquakeWarningListBinding binding;

    /**
     * The static bridges let the separate listener classes reach the private page setters.
     */
    public static void selectSecondTab(EarthquakeWarningListActivity earthquakeWarningListActivity, View view) {
        earthquakeWarningListActivity.setSecondPage(view);
    }

    public static void selectFirstTab(EarthquakeWarningListActivity earthquakeWarningListActivity, View view) {
        earthquakeWarningListActivity.setFirstPage(view);
    }

    private void setFirstPage(View view) {
        this.binding.viewPager.setCurrentItem(0);
    }

    private void setSecondPage(View view) {
        this.binding.viewPager.setCurrentItem(1);
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        return miuix.autodensity.AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    @Override
    public void onActivityCreate(Bundle bundle) {
        ActivityLifecycleDispatcher.dispatchCreate(this, bundle);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The return matters: without it, the code below would inflate and bind a screen that is
        // already finishing.
        if (Build.IS_INTERNATIONAL_BUILD) {
            finish();
            return;
        }
        EarthquakeWarningListBinding inflate = EarthquakeWarningListBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        setContentView(inflate.getRoot());
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);
        // The first tab is kept so it can be marked as selected. This matches page 0, which the
        // pager shows by default.
        FilterSortView2.TabView addTab = this.binding.filterSortView.addTab(getString(R.string.earthquake_warning_list_header));
        addTab.setOnClickListener(new FirstTabClickListener(this));
        this.binding.filterSortView.addTab(getString(R.string.earthquake_warning_list_header2)).setOnClickListener(new SecondTabClickListener(this));
        this.binding.filterSortView.setFilteredTab(addTab);
        this.binding.viewPager.setAdapter(new PagerAdapter(this));
        // With swiping off, only the tabs change the page, so the tab highlight and the page
        // cannot drift apart.
        this.binding.viewPager.setUserInputEnabled(false);
    }

    private static class PagerAdapter extends FragmentStateAdapter {
        private final FragmentActivity host;

        public PagerAdapter(@NonNull FragmentActivity activity) {
            super(activity);
            this.host = activity;
        }

        @NonNull
        @Override
        public Fragment createFragment(int i) {
            // Page 0 reads the "CITY_NAME" extra. When it is present, the activity title becomes
            // the city and all extras are passed to the fragment as arguments. When extras are
            // null or the name is empty, the fragment gets no arguments.
            if (i == 0) {
                Bundle extras = this.host.getIntent().getExtras();
                String string;
                if (extras != null) {
                    string = extras.getString("CITY_NAME");
                } else {
                    string = null;
                }
                Fragment earthquakeWarningListFragment = new EarthquakeWarningListFragment();
                if (!TextUtils.isEmpty(string)) {
                    this.host.setTitle(string);
                    earthquakeWarningListFragment.setArguments(extras);
                }
                return earthquakeWarningListFragment;
            }
            return new EarthquakeWarningUnreceivedListFragment();
        }

        @Override
        public int getItemCount() {
            // Must agree with createFragment, which returns the unreceived fragment for every
            // index other than 0.
            return 2;
        }
    }
}
