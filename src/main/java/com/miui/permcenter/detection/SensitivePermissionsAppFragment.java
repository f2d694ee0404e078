/*
 * Shows how often each of seven sensitive permission groups was used, and opens the per-app editor
 * for a group when its row is tapped. onInflateView binds the rows and count views. If the hosting
 * intent carries a "privacyData" map, the counts are applied at once and the next onResume skips
 * loading. Otherwise onResume starts a PermissionDataLoader whose callback is built with this
 * fragment. applyCountsFromLoader hides rows with zero uses and fills the plural texts, and
 * handleRowClick builds the intent for the tapped row. Binding, visibility updates and click
 * wiring all use rowViews indices 0 to 6, so their order must stay aligned.
 */
package com.miui.permcenter.detection;

import permission.PermissionCatalog;

import ui.touch.PermissionDataLoader;

import app.dns.PermissionGroupHelper;

import app.risk.PluralTextHelper;
import app.risk.SensitivePermissionsCallback;
import app.risk.SensitivePermissionsClickListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.base.BaseActivity;
import com.miui.permcenter.permissions.PermissionAppsEditorActivity;
import com.miui.permission.PermissionManager;

import java.util.HashMap;

import miui.os.Build;

import miuix.appcompat.app.Fragment;
import com.miui.securitycenter.R;

public class SensitivePermissionsAppFragment extends Fragment {

    //刚进入或者返回的时候是否初始化
    private boolean shouldInit = true;

    // 权限行
    private View[] rowViews = new View[7];

    // 数据管理类
    private PermissionDataLoader loader;

    // 一些监听接口
    private final PermissionDataLoader.DataCallback loadListener = new SensitivePermissionsCallback(this);
    private final View.OnClickListener clickListener = new SensitivePermissionsClickListener(this);

    // 权限使用次数文本框
    private TextView locationCount, contactCount, callLogCount, recorderCount, storageCount, cameraCount, networkCount;

    public static Fragment newInstance() {
        return new SensitivePermissionsAppFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.List_Theme_New);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.sensitive_permissions_app_layout, container, false);
        // Binding here also applies any counts passed in the intent, which happens before onResume
        // runs.
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取权限统计次数
        if (shouldInit) {
            initData();
        }
        shouldInit = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no load was ever started, for example when the counts came from the intent and
        // the fragment is destroyed before a later resume.
        if (loader != null) {
            loader.cancel();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without a context the fragment is detached, so no loader is created and the previous
        // loader reference stays.
        if (getContext() == null) {
            return;
        }
        //获取权限统计次数
        loader = new PermissionDataLoader();
        loader.setDataCallback(loadListener);
        loader.execute();
    }
    //初始化view
    private void bindViews(View rootView) {
        //权限使用次数
        locationCount = rootView.findViewById(R.id.location_count);
        contactCount = rootView.findViewById(R.id.contact_count);
        callLogCount = rootView.findViewById(R.id.call_log_count);
        recorderCount = rootView.findViewById(R.id.recorder_count);
        storageCount = rootView.findViewById(R.id.storage_count);
        cameraCount = rootView.findViewById(R.id.camera_count);
        networkCount = rootView.findViewById(R.id.network_count);

        //权限icon和条目
        rowViews[0] = rootView.findViewById(R.id.location_row);
        rowViews[1] = rootView.findViewById(R.id.contact_row);
        rowViews[2] = rootView.findViewById(R.id.call_log_row);
        rowViews[3] = rootView.findViewById(R.id.recorder_row);
        rowViews[4] = rootView.findViewById(R.id.storage_row);
        rowViews[5] = rootView.findViewById(R.id.camera_row);
        rowViews[6] = rootView.findViewById(R.id.network_row);

        //添加点击监听事件
        rowViews[0].setOnClickListener(clickListener);
        rowViews[1].setOnClickListener(clickListener);
        rowViews[2].setOnClickListener(clickListener);
        rowViews[3].setOnClickListener(clickListener);
        rowViews[4].setOnClickListener(clickListener);
        rowViews[5].setOnClickListener(clickListener);
        rowViews[6].setOnClickListener(clickListener);

        // Horizontal padding is applied only when the host is a BaseActivity; other hosts keep the
        // layout's own padding.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setViewHorizontalPadding(rootView.findViewById(R.id.sensitive_permissions_app));
        }
        //权限次数初始化
        if (getActivity().getIntent() != null && getActivity().getIntent().hasExtra("privacyData")) {
            shouldInit = false;
            applyCountsFromLoader((HashMap) getActivity().getIntent().getSerializableExtra("privacyData"));
        }
    }

    /**
     * Each case puts the group id as a decimal string and the translated group label as extras for
     * PermissionAppsEditorActivity. On international builds, the location, contact, call log,
     * recorder and storage rows replace the whole intent with one from
     * PermissionCatalog.buildPermissionIntent, which drops those extras. The camera and network
     * rows always open the editor. A view id outside the cases still starts the editor, with no
     * extras.
     */
    public void handleRowClick(View v) {
        Context context = getContext();
        Intent intent = new Intent(context, PermissionAppsEditorActivity.class);
        boolean isInternational = Build.IS_INTERNATIONAL_BUILD;
        switch (v.getId()) {
            // 定位权限
            case R.id.location_row:
                intent.putExtra("group_id", String.valueOf(512));
                intent.putExtra("extra_permission_name", getResources().getString(R.string.permgrouplab_location));
                if (isInternational && getContext() != null) {
                    intent = PermissionCatalog.buildPermissionIntent(PermissionManager.PERM_ID_LOCATION);
                }
                break;
            // 联系人权限
            case R.id.contact_row:
                intent.putExtra("group_id", String.valueOf(8));
                intent.putExtra("extra_permission_name", getResources().getString(R.string.permgrouplab_contacts));
                if (isInternational) {
                    intent = PermissionCatalog.buildPermissionIntent(PermissionManager.PERM_ID_CONTACT);
                }
                break;
            // 通话记录权限
            case R.id.call_log_row:
                intent.putExtra("group_id", String.valueOf(16));
                intent.putExtra("extra_permission_name", getResources().getString(R.string.permgrouplab_calllog));
                if (isInternational && getContext() != null) {
                    intent = PermissionCatalog.buildPermissionIntent(PermissionManager.PERM_ID_CALLLOG);
                }
                break;
            // 录音权限
            case R.id.recorder_row:
                intent.putExtra("group_id", String.valueOf(2048));
                intent.putExtra("extra_permission_name", getResources().getString(R.string.permgrouplab_recorder));
                if (isInternational && getContext() != null) {
                    intent = PermissionCatalog.buildPermissionIntent(PermissionManager.PERM_ID_AUDIO_RECORDER);
                }
                break;
            // 存储空间权限
            case R.id.storage_row:
                intent.putExtra("group_id", String.valueOf(16384));
                intent.putExtra("extra_permission_name", getResources().getString(R.string.permgrouplab_storage_title));
                if (isInternational && getContext() != null) {
                    intent = PermissionCatalog.buildPermissionIntent(PermissionManager.PERM_ID_EXTERNAL_STORAGE);
                }
                break;
            // 相机权限
            case R.id.camera_row:
                intent.putExtra("group_id", String.valueOf(4096));
                intent.putExtra("extra_permission_name", getResources().getString(R.string.permgrouplab_visual));
                break;
            // 网络权限
            case R.id.network_row:
                intent.putExtra("group_id", String.valueOf(8192));
                intent.putExtra("extra_permission_name", getResources().getString(R.string.permgrouplab_aural));
                break;
        }
        startActivity(intent);
    }

    //  更新权限使用次数
    public void applyCountsFromLoader(HashMap infoList) {
        if (getContext() == null) {
            return;
        }
        if (locationCount == null || contactCount == null || callLogCount == null || recorderCount == null || storageCount == null) {
            return;
        }
        //更新权限使用次数
        if (infoList != null) {
            // A missing key and a key mapped to null both give 0. For example, a map holding only
            // location to 3 yields locationUsage 3 and 0 for every other group.
            int locationUsage = infoList.containsKey(PermissionManager.PERM_ID_LOCATION) ? (Integer) infoList.get(PermissionManager.PERM_ID_LOCATION) != null ? (Integer) infoList.get(PermissionManager.PERM_ID_LOCATION) : 0 : 0;
            int contactsUsage = infoList.containsKey(PermissionManager.PERM_ID_CONTACT) ? (Integer) infoList.get(PermissionManager.PERM_ID_CONTACT) != null ? (Integer) infoList.get(PermissionManager.PERM_ID_CONTACT) : 0 : 0;
            int callLogUsage = infoList.containsKey(PermissionManager.PERM_ID_CALLLOG) ? (Integer) infoList.get(PermissionManager.PERM_ID_CALLLOG) != null ? (Integer) infoList.get(PermissionManager.PERM_ID_CALLLOG) : 0 : 0;
            int recorderUsage = infoList.containsKey(PermissionManager.PERM_ID_AUDIO_RECORDER) ? (Integer) infoList.get(PermissionManager.PERM_ID_AUDIO_RECORDER) != null ? (Integer) infoList.get(PermissionManager.PERM_ID_AUDIO_RECORDER) : 0 : 0;
            int storageUsage = infoList.containsKey(PermissionManager.PERM_ID_EXTERNAL_STORAGE) ? (Integer) infoList.get(PermissionManager.PERM_ID_EXTERNAL_STORAGE) != null ? (Integer) infoList.get(PermissionManager.PERM_ID_EXTERNAL_STORAGE) : 0 : 0;
            int cameraUsage = infoList.containsKey(PermissionGroupHelper.visualPermId) ? (Integer) infoList.get(PermissionGroupHelper.visualPermId) != null ? (Integer) infoList.get(PermissionGroupHelper.visualPermId) : 0 : 0;
            int networkUsage = infoList.containsKey(PermissionGroupHelper.auralPermId) ? (Integer) infoList.get(PermissionGroupHelper.auralPermId) != null ? (Integer) infoList.get(PermissionGroupHelper.auralPermId) : 0 : 0;

            // A group with zero uses has its row hidden, so with the map above only the location
            // row stays visible.
            rowViews[0].setVisibility(locationUsage > 0 ? View.VISIBLE : View.GONE);
            rowViews[1].setVisibility(contactsUsage > 0 ? View.VISIBLE : View.GONE);
            rowViews[2].setVisibility(callLogUsage > 0 ? View.VISIBLE : View.GONE);
            rowViews[3].setVisibility(recorderUsage > 0 ? View.VISIBLE : View.GONE);
            rowViews[4].setVisibility(storageUsage > 0 ? View.VISIBLE : View.GONE);
            rowViews[5].setVisibility(cameraUsage > 0 ? View.VISIBLE : View.GONE);
            rowViews[6].setVisibility(networkUsage > 0 ? View.VISIBLE : View.GONE);

            // Each text comes from the same plural resource with that group's count, so the
            // wording follows the number, such as 1 versus 3.
            PluralTextHelper.setQuantityText(locationCount, R.plurals.plurals_time, locationUsage);
            PluralTextHelper.setQuantityText(contactCount, R.plurals.plurals_time, contactsUsage);
            PluralTextHelper.setQuantityText(callLogCount, R.plurals.plurals_time, callLogUsage);
            PluralTextHelper.setQuantityText(recorderCount, R.plurals.plurals_time, recorderUsage);
            PluralTextHelper.setQuantityText(storageCount, R.plurals.plurals_time, storageUsage);
            PluralTextHelper.setQuantityText(cameraCount, R.plurals.plurals_time, cameraUsage);
            PluralTextHelper.setQuantityText(networkCount, R.plurals.plurals_time, networkUsage);
        }


    }

}
