/*
 * Shows a searchable list of apps' permission entries, loaded off the main thread. Tapping a row
 * opens that app's permission screen. onActivityCreated builds the adapter and starts
 * PermissionLoadTask, whose result replaces allPermissions and then refreshes the list and the
 * search hint. The search button starts an action mode. Typed text fills searchResults, and
 * updateData shows either those results or the full list, depending on whether searchActionMode is
 * set. Ending the action mode clears searchActionMode, re-enables the host's tabs and restores the
 * full list.
 */
package com.miui.permcenter.permissions;

import FeatureFlags.DeviceTierUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ActivityLauncher;
import com.miui.permcenter.AppPermissionInfo;
import com.miui.permcenter.settings.OtherPermissionsActivity;
import com.miui.permcenter.PermissionUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import listadapter.ActivityCallback;
import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.Fragment;
import miuix.recyclerview.widget.RecyclerView;

public class AppPermissionsFragment extends Fragment implements AppPermissionAdapter.OnItemActionListener, View.OnClickListener, ActivityCallback {
    public static final String TAG = "AppPermissionsFragment";
    /**
     * Only deliverResult fills this list, replacing any entries from an earlier load.
     */
    private ArrayList<AppPermissionInfo> allPermissions = new ArrayList();
    private AppPermissionAdapter adapter;
    private View emptyView;
    private TextView hintView;
    private PermissionLoadTask loadTask;
    private RecyclerView recyclerView;
    /**
     * Filtered subset of allPermissions for the current query, holding the same objects; it is
     * passed to the adapter as this same list instance while searching.
     */
    private ArrayList<AppPermissionInfo> searchResults = new ArrayList();
    /**
     * Non-null only while the search action mode is active; isSearchMode tests nothing else.
     */
    protected miuix.view.o_2 searchActionMode;
    private View searchButton;
    /**
     * Text that is empty after trimming clears the results and shows the full list; any other text
     * is trimmed before filtering.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            String trim = editable.toString().trim();
            if (TextUtils.isEmpty(trim)) {
                AppPermissionsFragment.this.clearResults();
                AppPermissionsFragment.this.updateData();
                return;
            }
            AppPermissionsFragment.this.updateSearchResult(trim);
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    };
    /**
     * Wires the search action mode to this fragment's views and ties the text watcher's lifetime
     * to the mode's lifetime.
     */
    private miuix.view.o_2.b_2 searchModeCallback = new miuix.view.o_2.b_2() {
        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            miuix.view.o_2 searchMode = (miuix.view.o_2) actionMode;
            searchMode.setAnchorView(AppPermissionsFragment.this.searchButton);
            searchMode.setAnimateView(AppPermissionsFragment.this.recyclerView);
            searchMode.setResultView(AppPermissionsFragment.this.recyclerView);
            ((TextView) searchMode.getSearchInput()).addTextChangedListener(AppPermissionsFragment.this.searchWatcher);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            ((TextView) ((miuix.view.o_2) actionMode).getSearchInput()).removeTextChangedListener(AppPermissionsFragment.this.searchWatcher);
            // exitSearchMode runs before updateData so the mode field is already null and
            // updateData shows the full list, not stale search results.
            AppPermissionsFragment.this.exitSearchMode();
            AppPermissionsFragment.this.updateData();
            AppPermissionsFragment.this.clearResults();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return true;
        }
    };

    /**
     * Holds the fragment only weakly, so a pending load does not keep a closed fragment alive.
     */
    private static class PermissionLoadTask extends AsyncTask {
        private final WeakReference<AppPermissionsFragment> fragmentRef;

        public PermissionLoadTask(AppPermissionsFragment appPermissionsFragment) {
            this.fragmentRef = new WeakReference(appPermissionsFragment);
        }

        /**
         * Returns an entry for the hybrid package only when some activity resolves its permission
         * intent. It returns null when the label lookup throws, for example if that package is not
         * installed.
         */
        private AppPermissionInfo queryHybridPermission(Context context) {
            Intent intent = new Intent("com.miui.hybrid.action.PERMISSION_PREFERENCES");
            if (!ActivityLauncher.isIntentResolvable(context, intent)) {
                return null;
            }
            AppPermissionInfo appPermissionInfo = new AppPermissionInfo();
            appPermissionInfo.setPackageName("com.miui.hybrid");
            try {
                appPermissionInfo.setLabel(ActivityLauncher.getAppLabel(context, context.getPackageManager().getApplicationInfo("com.miui.hybrid", 0)));
                return appPermissionInfo;
            } catch (Exception e) {
                String str = AppPermissionsFragment.TAG;
                Log.e(str, "constructHybridPermissionInfo error", e);
                return null;
            }
        }

        /**
         * Checks for cancellation before and after the permission load and returns null if
         * cancelled. The hybrid entry, when present, is appended after the loaded apps.
         */
        protected ArrayList<AppPermissionInfo> loadPermissions(Void... voidArr) {
            if (isCancelled()) {
                return null;
            }
            Context applicationContext = ((Context) Application.getInstance()).getApplicationContext();
            ArrayList permissions = PermissionUtils.loadAppPermissions(applicationContext);
            if (isCancelled()) {
                return null;
            }
            AppPermissionInfo queryHybridPermission = queryHybridPermission(applicationContext);
            if (queryHybridPermission != null) {
                permissions.add(queryHybridPermission);
            }
            return permissions;
        }

        /**
         * The result is dropped if the task was cancelled, the fragment was collected, or its
         * activity is destroyed or finishing. A null result leaves allPermissions empty.
         */
        protected void deliverResult(ArrayList<AppPermissionInfo> arrayList) {
            if (!isCancelled()) {
                AppPermissionsFragment appPermissionsFragment = (AppPermissionsFragment) this.fragmentRef.get();
                if (appPermissionsFragment != null && !appPermissionsFragment.getActivity().isDestroyed() && !appPermissionsFragment.getActivity().isFinishing()) {
                    appPermissionsFragment.allPermissions.clear();
                    if (arrayList != null) {
                        appPermissionsFragment.allPermissions.addAll(arrayList);
                    }
                    appPermissionsFragment.updateData();
                    appPermissionsFragment.updateHintText();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return loadPermissions((Void[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            deliverResult((ArrayList) obj);
        }
    }

    /**
     * Skipped when the fragment is not attached, because getResources needs a host. The count
     * picks the plural form and fills the text, so 12 entries pick the form for 12 and format it
     * with 12.
     */
    private void updateHintText() {
        if (isAdded()) {
            this.hintView.setHint(getResources().getQuantityString(R.plurals.jalsa_ro_manage_hint_view_hint, this.allPermissions.size(), new Object[]{Integer.valueOf(this.allPermissions.size())}));
        }
    }

    private void clearResults() {
        if (!this.searchResults.isEmpty()) {
            this.searchResults.clear();
        }
    }

    /**
     * Chooses between search results and the full list. It also toggles the empty view against the
     * list, where 0 is VISIBLE and 8 is GONE.
     */
    private void updateData() {
        if (this.allPermissions != null) {
            // search mode with an empty query shows the full list
            boolean emptyQuery = false;
            // Worked case: search mode with an empty input and no results counts as an empty
            // query, so the full list is shown instead of the empty view.
            if (isSearchMode() && this.searchResults.isEmpty() && TextUtils.isEmpty(this.searchActionMode.getSearchInput().getText().toString())) {
                emptyQuery = true;
            }
            if (isSearchMode() && !emptyQuery) {
                boolean isEmpty = this.searchResults.isEmpty();
                this.adapter.setItems(this.searchResults);
                this.emptyView.setVisibility(isEmpty ? 0 : 8);
                this.recyclerView.setVisibility(isEmpty ? 8 : 0);
                return;
            }
            // The full list is copied, so the adapter never gets the allPermissions instance that
            // deliverResult clears and refills.
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(this.allPermissions);
            boolean isEmpty = this.allPermissions.isEmpty();
            this.adapter.setItems(arrayList);
            this.emptyView.setVisibility(isEmpty ? 0 : 8);
            this.recyclerView.setVisibility(isEmpty ? 8 : 0);
            updateHintText();
        }
    }

    /**
     * Keeps each entry whose lowercased label contains the lowercased query. For example, "cam"
     * matches both "Camera" and "WebCam". The results are rebuilt from scratch on every change.
     */
    private void updateSearchResult(String str) {
        clearResults();
        Iterator it = this.allPermissions.iterator();
        while (it.hasNext()) {
            AppPermissionInfo appPermissionInfo = (AppPermissionInfo) it.next();
            String label = appPermissionInfo.getLabel();
            if (label.toLowerCase().indexOf(str.toLowerCase()) >= 0 || label.toLowerCase().startsWith(str.toLowerCase()) || label.toLowerCase().contains(str.toLowerCase())) {
                this.searchResults.add(appPermissionInfo);
            }
        }
        updateData();
    }

    /**
     * The hybrid package opens its own preferences screen through its action intent; every other
     * package opens OtherPermissionsActivity with the package name as an extra.
     */
    @Override
    public void onItemAction(int position, View view, AppPermissionInfo appPermissionInfo) {
        String packageName = appPermissionInfo.getPackageName();
        Intent intent;
        if (packageName.equals("com.miui.hybrid")) {
            intent = new Intent("com.miui.hybrid.action.PERMISSION_PREFERENCES");
            startActivity(intent);
            return;
        }
        FragmentActivity activity = getActivity();
        intent = new Intent(activity, OtherPermissionsActivity.class);
        intent.putExtra("extra_pkgname", packageName);
        startActivity(intent);
    }

    /**
     * Bottom padding equals the navigation bar inset plus a base padding. For example, a 48px
     * inset and 16px padding give 64px. With clipToPadding off, rows can scroll into that space.
     * The insets are returned unconsumed.
     */
    protected void adapterNevgation(final androidx.recyclerview.widget.RecyclerView recyclerView) {
        if (recyclerView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(recyclerView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                    Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars());
                    recyclerView.setClipToPadding(false);
                    int paddingBottom = insets.bottom + AppPermissionsFragment.this.getResources().getDimensionPixelSize(R.dimen.base_dimen_padding);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), paddingBottom);
                    return windowInsetsCompat;
                }
            });
        }
    }

    /**
     * Leaving search mode always re-enables the host's tabs, which startSearchMode disables.
     */
    public void exitSearchMode() {
        if (this.searchActionMode != null) {
            this.searchActionMode = null;
        }
        if (getActivity() instanceof AppPermissionsTabActivity) {
            ((AppPermissionsTabActivity) getActivity()).setTabsEnabled(true);
        }
    }

    public boolean isSearchMode() {
        return this.searchActionMode != null;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.adapter = new AppPermissionAdapter((AppCompatActivity) getActivity());
        this.adapter.setItemActionListener(this);
        this.adapter.setHorizontalPaddingCallback(this);
        this.recyclerView.setAdapter(this.adapter);
        // The card item decoration is added only on device tiers above 1.
        if (DeviceTierUtils.getDeviceTier() > 1) {
            this.recyclerView.addItemDecoration(new miuix.recyclerview.card.BaseCardItemDecoration(getActivity()));
        }
        // The load starts only after the adapter exists, because deliverResult calls updateData,
        // which uses the adapter.
        this.loadTask = new PermissionLoadTask(this);
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onClick(View view) {
        if (view == this.searchButton) {
            startSearchMode(this.searchModeCallback);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setThemeRes(R.style.base_fragment_without_tab_theme_res);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.loadTask != null) {
            // Cancelling makes deliverResult skip the update, so a finished load does not touch a
            // destroyed fragment.
            this.loadTask.cancel(true);
        }
    }

    @Override
    public View onInflateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.app_permissions_inflate_view, null);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerview);
        this.emptyView = inflate.findViewById(R.id.empty_view);
        Context context = getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // 1 is vertical orientation.
        linearLayoutManager.setOrientation(1);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.searchButton = inflate.findViewById(R.id.search_button);
        // The hint view is looked up inside the search button rather than in the whole layout.
        this.hintView = (TextView) this.searchButton.findViewById(16908297);
        this.searchButton.setOnClickListener(this);
        adapterNevgation(this.recyclerView);
        return inflate;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        androidx.recyclerview.widget.RecyclerView.Adapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setHorizontalPadding(View view) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setViewHorizontalPadding(view);
        }
    }

    public void startSearchMode(miuix.view.o_2.b_2 callback) {
        if (getActivity() != null) {
            // The action mode is cast to the search mode type, so the callback's
            // onCreateActionMode has already attached the watcher by the time this returns.
            this.searchActionMode = (miuix.view.o_2) ((Activity) getActivity()).startActionMode(callback);
            ((TextView) this.searchActionMode.getSearchInput()).setImeOptions(6);
            String string = getResources().getString(R.string.jalsa_ro_manage_search_input_hint);
            ((TextView) this.searchActionMode.getSearchInput()).setHint(string);
            if (getActivity() instanceof AppPermissionsTabActivity) {
                ((AppPermissionsTabActivity) getActivity()).setTabsEnabled(false);
            }
        }
    }
}
