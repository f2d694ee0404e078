/*
 * Fragment base that keeps the attached activity and app context and inflates the subclass's
 * layout, through a themed inflater when a theme was set. Once the view exists, the hooks run in a
 * fixed order: onViewInflated, then the title, then the action bar, then initView. findViewById
 * searches the inflated root, so subclasses can use it from onViewInflated on.
 */
package com.miui.common.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Fragment base: the subclass names its layout (onCreateViewLayout) and finds its views in
 * initView; it may set a theme for its views (setThemeRes, before the view is made), give a title
 * (onSetTitle, a string id or 0) and customise the action bar.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mAppContext;
    private View mRootView;
    /**
     * A style resource id; 0 means the inflater passed in is used unchanged.
     */
    private int mThemeRes;

    protected abstract int onCreateViewLayout();

    protected abstract void initView();

    protected int onSetTitle() {
        return 0;
    }

    protected int onCustomizeActionBar(ActionBar actionBar) {
        return 0;
    }

    protected void onViewInflated(View view, Bundle savedInstanceState) {
    }

    /**
     * Only onCreateView reads this, so it must be set before the view is created to have any
     * effect.
     */
    public void setThemeRes(int themeRes) {
        mThemeRes = themeRes;
    }

    public void setTitle(CharSequence title) {
        if (mActivity != null) {
            mActivity.setTitle(title);
        }
    }

    /**
     * Returns null before onCreateView has run, since there is no root to search yet.
     */
    public <T extends View> T findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so this fragment must be hosted by an activity.
        mActivity = (Activity) context;
        mAppContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mThemeRes != 0) {
            // The cloned inflater resolves the layout's attributes against the extra theme laid
            // over the fragment's own context.
            inflater = inflater.cloneInContext(new ContextThemeWrapper(requireContext(), mThemeRes));
        }
        mRootView = inflater.inflate(onCreateViewLayout(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewInflated(view, savedInstanceState);
        // Only a positive string id sets a title; the default 0 leaves the activity's title as it
        // is.
        if (onSetTitle() > 0) {
            setTitle(getString(onSetTitle()));
        }
        // Customisation runs only when the host is an AppCompatActivity that has a support action
        // bar; the returned int is ignored.
        if (mActivity instanceof AppCompatActivity && ((AppCompatActivity) mActivity).getSupportActionBar() != null) {
            onCustomizeActionBar(((AppCompatActivity) mActivity).getSupportActionBar());
        }
        initView();
    }
}
