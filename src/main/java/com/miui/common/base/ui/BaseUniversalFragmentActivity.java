/*
 * On first creation, reads the intent's action and extras, lets the subclass vet and resolve the
 * action, and otherwise falls back to making a fragment by class name in the content view.
 */
package com.miui.common.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseActivity;

/**
 * Hosts one fragment picked by the starting intent: a subclass accepts the action (checkAction)
 * and maps it to a fragment (resolveAction); otherwise the "fragment_name" extra names the
 * fragment and "fragment_arg" its arguments. An explicit intent may carry no action. An intent
 * with an action that the subclass refuses, or that names no fragment, finishes the activity.
 */
public abstract class BaseUniversalFragmentActivity extends BaseActivity {
    private static final String TAG = "BaseUniversalFragmentActivity";

    protected abstract boolean checkAction(String action);

    protected abstract boolean resolveAction(String action, Bundle extras);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so the intent is not
        // handled again.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // A null action skips checkAction entirely, so explicit intents reach resolveAction with a
        // null action.
        if (action != null && !checkAction(action)) {
            finish();
            return;
        }
        // Returning false from resolveAction hands the work to the "fragment_name" extra.
        if (!resolveAction(action, extras)) {
            // extras is null when the intent carries none, which ends the activity just like a
            // missing name.
            String fragmentName = extras == null ? null : extras.getString("fragment_name");
            if (fragmentName == null) {
                finish();
                return;
            }
            launchFragment(fragmentName, extras.getBundle("fragment_arg"));
        }
    }

    protected void launchFragment(String fragmentName, Bundle args) {
        try {
            // The fragment factory makes the class by name, so the name must be a fully qualified
            // Fragment subclass with a no-argument constructor, found through this activity's
            // class loader.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentName);
            fragment.setArguments(args);
            // replace on android.R.id.content puts the fragment in the activity's root content
            // view.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        } catch (Exception e) {
            Log.e(TAG, "launchFragment " + fragmentName, e);
            // Any failure to load, make or commit the fragment is logged, and the activity
            // finishes rather than staying empty.
            finish();
        }
    }
}
