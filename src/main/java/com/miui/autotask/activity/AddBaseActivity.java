/*
 * Hosts one picker fragment in the content view and routes activity results to it.
 * startWithUnableKeys copies the used keys into the intent. On a fresh start, onCreate creates the
 * fragment through the subclass and forwards the keys as its arguments. Otherwise it reuses the
 * fragment the FragmentManager restored.
 */
package com.miui.autotask.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that pick a new condition or action. The keys already used by the task come
 * in as "unableKeyList" and are handed to the page's fragment, which shows them disabled; the
 * fragment returns the picked item as the activity result.
 */
public abstract class AddBaseActivity extends BaseActivity {
    private Fragment fragment;

    public static void startWithUnableKeys(Activity activity, List<String> unableKeys, int requestCode, Class<? extends AddBaseActivity> cls) {
        Intent intent = new Intent(activity, cls);
        // The list is copied into an ArrayList because the extra takes that type. An empty list is
        // passed on as empty, not dropped.
        intent.putStringArrayListExtra("unableKeyList", new ArrayList<>(unableKeys));
        activity.startActivityForResult(intent, requestCode);
    }

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // After a configuration change the restored fragment keeps its old arguments. This branch
        // therefore runs only on a fresh start, and the keys are not read again.
        if (fragment == null) {
            fragment = createFragment();
            Bundle args = new Bundle();
            args.putStringArrayList("unableKeyList", getIntent().getStringArrayListExtra("unableKeyList"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment starts its sub-pickers through this activity, so their results go back to it.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
