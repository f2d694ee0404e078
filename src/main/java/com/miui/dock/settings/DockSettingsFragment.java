/*
 * Builds the dock settings list, which holds switches for the dock, gtb, vtb and conversation,
 * plus entries that open app selection, beauty, privacy camera and voice print screens.
 * onCreatePreferences inflates the XML, hides or removes entries the device lacks, registers this
 * fragment as change and click listener, then calls refreshSwitches and showDockTips.
 * refreshSwitches, also run from onResume, reloads switch states and the vtb app count and starts
 * a loader. The loader's background game count reaches showGameCount, which destroys the loader.
 * Switch changes persist through the settings helpers and are reported to SideBarAnalytics.
 */
package com.miui.dock.settings;

import constants.DockSettingsStore;

import app.settings.AppSettingsPrefs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.miui.common.tools.AsyncAppLoader;
import com.miui.soltezo.beauty.BeautyManageActivity;
import com.miui.gamebooster.beauty.BeautyService;
import com.miui.soltezo.beauty.PrivacyCameraGlobalSettingsActivity;
import com.miui.gamebooster.service.SolteZoService;
import com.miui.gamebooster.ui.SelectGameActivity;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.GameSettingsHelper;
import com.miui.gamebooster.videobox.settings.VideoBoxAppManageActivity;
import com.miui.securitycenter.Application;

import app.beauty.BeautyUtils;

import conversation.ConversationManager;
import conversation.DenoiseSupport;

import devicemode.DeviceModeUtils;
import device.DeviceStateUtils;


import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

import pelvibex.VideoBoxSettings;

import booster.BoosterSettings;

import app.sidebar.SideBarAnalytics;

import collection.CollectionUtils2;
import com.miui.securitycenter.R;

public class DockSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, LoaderManager.LoaderCallbacks<Integer> {
    private static final CharSequence categoryKey = "preference_category_key_settings";
    private Activity activity;

    private PreferenceCategory customCategory;
    private TextPreference vtbAppsManage;
    private PreferenceCategory settingsCategory;
    private TextPreference gtbAppsManage;
    private TextPreference beautyManage;
    private CheckBoxPreference vtbSwitch;
    private CheckBoxPreference gtbSwitch;
    private CheckBoxPreference conversationSwitch;
    private CheckBoxPreference miuiDockSwitch;
    private TextPreference voicePrint;
    private TextPreference privacyCamera;
    private GameCountLoader gameCountLoader;

    /**
     * Counts the GameSettingsHelper.getGameList entries off the main thread. The count uses the
     * application context while the loader itself is built on the fragment's context.
     */
    private static class GameCountLoader extends AsyncAppLoader {
        public GameCountLoader(DockSettingsFragment dockSettingsFragment) {
            super(((Fragment) dockSettingsFragment).getContext());
        }

        public Integer loadGameCount() {
            return Integer.valueOf(GameSettingsHelper.getGameList(Application.getAppContext()).size());
        }

        @Override
        public Object loadInBackground() {
            return loadGameCount();
        }
    }

    /**
     * LoaderManager calls this only when initLoader finds no live loader under the id; the id and
     * args are ignored.
     */
    public Loader<Integer> onCreateLoader(int i, Bundle bundle) {
        GameCountLoader gameCountLoader2 = new GameCountLoader(this);
        this.gameCountLoader = gameCountLoader2;
        return gameCountLoader2;
    }

    public void onCreatePreferences(Bundle bundle, String str) {
        FragmentActivity activity2 = getActivity();
        this.activity = activity2;
        // If the activity is reported invalid, nothing is inflated and every preference field
        // stays null.
        if (CollectionUtils2.isInvalid(activity2)) {
            return;
        }
        addPreferencesFromResource(R.xml.dock_settings_preferences_from_resource);
        // The lookups are cast without null checks, so each key must exist in the XML with the
        // matching preference type.
        this.settingsCategory = (PreferenceCategory) findPreference(categoryKey);
        this.gtbSwitch = (CheckBoxPreference) findPreference("preference_key_gtb_switch");
        this.vtbSwitch = (CheckBoxPreference) findPreference("preference_key_vtb_switch");
        this.conversationSwitch = (CheckBoxPreference) findPreference("preference_key_conversation_switch");
        this.miuiDockSwitch = (CheckBoxPreference) findPreference("preference_key_miui_dock_switch");

        this.customCategory = (PreferenceCategory) findPreference("gd_setting_group_custom_settings");
        this.vtbAppsManage = (TextPreference) findPreference("preference_key_vtb_apps_manage");
        this.gtbAppsManage = (TextPreference) findPreference("preference_key_gtb_apps_manage");
        this.beautyManage = (TextPreference) findPreference("preference_key_beauty_manage");
        this.privacyCamera = (TextPreference) findPreference("preference_key_cb_privacy_camera");
        this.voicePrint = (TextPreference) findPreference("preference_key_cb_voice_print");

        // Hides the custom group unless the screen is large or fold, or conversation and voice
        // print are both supported. For example, a device that is neither large nor fold with
        // conversation but no voice print loses the group.
        if (!DeviceModeUtils.isLargeScreen() && !DeviceModeUtils.isFoldScreen() && (!ConversationManager.isConversationSupported() || !DenoiseSupport.isVoicePrintSupported())) {
            this.customCategory.setVisible(false);
        }
        // The fields still reference the removed entries, so the listener setup and
        // refreshSwitches below still act on these detached objects.
        if (!DeviceModeUtils.isLargeScreen()) {
            this.settingsCategory.removePreference(this.gtbSwitch);
            this.customCategory.removePreference(this.gtbAppsManage);
        }
        if (!DeviceModeUtils.isFoldScreen()) {
            this.settingsCategory.removePreference(this.vtbSwitch);
            this.customCategory.removePreference(this.vtbAppsManage);
        }
        if (!BeautyUtils.isVcbAvailable()) {
            this.customCategory.removePreference(this.beautyManage);
        }
        // Without conversation support, its switch and both related entries are hidden. With it,
        // voice print and privacy camera each follow their own availability check.
        if (!ConversationManager.isConversationSupported()) {
            this.conversationSwitch.setVisible(false);
            this.voicePrint.setVisible(false);
            this.privacyCamera.setVisible(false);
        } else {
            if (!DenoiseSupport.isVoicePrintSupported()) {
                this.voicePrint.setVisible(false);
            }
            TextPreference textPreference = this.privacyCamera;
            textPreference.setVisible(BeautyUtils.isPrivacyCameraAvailable());
        }
        // This fragment is the single handler, and both callbacks dispatch on the preference key.
        this.vtbSwitch.setOnPreferenceChangeListener(this);
        this.gtbSwitch.setOnPreferenceChangeListener(this);
        this.conversationSwitch.setOnPreferenceChangeListener(this);
        this.miuiDockSwitch.setOnPreferenceChangeListener(this);

        this.vtbAppsManage.setOnPreferenceClickListener(this);
        this.gtbAppsManage.setOnPreferenceClickListener(this);
        this.beautyManage.setOnPreferenceClickListener(this);
        this.voicePrint.setOnPreferenceClickListener(this);
        this.privacyCamera.setOnPreferenceClickListener(this);
        // Tablets never see the dock switch; phones see it only when the sidebar is supported.
        if (Build.IS_TABLET) {
            this.miuiDockSwitch.setVisible(false);
        } else {
            this.miuiDockSwitch.setVisible(DeviceStateUtils.isSidebarSupported());
        }
        // The title variant follows isNotRuyiSupported, matching the toast choice in
        // DockSettingsActivity.
        this.conversationSwitch.setTitle(ConversationManager.isNotRuyiSupported() ? R.string.dock_settings_conversation_switch_title : R.string.dock_settings_conversation_switch_title_2);

        // States load after the listeners are set. setChecked does not invoke the change listener,
        // so loading does not re-persist or re-report values.
        this.refreshSwitches();
        this.showDockTips();
    }

    /**
     * Runs on create and on every resume, so changes made in the screens opened from here show up
     * on return.
     */
    private void refreshSwitches() {
        this.vtbSwitch.setChecked(VideoBoxSettings.isVtbEnabled(this.activity));
        this.gtbSwitch.setChecked(BoosterSettings.isGameSideBarEnabled());
        this.conversationSwitch.setChecked(ConversationManager.isConversationEnabled());
        this.miuiDockSwitch.setChecked(DockSettingsStore.isDockEnabled(this.activity));
        this.refreshVtbAppsCount();
        boolean isDragEnable = HardwareSupportUtils.isDragEnabled(this.activity);
        // The gtb switch can be toggled only while drag is enabled; its checked state still
        // reflects the stored setting.
        this.gtbSwitch.setEnabled(isDragEnable);
    }

    /**
     * Passes the stored vtb package list through two VideoBoxAppManageActivity filters and shows
     * the remaining count; for example, 3 visible apps select the quantity string for 3.
     */
    private void refreshVtbAppsCount() {
        List<String> packageList = VideoBoxSettings.getPackageList(new ArrayList<>());
        List<String> filterVisibleApps = VideoBoxAppManageActivity.filterVisibleApps(packageList);
        int size = VideoBoxAppManageActivity.getVisibleApps(filterVisibleApps).size();
        this.vtbAppsManage.setText(activity.getResources().getQuantityString(R.plurals.dock_settings_gtb_apps_manage_text, size, new Object[]{Integer.valueOf(size)}));
        // The game count is loaded in the background and shown in showGameCount.
        LoaderManager.getInstance(this).initLoader(211222, null, this);
    }

    public void onLoadFinished(Loader<Integer> loader, Integer num) {
        showGameCount(loader, num);
    }

    public void onLoaderReset(Loader<Integer> loader) {
    }

    /**
     * A non-Boolean new value counts as false. The first switch maps the key to an index. The
     * start value 65535 matches no case, so unknown keys return false and the change is rejected.
     * Returning true lets the CheckBoxPreference store the new state.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        boolean tagValue = obj instanceof Boolean ? (Boolean) obj : false;
        StringBuilder sb = new StringBuilder();
        sb.append("onPreferenceChange: tagValue=");
        sb.append(tagValue);
        Log.i("DockSettingsFragment", sb.toString());
        String key = preference.getKey();
        char c = 65535;
        switch (key) {
            case "preference_key_conversation_switch":
                c = 1;
                break;
            case "preference_key_miui_dock_switch":
                c = 3;
                break;
            case "preference_key_vtb_switch":
                c = 2;
                break;
            case "preference_key_gtb_switch":
                c = 0;
                break;

            default:
                break;
        }
        switch (c) {
            case 0:
                // Each case reports to analytics first, then persists the value, then starts or
                // stops any dependent service.
                SideBarAnalytics.reportSetSideBarOpen("621.3.3.1.17211", tagValue);
                BoosterSettings.setGameSideBarEnabled(tagValue);
                this.gtbSwitch.setChecked(tagValue);
                if (tagValue) {
                    startSolteZoService();
                }
                return true;
            case 1:
                SideBarAnalytics.reportSetSideBarOpen("621.3.3.1.17214", tagValue);
                // Turning conversation on starts the page monitor service and turning it off stops
                // it, so the service tracks the switch.
                ConversationManager.setConversationEnabled(tagValue);
                if (tagValue) {
                    BeautyService.startPageMonitorService(this.activity);
                } else {
                    BeautyService.stopPageMonitorService(this.activity);
                }
                return true;
            case 2:
                SideBarAnalytics.reportSetSideBarOpen("621.3.3.1.17213", tagValue);
                VideoBoxSettings.setVtbEnabled(this.activity, tagValue);
                return true;
            case 3:
                // Disabling only stores and pushes the state. Enabling also marks dock tips
                // pending and, on non-fold devices where shouldShowSidebar is true, marks the
                // sidebar as shown.
                SideBarAnalytics.reportSetSideBarOpen("621.3.3.1.17210", tagValue);
                DockSettingsStore.setDockEnabled(this.activity, tagValue);
                DockSettingsStore.updateDockState(tagValue);
                if (tagValue) {
                    if (!HardwareSupportUtils.isFoldDevice() && DockSettingsStore.shouldShowSidebar()) {
                        DockSettingsStore.setSidebarShown(true);
                    }
                    DockSettingsStore.setDockTipsPending(true);
                }
                return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        char c = 65535;
        switch (key) {
            case "preference_key_cb_privacy_camera":
                c = 3;
                break;
            case "preference_key_gtb_apps_manage":
                c = 0;
                break;
            case "preference_key_beauty_manage":
                c = 2;
                break;
            case "preference_key_vtb_apps_manage":
                c = 1;
                break;
            case "preference_key_cb_voice_print":
                c = 4;
                break;
        }
        switch (c) {
            case 0:
                startActivity(new Intent(this.activity, SelectGameActivity.class));
                return true;
            case 1:
                startActivity(new Intent(this.activity, VideoBoxAppManageActivity.class));
                return true;
            case 2:
                startActivity(new Intent(this.activity, BeautyManageActivity.class));
                return true;
            case 3:
                startActivity(new Intent(this.activity, PrivacyCameraGlobalSettingsActivity.class));
                return true;
            case 4:
                DenoiseSupport.startVoicePrintManageActivity(this.activity);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshSwitches();
    }

    private void showDockTips() {
        // The tips broadcast is sent only while the dock is enabled and the drag-tips preference,
        // which defaults to true when unset, is still true.
        if (DockSettingsStore.isDockEnabled(this.activity)) {
            if (AppSettingsPrefs.getBoolean("pref_show_sidebar_drag_tips", true)) {
                try {
                    Intent intent = new Intent("com.miui.dock.SHOW_DOCK_TIPS");
                    intent.putExtra("event_dock_tips_type", 100);
                    // The permission argument limits delivery to receivers holding that
                    // permission. Any exception is logged rather than rethrown, so the screen
                    // still opens.
                    this.activity.sendBroadcast(intent, "com.miui.dock.permission.DOCK_EVENT");
                    Log.i("DockSettingsFragment", "showDockTips : send Broadcast");
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("showDockTips fail : ");
                    sb.append(e.getMessage());
                    Log.e("DockSettingsFragment", sb.toString());
                }
            }
        }
    }

    public void showGameCount(Loader<Integer> loader, Integer num) {
        // Destroying the loader under the same id used in refreshVtbAppsCount makes the next
        // initLoader create a new GameCountLoader. Each refresh therefore recounts instead of
        // redelivering the cached result.
        LoaderManager.getInstance(this).destroyLoader(211222);
        // num comes from Integer.valueOf of a list size, so unboxing here does not meet null; for
        // example, 5 games select the plural form for 5.
        this.gtbAppsManage.setText(this.activity.getResources().getQuantityString(R.plurals.dock_settings_gtb_apps_manage_text, num.intValue(), new Object[]{num}));
    }

    private void startSolteZoService() {
        // Exceptions from startService are swallowed, so the switch stays on and
        // onPreferenceChange still returns true.
        try {
            Intent intent = new Intent(this.activity, SolteZoService.class);
            this.activity.startService(intent);
        } catch (Exception unused) {
        }
    }
}
