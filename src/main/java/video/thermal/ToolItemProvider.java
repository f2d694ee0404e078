package video.thermal;

import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.miui.gamebooster.model.ActiveModel;
import battery.health.SmartChargeHelper;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.gamebooster.utils.FlyoutStartedCallback;
import com.miui.gamebooster.utils.VisualEffectUtils;
import com.miui.soltezo.utils.StatTracker;
import com.miui.gamebooster.videobox.utils.MiSoundEffectUtils;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import videobox.toolbar.AdFunctionGroup;
import videobox.toolbar.AdvancedItem;
import videobox.toolbar.DolbyModel;
import videobox.toolbar.FrameToolContainerItem;
import videobox.toolbar.SettingsFunctionGroup;
import videobox.toolbar.SrsItem;
import videobox.toolbar.SwitchFunctionGroup;
import videobox.toolbar.ToggleItem;
import videobox.toolbar.ToggleModel;
import videobox.toolbar.ToolContainerItem;
import videobox.toolbar.ToolboxButton;
import videobox.toolbar.ToolboxItem;

import app.feature2.FeatureKeys;
import app.feature2.ToolFeature;
import app.feature2.ToolMode;

import app.audio2.AudioEffectHelper;
import app.audio2.ConversationUiHelper;
import com.miui.soltezo.utils.DeviceUtils;
import app.audio2.EffectUiHelper;
import app.audio2.FpsHelper;
import app.audio2.PlayerHelper;
import app.audio2.ToolboxNavigator;

import app.soltezo.active.AdDislikeManager;

import pelvibex.OrientationUtils;

import collection.CollectionUtils2;
import android.content.pm.ActivityInfo;

/**
 * Builds and caches the video toolbox menus and per-feature item lists. All state is static and
 * shared. Each menu is built once and kept until clearAll.
 */
public abstract class ToolItemProvider {
    /**
     * Shared by getMenu and getTheatreMenu. Whichever runs first after clearAll fixes the layout
     * both of them return.
     */
    private static List menuEntries = new ArrayList();
    /**
     * Filled only by initQuickMenu, which runs once when the class loads.
     */
    private static List quickMenuEntries = new ArrayList();
    /**
     * Section containers keyed by ToolMode. The SETTINGS group is never stored here.
     */
    private static HashMap itemsByCategory = new HashMap();
    /**
     * Per-feature item lists built by getFunctionsFor. An empty list counts as not yet built.
     */
    private static HashMap itemsByFunction = new HashMap();

    static {
        // Runs on first use of this class, so the Application instance must already exist by then.
        initQuickMenu();
    }

    private static String advancedName(ToolboxItem toolboxItem) {
        return FeatureKeys.keyOf(((AdvancedItem) toolboxItem).getFuncId());
    }

    public static List categoryKeys(ToolContainerItem toolContainerItem) {
        return sectionKeys(toolContainerItem);
    }

    public static String dolbyItemName(ToolboxItem toolboxItem) {
        return dolbyName(toolboxItem);
    }

    private static String dolbyName(ToolboxItem toolboxItem) {
        return FeatureKeys.keyOf(((DolbyModel) toolboxItem).getFuncId());
    }

    public static String functionName(ToolboxButton toolboxButton) {
        return feature(toolboxButton);
    }

    private static List sectionKeys(ToolContainerItem toolContainerItem) {
        // Modes other than these three report a single key, the lower-cased mode name, e.g.
        // SETTINGS gives "settings".
        if (!(toolContainerItem.getType2() == ToolMode.QUICK_FUNC || toolContainerItem.getType2() == ToolMode.VIDEO_EFFECTS || toolContainerItem.getType2() == ToolMode.THEATRE_MODE)) {
            return CollectionsKt.listOf(toolContainerItem.getType2().name().toLowerCase());
        }
        List keys = CollectionsKt.map(toolContainerItem.getItems(), new FunctionNameFunction());
        // Theatre mode reports its own key after its items' keys, e.g. [..., "theatre_mode"].
        if (toolContainerItem.getType2() == ToolMode.THEATRE_MODE) {
            keys.add(toolContainerItem.getType2().name().toLowerCase());
        }
        return keys;
    }

    public static String advancedItemName(ToolboxItem toolboxItem) {
        return advancedName(toolboxItem);
    }

    public static String srsItemName(ToolboxItem toolboxItem) {
        return srsName(toolboxItem);
    }

    private static String feature(ToolboxButton toolboxButton) {
        return toolboxButton.getFeature().name().toLowerCase();
    }

    public static String invokeName(Function1 oneArgFunction, ToolboxItem toolboxItem) {
        return safeInvoke(oneArgFunction, toolboxItem);
    }

    /**
     * Any exception from the function, such as a cast of the wrong item type, gives null instead
     * of propagating.
     */
    private static String safeInvoke(Function1 oneArgFunction, ToolboxItem toolboxItem) {
        try {
            return (String) oneArgFunction.invoke(toolboxItem);
        } catch (Exception e) {
            return null;
        }
    }

    private static String srsName(ToolboxItem toolboxItem) {
        return FeatureKeys.keyOf(((SrsItem) toolboxItem).getEffectId());
    }

    /**
     * After this, getQuickMenu returns an empty list, because the quick menu is only filled when
     * the class loads.
     */
    public static void clearAll() {
        menuEntries.clear();
        itemsByCategory.clear();
        itemsByFunction.clear();
        quickMenuEntries.clear();
    }

    /**
     * Builds the full menu once. On every call it replaces the ad group with one for the current
     * foreground app and reports all section keys.
     */
    public static List getMenu(Context context) {
        String packageName = OrientationUtils.getForegroundPackage();
        if (menuEntries.isEmpty()) {
            SettingsFunctionGroup settingsFunctionGroup = new SettingsFunctionGroup(context.getResources().getString(2131893523), ToolMode.SETTINGS);
            menuEntries.add(settingsFunctionGroup);
            ToolContainerItem buildQuickFunctions = buildQuickFunctions(context, false, false);
            menuEntries.add(buildQuickFunctions);
            itemsByCategory.put(ToolMode.QUICK_FUNC, buildQuickFunctions);
            ToolContainerItem toolContainerItem = new ToolContainerItem((String) null, ToolMode.DIVIDER_LINE);
            menuEntries.add(toolContainerItem);
            itemsByCategory.put(ToolMode.DIVIDER_LINE, toolContainerItem);
            // Video effects join the menu only when at least one effect applies to the foreground
            // app.
            ToolContainerItem toolContainerItem2 = new ToolContainerItem("", ToolMode.VIDEO_EFFECTS);
            addVideoEffects(packageName, toolContainerItem2);
            if (!toolContainerItem2.isEmpty()) {
                menuEntries.add(toolContainerItem2);
                itemsByCategory.put(ToolMode.VIDEO_EFFECTS, toolContainerItem2);
            }
        }
        // Removes the previous call's ad group first, so the menu never holds more than one.
        ToolContainerItem toolContainerItem3 = (ToolContainerItem) itemsByCategory.get(ToolMode.AD);
        if (toolContainerItem3 != null) {
            itemsByCategory.remove(ToolMode.AD);
            if (menuEntries.contains(toolContainerItem3)) {
                menuEntries.remove(toolContainerItem3);
            }
        }
        ActiveModel activeModel = AdDislikeManager.getInstance().getActiveModel(packageName);
        // The ad group is appended last, after the cached sections.
        if (AdFunctionGroup.isAdTemplate(activeModel)) {
            AdFunctionGroup adFunctionGroup = new AdFunctionGroup(ToolMode.AD, activeModel);
            menuEntries.add(adFunctionGroup);
            itemsByCategory.put(ToolMode.AD, adFunctionGroup);
        }
        // Reported on every call, not only when the menu is first built.
        reportMenuFeatures(menuEntries);
        return menuEntries;
    }

    public static List getQuickMenu() {
        return quickMenuEntries;
    }

    /**
     * Like getMenu, but the cached layout has a framed theatre section in place of video effects.
     * If getMenu filled the cache first, its layout is returned instead.
     */
    public static List getTheatreMenu(Context context) {
        String packageName = OrientationUtils.getForegroundPackage();
        if (menuEntries.isEmpty()) {
            Resources resources = context.getResources();
            SettingsFunctionGroup settingsFunctionGroup = new SettingsFunctionGroup(resources.getString(2131893523), ToolMode.SETTINGS);
            menuEntries.add(settingsFunctionGroup);
            ToolContainerItem buildQuickFunctions = buildQuickFunctions(context, false, false);
            menuEntries.add(buildQuickFunctions);
            ToolContainerItem toolContainerItem = new ToolContainerItem((String) null, ToolMode.DIVIDER_LINE);
            menuEntries.add(toolContainerItem);
            itemsByCategory.put(ToolMode.DIVIDER_LINE, toolContainerItem);
            FrameToolContainerItem frameToolContainerItem = new FrameToolContainerItem(resources.getString(2131893511), ToolMode.THEATRE_MODE);
            // Unlike getMenu, the theatre section is kept even when it has no items.
            addVideoEffects(packageName, frameToolContainerItem);
            menuEntries.add(frameToolContainerItem);
            itemsByCategory.put(ToolMode.THEATRE_MODE, frameToolContainerItem);
            itemsByCategory.put(ToolMode.QUICK_FUNC, buildQuickFunctions);
        }
        ToolContainerItem toolContainerItem2 = (ToolContainerItem) itemsByCategory.get(ToolMode.AD);
        if (toolContainerItem2 != null) {
            itemsByCategory.remove(ToolMode.AD);
            if (menuEntries.contains(toolContainerItem2)) {
                menuEntries.remove(toolContainerItem2);
            }
        }
        ActiveModel activeModel = AdDislikeManager.getInstance().getActiveModel(packageName);
        if (AdFunctionGroup.isAdTemplate(activeModel)) {
            AdFunctionGroup adFunctionGroup = new AdFunctionGroup(ToolMode.AD, activeModel);
            menuEntries.add(adFunctionGroup);
            itemsByCategory.put(ToolMode.AD, adFunctionGroup);
        }
        reportMenuFeatures(menuEntries);
        return menuEntries;
    }

    /**
     * Checks only device-level support, not the foreground app, because it is built once at class
     * load.
     */
    private static void initQuickMenu() {
        if (quickMenuEntries.isEmpty()) {
            Context context = Application.getInstance();
            Resources resources = context.getResources();
            SettingsFunctionGroup settingsFunctionGroup = new SettingsFunctionGroup(resources.getString(2131893523), ToolMode.SETTINGS);
            quickMenuEntries.add(settingsFunctionGroup);
            FrameToolContainerItem frameToolContainerItem = new FrameToolContainerItem(resources.getString(2131893511), ToolMode.THEATRE_MODE);
            quickMenuEntries.add(frameToolContainerItem);
            // Quick menu variant: the settings button is included and AI subtitle is left out.
            ToolContainerItem buildQuickFunctions = buildQuickFunctions(context, true, true);
            quickMenuEntries.add(buildQuickFunctions);
            ToolContainerItem toolContainerItem = new ToolContainerItem("", ToolMode.VIDEO_EFFECTS);
            if (ConversationUiHelper.isVideoDivisionAvailable()) {
                toolContainerItem.addItem(new ToolboxButton(2131893571, 2131235187, ToolFeature.VIDEO_DIVISION));
            }
            if (AppSupportUtils.isDynamicFpsSupported()) {
                toolContainerItem.addItem(new ToolboxButton(2131893508, 2131235190, ToolFeature.DYNAMIC_FPS));
            }
            // Either the app-level flag or device support is enough to add the button here.
            if (FpsHelper.isAppDisplayStyleEnabled()) {
                toolContainerItem.addItem(new ToolboxButton(2131893537, 2131235186, ToolFeature.DISPLAY_STYLE));
            } else if (FpsHelper.isDisplayStyleSupported()) {
                toolContainerItem.addItem(new ToolboxButton(2131893537, 2131235186, ToolFeature.DISPLAY_STYLE));
            }
            if (ConversationUiHelper.hasPrimaryAdvancedFeature() || ConversationUiHelper.hasSecondaryAdvancedFeature() || ConversationUiHelper.hasExtraAdvancedFeature()) {
                toolContainerItem.addItem(new ToolboxButton(2131893500, 2131235183, ToolFeature.ADVANCED_SETTINGS));
            }
            // Dolby and SRS are exclusive here, with Dolby taking precedence. addVideoEffects can
            // show both.
            if (FlyoutStartedCallback.isDolbySupported()) {
                toolContainerItem.addItem(new ToolboxButton(2131893538, 2131235188, ToolFeature.VIDEO_DOLBY));
            } else if (MiSoundEffectUtils.isSrsPremiumSoundSupported() || MiSoundEffectUtils.isSrsSoundEffectSupported()) {
                toolContainerItem.addItem(new ToolboxButton(2131893570, 2131235196, ToolFeature.SRS_PREMIUM_SOUND));
            }
            if (VisualEffectUtils.isSupported()) {
                toolContainerItem.addItem(new ToolboxButton(2131893586, 2131235197, ToolFeature.VISUAL));
            }
            quickMenuEntries.add(toolContainerItem);
        }
    }

    // Collects the keys of every section into one list and reports them.
    private static void reportMenuFeatures(List list) {
        StatTracker.reportFeatureInitialized("video", CollectionsKt.flatten(CollectionsKt.map(list, new CategoryKeysFunction())));
    }

    /**
     * A null or empty list is logged and skipped. Null entries are skipped too.
     */
    private static void refreshCacheItems(Bundle bundle, List list) {
        if (CollectionUtils2.isEmpty(list)) {
            Log.i("VBFunctionManager", "doCacheRefreshInternal - cache is null!");
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ToolboxItem toolboxItem = (ToolboxItem) list.get(i);
            if (toolboxItem != null) {
                toolboxItem.restoreState(bundle);
            }
        }
    }

    /**
     * Adds the effect buttons that apply to the given package. The order of the checks is the
     * display order.
     */
    private static void addVideoEffects(String str, ToolContainerItem toolContainerItem) {
        if (ConversationUiHelper.isVideoDivisionSupported(str)) {
            toolContainerItem.addItem(new ToolboxButton(2131893571, 2131235187, ToolFeature.VIDEO_DIVISION));
        }
        if (AppSupportUtils.isDynamicFpsSupported()) {
            toolContainerItem.addItem(new ToolboxButton(2131893508, 2131235190, ToolFeature.DYNAMIC_FPS));
        }
        // With the app-level flag on, the per-package check decides. Otherwise device support
        // alone decides.
        if (FpsHelper.isAppDisplayStyleEnabled()) {
            if (FpsHelper.isDisplayStyleSupportedFor(str)) {
                toolContainerItem.addItem(new ToolboxButton(2131893537, 2131235186, ToolFeature.DISPLAY_STYLE));
            }
        } else if (FpsHelper.isDisplayStyleSupported()) {
            toolContainerItem.addItem(new ToolboxButton(2131893537, 2131235186, ToolFeature.DISPLAY_STYLE));
        }
        boolean primarySupported = ConversationUiHelper.isPrimaryAdvancedSupported(str);
        boolean secondarySupported = ConversationUiHelper.isSecondaryAdvancedSupported(str);
        if (primarySupported || secondarySupported) {
            toolContainerItem.addItem(new ToolboxButton(2131893500, 2131235183, ToolFeature.ADVANCED_SETTINGS));
        }
        // With Dolby, SRS is added only when the switch is supported. Without Dolby, SRS needs at
        // least one active effect.
        if (FlyoutStartedCallback.isDolbySupported()) {
            toolContainerItem.addItem(new ToolboxButton(2131893538, 2131235188, ToolFeature.VIDEO_DOLBY));
            if (AudioEffectHelper.isVideoboxSwitchSupported()) {
                toolContainerItem.addItem(new ToolboxButton(2131893570, 2131235196, ToolFeature.SRS_PREMIUM_SOUND));
            }
        } else if (EffectUiHelper.countActiveEffects() > 0) {
            toolContainerItem.addItem(new ToolboxButton(2131893570, 2131235196, ToolFeature.SRS_PREMIUM_SOUND));
        }
        if (VisualEffectUtils.isSupported()) {
            toolContainerItem.addItem(new ToolboxButton(2131893586, 2131235197, ToolFeature.VISUAL));
        }
    }

    /**
     * Screen record and screen capture are always present. The other buttons depend on device or
     * context support.
     */
    private static ToolContainerItem buildQuickFunctions(Context context, boolean includeSettings, boolean hideAiSubtitle) {
        ToolContainerItem toolContainerItem = new ToolContainerItem("", ToolMode.QUICK_FUNC);
        if (includeSettings) {
            toolContainerItem.addItem(new ToolboxButton(2131893523, 2131235216, ToolFeature.SETTINGS));
        }
        toolContainerItem.addItem(new ToolboxButton(2131893521, 2131235195, ToolFeature.SCREEN_RECORD));
        toolContainerItem.addItem(new ToolboxButton(2131893520, 2131235185, ToolFeature.SCREEN_CAPTURE));
        if (AppSupportUtils.isDrariroScreeningSupported()) {
            toolContainerItem.addItem(new ToolboxButton(2131893522, 2131235194, ToolFeature.DRARIRO_SCREENING));
        }
        if (DeviceUtils.isHangupListeningSupported()) {
            toolContainerItem.addItem(new ToolboxButton(2131893519, 2131235193, ToolFeature.HANGUP_LISTENING));
        }
        if (PlayerHelper.isBgmSupported(context)) {
            toolContainerItem.addItem(new ToolboxButton(2131893518, 2131235224, ToolFeature.AUTO_BGM));
        }
        if (!hideAiSubtitle && AppSupportUtils.isAiSubtitleSupported(context)) {
            toolContainerItem.addItem(new ToolboxButton(ToolboxNavigator.getSubtitleStringRes(), 2131235184, ToolFeature.AI_SUBTITLE));
        }
        return toolContainerItem;
    }

    private static boolean hasSpatialActive(Bundle bundle) {
        return bundle.containsKey("spatial_active");
    }

    /**
     * Only the SRS item list restores state, and only when the bundle holds "spatial_active".
     */
    public static void refreshCache(Bundle bundle) {
        if (itemsByFunction != null && hasSpatialActive(bundle)) {
            refreshCacheItems(bundle, (List) itemsByFunction.get(ToolFeature.SRS_PREMIUM_SOUND));
            Log.i("VBFunctionManager", "doCacheRefresh");
            return;
        }
        Log.i("VBFunctionManager", "doCacheRefresh skip");
    }

    /**
     * Returns the cached list for a feature, building it on first use or when the cached list is
     * empty. The new list is stored before it is filled. A feature with no applicable items is
     * therefore rebuilt on every call, and SRS, Dolby and advanced lists are reported again each
     * time.
     */
    public static List getFunctionsFor(Context context, ToolFeature toolFeature) {
        List list = (List) itemsByFunction.get(toolFeature);
        if (list != null && !list.isEmpty()) {
            return list;
        }
        ArrayList arrayList = new ArrayList();
        itemsByFunction.put(toolFeature, arrayList);
        switch (toolFeature) {
            // Features without a detail list get an empty list, which is rebuilt on each call.
            default:
                return arrayList;
            case DISPLAY_STYLE:
                // V2 display styles use a separate item set. The simplified set has three entries.
                if (FpsHelper.isDisplayStyleV2()) {
                    if (SmartChargeHelper.isSimplifiedColorModeSupported()) {
                        Log.d("VBFunctionManager", "DisplayStyleV2 supportSimplifiedColorMode in OS3");
                        arrayList.addAll(buildSimplifiedDisplayItems());
                    } else {
                        arrayList.addAll(buildFullDisplayItems());
                    }
                    return arrayList;
                }
                arrayList.add(new ToggleItem(2131893561, 2131235213, 1));
                // Present only while the app-level display style flag is on, as in
                // buildFullDisplayItems.
                if (FpsHelper.isAppDisplayStyleEnabled()) {
                    arrayList.add(new ToggleItem(2131893526, 2131235205, 18));
                }
                arrayList.add(new ToggleItem(2131893560, 2131235212, 3));
                arrayList.add(new ToggleItem(2131893550, 2131235200, 2));
                arrayList.add(new ToggleItem(2131893559, 2131235211, 4));
                arrayList.add(new ToggleItem(2131893549, 2131235199, 5));
                return arrayList;
            case SRS_PREMIUM_SOUND:
                arrayList.add(new SrsItem(2131893536, 0, 15));
                arrayList.add(new SrsItem(2131893544, 0, 17));
                arrayList.add(new SrsItem(2131893567, 0, 16));
                arrayList.add(new SrsItem(2131893564, 2131235258, 6));
                arrayList.add(new SrsItem(2131893565, 2131235257, 7));
                publishList("video_srs_premium_sound", arrayList, new SrsPremiumNameFunction());
                return arrayList;
            case VIDEO_DIVISION:
                // Checked against the foreground app at build time. The result stays cached for
                // later apps until clearAll.
                if (ConversationUiHelper.isVideoDivisionSupported(OrientationUtils.getForegroundPackage())) {
                    arrayList.add(new SwitchFunctionGroup(2131893571, 2131893572, 2131235265, 2131235266, 11));
                }
                return arrayList;
            case VIDEO_DOLBY:
                arrayList.add(new DolbyModel(2131893538, 0, 12));
                arrayList.add(new DolbyModel(2131893539, 2131235258, 13));
                arrayList.add(new DolbyModel(2131893542, 2131235257, 14));
                publishList("video_dolby", arrayList, new DolbyNameFunction());
                return arrayList;
            case ADVANCED_SETTINGS:
                // Which advanced items appear depends on the app in the foreground when the list
                // is built. They stay cached for later apps until clearAll.
                String packageName = OrientationUtils.getForegroundPackage();
                if (ConversationUiHelper.isPrimaryAdvancedSupported(packageName)) {
                    arrayList.add(new AdvancedItem(2131893532, 2131893636, 2131235268, 2131235267, 8));
                }
                if (ConversationUiHelper.isSecondaryAdvancedSupported(packageName)) {
                    arrayList.add(new AdvancedItem(2131893531, 2131893642, 2131235270, 2131235269, 9));
                }
                publishList("video_advanced_settings", arrayList, new AdvancedNameFunction());
                return arrayList;
            case DYNAMIC_FPS:
                if (AppSupportUtils.isDynamicFpsSupported()) {
                    arrayList.add(new ToggleModel(2131893508, 2131893509, 2131820592, 2131820591, 10));
                }
                return arrayList;
        }
    }

    private static List buildSimplifiedDisplayItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ToggleItem(2131893561, 2131235209, 6));
        arrayList.add(new ToggleItem(2131893552, 2131235202, 7));
        arrayList.add(new ToggleItem(2131893555, 2131235205, 9));
        return arrayList;
    }

    private static List buildFullDisplayItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ToggleItem(2131893561, 2131235209, 6));
        if (FpsHelper.isAppDisplayStyleEnabled()) {
            arrayList.add(new ToggleItem(2131893526, 2131235205, 18));
        }
        arrayList.add(new ToggleItem(2131893552, 2131235202, 7));
        arrayList.add(new ToggleItem(2131893555, 2131235205, 9));
        arrayList.add(new ToggleItem(2131893558, 2131235210, 8));
        arrayList.add(new ToggleItem(2131893549, 2131235208, 10));
        arrayList.add(new ToggleItem(2131893563, 2131235215, 11));
        arrayList.add(new ToggleItem(2131893554, 2131235204, 12));
        arrayList.add(new ToggleItem(2131893553, 2131235203, 13));
        arrayList.add(new ToggleItem(2131893556, 2131235206, 14));
        arrayList.add(new ToggleItem(2131893562, 2131235214, 15));
        arrayList.add(new ToggleItem(2131893551, 2131235201, 16));
        arrayList.add(new ToggleItem(2131893557, 2131235207, 17));
        return arrayList;
    }

    /**
     * Reports the list under the given key, with a value built from each item's enabled flag and
     * the given name function.
     */
    private static void publishList(String str, List list, Function1 oneArgFunction) {
        StatTracker.reportFeatureInitialized(str, CollectionsKt.map(CollectionsKt.filter(list, new ItemDescriptorFunction()), new ItemMapper(oneArgFunction)));
    }
}
