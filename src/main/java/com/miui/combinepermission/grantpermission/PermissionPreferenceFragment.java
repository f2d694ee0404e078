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
    private ScrollListener listener = null;
    private boolean fromCta = false;

    private void refreshPreferences(List list) {
        buildPreferences(list);
    }

    public static PermissionPreferenceFragment newInstance(int i, String str, String[] strArr, LinkedHashMap linkedHashMap, LinkedHashMap linkedHashMap2, LinkedHashMap linkedHashMap3, boolean z, boolean z2) {
        PermissionPreferenceFragment permissionPreferenceFragment = new PermissionPreferenceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", i);
        bundle.putString("miui.intent.extra.PACKAGE_NAME", str);
        bundle.putSerializable("KEY_PERMISSION_ID_MAP", linkedHashMap);
        bundle.putSerializable("KEY_PERMISSION_ID_DESC_MAP", linkedHashMap2);
        bundle.putStringArray("miui.intent.extra.REQUEST_PERMISSIONS_NAMES", strArr);
        bundle.putSerializable("miui.intent.extra.KEY_REQUEST_PERMISSIONS_STATE", linkedHashMap3);
        bundle.putBoolean("KEY_REQUEST_PERMISSIONS_FROM_CTA", z);
        bundle.putBoolean("KEY_PERMISSION_DEFAULT_DENY", z2);
        permissionPreferenceFragment.setArguments(bundle);
        return permissionPreferenceFragment;
    }

    private void buildPreferences(List list) {
        PreferenceCategory preferenceCategory = (PreferenceCategory) getPreferenceScreen().findPreference("permission_group");
        preferenceCategory.removeAll();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PermissionItem item = (PermissionItem) it.next();
            FragmentActivity context = getActivity();
            DropDownPreference dropDownPreference = new DropDownPreference(context);
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            if (item.showMode3) {
                arrayList.add(getResources().getString(R.string.app_permissions_editor_preference_description_res_3));
                arrayList2.add("3");
            }
            if (item.showMode2) {
                arrayList.add(getResources().getString(R.string.permission_preference_array_list));
                arrayList2.add("2");
            }
            if (item.showMode6) {
                arrayList.add(getResources().getString(R.string.permission_preference_array_list_2));
                arrayList2.add("6");
            }
            if ((item.flags & 1) != 0 && !this.fromCta) {
                arrayList.add(getResources().getString(R.string.permission_preference_array_list_3));
            } else {
                arrayList.add(getResources().getString(R.string.app_permissions_editor_preference_description_res_6));
            }
            arrayList2.add("1");
            dropDownPreference.setKey(item.id + "");
            dropDownPreference.C((CharSequence[]) arrayList.toArray(new CharSequence[arrayList.size()]));
            dropDownPreference.F((CharSequence[]) arrayList2.toArray(new CharSequence[arrayList2.size()]));
            dropDownPreference.E(null);
            dropDownPreference.setTitle(item.title);
            dropDownPreference.setPersistent(false);
            dropDownPreference.J(dropDownPreference.t(item.mode + ""));
            dropDownPreference.setSummary(item.summary);
            preferenceCategory.addPreference(dropDownPreference);
        }
    }

    public static void updatePreferences(PermissionPreferenceFragment permissionPreferenceFragment, List list) {
        permissionPreferenceFragment.refreshPreferences(list);
    }

    static ScrollListener getListener(PermissionPreferenceFragment permissionPreferenceFragment) {
        return permissionPreferenceFragment.listener;
    }

    static RecyclerView getRecyclerView(PermissionPreferenceFragment permissionPreferenceFragment) {
        return permissionPreferenceFragment.recyclerView;
    }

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

    public void scrollToBottom() {
        if (this.recyclerView.getAdapter() != null) {
            ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPosition(this.recyclerView.getAdapter().getItemCount() - 1);
        }
    }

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

    public void setBottomPadding(int i) {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            RecyclerView recyclerView2 = this.recyclerView;
            recyclerView.setPadding(recyclerView2.getPaddingLeft(), this.recyclerView.getPaddingTop(), this.recyclerView.getPaddingRight(), i);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getArguments().getStringArray("miui.intent.extra.REQUEST_PERMISSIONS_NAMES");
        LinkedHashMap linkedHashMap = (LinkedHashMap) getArguments().getSerializable("KEY_PERMISSION_ID_MAP");
        LinkedHashMap linkedHashMap2 = (LinkedHashMap) getArguments().getSerializable("KEY_PERMISSION_ID_DESC_MAP");
        LinkedHashMap linkedHashMap3 = (LinkedHashMap) getArguments().getSerializable("miui.intent.extra.KEY_REQUEST_PERMISSIONS_STATE");
        String string = getArguments().getString("miui.intent.extra.PACKAGE_NAME");
        this.fromCta = getArguments().getBoolean("KEY_REQUEST_PERMISSIONS_FROM_CTA");
        boolean z = getArguments().getBoolean("KEY_REQUEST_PERMISSIONS_FROM_CTA");
        boolean z2 = getArguments().getBoolean("KEY_PERMISSION_DEFAULT_DENY");
        int i = getArguments().getInt("userId");
        PreferenceCategory preferenceCategory = (PreferenceCategory) getPreferenceScreen().findPreference("permission_group");
        // One placeholder row per permission id until the view model delivers the items
        for (Long permissionId : (Set<Long>) linkedHashMap.keySet()) {
            DropDownPreference dropDownPreference = new DropDownPreference(getActivity());
            dropDownPreference.setTitle("");
            preferenceCategory.addPreference(dropDownPreference);
        }
        PermissionViewModel permissionViewModel = (PermissionViewModel) new ViewModelProvider(getActivity()).get(PermissionViewModel.class);
        this.viewModel = permissionViewModel;
        permissionViewModel.initialize(getActivity(), i, string, linkedHashMap, linkedHashMap2, linkedHashMap3, z, z2);
        this.viewModel.getPermissionItems().observe(this, new PermissionListObserver(this));
    }

    public void onCreatePreferences(Bundle bundle, String str) {
        setPreferencesFromResource(R.xml.permission_preference_preferences_from_resource, str);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        RecyclerView recyclerViewOnCreateRecyclerView = super.onCreateRecyclerView(layoutInflater, viewGroup, bundle);
        this.recyclerView = recyclerViewOnCreateRecyclerView;
        recyclerViewOnCreateRecyclerView.setVerticalScrollBarEnabled(false);
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setClipToPadding(false);
        return this.recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewOnCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        viewOnCreateView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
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
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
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
    public void onExtraPaddingChanged(int i) {
        super.onExtraPaddingChanged(i);
        Log.d("PermissionPreferenceFragment", "onExtraPaddingChanged " + i);
        ScrollListener scrollListener = this.listener;
        if (scrollListener != null) {
            scrollListener.onExtraPaddingChanged(i);
        }
    }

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

    public interface ScrollListener {
        void onExtraPaddingChanged(int i);

        void onLastItemHidden();

        void onLastItemVisible();
    }
}
