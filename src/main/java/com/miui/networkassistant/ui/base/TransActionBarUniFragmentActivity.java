/*
 * Builds launch intents for a UniversalFragmentActivity subclass that name the fragment class
 * under "fragment_name" and carry its arguments under "fragment_arg". Each activity lifecycle hook
 * is forwarded to ActivityLifecycleDispatcher.
 */
package com.miui.networkassistant.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.ActivityLifecycleDispatcher;

import miuix.autodensity.AutoDensityHelper;

public class TransActionBarUniFragmentActivity extends UniversalFragmentActivity {
    /**
     * Builds the intent on the application context with no flags and does not start it. Starting
     * it from a non-activity context needs FLAG_ACTIVITY_NEW_TASK added by the caller.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragment, Bundle args) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, TransActionBarUniFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", fragment.getName());
        bundle.putBundle("fragment_arg", args);
        intent.putExtras(bundle);
        return intent;
    }

    public static void startWithFragment(Activity activity, Class<? extends Fragment> fragment) {
        // Passes null arguments, so "fragment_arg" holds null.
        startWithFragment(activity, fragment, null);
    }

    public static void startWithFragment(Activity activity, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = new Intent(activity, TransActionBarUniFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", fragment.getName());
        bundle.putBundle("fragment_arg", args);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public int getRatioUiBaseWidthDp() {
        // Uses AutoDensityHelper's default base width for this activity.
        return AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // Each lifecycle hook below passes this activity to the matching dispatcher call and does
        // nothing else.
        ActivityLifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void onActivityStart() {
        ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityResume() {
        ActivityLifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onActivityPause() {
        ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onActivityStop() {
        ActivityLifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onActivityDestroy() {
        ActivityLifecycleDispatcher.dispatchDestroy(this);
    }
}
