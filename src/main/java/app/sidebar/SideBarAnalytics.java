/*
 * Builds analytics events for the sidebar and sends them all through one shared tracking call.
 * Each public report method fills a new map with event-specific properties and passes it, with an
 * event type and a tip code, to trackEvent or trackWithCommonParams. These add device properties
 * (model type, orientation, fold state and data version) to that same map and then send it. The
 * two helpers differ only in the data_version value they stamp. reportAll sends a support event
 * when the device is supported and queues the open-status report, which refreshes the sidebar
 * repository before reading its items.
 */
package app.sidebar;

import booster.BoosterSettings;
import app.dock.item.DockAppItem;
import app.dock.item.DockItem;
import app.quickentry.QuickInfo;
import app.quickentry.QuickModel;
import device.DeviceStateUtils;
import collection.CollectionUtils2;
import app.util4.ShorthandUtils;

import pelvibex.VideoBoxSettings;

import constants.DockSettingsStore;

import dock.edit.ui.AppInfo;
import dock.edit.ui.DockItemBase;
import dock.edit.ui.SideBarRepository;

import melveNo.TaskScheduler;

import android.content.Context;
import android.text.TextUtils;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.utils.BaseWindowUtils;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.os.Build;
import com.miui.securitycenter.R;

public abstract class SideBarAnalytics {

    /**
     * Entry point used by SideBarStatusTask.
     */
    public static void reportOpenStatus() {
        reportOpenStatusDetail();
    }

    private static String getStringRes(int resId) {
        return Application.getInstance().getString(resId);
    }

    /**
     * Refreshes the repository before reading, so the settings and dock items reflect current
     * contents. The sidebar location value 0 maps to "left" and any other value to "right".
     */
    private static void reportOpenStatusDetail() {
        SideBarRepository.getInstance().refresh();
        Map<String, Object> param = new HashMap<>();
        param.put("if_opened_in_all", DockSettingsStore.isSideBarEnabled(Application.getInstance()) ? "open" : "close");
        param.put("if_opened_in_game", BoosterSettings.isGameSideBarEnabled() ? "open" : "close");
        param.put("if_opened_in_video", VideoBoxSettings.isVideoSideBarEnabled(Application.getInstance()) ? "open" : "close");
        param.put("side_bar_location", DockSettingsStore.getSideBarLocation() == 0 ? "left" : "right");
        List<DockItem> dockItems = SideBarRepository.getInstance().getDockItems();
        // Only app items and quick-function items go into the list, and items of other types are
        // skipped. When there are no items, the side_bar_add_list key is left out entirely.
        if(!CollectionUtils2.isEmpty(dockItems)){
            List<Map<String,Object>> targetItems = new ArrayList<>();
            for (DockItem dockItem : dockItems) {
                if(dockItem instanceof DockAppItem){
                    Map<String,Object> item = new HashMap<>();
                    item.put("side_bar_app_package_name",((DockAppItem) dockItem).getAppInfo().pkg);
                    item.put("side_bar_app_style","app");
                    targetItems.add(item);
                }else if(dockItem instanceof QuickModel){
                    Map<String,Object> item = new HashMap<>();
                    item.put("side_bar_app_package_name",((QuickModel) dockItem).getQuickInfo().packageName);
                    item.put("side_bar_app_display_name",((QuickModel) dockItem).getQuickInfo().name);
                    item.put("side_bar_app_style","function");
                    targetItems.add(item);
                }
            }
            param.put("side_bar_add_list", targetItems);
        }
        trackEvent("open_status", "621.3.0.1.17189", param);
    }

    /**
     * Writes into the caller's map. model_type is "pad" on tablets and a string resource
     * otherwise. Orientation picks one of two strings by landscape rotation, and screen_type is
     * "nothing" on devices that do not fold, otherwise one of two strings chosen by fold state.
     */
    private static void trackEvent(String eventType, String tips, Map<String, Object> props) {
        props.put("tip", tips);
        props.put("model_type", Build.IS_TABLET ? "pad" : getStringRes(R.string.side_bar_analytics_model_type));
        Application instance = Application.getInstance();
        props.put("screen_orientation", getStringRes(BaseWindowUtils.isLandscapeRotation(instance) ? R.string.side_bar_analytics_screen_orientation : R.string.side_bar_analytics_screen_orientation_2));
        props.put("screen_type", HardwareSupportUtils.isFoldDevice() ? getStringRes(HardwareSupportUtils.isFolded(instance) ? R.string.side_bar_analytics_screen_type_2 : R.string.side_bar_analytics_screen_type) : "nothing");
        props.put("data_version", 22053100);
        AnalyticsUtil.trackDockEvent(eventType, props);
    }

    /**
     * The location is one-based and sent as a string, so num 0 becomes "1". The display name is
     * added only when it is non-empty, and isEdit selects "edit" or "item".
     */
    public static void reportSideBarClick(int num, String packageName, String appDisplayName, boolean isEdit, int from, String sideBarAppStyle) {
        Map<String, Object> param = new HashMap<>();
        param.put("side_bar_app_location", String.valueOf(num + 1));
        param.put("side_bar_app_package_name", packageName);
        if (!TextUtils.isEmpty(appDisplayName)) {
            param.put("side_bar_app_display_name", appDisplayName);
        }
        param.put("click_element_type", isEdit ? "edit" : "item");
        param.put("app_list_from", from);
        param.put("side_bar_app_style", sideBarAppStyle);
        trackEvent("click", "621.3.1.1.17222", param);
    }

    /**
     * Unlike the click report, this sends the one-based location as a number, so num 2 becomes 3.
     */
    public static void reportSideBarExpose(int num, String packageName, String appDisplayName, int from, String sideBarAppStyle) {
        Map<String, Object> param = new HashMap<>();
        param.put("side_bar_app_location",num + 1);
        param.put("side_bar_app_package_name", packageName);
        if (!TextUtils.isEmpty(appDisplayName)) {
            param.put("side_bar_app_display_name", appDisplayName);
        }
        param.put("app_list_from", from);
        param.put("side_bar_app_style", sideBarAppStyle);
        trackEvent("expose", "621.3.1.1.17208", param);
    }

    /**
     * The pkg argument is sent as the tip code, not as a package property.
     */
    public static void reportSetSideBarLeft(String pkg, boolean isLeft) {
        Map<String, Object> param = new HashMap<>(8);
        param.put("after_set_status", isLeft ? "left" : "right");
        trackEvent("set", pkg, param);
    }

    /**
     * As with the location report, pkg becomes the tip code.
     */
    public static void reportSetSideBarOpen(String pkg, boolean isOpen) {
        Map<String, Object> param = new HashMap<>(8);
        param.put("after_set_status", isOpen ? "open" : "close");
        trackEvent("set", pkg, param);
    }

    /**
     * Sends only the common device properties and the tip.
     */
    public static void reportClickSetting() {
        Map<String, Object> param = new HashMap<>(8);
        trackEvent("click", "621.3.5.1.17221", param);
    }

    public static void reportAll() {
        reportSupport();
        reportPending();
    }

    /**
     * Queued on the scheduler's light queue instead of run inline, so the repository refresh
     * happens there.
     */
    private static void reportPending() {
        TaskScheduler.getInstance().runLight(new SideBarStatusTask());

    }

    /**
     * num is sent unchanged as the y coordinate, without the one-based shift used for item
     * positions. side_bar_self_quantity counts the stored self apps.
     */
    public static void reportExposeWithCoords(int num, String pkg, CharSequence targetName) {
        Map<String, Object> param = new HashMap<>();
        param.put("side_bar_location", DockSettingsStore.getSideBarLocation() == 0 ? "left" : "right");
        param.put("side_bar_y_coordinate", num);
        param.put("using_app_package_name", pkg);
        param.put("using_app_display_name", targetName);
        param.put("if_expose_note", ShorthandUtils.isShorthandAvailable(Application.getInstance()) ? "yes" : "no");
        param.put("side_bar_self_quantity", DockSettingsStore.getSelfApps().size());
        trackEvent("expose", "621.3.0.1.17201", param);
    }

    /**
     * Sends nothing on devices that are not supported.
     */
    private static void reportSupport() {
        if (DeviceStateUtils.isSupported()) {
            trackEvent("support", "621.3.0.1.17186", new HashMap<>(8));
        }
    }

    /**
     * The quantity counts every passed item, including types left out of the list. For example, 3
     * items with one of another type give 2 list entries and a quantity of "3". A null or empty
     * list gives an empty list and "0".
     */
    public static void reportEditSideBar(ArrayList<DockItemBase> arrayList) {
        List<Map<String, Object>> sidebarlist = new ArrayList<>();
        if (!CollectionUtils2.isEmpty(arrayList)) {
            for (DockItemBase dockItemBase : arrayList) {
                if (dockItemBase instanceof AppInfo) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("side_bar_app_package_name", ((AppInfo) dockItemBase).pkg);
                    param.put("side_bar_app_style", "app");
                    sidebarlist.add(param);
                } else if (dockItemBase instanceof QuickInfo) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("side_bar_app_package_name", ((QuickInfo) dockItemBase).packageName);
                    param.put("side_bar_app_display_name", ((QuickInfo) dockItemBase).name);
                    param.put("side_bar_app_style", "function");
                    sidebarlist.add(param);
                }
            }
        }
        Map<String, Object> param = new HashMap<>(8);
        param.put("side_bar_add_list", sidebarlist);
        param.put("side_bar_add_quantity", String.valueOf(CollectionUtils2.isEmpty(arrayList) ? 0 : arrayList.size()));
        trackEvent("edit", "621.3.2.1.17209", param);
    }

    /**
     * Shares its event and tip with the gesture variant and differs only in the enter-way string
     * resource.
     */
    public static void reportEnterSmallWindow(String packageName) {
        Map<String, Object> param = new HashMap<>();
        param.put("app_package_name", packageName);
        param.put("small_window_enter_way", getStringRes(R.string.side_bar_analytics_small_window_enter_way));
        trackEvent("enter", "621.1.0.1.14010", param);
    }

    public static void reportEnterSmallWindowByGesture(String packageName) {
        Map<String, Object> param = new HashMap<>();
        param.put("app_package_name", packageName);
        param.put("small_window_enter_way", getStringRes(R.string.side_bar_analytics_small_window_enter_way_2));
        trackEvent("enter", "621.1.0.1.14010", param);

    }

    /**
     * Same shape as the click report, without click_element_type.
     */
    public static void reportSideBarDrag(int num, String packageName, String appName, int fromFlag, String appType) {
        Map<String, Object> param = new HashMap<>();
        param.put("side_bar_app_location", String.valueOf(num + 1));
        param.put("side_bar_app_package_name", packageName);
        if (!TextUtils.isEmpty(appName)) {
            param.put("side_bar_app_display_name", appName);
        }
        param.put("app_list_from", fromFlag);
        param.put("side_bar_app_style", appType);
        trackEvent("drag", "621.3.1.1.22491", param);
    }

    /**
     * isSplit chooses between two enter-way string resources.
     */
    public static void reportEnterMultiWindow(String packageName, boolean isSplit) {
        Map<String, Object> param = new HashMap<>();
        param.put("multi_window_enter_way", getStringRes(isSplit ? R.string.side_bar_analytics_multi_window_enter_way_2 : R.string.side_bar_analytics_multi_window_enter_way_3));
        param.put("app_package_name", packageName);
        trackEvent("enter", "621.6.0.1.22487", param);
    }

    /**
     * shortcut_list is a single string, with a second resource string joined after a comma when
     * isMulti is true.
     */
    public static void reportShortcutExpose(Context context, String packageName, boolean isMulti) {
        Map<String, Object> param = new HashMap<>();
        param.put("app_package_name", packageName);
        String shortcutString = context.getString(R.string.side_bar_analytics_shortcut_string);
        if (isMulti)
            shortcutString += "," + context.getString(R.string.dock_short_cut_menu_desc_res);
        param.put("shortcut_list", shortcutString);
        trackWithCommonParams("shortcut_expose", "621.3.6.1.29116", param);
    }

    public static void reportShortcutClick(String packageName, String shortcutName) {
        Map<String, Object> param = new HashMap<>();
        param.put("app_package_name", packageName);
        param.put("shortcut_name", shortcutName);
        trackWithCommonParams("shortcut_click", "621.3.6.1.29117", param);
    }

    /**
     * Same event and tip as reportEnterMultiWindow, with a third enter-way string.
     */
    public static void reportMultiWindowEnter(String packageName) {
        Map<String, Object> param = new HashMap<>();
        param.put("app_package_name", packageName);
        param.put("multi_window_enter_way", getStringRes(R.string.side_bar_analytics_multi_window_enter_way));
        trackEvent("enter", "621.6.0.1.22487", param);
    }

    /**
     * Identical to trackEvent except for the data_version value it stamps.
     */
    private static void trackWithCommonParams(String event, String tip, Map<String, Object> props) {
        props.put("tip", tip);
        props.put("model_type", Build.IS_TABLET ? "pad" : getStringRes(R.string.side_bar_analytics_model_type));
        Application instance = Application.getInstance();
        props.put("screen_orientation", getStringRes(BaseWindowUtils.isLandscapeRotation(instance) ? R.string.side_bar_analytics_screen_orientation : R.string.side_bar_analytics_screen_orientation_2));
        props.put("screen_type", HardwareSupportUtils.isFoldDevice() ? getStringRes(HardwareSupportUtils.isFolded(instance) ? R.string.side_bar_analytics_screen_type_2 : R.string.side_bar_analytics_screen_type) : "nothing");
        props.put("data_version", 23022700);
        AnalyticsUtil.trackDockEvent(event, props);
    }

}
