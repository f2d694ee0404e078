package com.miui.permcenter.wakepath;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseActivity;

/**
 * Wake-path (chain start) management: the list of all apps, or, when started for one package
 * ("pkg_name"), the rules of that app.
 */
public class WakePathManagerActivity extends BaseActivity {
    private static final String EXTRA_PKG = "pkg_name";

    public static Intent getAllAppsIntent(Context context) {
        return new Intent(context, WakePathManagerActivity.class);
    }

    public static Intent getAppIntent(Context context, String packageName) {
        return getAllAppsIntent(context).putExtra(EXTRA_PKG, packageName);
    }

    public static void start(Context context, String packageName) {
        Intent intent = getAppIntent(context, packageName);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String pkg = getIntent().getStringExtra(EXTRA_PKG);
        Fragment fragment;
        if (pkg == null || pkg.isEmpty()) {
            fragment = new WakePathListFragment();
        } else {
            fragment = new WakePathDetailFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_PKG, pkg);
            fragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
