/*
 * Preference screen base that keeps the attached activity and app context, fills the screen from
 * the subclass's xml in onCreatePreferences, and sets the title and action bar once the activity
 * is created. It also offers a main-thread handler for posting work back to the UI.
 */
package com.miui.common.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.task.UiThreadTask;

/**
 * Preference screen base: the subclass names its preference xml (getXmlPreference), finds its
 * preferences in initPreferenceView, may give a title (onSetTitle, a string id or 0) and may
 * customise the action bar.
 */
public abstract class BasePreferenceFragment extends MiuiXPreferenceFragment {
    protected Activity mActivity;
    public Context mAppContext;
    /**
     * Bound to the main looper, so tasks posted from any thread run on the UI thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    protected abstract int getXmlPreference();

    protected abstract void initPreferenceView();

    protected int onSetTitle() {
        return 0;
    }

    protected int onCustomizeActionBar(ActionBar actionBar) {
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        mAppContext = context.getApplicationContext();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preferences are inflated before initPreferenceView, so the subclass can look them up
        // there.
        setPreferencesFromResource(getXmlPreference(), rootKey);
        initPreferenceView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (onSetTitle() > 0) {
            // Unlike BaseFragment, the id goes straight to Activity.setTitle(int) without being
            // turned into a string first.
            mActivity.setTitle(onSetTitle());
        }
        if (mActivity instanceof AppCompatActivity && ((AppCompatActivity) mActivity).getSupportActionBar() != null) {
            onCustomizeActionBar(((AppCompatActivity) mActivity).getSupportActionBar());
        }
    }

    /**
     * getTitle and setTitle use mActivity directly, so they need the fragment to be attached.
     */
    public CharSequence getTitle() {
        return mActivity.getTitle();
    }

    public void setTitle(CharSequence title) {
        mActivity.setTitle(title);
    }

    public boolean isAttatched() {
        // True only while the fragment is added and its activity exists and is not finishing; a
        // posted task can check this before touching the activity.
        return isAdded() && mActivity != null && !mActivity.isFinishing();
    }

    protected void postOnUiThread(UiThreadTask task) {
        mUiHandler.post(task);
    }
}
