/*
 * Builds and caches the call toolbox lists in static fields shared by the whole process: the root
 * of feature buttons, the denoise options and the three color temperature choices.
 * getConversationItems fills the root from capability and scene checks, then filters and orders it
 * through a whitelist read from AppSettingsPrefs. getDenoiseItems builds its list once and
 * refreshes the enabled flags on every call, while getColorTemperatureItems builds once. Denoise
 * state comes from a reflective call to android.media.audiofx.DeNoiseUtils when a system property
 * allows it, and otherwise from ConversationManager, DenoiseSupport and CallAudioUtils. Nothing
 * here locks, so filling and clearing should happen on one thread.
 */
package app.conversation;

import app.settings.AppSettingsPrefs;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.SystemPropUtils;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.SplitScreenUtils;
import com.miui.soltezo.utils.StatTracker;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.effect.model.DenoiseConfig;
import app.effect.model.DenoiseConfig.DenoiseMode;
import app.effect.model.EffectSwitchModel;
import app.effect.model.LightTemperatureModel;
import app.effect.model.LightTemperatureModel.ColorTemperature;
import app.effect.model.NoiseEffectModel;
import app.effect.model.ConversationFeatureButton;
import app.effect.model.PlaceholderEffectModel;
import app.effect.model.ValueEffectModel;

import app.conversation2.RecordHelper;
import app.conversation2.SimultaneousInterpreter;
import app.conversation2.TemperatureHelper;
import app.conversation2.VtCameraHelper;

import app.feature2.ToolFeature;
import app.feature2.ToolMode;

import videobox.toolbar.ToolboxButton;
import videobox.toolbar.ToolContainerItem;

import app.audio2.CallAudioUtils;
import app.audio2.ConversationUiHelper;
import app.audio2.AiSubtitleUtils;

import pelvibex.PelviBexHelper;

import app.beauty.BeautyUtils;

import conversation.ConversationManager;
import conversation.DenoiseSupport;

import reflect.ReflectionUtils;

import collection.CollectionUtils2;
import com.miui.securitycenter.R;

/**
 * Keeps static caches that are built on first use and reused until clearAll or clearRootItems
 * empties them.
 */
public abstract class ConversationItemRepository {
    /**
     * Created once and never replaced; only its item list is cleared, so rootItem.isEmpty() is the
     * test for an unbuilt root.
     */
    private static final ToolContainerItem rootItem = new ToolContainerItem("", ToolMode.QUICK_FUNC);
    /**
     * Holds the denoise option models that getDenoiseItems builds; an empty list means they are
     * not built yet.
     */
    private static final List featureItems = new ArrayList();
    /**
     * Holds the three color temperature models of getColorTemperatureItems; an empty list means
     * they are not built yet.
     */
    private static final List speechItems = new ArrayList();
    /**
     * Null means the config has not been read yet. Once it is read, the result is kept even when
     * it is empty.
     */
    private static Set supportedFeatures = null;
    // -1: not checked yet, 1: supported, 0: not supported
    private static int denoiseSupportState = -1;

    public static String getTypeName(ToolboxButton button) {
        // Gives the feature's enum name in lower case, so a feature named LIGHT becomes "light".
        return toLowerCaseTypeName(button);
    }

    /**
     * Called only from addFeatureItems, so the setting is read only while the root is being built.
     */
    private static Set loadSupportFeatures() {
        if (supportedFeatures != null) {
            return supportedFeatures;
        }
        // The set is assigned before parsing, so a failed or empty read is still cached and is not
        // retried until clearAll. LinkedHashSet keeps the configured order, and addFeatureItems
        // uses that order.
        supportedFeatures = new LinkedHashSet();
        try {
            // An empty value means no whitelist: addFeatureItems then shows every available
            // feature.
            String allSupportFeature = AppSettingsPrefs.getString("conversation_box_support_feature", "");
            Log.i("ConversationManager", "all support feature: " + allSupportFeature);
            if (TextUtils.isEmpty(allSupportFeature)) {
                // Either way callers get a read-only view; only this class changes the cached set.
                return Collections.unmodifiableSet(supportedFeatures);
            }
            // The parsed names are later looked up as featureMap keys, which are ToolFeature
            // toString values, so a name that differs in spelling or case matches nothing.
            supportedFeatures.addAll(PelviBexHelper.parseStringList(allSupportFeature));
        } catch (Exception e) {
            // If parsing throws, addAll never runs and the cached set stays empty, so
            // addFeatureItems shows every available feature.
            Log.e("ConversationManager", "getAllSupportFeature fail : ", e);
        }
        return Collections.unmodifiableSet(supportedFeatures);
    }

    /**
     * Capability and scene checks run only when the root is first built. Later calls just resync
     * the checked state, so scene or split-screen changes show up only after a clear.
     */
    public static ToolContainerItem getConversationItems(Context activity) {
        // If every check below fails, featureMap is empty, the root stays empty, and the next call
        // runs all the checks again.
        if (rootItem.isEmpty()) {
            // Keys are the feature toString values that are matched against the config list.
            // Insertion order is the display order when no config exists.
            LinkedHashMap featureMap = new LinkedHashMap();
            // LIGHT has no condition, so it is always a candidate.
            featureMap.put(ToolFeature.LIGHT.toString(), new ConversationFeatureButton(R.string.light_view_title_res_id, R.drawable.pickup_controller_light_desc, ToolFeature.LIGHT));
            // Each feature needs both checks; && stops at the first false one, so the second check
            // runs only when the first passes.
            if (BeautyUtils.getInstance().isFaceSupportedForCurrent() && BeautyUtils.isVcbAvailable()) {
                featureMap.put(ToolFeature.FACE.toString(), new ConversationFeatureButton(R.string.pickup_controller_face_icon, R.drawable.pickup_controller_face_desc, ToolFeature.FACE));
            }
            if (BeautyUtils.getInstance().isPortraitSupportedForCurrent() && BeautyUtils.isFacetrackerSupported()) {
                featureMap.put(ToolFeature.PORTRAIT_CENTER.toString(), new ConversationFeatureButton(R.string.pickup_controller_portrait_center_icon, R.drawable.pickup_controller_portrait_center_desc, ToolFeature.PORTRAIT_CENTER));
            }
            // The check uses the package that BeautyUtils currently reports.
            if (ConversationUiHelper.isUltraClearSupported(BeautyUtils.getInstance().getPackageName())) {
                featureMap.put(ToolFeature.ULTRACLEAR.toString(), new ConversationFeatureButton(R.string.pickup_controller_ultraclear_icon, R.drawable.pickup_controller_ultraclear_desc, ToolFeature.ULTRACLEAR));
            }
            if (ConversationManager.getInstance().isSceneCallSupported() && ConversationManager.isMeetingModeProp()) {
                featureMap.put(ToolFeature.PICKUP.toString(), new ConversationFeatureButton(R.string.pickup_controller_pickup_icon, R.drawable.pickup_controller_pickup_desc, ToolFeature.PICKUP));
            }
            if (ConversationManager.getInstance().isSceneVideoCall() && RecordHelper.isVoipRecordSupported()) {
                featureMap.put(ToolFeature.VOICE_RECORD.toString(), new ConversationFeatureButton(R.string.pickup_controller_voice_record_icon, R.drawable.pickup_controller_voice_record_desc, ToolFeature.VOICE_RECORD));
            }
            if (ConversationManager.getInstance().isSceneTranslate() && SimultaneousInterpreter.companion.isSupportFeature()) {
                featureMap.put(ToolFeature.SIMULTANEOUS_INTERPRETATION.toString(), new ConversationFeatureButton(R.string.pickup_controller_simultaneous_interpretation_icon, R.drawable.pickup_controller_simultaneous_interpretation_desc, ToolFeature.SIMULTANEOUS_INTERPRETATION));
            }
            // The check gets the application instance, not the context passed in.
            if (ConversationManager.isSplitModeAllowed() && AiSubtitleUtils.isScreenTranslateSupported(Application.getInstance())) {
                featureMap.put(ToolFeature.SCREEN_TRANSLATION.toString(), new ConversationFeatureButton(R.string.pickup_controller_screen_translation_icon, R.drawable.pickup_controller_screen_translation_desc, ToolFeature.SCREEN_TRANSLATION));
            }
            if (ConversationManager.getInstance().isSceneRecordable() && AppSupportUtils.isSmartSubtitleSupported(activity)) {
                // The title resource is taken from AiSubtitleUtils when the root is built and kept
                // until the root is cleared.
                featureMap.put(ToolFeature.SMART_SUBTITLE.toString(), new ConversationFeatureButton(AiSubtitleUtils.getSubtitleStringRes(), R.drawable.pickup_controller_smart_subtitle_desc, ToolFeature.SMART_SUBTITLE));
            }
            // This one has three conditions, and the split-screen one must be false.
            if (ConversationManager.getInstance().isSceneFeatureQ() && !SplitScreenUtils.isInSplitScreen() && VtCameraHelper.companion.isDeviceSupport()) {
                featureMap.put(ToolFeature.VT_CAMERA.toString(), new ConversationFeatureButton(R.string.pickup_controller_vt_camera_icon, R.drawable.pickup_controller_vt_camera_desc, ToolFeature.VT_CAMERA));
            }
            if (ConversationManager.getInstance().isAppSupportGesture() && ConversationManager.hasGestureEmojiProp()) {
                featureMap.put(ToolFeature.GESTURE_EFFECT.toString(), new ConversationFeatureButton(R.string.pickup_controller_gesture_effect_icon, R.drawable.pickup_controller_gesture_effect_desc, ToolFeature.GESTURE_EFFECT));
            }
            if (BeautyUtils.getInstance().isPcSupportedForCurrent() && BeautyUtils.isPrivacyCameraAvailable()) {
                featureMap.put(ToolFeature.PRIVACY.toString(), new ConversationFeatureButton(R.string.pickup_controller_privacy_icon, R.drawable.pickup_controller_privacy_desc, ToolFeature.PRIVACY));
            }
            // The root is empty at this point, so addFeatureItems cannot add a button twice.
            addFeatureItems(featureMap);
        } else {
            Iterator it = rootItem.getItems().iterator();
            while (it.hasNext()) {
                ToolboxButton toolboxButton = (ToolboxButton) it.next();
                // Only ConversationFeatureButton entries are resynced; any other ToolboxButton in
                // the root is left as it is.
                if (toolboxButton instanceof ConversationFeatureButton) {
                    ((ConversationFeatureButton) toolboxButton).syncChecked();
                }
            }
        }
        // Runs on every call, including cached ones. It reports the lower-cased feature names of
        // the current root items.
        StatTracker.reportFeatureInitialized("conversation", CollectionsKt.map(rootItem.getItems(), new ConversationNameFunction()));
        return rootItem;
    }

    /**
     * Built once. The checked flags reflect the color mode at build time and are not re-read on
     * later calls.
     */
    public static List getColorTemperatureItems() {
        if (CollectionUtils2.isEmpty(speechItems)) {
            // Read once for all three entries; only the entry whose value equals it is checked,
            // and a mode matching none leaves all three unchecked.
            int currentValue = TemperatureHelper.getColorMode();
            // Entries are added warm, nature, cold, and that is their list order.
            speechItems.add(new LightTemperatureModel(R.string.pickup_controller_light_warm_level, ColorTemperature.LIGHT_WARM, currentValue == ColorTemperature.LIGHT_WARM.getValue(), R.drawable.pickup_controller_light_warm_index));
            speechItems.add(new LightTemperatureModel(R.string.pickup_controller_light_nature_level, ColorTemperature.LIGHT_NATURE, currentValue == ColorTemperature.LIGHT_NATURE.getValue(), R.drawable.pickup_controller_light_nature_index));
            speechItems.add(new LightTemperatureModel(R.string.pickup_controller_light_cold_level, ColorTemperature.LIGHT_COLD, currentValue == ColorTemperature.LIGHT_COLD.getValue(), R.drawable.pickup_controller_light_cold_index));
        }
        return speechItems;
    }

    /**
     * When the fw check is supported it always decides. defaultValue is used only in the fallback
     * path, for unrecognized modes.
     */
    public static boolean isDenoiseEnabled(DenoiseMode type, boolean defaultValue) {
        if (supportsFwCheckEnableState()) {
            // The mode is turned into a fw code first: SINGLE becomes 4, MULTI 3.
            return isDenoiseAvailableByFw(getDenoiseTypeCode(type));
        }
        return isDenoiseEnabledByDefault(type, defaultValue);
    }

    /**
     * The list is built once, but enabled flags are refreshed on every call. SURROUND has no entry
     * here.
     */
    public static List getDenoiseItems() {
        if (CollectionUtils2.isEmpty(featureItems)) {
            String switchTitle = Application.getAppContext().getString(R.string.pickup_controller_switch_title);
            // The switch and the MULTI entry are always the first two items, whatever branch
            // follows.
            featureItems.add(new NoiseEffectModel(R.string.pickup_controller_noise_effect_model_1, switchTitle));
            // 360 fills the format argument of the surround string.
            String surroundMode = Application.getAppContext().getString(R.string.pickup_controller_surround_mode, new Object[]{360});
            featureItems.add(new ValueEffectModel(R.string.pickup_controller_multi_1, surroundMode, DenoiseMode.MULTI, true));
            // With privacy denoise allowed, SINGLE is always listed, and VOICEPRINT follows it
            // when supported. Without it, exactly one of the two is listed.
            if (ConversationManager.isPrivacyDenoiseAllowed()) {
                String micrphoneMode = Application.getAppContext().getString(R.string.pickup_controller_micrphone_mode);
                // SINGLE and VOICEPRINT can both be listed only on this branch.
                featureItems.add(new ValueEffectModel(R.string.pickup_controller_single_1, micrphoneMode, DenoiseMode.SINGLE, false));
                if (DenoiseSupport.isVoicePrintSupported()) {
                    String singleMode = Application.getAppContext().getString(R.string.pickup_controller_single_mode);
                    featureItems.add(new ValueEffectModel(R.string.pickup_controller_voiceprint_1, singleMode, DenoiseMode.VOICEPRINT, false));
                    // The placeholder follows VOICEPRINT whenever hasVoiceprint() is false.
                    if (!DenoiseSupport.isVpnrConfigEnabled()) {
                        featureItems.add(new PlaceholderEffectModel());
                    }
                }
            } else if (!DenoiseSupport.isVoicePrintSupported()) {
                String micrphoneMode2 = Application.getAppContext().getString(R.string.pickup_controller_micrphone_mode);
                featureItems.add(new ValueEffectModel(R.string.pickup_controller_single_1, micrphoneMode2, DenoiseMode.SINGLE, false));
            } else if (DenoiseSupport.isVoicePrintSupported()) {
                String singleMode2 = Application.getAppContext().getString(R.string.pickup_controller_single_mode);
                featureItems.add(new ValueEffectModel(R.string.pickup_controller_voiceprint_1, singleMode2, DenoiseMode.VOICEPRINT, false));
                if (!DenoiseSupport.isVpnrConfigEnabled()) {
                    featureItems.add(new PlaceholderEffectModel());
                }
            }
            // Decided at build time only: the speaker switch is listed when isRxCssSupported is
            // true and isSpeakerDenoiseAppAllowed is false for BeautyUtils' current package.
            if (ConversationManager.isRxCssSupported() && !ConversationManager.getInstance().isSpeakerDenoiseAppAllowed(BeautyUtils.getInstance().getPackageName())) {
                String str = Application.getAppContext().getString(R.string.pickup_controller_denoise_items);
                featureItems.add(new EffectSwitchModel(R.string.pickup_controller_effect_switch_model_1, str));
            }
        }

        boolean enableState;
        // Read once before the loop. MULTI and SINGLE entries keep their flags from construction.
        final boolean usefw = supportsFwCheckEnableState();
        // Placeholder entries match no branch below; the VOICEPRINT entry needs fw code 5 (or
        // isVpnrConfigEnabled without fw support) and isVpnrConfigForced as well.
        Iterator it = featureItems.iterator();
        while (it.hasNext()) {
            // Every entry must be a DenoiseConfig, or the cast throws.
            DenoiseConfig effectModel = (DenoiseConfig) it.next();
            // Without fw support this entry follows ConversationManager.isDenoiseEnabled, the same
            // flag the fallback uses for MULTI and SINGLE.
            if (effectModel instanceof NoiseEffectModel) {
                if (usefw) {
                    // Fw code 0 is passed directly; getDenoiseTypeCode never yields it.
                    enableState = isDenoiseAvailableByFw(0);
                } else {
                    enableState = ConversationManager.isDenoiseEnabled();
                }
                effectModel.setEnabledFlag(enableState);
            } else if (effectModel instanceof EffectSwitchModel) {
                if (usefw) {
                    // Fw code 1 is passed directly, as with code 0 above.
                    enableState = isDenoiseAvailableByFw(1);
                } else {
                    enableState = ConversationManager.isSpeakerDenoiseEnabled();
                }
                effectModel.setEnabledFlag(enableState);
            } else if ((effectModel instanceof ValueEffectModel) && effectModel.getMode() == DenoiseMode.VOICEPRINT) {
                // The voiceprint entry is enabled only when voiceprint denoise and the voiceprint
                // switch are both on.
                effectModel.setEnabledFlag(isDenoiseEnabled(DenoiseMode.VOICEPRINT, false) && DenoiseSupport.isVpnrConfigForced());
            }
        }
        // Returns the cached list itself, so a caller that changes it changes the cache.
        return featureItems;
    }

    public static List getRootItems() {
        // This is the live list, not a copy; clearing it empties the root just as clearRootItems
        // does.
        return rootItem.getItems();
    }

    /**
     * Maps modes to fw codes 2 through 5. Any other mode gives -1, which is still passed through
     * to the fw call.
     */
    public static int getDenoiseTypeCode(DenoiseMode type) {
        // The == comparisons also accept null, which falls through to -1.
        if (type == DenoiseMode.SURROUND) {
            return 2;
        }
        if (type == DenoiseMode.MULTI) {
            return 3;
        }
        if (type == DenoiseMode.SINGLE) {
            return 4;
        }
        if (type == DenoiseMode.VOICEPRINT) {
            return 5;
        }
        return -1;
    }

    /**
     * Any failure returns false, including a missing class or method, or a null result that fails
     * unboxing.
     */
    public static boolean isDenoiseAvailableByFw(int type) {
        try {
            // Calls the static isDeNoiseAvailable(Context, int) with the application instance and
            // the code, then unboxes the Boolean result.
            boolean enable = (Boolean) ReflectionUtils.callStaticMethod(Class.forName("android.media.audiofx.DeNoiseUtils"), "isDeNoiseAvailable", new Class[]{Context.class, Integer.TYPE}, Application.getInstance(), Integer.valueOf(type));
            StringBuilder sb = new StringBuilder();
            sb.append("check DeNoise Enable state by fw, type = ").append(type).append(", enable = ").append(enable);
            // Logged at info level on every call, with the code and the result.
            Log.i("ConversationManager", sb.toString());
            return enable;
        } catch (Exception e) {
            Log.e("ConversationManager", "isDenoiseEnable :", e);
            return false;
        }
    }

    /**
     * MULTI and SINGLE share one enable flag. SURROUND is on unless it is disabled. Unknown modes
     * log and return defaultValue.
     */
    private static boolean isDenoiseEnabledByDefault(DenoiseMode type, boolean defaultValue) {
        // VOICEPRINT is tested first and depends only on isVpnrConfigEnabled.
        if (type == DenoiseMode.VOICEPRINT) {
            return DenoiseSupport.isVpnrConfigEnabled();
        }
        if (type == DenoiseMode.MULTI || type == DenoiseMode.SINGLE) {
            return ConversationManager.isDenoiseEnabled();
        } else if (type != DenoiseMode.SURROUND) {
            StringBuilder sb = new StringBuilder();
            sb.append("isDenoiseEnable unknown type : ").append(type);
            Log.i("ConversationManager", sb.toString());
            return defaultValue;
        } else {
            return !CallAudioUtils.isSurroundDisabled();
        }
    }

    /**
     * This decides for the whole process which of the two denoise paths every method here takes.
     */
    public static boolean supportsFwCheckEnableState() {
        // Later calls only compare the cached int; the property is read and logged once.
        if (denoiseSupportState == -1) {
            // The value is kept for the life of the process; clearAll does not reset it.
            denoiseSupportState = SystemPropUtils.getBoolean("ro.vendor.audio.denoiseutils", false) ? 1 : 0;
            StringBuilder sb = new StringBuilder();
            sb.append("sSupportFwCheckEnableState = ").append(denoiseSupportState);
            Log.i("ConversationManager", sb.toString());
        }
        return denoiseSupportState == 1;
    }

    private static String toLowerCaseTypeName(ToolboxButton button) {
        // Lower-casing uses the default locale.
        return button.getFeature().name().toLowerCase();
    }

    /**
     * Returns fixed labels whatever the device locale. Unmatched values get the last fallback
     * label.
     */
    public static String getColorTemperatureName(int colorTemperature) {
        // Compared as ints with each ColorTemperature getValue, in the order warm, nature, cold.
        if (colorTemperature == ColorTemperature.LIGHT_WARM.getValue()) {
            return "暖色";
        }
        if (colorTemperature == ColorTemperature.LIGHT_NATURE.getValue()) {
            return "自然";
        }
        return colorTemperature == ColorTemperature.LIGHT_COLD.getValue() ? "冷色" : "未知";
    }

    /**
     * SURROUND and null match none of the three checks and get the fallback label.
     */
    public static String getDenoiseModeName(DenoiseMode mode) {
        if (mode == DenoiseMode.MULTI) {
            return "多人场景";
        }
        if (mode == DenoiseMode.SINGLE) {
            return "单人场景_普通";
        }
        return mode == DenoiseMode.VOICEPRINT ? "单人场景_声纹" : "未知";
    }

    /**
     * Empties the cached lists and forgets the loaded feature set. The fw support state is kept.
     */
    public static void clearAll() {
        // Cleared in place, so a list obtained from getRootItems becomes empty too; the next
        // getConversationItems rebuilds it and reads the whitelist again.
        rootItem.getItems().clear();
        featureItems.clear();
        speechItems.clear();
        // Null, not an empty set, is what makes loadSupportFeatures read the setting again.
        supportedFeatures = null;
    }

    /**
     * Only the root list is emptied. Denoise items, color items and the loaded feature set stay
     * cached.
     */
    public static void clearRootItems() {
        rootItem.getItems().clear();
    }

    /**
     * With no config, every available feature is added in insertion order. Otherwise the config is
     * both the whitelist and the order. Configured names with no available feature are skipped,
     * and features the config leaves out are dropped.
     */
    private static void addFeatureItems(LinkedHashMap featureMap) {
        Set supports = loadSupportFeatures();
        // An empty set comes from a blank setting or a failed parse, and both mean no filtering.
        if (supports.isEmpty()) {
            Iterator it = featureMap.entrySet().iterator();
            while (it.hasNext()) {
                rootItem.addItem((ToolboxButton) ((Map.Entry) it.next()).getValue());
            }
            return;
        }
        // Example: with LIGHT, FACE and PICKUP available and a config naming PICKUP, LIGHT and an
        // unknown name, the root becomes PICKUP then LIGHT, and FACE is left out.
        Iterator it2 = supports.iterator();
        while (it2.hasNext()) {
            // A set cannot repeat a name, so each button is added at most once; a name with no
            // available feature gives null here.
            ToolboxButton toolboxButton = (ToolboxButton) featureMap.get((String) it2.next());
            if (toolboxButton != null) {
                rootItem.addItem(toolboxButton);
            }
        }
    }

}
