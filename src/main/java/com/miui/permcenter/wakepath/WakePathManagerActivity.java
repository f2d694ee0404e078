/*
 * Chooses what to show from the intent's pkg_name extra: a missing or empty extra shows
 * WakePathListFragment, and a package name shows WakePathDetailFragment with that name in its
 * arguments. Both fragments share the activity's WakePathViewModel, which is loaded here before
 * fragments are restored. The static helpers build the intent for either mode.
 */
package com.miui.permcenter.wakepath;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.FlowExtKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import app.permission.wakepath.WakePathViewModel;
import kotlin.Unit;
import kotlinx.coroutines.flow.FlowKt;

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
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fragments read the rules from this activity's view model. A new view model (first
        // start, or a restart after the process was killed) loads them before super.onCreate
        // restores the fragments, as the detail looks its app up when created; one kept across a
        // configuration change still holds them.
        WakePathViewModel viewModel = new ViewModelProvider(this).get(WakePathViewModel.class);
        if (viewModel.getUpdates().getReplayCache().isEmpty()) {
            viewModel.loadData(this);
        }
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment that was shown.
        if (savedInstanceState != null) {
            return;
        }
        String pkg = getIntent().getStringExtra(EXTRA_PKG);
        if (pkg == null || pkg.isEmpty()) {
            showFragment(new WakePathListFragment());
            return;
        }
        // The detail fragment looks its app up when created, so it waits for the first rule list.
        FlowKt.launchIn(FlowKt.onEach(FlowKt.take(FlowExtKt.flowWithLifecycle(viewModel.getUpdates(),
                getLifecycle(), Lifecycle.State.STARTED), 1), (rules, continuation) -> {
            // take(1) makes the detail appear only once, even if updates emit again.
            // flowWithLifecycle holds the first rule list until the activity is started, and the
            // job ends together with lifecycleScope.
            Fragment fragment = new WakePathDetailFragment();
            Bundle args = new Bundle();
            args.putString(EXTRA_PKG, pkg);
            fragment.setArguments(args);
            showFragment(fragment);
            return Unit.INSTANCE;
        }), LifecycleOwnerKt.getLifecycleScope(this));
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in android.R.id.content, so a second call swaps
        // fragments rather than stacking them.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
