/*
 * Shows one drop-down row per permission id under the "permission_group" category and lets the
 * user choose a mode for each. newInstance packs the request into arguments. onCreate adds blank
 * placeholder rows, starts the activity-scoped PermissionViewModel and observes its item list;
 * each list passed to updatePreferences rebuilds all rows. getPermissionStates reads the chosen
 * values back as id to mode. Layout and scroll callbacks measure how much of the last row is
 * visible and report it to the ScrollListener, and padding changes are forwarded to it as well.
 */
package com.miui.combinepermission.grantpermission;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceCategory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import miuix.preference.DropDownPreference;
import miuix.preference.PreferenceFragment;

import model.PermissionItem;
import viewmodel.PermissionListObserver;
import viewmodel.PermissionViewModel;
import com.miui.securitycenter.R;

public class PermissionPreferenceFragment extends PreferenceFragment {
    private PermissionViewModel viewModel = null;
    private RecyclerView recyclerView = null;
    /**
     * Receives last-row visibility and padding changes; every call site checks it for null first.
     */
    private ScrollListener listener = null;
    /**
     * Set from the arguments in onCreate; it decides the label of the "1" option in
     * buildPreferences.
     */
    private boolean fromCta = false;

    private void refreshPreferences(List list) {
        buildPreferences(list);
    }

    /**
     * The id-keyed state map is stored under the same key as the intent extra that carries raw
     * states. All maps go in as Serializable, so onCreate casts them back to LinkedHashMap.
     */
    public static PermissionPreferenceFragment newInstance(int userId, String packageName, String[] permissionNames, LinkedHashMap permissionIdMap, LinkedHashMap permissionDescMap, LinkedHashMap permissionStateMap, boolean fromCta, boolean defaultDeny) {
        PermissionPreferenceFragment permissionPreferenceFragment = new PermissionPreferenceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putString("miui.intent.extra.PACKAGE_NAME", packageName);
        bundle.putSerializable("KEY_PERMISSION_ID_MAP", permissionIdMap);
        bundle.putSerializable("KEY_PERMISSION_ID_DESC_MAP", permissionDescMap);
        bundle.putStringArray("miui.intent.extra.REQUEST_PERMISSIONS_NAMES", permissionNames);
        bundle.putSerializable("miui.intent.extra.KEY_REQUEST_PERMISSIONS_STATE", permissionStateMap);
        bundle.putBoolean("KEY_REQUEST_PERMISSIONS_FROM_CTA", fromCta);
        bundle.putBoolean("KEY_PERMISSION_DEFAULT_DENY", defaultDeny);
        permissionPreferenceFragment.setArguments(bundle);
        return permissionPreferenceFragment;
    }

    /**
     * Clears the category and adds one row per item in list order. Options always come in a fixed
     * order: "3", "2" and "6" when the item allows them, then "1" last in every case. Example:
     * with showMode3 and showMode6 set and showMode2 not set, the values are "3", "6", "1".
     */
    private void buildPreferences(List list) {
        PreferenceCategory preferenceCategory = (PreferenceCategory) getPreferenceScreen().findPreference("permission_group");
        preferenceCategory.removeAll();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PermissionItem item = (PermissionItem) it.next();
            FragmentActivity context = getActivity();
            DropDownPreference dropDownPreference = new DropDownPreference(context);
            ArrayList entries = new ArrayList();
            ArrayList entryValues = new ArrayList();
            if (item.showMode3) {
                entries.add(getResources().getString(R.string.app_permissions_editor_preference_description_res_3));
                entryValues.add("3");
            }
            if (item.showMode2) {
                entries.add(getResources().getString(R.string.permission_preference_array_list));
                entryValues.add("2");
            }
            if (item.showMode6) {
                entries.add(getResources().getString(R.string.permission_preference_array_list_2));
                entryValues.add("6");
            }
            // The label of the "1" option depends on bit 1 of flags and on whether the request
            // came from CTA; its value is "1" either way.
            if ((item.flags & 1) != 0 && !this.fromCta) {
                entries.add(getResources().getString(R.string.permission_preference_array_list_3));
            } else {
                entries.add(getResources().getString(R.string.app_permissions_editor_preference_description_res_6));
            }
            entryValues.add("1");
            // The key is the item id in decimal, which getPermissionStates parses back into a
            // Long.
            dropDownPreference.setKey(item.id + "");
            dropDownPreference.C((CharSequence[]) entries.toArray(new CharSequence[entries.size()]));
            dropDownPreference.F((CharSequence[]) entryValues.toArray(new CharSequence[entryValues.size()]));
            dropDownPreference.E(null);
            dropDownPreference.setTitle(item.title);
            // The row is not persisted, so it shows only the mode set here and the user's own
            // choice.
            dropDownPreference.setPersistent(false);
            // The selection is taken from item.mode written as a string, which matches the entry
            // values built above.
            dropDownPreference.J(dropDownPreference.t(item.mode + ""));
            dropDownPreference.setSummary(item.summary);
            preferenceCategory.addPreference(dropDownPreference);
        }
    }

    /**
     * Static entry point that rebuilds all rows from a new item list.
     */
    public static void updatePreferences(PermissionPreferenceFragment permissionPreferenceFragment, List list) {
        permissionPreferenceFragment.refreshPreferences(list);
    }

    /**
     * Static accessors used by the anonymous listeners in onCreateView.
     */
    static ScrollListener getListener(PermissionPreferenceFragment permissionPreferenceFragment) {
        return permissionPreferenceFragment.listener;
    }

    static RecyclerView getRecyclerView(PermissionPreferenceFragment permissionPreferenceFragment) {
        return permissionPreferenceFragment.recyclerView;
    }

    /**
     * Gives the share of the view's height that is on screen: the visible rect height divided by
     * the full height. Example: 30 of 120 pixels visible gives 0.25. A null view, as when the last
     * row is not laid out, gives 0, which callers treat as hidden.
     */
    public float getVisibleFraction(View view) {
        if (view == null) {
            return 0.0f;
        }
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        return (float) rect.height() / view.getHeight();
    }

    public void setListener(ScrollListener scrollListener) {
        this.listener = scrollListener;
    }

    /**
     * Needs recyclerView, which is set only in onCreateRecyclerView; it scrolls to the last
     * adapter position.
     */
    public void scrollToBottom() {
        if (this.recyclerView.getAdapter() != null) {
            ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPosition(this.recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * Sets every row to value "6" when the row offers it, otherwise to "3"; the fallback runs when
     * the "6" lookup yields -1.
     */
    public void applyDefaultValues() {
        PreferenceCategory preferenceCategory = (PreferenceCategory) getPreferenceScreen().findPreference("permission_group");
        int preferenceCount = preferenceCategory.getPreferenceCount();
        for (int i = 0; i < preferenceCount; i++) {
            DropDownPreference dropDownPreference = (DropDownPreference) preferenceCategory.getPreference(i);
            int iT = dropDownPreference.t("6");
            if (iT == -1) {
                iT = dropDownPreference.t("3");
            }
            dropDownPreference.J(iT);
        }
    }

    /**
     * Only the bottom padding changes; with clipToPadding off, rows can still scroll under the
     * padded area.
     */
    public void setBottomPadding(int bottom) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), this.recyclerView.getPaddingTop(), this.recyclerView.getPaddingRight(), bottom);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getStringArray("miui.intent.extra.REQUEST_PERMISSIONS_NAMES");
        LinkedHashMap permissionIdMap = (LinkedHashMap) getArguments().getSerializable("KEY_PERMISSION_ID_MAP");
        LinkedHashMap permissionDescMap = (LinkedHashMap) getArguments().getSerializable("KEY_PERMISSION_ID_DESC_MAP");
        LinkedHashMap permissionStateMap = (LinkedHashMap) getArguments().getSerializable("miui.intent.extra.KEY_REQUEST_PERMISSIONS_STATE");
        String packageName = getArguments().getString("miui.intent.extra.PACKAGE_NAME");
        this.fromCta = getArguments().getBoolean("KEY_REQUEST_PERMISSIONS_FROM_CTA");
        boolean defaultDeny = getArguments().getBoolean("KEY_PERMISSION_DEFAULT_DENY");
        int userId = getArguments().getInt("userId");
        // The rows added below get no key, so getPermissionStates skips them until
        // buildPreferences replaces them.
        PreferenceCategory preferenceCategory = (PreferenceCategory) getPreferenceScreen().findPreference("permission_group");
        // One placeholder row per permission id until the view model delivers the items
        for (Long permissionId : (Set<Long>) permissionIdMap.keySet()) {
            DropDownPreference dropDownPreference = new DropDownPreference(getActivity());
            dropDownPreference.setTitle("");
            preferenceCategory.addPreference(dropDownPreference);
        }
        // Scoped to the activity, so the model outlives fragment recreation and is shared with
        // anything else using the same activity; initialize receives the full request each time
        // onCreate runs.
        PermissionViewModel permissionViewModel = (PermissionViewModel) new ViewModelProvider(getActivity()).get(PermissionViewModel.class);
        this.viewModel = permissionViewModel;
        permissionViewModel.initialize(getActivity(), userId, packageName, permissionIdMap, permissionDescMap, permissionStateMap, this.fromCta, defaultDeny);
        // Observed with this fragment as lifecycle owner, so updates arrive only while it is
        // started and stop once it is destroyed.
        this.viewModel.getPermissionItems().observe(this, new PermissionListObserver(this));
    }

    /**
     * Loads the XML that defines the "permission_group" category, which every other method looks
     * up.
     */
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.permission_preference_preferences_from_resource, rootKey);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        RecyclerView recyclerViewOnCreateRecyclerView = super.onCreateRecyclerView(layoutInflater, viewGroup, bundle);
        this.recyclerView = recyclerViewOnCreateRecyclerView;
        // Item animation is off so that full rebuilds in buildPreferences do not animate;
        // clipToPadding off lets rows draw into the bottom padding set by setBottomPadding.
        recyclerViewOnCreateRecyclerView.setVerticalScrollBarEnabled(false);
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setClipToPadding(false);
        return this.recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewOnCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // After each layout, the last row counts as hidden when at most 10% of it is visible, and
        // as visible otherwise. Example: 0.05 calls onLastItemHidden, 0.5 calls onLastItemVisible.
        viewOnCreateView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (PermissionPreferenceFragment.getRecyclerView(PermissionPreferenceFragment.this).getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) PermissionPreferenceFragment.getRecyclerView(PermissionPreferenceFragment.this).getLayoutManager();
                    if (PermissionPreferenceFragment.getRecyclerView(PermissionPreferenceFragment.this).getAdapter() != null) {
                        View viewFindViewByPosition = linearLayoutManager.findViewByPosition(PermissionPreferenceFragment.getRecyclerView(PermissionPreferenceFragment.this).getAdapter().getItemCount() - 1);
                        float visibleFraction = PermissionPreferenceFragment.this.getVisibleFraction(viewFindViewByPosition);
                        Log.d("PermissionPreferenceFragment", "onLayoutChange percent " + visibleFraction);
                        if (PermissionPreferenceFragment.getListener(PermissionPreferenceFragment.this) != null) {
                            if (visibleFraction <= 0.1f) {
                                PermissionPreferenceFragment.getListener(PermissionPreferenceFragment.this).onLastItemHidden();
                            } else {
                                PermissionPreferenceFragment.getListener(PermissionPreferenceFragment.this).onLastItemVisible();
                            }
                        }
                    }
                }
            }
        });
        // recyclerView is already set here because super.onCreateView calls onCreateRecyclerView.
        // While scrolling, only onLastItemVisible is reported, once more than 10% of the last row
        // shows; hiding is reported only from layout changes.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (PermissionPreferenceFragment.getRecyclerView(PermissionPreferenceFragment.this).getAdapter() != null) {
                    View viewFindViewByPosition = ((LinearLayoutManager) PermissionPreferenceFragment.getRecyclerView(PermissionPreferenceFragment.this).getLayoutManager()).findViewByPosition(PermissionPreferenceFragment.getRecyclerView(PermissionPreferenceFragment.this).getAdapter().getItemCount() - 1);
                    float visibleFraction = PermissionPreferenceFragment.this.getVisibleFraction(viewFindViewByPosition);
                    Log.d("PermissionPreferenceFragment", "percent " + visibleFraction);
                    if (visibleFraction <= 0.1f || PermissionPreferenceFragment.getListener(PermissionPreferenceFragment.this) == null) {
                        return;
                    }
                    PermissionPreferenceFragment.getListener(PermissionPreferenceFragment.this).onLastItemVisible();
                }
            }
        });
        return viewOnCreateView;
    }

    @Override
    public void onExtraPaddingChanged(int extraPadding) {
        super.onExtraPaddingChanged(extraPadding);
        Log.d("PermissionPreferenceFragment", "onExtraPaddingChanged " + extraPadding);
        ScrollListener scrollListener = this.listener;
        if (scrollListener != null) {
            scrollListener.onExtraPaddingChanged(extraPadding);
        }
    }

    /**
     * Returns id to chosen mode for each row that has both a key and a selected value, so blank
     * placeholders are left out. Example: a row keyed "12" with value "6" gives 12 → 6. Without a
     * preference screen the map is empty.
     */
    public HashMap getPermissionStates() {
        HashMap map = new HashMap();
        if (getPreferenceScreen() != null) {
            PreferenceCategory preferenceCategory = (PreferenceCategory) getPreferenceScreen().findPreference("permission_group");
            int preferenceCount = preferenceCategory.getPreferenceCount();
            for (int i = 0; i < preferenceCount; i++) {
                DropDownPreference dropDownPreference = (DropDownPreference) preferenceCategory.getPreference(i);
                String strW = dropDownPreference.w();
                if (dropDownPreference.getKey() == null || strW == null) {
                    continue;
                }
                map.put(Long.valueOf(Long.parseLong(dropDownPreference.getKey())), Integer.valueOf(Integer.parseInt(strW)));
            }
        }
        return map;
    }

    /**
     * Implemented by the fragment's host to react when the last row comes into or goes out of
     * view, and to changes in extra padding.
     */
    public interface ScrollListener {
        void onExtraPaddingChanged(int extraPadding);

        void onLastItemHidden();

        void onLastItemVisible();
    }
}
