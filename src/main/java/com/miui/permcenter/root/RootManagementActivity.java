/*
 * Lists apps holding the root permission in an enabled group and a disabled group, and lets the
 * user switch root off or request it. A loader with id 113 reads the apps off the main thread,
 * sorts them with AppPermissionLabelComparator and splits them by action 3 into a RootAppSplit,
 * which refreshGroups turns into adapter groups. Switching an app on opens RootApplyActivity with
 * request code 50 and reloads when it returns; switching off moves the app to the denied list at
 * once and writes action 1 in a background task.
 */
package com.miui.permcenter.root;

import FeatureFlags.DeviceTierUtils;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.base.BaseActivity;
import com.miui.common.tools.AsyncAppLoader;
import com.miui.permcenter.AppPermissionInfo;
import com.miui.permcenter.AppPermissionLabelComparator;
import com.miui.permcenter.PermissionUtils;
import com.miui.permission.PermissionManager;

import autostart.AutoStartAdapter;
import autostart.AutoStartGroup;
import autostart.AutoStartState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import listadapter.ActivityCallback;

import miuix.recyclerview.card.BaseCardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public class RootManagementActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, CompoundButton.OnCheckedChangeListener, ActivityCallback {
    private AutoStartAdapter adapter;
    /**
     * Latest allowed/denied split; set by onLoadFinished and edited in place when root is switched
     * off.
     */
    private RootAppSplit loaderData;
    /**
     * Groups currently given to the adapter; onCheckedChanged walks them to recount.
     */
    private ArrayList items;
    private RecyclerView recyclerView;

    /**
     * Called from onLoadFinished with each new split, so every load replaces what the list shows.
     */
    public void applyLoaderData(Loader loader, RootAppSplit split) {
        this.loaderData = split;
        refreshGroups();
    }

    /**
     * Builds at most two groups and leaves out an empty list; for 2 allowed apps and no denied
     * apps it returns one enabled group titled with the plural string for count 2.
     */
    private ArrayList buildGroups(ArrayList allowed, ArrayList denied) {
        ArrayList groups = new ArrayList();
        if (!allowed.isEmpty()) {
            AutoStartGroup group = new AutoStartGroup();
            group.setStatus(AutoStartState.ENABLED);
            group.setName(getResources().getQuantityString(R.plurals.enabled_super_power_count, allowed.size(), new Object[]{Integer.valueOf(allowed.size())}));
            group.setApps(allowed);
            groups.add(group);
        }
        if (!denied.isEmpty()) {
            AutoStartGroup group2 = new AutoStartGroup();
            group2.setStatus(AutoStartState.DISABLED);
            group2.setName(getResources().getQuantityString(R.plurals.disabled_super_power_count, denied.size(), new Object[]{Integer.valueOf(denied.size())}));
            group2.setApps(denied);
            groups.add(group2);
        }
        return groups;
    }

    /**
     * Reads loaderData and adapter, so it needs a finished load; it replaces both items and the
     * adapter contents.
     */
    private void refreshGroups() {
        ArrayList buildGroups = buildGroups(loaderData.allowed, loaderData.denied);
        items = buildGroups;
        adapter.setItems(buildGroups);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 50 comes back from RootApplyActivity, which wrote the permission itself, so the
        // loader is forced to reload whatever the result code.
        if (requestCode == 50) {
            Loader loader = getSupportLoaderManager().getLoader(113);
            if (loader != null) {
                loader.forceLoad();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The switch's tag is read as the AppPermissionInfo of its row.
        AppPermissionInfo info = (AppPermissionInfo) ((View) compoundButton).getTag();
        final String packageName = info.getPackageName();
        // Turning root on changes nothing locally: RootApplyActivity decides, and the reload in
        // onActivityResult shows the outcome.
        if (isChecked) {
            Intent intent = new Intent(this, RootApplyActivity.class);
            intent.putExtra("extra_pkgname", packageName);
            startActivityForResult(intent, 50);
            overridePendingTransition(0, 0);
            return;
        }

        // isChecked is false on this path, so the app's root action becomes 1 in its local map.
        info.getPermissionToAction().put(Long.valueOf(PermissionManager.PERM_ID_ROOT), Integer.valueOf(isChecked ? 3 : 1));
        int enabledCount = 0;
        int disabledCount = 0;
        // Counts apps across all groups, taking action 3 as enabled and any other action as
        // disabled, then renames each group with its count.
        for (AutoStartGroup group : (ArrayList<AutoStartGroup>) items) {
            for (AppPermissionInfo info2 : (List<AppPermissionInfo>) group.getApps()) {
                if (((Integer) info2.getPermissionToAction().get(Long.valueOf(PermissionManager.PERM_ID_ROOT))).intValue() == 3) {
                    enabledCount++;
                } else {
                    disabledCount++;
                }
            }
        }
        for (AutoStartGroup group : (ArrayList<AutoStartGroup>) items) {
            if (group.getStatus() == AutoStartState.ENABLED) {
                group.setName(getResources().getQuantityString(R.plurals.enabled_super_power_count, enabledCount, new Object[]{Integer.valueOf(enabledCount)}));
            } else {
                group.setName(getResources().getQuantityString(R.plurals.disabled_super_power_count, disabledCount, new Object[]{Integer.valueOf(disabledCount)}));
            }
        }
        // The app is appended to the end of denied, so it sits after the sorted entries until the
        // next load.
        if (loaderData != null && loaderData.allowed.contains(info)) {
            loaderData.allowed.remove(info);
            loaderData.denied.add(info);
        }
        // Rebuilds the groups from the edited split, so the list updates before the permission
        // write runs.
        refreshGroups();
        new AsyncTask() {
            // Writes action 1 for the package off the main thread; packageName is final so the
            // task can capture it.
            protected Void revokePermission(Void... voidArr) {
                PermissionManager.getInstance(RootManagementActivity.this).setApplicationPermission(PermissionManager.PERM_ID_ROOT, 1, new String[]{packageName});
                return null;
            }

            @Override
            protected Object doInBackground(Object[] objArr) {
                return revokePermission((Void[]) objArr);
            }
        }.execute(new Void[0]);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setNeedHorizontalPadding(false);
        setContentView(R.layout.root_management_activity_layout);
        setExtraHorizontalPaddingEnable(true);
        recyclerView = (RecyclerView) findViewById(R.id.app_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        linearLayoutManager.setOrientation(1);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AutoStartAdapter(this);
        // A tier above 1 adds the card decoration as the first decoration, which
        // onExtraPaddingChanged later reads at index 0.
        if (DeviceTierUtils.getTier() > 1) {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.display_content)));
            recyclerView.addItemDecoration(new BaseCardItemDecoration(this));
        }
        adapter.setCheckedListener(this);
        adapter.setActivityCallback(this);
        recyclerView.setAdapter(adapter);
        // Id 113 is the same id onActivityResult uses to find and reload this loader.
        getSupportLoaderManager().initLoader(113, null, this);
    }

    public Loader onCreateLoader(int id, Bundle bundle) {
        return new AsyncAppLoader(this) {
            // Sorts before the split, so both lists keep the comparator's order; for example, apps
            // A(3), B(1), C(3) give allowed [A, C] and denied [B].
            public RootAppSplit loadSplit() {
                ArrayList appPermissionInfos = PermissionUtils.getAppsWithPermission(RootManagementActivity.this.getApplicationContext(), PermissionManager.PERM_ID_ROOT);
                Collections.sort(appPermissionInfos, new AppPermissionLabelComparator());
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                Iterator it = appPermissionInfos.iterator();
                while (it.hasNext()) {
                    AppPermissionInfo info2 = (AppPermissionInfo) it.next();
                    if (((Integer) info2.getPermissionToAction().get(Long.valueOf(PermissionManager.PERM_ID_ROOT))).intValue() == 3) {
                        arrayList.add(info2);
                    } else {
                        arrayList2.add(info2);
                    }
                }
                RootAppSplit rootAppSplit = new RootAppSplit();
                rootAppSplit.allowed = arrayList;
                rootAppSplit.denied = arrayList2;
                return rootAppSplit;
            }

            @Override
            public Object loadInBackground() {
                return loadSplit();
            }
        };
    }

    @Override
    public void onExtraPaddingChanged(int extraPadding) {
        super.onExtraPaddingChanged(extraPadding);
        if (DeviceTierUtils.getTier() > 1) {
            // Index 0 is the card decoration that onCreate adds under the same tier check.
            androidx.recyclerview.widget.RecyclerView.ItemDecoration itemDecoration = ((RecyclerView) this.recyclerView).getItemDecorationAt(0);
            if (itemDecoration instanceof BaseCardItemDecoration) {
                // Inset is extraPadding plus 3 times SpacingTokens.d times display density. For example,
                // extraPadding 20, SpacingTokens.d 4 and density 2.0 give 20 + 24 = 44; the cast drops any
                // fraction.
                int padding = (int) (extraPadding + miuix.theme.token.SpacingTokens.d * 3 * getResources().getDisplayMetrics().density);
                ((BaseCardItemDecoration) itemDecoration).w(padding);
                ((BaseCardItemDecoration) itemDecoration).v(padding);
                // Redraws every item so the new insets take effect.
                if (((RecyclerView) this.recyclerView).getAdapter() != null) {
                    ((RecyclerView) this.recyclerView).getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    public void onLoadFinished(Loader loader, Object obj) {
        applyLoaderData(loader, (RootAppSplit) obj);
    }

    /**
     * Keeps loaderData and items as they are.
     */
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void setHorizontalPadding(View view) {
        // Applies horizontal padding only in tablet split mode; otherwise the view is left
        // unchanged.
        if (isTabletSpitModel()) {
            setViewHorizontalPadding(view);
        }
    }
}
