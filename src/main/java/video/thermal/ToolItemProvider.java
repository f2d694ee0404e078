/*
 * Builds and caches the video toolbox menus and the option list behind each feature button, and
 * reports which features were offered. The static initializer builds the quick menu once; the full
 * menu and the theatre menu share one list, and the first of getMenu or getTheatreMenu to run
 * fills it. Each menu call then replaces the AD section using the foreground package's active
 * model and reports the flattened section keys. getFunctionsFor builds and caches the items for
 * one ToolFeature on first use and reports some of those lists, while refreshCache restores SRS
 * item state from a Bundle. clearAll empties every cache; menus and function lists are rebuilt on
 * their next request, but the quick menu is not.
 */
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
import com.miui.gamebooster.utils.DolbyEffectUtils;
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
import videobox.toolbar.DisplayStyleItem;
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
import app.audio2.AiSubtitleUtils;

import app.soltezo.active.AdDislikeManager;

import pelvibex.VideoBoxSettings;

import collection.CollectionUtils2;
import android.content.pm.ActivityInfo;
import com.miui.securitycenter.R;

public abstract class ToolItemProvider {
    /**
     * Top-level sections of the full or theatre menu, in display order. getMenu and getTheatreMenu
     * share it and add the fixed sections only while it is empty.
     */
    private static List menuEntries = new ArrayList();
    /**
     * Sections of the quick menu. Only initQuickMenu fills it, and that runs from the static
     * initializer.
     */
    private static List quickMenuEntries = new ArrayList();
    /**
     * Maps a ToolMode to the section registered for it. Within this class it is read only for the
     * AD entry, which is swapped on every menu call.
     */
    private static HashMap itemsByCategory = new HashMap();
    /**
     * Maps a ToolFeature to the list of items that getFunctionsFor built for it. refreshCache
     * reads the SRS_PREMIUM_SOUND entry.
     */
    private static HashMap itemsByFunction = new HashMap();

    static {
        // Runs when the class is first loaded, so Application.getInstance() must already return a
        // usable Context at that point.
        initQuickMenu();
    }

    private static String advancedName(ToolboxItem toolboxItem) {
        // The cast means any other ToolboxItem subtype throws ClassCastException.
        // FeatureKeys.keyOf turns the item's function id into its report key.
        return FeatureKeys.keyOf(((AdvancedItem) toolboxItem).getFuncId());
    }

    public static List categoryKeys(ToolContainerItem toolContainerItem) {
        return sectionKeys(toolContainerItem);
    }

    public static String dolbyItemName(ToolboxItem toolboxItem) {
        return dolbyName(toolboxItem);
    }

    private static String dolbyName(ToolboxItem toolboxItem) {
        // Same pattern as advancedName, but for DolbyModel items. A wrong subtype throws
        // ClassCastException, which is caught only when the call goes through invokeName.
        return FeatureKeys.keyOf(((DolbyModel) toolboxItem).getFuncId());
    }

    public static String functionName(ToolboxButton toolboxButton) {
        return feature(toolboxButton);
    }

    /**
     * Sections other than quick functions, video effects and theatre mode give a single key, the
     * lower-cased mode name. For example, SETTINGS gives ["settings"] and DIVIDER_LINE gives
     * ["divider_line"]. In the three button sections every item must be a ToolboxButton, because
     * FunctionNameFunction casts it.
     */
    private static List sectionKeys(ToolContainerItem toolContainerItem) {
        if (!(toolContainerItem.getType2() == ToolMode.QUICK_FUNC || toolContainerItem.getType2() == ToolMode.VIDEO_EFFECTS || toolContainerItem.getType2() == ToolMode.THEATRE_MODE)) {
            return CollectionsKt.listOf(toolContainerItem.getType2().name().toLowerCase());
        }
        // Gives one key per button, in item order. A quick section holding SCREEN_RECORD and
        // SCREEN_CAPTURE yields ["screen_record", "screen_capture"], and an empty video effects
        // section yields an empty list.
        List keys = CollectionsKt.map(toolContainerItem.getItems(), new FunctionNameFunction());
        // Theatre mode also reports its own key after its buttons. A frame holding only
        // DYNAMIC_FPS gives ["dynamic_fps", "theatre_mode"], and an empty frame still gives
        // ["theatre_mode"].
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
        // Lower-cases the enum constant name, so ToolFeature.AUTO_BGM becomes "auto_bgm".
        return toolboxButton.getFeature().name().toLowerCase();
    }

    public static String invokeName(Function1 oneArgFunction, ToolboxItem toolboxItem) {
        // Applies a name function to one item, returning null instead of throwing.
        return safeInvoke(oneArgFunction, toolboxItem);
    }

    private static String safeInvoke(Function1 oneArgFunction, ToolboxItem toolboxItem) {
        try {
            // The String cast is inside the try as well. A wrong item subtype or a non-String
            // result is caught here as a ClassCastException and gives null; Errors still
            // propagate.
            return (String) oneArgFunction.invoke(toolboxItem);
        } catch (Exception e) {
            return null;
        }
    }

    private static String srsName(ToolboxItem toolboxItem) {
        // Unlike the other name helpers, this one keys an SrsItem by its effect id rather than by
        // a function id.
        return FeatureKeys.keyOf(((SrsItem) toolboxItem).getEffectId());
    }

    public static void clearAll() {
        // Empties all four caches. Menus and function lists are rebuilt on their next request, but
        // only the static initializer fills quickMenuEntries, so getQuickMenu returns an empty
        // list after this.
        menuEntries.clear();
        itemsByCategory.clear();
        itemsByFunction.clear();
        quickMenuEntries.clear();
    }

    /**
     * Returns the shared menuEntries list itself, so callers see later AD swaps and clearAll.
     * getTheatreMenu fills the same list, so whichever of the two runs first fixes the layout
     * until clearAll.
     */
    public static List getMenu(Context context) {
        // The foreground package decides which per-app effects are shown and which active model
        // the AD section uses.
        String packageName = VideoBoxSettings.getForegroundPackage();
        // The order of the adds below is the display order: settings, quick functions, divider,
        // then video effects.
        if (menuEntries.isEmpty()) {
            SettingsFunctionGroup settingsFunctionGroup = new SettingsFunctionGroup(context.getResources().getString(R.string.tool_item_provider_settings_1), ToolMode.SETTINGS);
            menuEntries.add(settingsFunctionGroup);
            // Passing false, false adds no settings button to the quick section and allows the AI
            // subtitle button when it is supported.
            ToolContainerItem buildQuickFunctions = buildQuickFunctions(context, false, false);
            menuEntries.add(buildQuickFunctions);
            itemsByCategory.put(ToolMode.QUICK_FUNC, buildQuickFunctions);
            ToolContainerItem toolContainerItem = new ToolContainerItem((String) null, ToolMode.DIVIDER_LINE);
            menuEntries.add(toolContainerItem);
            itemsByCategory.put(ToolMode.DIVIDER_LINE, toolContainerItem);
            ToolContainerItem toolContainerItem2 = new ToolContainerItem("", ToolMode.VIDEO_EFFECTS);
            addVideoEffects(packageName, toolContainerItem2);
            // The video effects section is left out entirely when no effect applies to the
            // package, so no empty section is shown or reported.
            if (!toolContainerItem2.isEmpty()) {
                menuEntries.add(toolContainerItem2);
                itemsByCategory.put(ToolMode.VIDEO_EFFECTS, toolContainerItem2);
            }
        }
        // The AD section is rebuilt on every call. The old one is removed from both the map and
        // the list before a new one may be added, so there is at most one AD section, and it is
        // appended after the fixed sections.
        ToolContainerItem toolContainerItem3 = (ToolContainerItem) itemsByCategory.get(ToolMode.AD);
        if (toolContainerItem3 != null) {
            itemsByCategory.remove(ToolMode.AD);
            if (menuEntries.contains(toolContainerItem3)) {
                menuEntries.remove(toolContainerItem3);
            }
        }
        ActiveModel activeModel = AdDislikeManager.getInstance().getActiveModel(packageName);
        // A section is added only when AdFunctionGroup accepts the model as an ad template;
        // otherwise the menu has no AD entry this time.
        if (AdFunctionGroup.isAdTemplate(activeModel)) {
            AdFunctionGroup adFunctionGroup = new AdFunctionGroup(ToolMode.AD, activeModel);
            menuEntries.add(adFunctionGroup);
            itemsByCategory.put(ToolMode.AD, adFunctionGroup);
        }
        // Reporting runs on every call, cached ones included, using the keys of the current
        // sections.
        reportMenuFeatures(menuEntries);
        return menuEntries;
    }

    public static List getQuickMenu() {
        return quickMenuEntries;
    }

    /**
     * Caching and AD handling work as in getMenu, but the effects go into a framed theatre-mode
     * section that is added even when empty.
     */
    public static List getTheatreMenu(Context context) {
        String packageName = VideoBoxSettings.getForegroundPackage();
        if (menuEntries.isEmpty()) {
            Resources resources = context.getResources();
            SettingsFunctionGroup settingsFunctionGroup = new SettingsFunctionGroup(resources.getString(R.string.tool_item_provider_settings_1), ToolMode.SETTINGS);
            menuEntries.add(settingsFunctionGroup);
            ToolContainerItem buildQuickFunctions = buildQuickFunctions(context, false, false);
            menuEntries.add(buildQuickFunctions);
            ToolContainerItem toolContainerItem = new ToolContainerItem((String) null, ToolMode.DIVIDER_LINE);
            menuEntries.add(toolContainerItem);
            itemsByCategory.put(ToolMode.DIVIDER_LINE, toolContainerItem);
            FrameToolContainerItem frameToolContainerItem = new FrameToolContainerItem(resources.getString(R.string.tool_item_provider_theatre_mode_1), ToolMode.THEATRE_MODE);
            // Effects are chosen for the foreground package exactly as for the video effects
            // section of getMenu.
            addVideoEffects(packageName, frameToolContainerItem);
            menuEntries.add(frameToolContainerItem);
            itemsByCategory.put(ToolMode.THEATRE_MODE, frameToolContainerItem);
            // The quick section is registered after the theatre frame here. Only the list order
            // affects what is shown, not the order of the map writes.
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
     * Quick menu layout: a settings group, a theatre frame with no items added here, quick
     * functions with a settings button and without AI subtitle, then video effects. None of the
     * checks here take a package, so the list is the same whatever app is in front.
     */
    private static void initQuickMenu() {
        if (quickMenuEntries.isEmpty()) {
            Context context = Application.getInstance();
            Resources resources = context.getResources();
            SettingsFunctionGroup settingsFunctionGroup = new SettingsFunctionGroup(resources.getString(R.string.tool_item_provider_settings_1), ToolMode.SETTINGS);
            quickMenuEntries.add(settingsFunctionGroup);
            FrameToolContainerItem frameToolContainerItem = new FrameToolContainerItem(resources.getString(R.string.tool_item_provider_theatre_mode_1), ToolMode.THEATRE_MODE);
            quickMenuEntries.add(frameToolContainerItem);
            ToolContainerItem buildQuickFunctions = buildQuickFunctions(context, true, true);
            quickMenuEntries.add(buildQuickFunctions);
            ToolContainerItem toolContainerItem = new ToolContainerItem("", ToolMode.VIDEO_EFFECTS);
            // isVideoDivisionAvailable takes no package, unlike the per-package
            // isVideoDivisionSupported used in addVideoEffects.
            if (ConversationUiHelper.isVideoDivisionAvailable()) {
                toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_switch_function_group_type, R.drawable.tool_item_provider_video_division_icon, ToolFeature.VIDEO_DIVISION));
            }
            if (AppSupportUtils.isDynamicFpsSupported()) {
                toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_dynamic_fps_1, R.drawable.tool_item_provider_dynamic_fps_icon, ToolFeature.DYNAMIC_FPS));
            }
            // Both branches add the same button, so it appears when app-level display style is
            // enabled or display style is supported at all.
            if (FpsHelper.isAppDisplayStyleEnabled()) {
                toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_display_style_1, R.drawable.tool_item_provider_display_style_icon, ToolFeature.DISPLAY_STYLE));
            } else if (FpsHelper.isDisplayStyleSupported()) {
                toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_display_style_1, R.drawable.tool_item_provider_display_style_icon, ToolFeature.DISPLAY_STYLE));
            }
            // Any one of the three advanced checks is enough to add the single advanced settings
            // button.
            if (ConversationUiHelper.hasPrimaryAdvancedFeature() || ConversationUiHelper.hasSecondaryAdvancedFeature() || ConversationUiHelper.hasExtraAdvancedFeature()) {
                toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_advanced_settings_1, R.drawable.tool_item_provider_advanced_settings_icon, ToolFeature.ADVANCED_SETTINGS));
            }
            // At most one audio button is added here: VIDEO_DOLBY when it is supported, otherwise
            // SRS_PREMIUM_SOUND when either SRS check passes.
            if (DolbyEffectUtils.isDolbySupported()) {
                toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_dolby_model_type, R.drawable.tool_item_provider_video_dolby_icon, ToolFeature.VIDEO_DOLBY));
            } else if (MiSoundEffectUtils.isSrsPremiumSoundSupported() || MiSoundEffectUtils.isSrsSoundEffectSupported()) {
                toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_srs_premium_sound_1, R.drawable.tool_item_provider_srs_premium_sound_icon, ToolFeature.SRS_PREMIUM_SOUND));
            }
            if (VisualEffectUtils.isSupported()) {
                toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_visual_1, R.drawable.tool_item_provider_visual_icon, ToolFeature.VISUAL));
            }
            // This section is added even when no check passed, unlike the video effects section in
            // getMenu.
            quickMenuEntries.add(toolContainerItem);
        }
    }

    // Collects the keys of every section into one list and reports them.
    private static void reportMenuFeatures(List list) {
        // Every entry must be a ToolContainerItem, because CategoryKeysFunction casts it and
        // nothing here catches the failure. Flattening a settings group plus a quick section with
        // two buttons gives ["settings", "screen_record", "screen_capture"], which is reported
        // under "video".
        StatTracker.reportFeatureInitialized("video", CollectionsKt.flatten(CollectionsKt.map(list, new CategoryKeysFunction())));
    }

    private static void refreshCacheItems(Bundle bundle, List list) {
        // A null or empty list is only logged. Otherwise each non-null item restores its own state
        // from the bundle, and null entries are skipped.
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
     * Adds the effect buttons that apply to package str in a fixed order: division, dynamic fps,
     * display style, advanced, audio, visual. That order is both the shown and the reported order.
     */
    private static void addVideoEffects(String str, ToolContainerItem toolContainerItem) {
        if (ConversationUiHelper.isVideoDivisionSupported(str)) {
            toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_switch_function_group_type, R.drawable.tool_item_provider_video_division_icon, ToolFeature.VIDEO_DIVISION));
        }
        if (AppSupportUtils.isDynamicFpsSupported()) {
            toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_dynamic_fps_1, R.drawable.tool_item_provider_dynamic_fps_icon, ToolFeature.DYNAMIC_FPS));
        }
        // When app-level display style is on, the button also needs support for this package;
        // otherwise general display-style support is enough.
        if (FpsHelper.isAppDisplayStyleEnabled()) {
            if (FpsHelper.isDisplayStyleSupportedFor(str)) {
                toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_display_style_1, R.drawable.tool_item_provider_display_style_icon, ToolFeature.DISPLAY_STYLE));
            }
        } else if (FpsHelper.isDisplayStyleSupported()) {
            toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_display_style_1, R.drawable.tool_item_provider_display_style_icon, ToolFeature.DISPLAY_STYLE));
        }
        boolean primarySupported = ConversationUiHelper.isPrimaryAdvancedSupported(str);
        boolean secondarySupported = ConversationUiHelper.isSecondaryAdvancedSupported(str);
        // Only the two per-package advanced checks count here, whereas the quick menu also accepts
        // a third check that takes no package.
        if (primarySupported || secondarySupported) {
            toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_advanced_settings_1, R.drawable.tool_item_provider_advanced_settings_icon, ToolFeature.ADVANCED_SETTINGS));
        }
        // When VIDEO_DOLBY is supported, SRS_PREMIUM_SOUND may be added too if the video box
        // switch is supported. Otherwise SRS_PREMIUM_SOUND is added only when countActiveEffects
        // is above zero.
        if (DolbyEffectUtils.isDolbySupported()) {
            toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_dolby_model_type, R.drawable.tool_item_provider_video_dolby_icon, ToolFeature.VIDEO_DOLBY));
            if (AudioEffectHelper.isVideoboxSwitchSupported()) {
                toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_srs_premium_sound_1, R.drawable.tool_item_provider_srs_premium_sound_icon, ToolFeature.SRS_PREMIUM_SOUND));
            }
        } else if (EffectUiHelper.countActiveEffects() > 0) {
            toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_srs_premium_sound_1, R.drawable.tool_item_provider_srs_premium_sound_icon, ToolFeature.SRS_PREMIUM_SOUND));
        }
        if (VisualEffectUtils.isSupported()) {
            toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_visual_1, R.drawable.tool_item_provider_visual_icon, ToolFeature.VISUAL));
        }
    }

    /**
     * Screen record and screen capture are always added; the other buttons depend on device or
     * context checks. includeSettings puts a settings button first, and hideAiSubtitle drops AI
     * subtitle even when it is supported. The quick menu passes true, true, and both other menus
     * pass false, false.
     */
    private static ToolContainerItem buildQuickFunctions(Context context, boolean includeSettings, boolean hideAiSubtitle) {
        ToolContainerItem toolContainerItem = new ToolContainerItem("", ToolMode.QUICK_FUNC);
        if (includeSettings) {
            toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_settings_1, R.drawable.tool_item_provider_settings_icon, ToolFeature.SETTINGS));
        }
        toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_screen_record_1, R.drawable.tool_item_provider_screen_record_icon, ToolFeature.SCREEN_RECORD));
        toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_screen_capture_1, R.drawable.tool_item_provider_screen_capture_icon, ToolFeature.SCREEN_CAPTURE));
        if (AppSupportUtils.isDrariroScreeningSupported()) {
            toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_drariro_screening_1, R.drawable.tool_item_provider_drariro_screening_icon, ToolFeature.DRARIRO_SCREENING));
        }
        if (DeviceUtils.isHangupListeningSupported()) {
            toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_hangup_listening_1, R.drawable.tool_item_provider_hangup_listening_icon, ToolFeature.HANGUP_LISTENING));
        }
        if (PlayerHelper.isBgmSupported(context)) {
            toolContainerItem.addItem(new ToolboxButton(R.string.tool_item_provider_auto_bgm_1, R.drawable.tool_item_provider_auto_bgm_icon, ToolFeature.AUTO_BGM));
        }
        if (!hideAiSubtitle && AppSupportUtils.isAiSubtitleSupported(context)) {
            // The label resource comes from AiSubtitleUtils instead of a fixed string.
            toolContainerItem.addItem(new ToolboxButton(AiSubtitleUtils.getSubtitleStringRes(), R.drawable.tool_item_provider_ai_subtitle_icon, ToolFeature.AI_SUBTITLE));
        }
        return toolContainerItem;
    }

    private static boolean hasSpatialActive(Bundle bundle) {
        // Only the presence of the key matters, not its value. A null bundle throws
        // NullPointerException.
        return bundle.containsKey("spatial_active");
    }

    public static void refreshCache(Bundle bundle) {
        // Only the SRS_PREMIUM_SOUND list is refreshed, and only when the bundle carries
        // spatial_active. If getFunctionsFor has not built that list yet, refreshCacheItems gets
        // null, logs it and returns.
        if (itemsByFunction != null && hasSpatialActive(bundle)) {
            refreshCacheItems(bundle, (List) itemsByFunction.get(ToolFeature.SRS_PREMIUM_SOUND));
            Log.i("VBFunctionManager", "doCacheRefresh");
            return;
        }
        Log.i("VBFunctionManager", "doCacheRefresh skip");
    }

    public static List getFunctionsFor(Context context, ToolFeature toolFeature) {
        // A non-empty cached list is returned as is; a missing or empty one is rebuilt.
        List list = (List) itemsByFunction.get(toolFeature);
        if (list != null && !list.isEmpty()) {
            return list;
        }
        ArrayList arrayList = new ArrayList();
        // The new list is stored before it is filled, so the caller and the cache hold the same
        // object and refreshCache later updates these very items. Features with no case here, and
        // cases whose checks all fail, cache an empty list that the next call rebuilds.
        itemsByFunction.put(toolFeature, arrayList);
        switch (toolFeature) {
            default:
                return arrayList;
            case DISPLAY_STYLE:
                // The V2 path takes the simplified list when simplified colour mode is supported,
                // and the full list otherwise.
                if (FpsHelper.isDisplayStyleV2()) {
                    if (SmartChargeHelper.isSimplifiedColorModeSupported()) {
                        Log.d("VBFunctionManager", "DisplayStyleV2 supportSimplifiedColorMode in OS3");
                        arrayList.addAll(buildSimplifiedDisplayItems());
                    } else {
                        arrayList.addAll(buildFullDisplayItems());
                    }
                    return arrayList;
                }
                // The legacy list has five items, plus one more in second place when app-level
                // display style is enabled.
                arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_14, R.drawable.tool_item_provider_toggle_item_2_15, 1));
                if (FpsHelper.isAppDisplayStyleEnabled()) {
                    arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1, R.drawable.tool_item_provider_toggle_item_2_7, 18));
                }
                arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_13, R.drawable.tool_item_provider_toggle_item_2_14, 3));
                arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_3, R.drawable.tool_item_provider_toggle_item_2_2, 2));
                arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_12, R.drawable.tool_item_provider_toggle_item_2_13, 4));
                arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_2, R.drawable.tool_item_provider_toggle_item_2, 5));
                return arrayList;
            case SRS_PREMIUM_SOUND:
                // Five SRS entries are built, the first three with icon 0. This list, the
                // VIDEO_DOLBY list and the advanced list are the ones reported through
                // publishList.
                arrayList.add(new SrsItem(R.string.tool_item_provider_srs_item_1, 0, 15));
                arrayList.add(new SrsItem(R.string.tool_item_provider_srs_item_1_2, 0, 17));
                arrayList.add(new SrsItem(R.string.tool_item_provider_srs_item_1_5, 0, 16));
                arrayList.add(new SrsItem(R.string.tool_item_provider_srs_item_1_3, R.drawable.tool_item_provider_dolby_model_mode_2, 6));
                arrayList.add(new SrsItem(R.string.tool_item_provider_srs_item_1_4, R.drawable.tool_item_provider_dolby_model_mode, 7));
                // Reported under video_srs_premium_sound with only the enabled items, each keyed
                // by its effect id.
                publishList("video_srs_premium_sound", arrayList, new SrsPremiumNameFunction());
                return arrayList;
            case VIDEO_DIVISION:
                // Checked against the package in front when the list is built; if it is
                // unsupported, the list stays empty and is rebuilt on the next call.
                if (ConversationUiHelper.isVideoDivisionSupported(VideoBoxSettings.getForegroundPackage())) {
                    arrayList.add(new SwitchFunctionGroup(R.string.tool_item_provider_switch_function_group_type, R.string.tool_item_provider_switch_function_group_2, R.drawable.tool_item_provider_switch_function_group_title, R.drawable.tool_item_provider_switch_function_group_icon, 11));
                }
                return arrayList;
            case VIDEO_DOLBY:
                arrayList.add(new DolbyModel(R.string.tool_item_provider_dolby_model_type, 0, 12));
                arrayList.add(new DolbyModel(R.string.tool_item_provider_dolby_model_type_2, R.drawable.tool_item_provider_dolby_model_mode_2, 13));
                arrayList.add(new DolbyModel(R.string.tool_item_provider_dolby_model_type_3, R.drawable.tool_item_provider_dolby_model_mode, 14));
                // Reported under video_dolby with the enabled items keyed through dolbyName.
                publishList("video_dolby", arrayList, new DolbyNameFunction());
                return arrayList;
            case ADVANCED_SETTINGS:
                // Yields zero to two items, depending on the foreground package. The list is
                // published even when it is empty.
                String packageName = VideoBoxSettings.getForegroundPackage();
                if (ConversationUiHelper.isPrimaryAdvancedSupported(packageName)) {
                    arrayList.add(new AdvancedItem(R.string.tool_item_provider_advanced_item_1_2, R.string.tool_item_provider_advanced_item_2, R.drawable.tool_item_provider_advanced_item_3, R.drawable.tool_item_provider_advanced_item_4, 8));
                }
                if (ConversationUiHelper.isSecondaryAdvancedSupported(packageName)) {
                    arrayList.add(new AdvancedItem(R.string.tool_item_provider_advanced_item_1, R.string.tool_item_provider_advanced_item_2_2, R.drawable.tool_item_provider_advanced_item_3_2, R.drawable.tool_item_provider_advanced_item_4_2, 9));
                }
                publishList("video_advanced_settings", arrayList, new AdvancedNameFunction());
                return arrayList;
            case DYNAMIC_FPS:
                // Uses the same support check that adds the DYNAMIC_FPS button, so the list holds
                // one ToggleModel whenever that button can appear.
                if (AppSupportUtils.isDynamicFpsSupported()) {
                    arrayList.add(new ToggleModel(R.string.tool_item_provider_dynamic_fps_1, R.string.tool_item_provider_toggle_model_2, R.raw.tool_item_provider_toggle_model_primary_value, R.raw.tool_item_provider_toggle_model_secondary_value, 10));
                }
                return arrayList;
        }
    }

    /**
     * Three items. The full list starts with the same three, with an optional entry inserted after
     * the first.
     */
    private static List buildSimplifiedDisplayItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_14, R.drawable.tool_item_provider_toggle_item_2_11, 6));
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_5, R.drawable.tool_item_provider_toggle_item_2_4, 7));
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_8, R.drawable.tool_item_provider_toggle_item_2_7, 9));
        return arrayList;
    }

    /**
     * Twelve items, plus a thirteenth in second place when app-level display style is enabled.
     */
    private static List buildFullDisplayItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_14, R.drawable.tool_item_provider_toggle_item_2_11, 6));
        if (FpsHelper.isAppDisplayStyleEnabled()) {
            arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1, R.drawable.tool_item_provider_toggle_item_2_7, 18));
        }
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_5, R.drawable.tool_item_provider_toggle_item_2_4, 7));
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_8, R.drawable.tool_item_provider_toggle_item_2_7, 9));
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_11, R.drawable.tool_item_provider_toggle_item_2_12, 8));
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_2, R.drawable.tool_item_provider_toggle_item_2_10, 10));
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_16, R.drawable.tool_item_provider_toggle_item_2_17, 11));
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_7, R.drawable.tool_item_provider_toggle_item_2_6, 12));
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_6, R.drawable.tool_item_provider_toggle_item_2_5, 13));
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_9, R.drawable.tool_item_provider_toggle_item_2_8, 14));
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_15, R.drawable.tool_item_provider_toggle_item_2_16, 15));
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_4, R.drawable.tool_item_provider_toggle_item_2_3, 16));
        arrayList.add(new DisplayStyleItem(R.string.tool_item_provider_toggle_item_1_10, R.drawable.tool_item_provider_toggle_item_2_9, 17));
        return arrayList;
    }

    private static void publishList(String str, List list, Function1 oneArgFunction) {
        // Keeps only items whose isEnabled() is true, maps each one through an ItemMapper built
        // from the given name function, and reports the result under key str in input order.
        StatTracker.reportFeatureInitialized(str, CollectionsKt.map(CollectionsKt.filter(list, new ItemDescriptorFunction()), new ItemMapper(oneArgFunction)));
    }
}
