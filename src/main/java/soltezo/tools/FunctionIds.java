/*
 * Builds the lookup tables for game-toolbox function ids and the lists of tools built from them.
 * At class load a static initializer fills icon, title and description resource tables, a map from
 * id to ActiveType, and a fixed FunctionItem list. Many of these entries depend on device or
 * feature support checks that run only once, at that time. The lookup methods read those tables
 * and turn a missing id into 0, an empty string or ActiveType.NONE. getLocalFunctionData builds a
 * new per-game list on each call: hot items first, then regular tools, then a more-tools entry
 * that addMoreToolsIfNeed places according to the hot count, and getSupportFunctionsJson turns
 * that list into id and name pairs.
 */
package soltezo.tools;

import android.os.UserHandle;
import privitor.PriviTorManager;

import app.macro.MacroUtil;

import melveNo.AiGuardSettings;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseIntArray;

import com.miui.common.utils.CustFeatureUtils;
import com.miui.soltezo.model.FunctionItem;
import com.miui.soltezo.utils.GameSettingsUtils;
import com.miui.soltezo.utils.GameCenterUtils;
import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils;
import com.miui.soltezo.utils.SolteZoConfig;
import com.miui.common.utils.ThemeUtils;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.ProtectEyeManager;
import com.miui.soltezo.utils.GameFilterUtils;
import com.miui.soltezo.utils.GameTitleStore;
import com.miui.soltezo.utils.BarrageUtils;
import com.miui.soltezo.utils.GyroUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.miui.soltezo.utils.DeviceUtils;

import types.ActiveType;
import booster.GameBoosterState;
import types.ItemVisibility;

import app.zenneto.ZenneToManager;
import fenviren.NorvofenManager;
import app.audio.GameAudioUtils;
import collection.CollectionUtils2;
import gamespace.GameSpaceUtils;
import pelvibex.VideoBoxSettings;

public abstract class FunctionIds {
    /**
     * These ids key every lookup table below and become FunctionItem ids. The tables are filled
     * from the values these fields hold when the class initializer runs, so assigning a new value
     * later does not rekey any entry already stored.
     */
    public static int ONE_KEY_CLEAN_ID = 10020001;
    public static int DND_ID = 10020002;
    public static int QUICK_SCREENSHOT_ID = 10020003;
    public static int RECORD_ID = 10020004;
    public static int WIFI_ID = 10020005;
    public static int VOICE_CHANGER_ID = 10020013;
    public static int DRARIRO_ID = 10020007;
    public static int HANGUP_ID = 10020008;
    public static int DISPLAY_ID = 10020009;
    public static int SETTINGS_ID = 10020010;
    public static int SIMCARD_ID = 10020011;
    public static int GAME_BRIGHTNESS_ID = 10020012;
    public static int BARRAGE_NOTICE_ID = 10020014;
    public static int GAME_AUDIO_ID = 10020033;
    public static int EYE_PROTECT_ID = 10020034;
    public static int NORVOFEN_ID = 10020104;
    public static int GAME_TIME_ID = 10020105;
    public static int SHOULDER_KEY_ID = 10020015;
    public static int GARBAGE_CLEAN_ID = 10020016;
    public static int GAME_MODE_ID = 10020017;
    public static int VISION_ENHANCE_ID = 10020018;
    public static int S_MOTION_ID = 10020019;
    public static int GAME_FILTER_ID = 10020020;
    public static int FRAME_INSERT_ID = 10020021;
    public static int AI_NET_ACCELERATE_ID = 10020022;
    public static int RESOLUTION_ID = 10020023;
    /**
     * The ALT ids share an ActiveType in functionTypes with their base ids: SHOULDER_KEY for the
     * shoulder key pair and VOICECHANGER for the voice changer pair. They have their own icon, and
     * sometimes description, entries, so lookups for an ALT id and its base id can return
     * different resources.
     */
    public static int SHOULDER_KEY_ALT_ID = 10020100;
    public static int VOICE_CHANGER_ALT_ID = 10020101;
    public static int WONDERFUL_MOMENT_ID = 10020102;
    public static int GAME_MACRO_ID = 10020103;
    // Ids the server's tool list names by role. The filler evens out an odd count of hot items,
    // as the voice changer does in the local list.
    public static int FUNCTION_FILLER = VOICE_CHANGER_ALT_ID;
    /**
     * These fields hold the same values as the literals 10020202, 10020030 and 10020032 keyed in
     * the tables and lists below. Those sites use the literals, so changing these fields alone
     * does not move them.
     */
    public static int FUNCTION_PERFORMANCE = 10020202;
    public static int FUNCTION_KEY_MAPPING = 10020030;
    public static int FUNCTION_TOUCH_MAPPING = 10020032;
    public static int FUNCTION_SECOND_SPACE = 10020006;
    /**
     * Resource tables keyed by function id. SparseIntArray.get returns 0 for an id that was never
     * put, and the getters below treat 0 as no resource.
     */
    private static SparseIntArray iconResIds;
    private static SparseIntArray titleResIds;
    private static SparseIntArray descriptionResIds;
    /**
     * Raw map from a boxed function id to an ActiveType. An id is present only when its support
     * check passed during class loading, and hasFunctionType reports exactly that.
     */
    private static Map functionTypes;
    /**
     * The FunctionItem list is built once by initAllFunctions and returned as it is by
     * getAllFunctions.
     */
    private static List allFunctions;

    static {
        // The collections must exist before any init method runs, and initAllFunctions must run
        // after initFunctionTypes because it also writes to functionTypes. Every support check in
        // these methods runs once, at class load, so the tables keep the device and feature state
        // of that moment for the life of the process.
        iconResIds = new SparseIntArray();
        titleResIds = new SparseIntArray();
        descriptionResIds = new SparseIntArray();
        functionTypes = new HashMap();
        allFunctions = new ArrayList();
        initIconResIds();
        initTitleResIds();
        initDescriptionResIds();
        initFunctionTypes();
        initAllFunctions();
    }

    private static void initIconResIds() {
        // Several ids share one drawable: SHOULDER_KEY_ID, 10020030 and SHOULDER_KEY_ALT_ID all
        // use micon_shoulder_key, and RESOLUTION_ID reuses the vision enhance drawable. Ids with
        // no entry here, such as SIMCARD_ID or 10020199, give 0 from getIconRes.
        iconResIds.put(ONE_KEY_CLEAN_ID, R.drawable.micon_clean);
        iconResIds.put(DND_ID, R.drawable.micon_dnd);
        iconResIds.put(QUICK_SCREENSHOT_ID, R.drawable.micon_screenshot);
        iconResIds.put(RECORD_ID, R.drawable.micon_screenrecorder);
        iconResIds.put(WIFI_ID, R.drawable.micon_wifi);
        iconResIds.put(VOICE_CHANGER_ID, R.drawable.micon_voicechanger);
        iconResIds.put(DRARIRO_ID, R.drawable.micon_drariro);
        iconResIds.put(HANGUP_ID, R.drawable.micon_answerphone);
        iconResIds.put(DISPLAY_ID, R.drawable.micon_screen);
        iconResIds.put(SETTINGS_ID, R.drawable.micon_setting);
        iconResIds.put(GAME_BRIGHTNESS_ID, R.drawable.micon_brightness);
        iconResIds.put(BARRAGE_NOTICE_ID, R.drawable.micon_consign);
        iconResIds.put(SHOULDER_KEY_ID, R.drawable.micon_shoulder_key);
        iconResIds.put(10020030, R.drawable.micon_shoulder_key);
        iconResIds.put(GARBAGE_CLEAN_ID, R.drawable.ic_racky_tools_garbage_clean_open);
        iconResIds.put(GAME_MODE_ID, R.drawable.micon_gamemode);
        iconResIds.put(VISION_ENHANCE_ID, R.drawable.ic_racky_tools_visual_enhance);
        iconResIds.put(S_MOTION_ID, R.drawable.ic_racky_tools_hand_recognition);
        iconResIds.put(GAME_FILTER_ID, R.drawable.micon_filter);
        iconResIds.put(FRAME_INSERT_ID, R.drawable.ic_racky_tools_frame_insert);
        iconResIds.put(AI_NET_ACCELERATE_ID, R.drawable.ic_racky_tools_net_accelerate_open);
        iconResIds.put(RESOLUTION_ID, R.drawable.ic_racky_tools_visual_enhance);
        iconResIds.put(10020031, R.drawable.micon_slow_charging);
        iconResIds.put(10020032, R.drawable.micon_gyro_mapping);
        iconResIds.put(GAME_AUDIO_ID, R.drawable.micon_game_audio);
        iconResIds.put(EYE_PROTECT_ID, R.drawable.micon_eye_protect_open);
        iconResIds.put(SHOULDER_KEY_ALT_ID, R.drawable.micon_shoulder_key);
        iconResIds.put(VOICE_CHANGER_ALT_ID, R.drawable.micon_voicechanger_on);
        iconResIds.put(WONDERFUL_MOMENT_ID, R.drawable.micon_video);
        iconResIds.put(GAME_MACRO_ID, R.drawable.micon_game_macro);
        iconResIds.put(NORVOFEN_ID, R.drawable.micon_game_norvofen);
        iconResIds.put(GAME_TIME_ID, R.drawable.micon_game_time);
        iconResIds.put(10020202, R.drawable.ic_racky_play_game_more_power);
        iconResIds.put(10020200, R.drawable.ic_micon_ai_question_answer);
        iconResIds.put(10020201, R.drawable.ic_micon_ai_servicev);
    }

    private static void initDescriptionResIds() {
        // Only these thirteen ids have a description. getDescription returns "" for every other
        // id.
        descriptionResIds.put(10020202, R.string.game_boost_tool_performance_config_desc);
        descriptionResIds.put(ONE_KEY_CLEAN_ID, R.string.game_boost_tool_onekey_clean_tips);
        descriptionResIds.put(10020200, R.string.game_boost_tool_game_ai_qa_desc);
        descriptionResIds.put(10020201, R.string.game_boost_tool_game_ai_service_desc);
        descriptionResIds.put(SHOULDER_KEY_ALT_ID, R.string.game_tool_shoulder_key_alt_desc);
        descriptionResIds.put(VOICE_CHANGER_ALT_ID, R.string.game_tool_voice_changer_alt_desc);
        descriptionResIds.put(WONDERFUL_MOMENT_ID, R.string.game_tool_wonderful_moment_alt_desc);
        descriptionResIds.put(GAME_MACRO_ID, R.string.game_tool_game_macro_desc);
        descriptionResIds.put(NORVOFEN_ID, R.string.game_tool_norvofen_desc);
        descriptionResIds.put(GAME_TIME_ID, R.string.game_tool_game_time_desc);
        descriptionResIds.put(GAME_FILTER_ID, R.string.game_tool_game_filter);
        descriptionResIds.put(FRAME_INSERT_ID, R.string.game_boost_tool_visual_frame_insert);
        descriptionResIds.put(RESOLUTION_ID, R.string.game_resolution);
    }

    private static void initTitleResIds() {
        // Most ids get a title here. VOICE_CHANGER_ID and its ALT id share one string, and so do
        // SHOULDER_KEY_ID and its ALT id.
        titleResIds.put(ONE_KEY_CLEAN_ID, R.string.game_boost_one_key_clean);
        titleResIds.put(DND_ID, R.string.game_boost_dnd);
        titleResIds.put(QUICK_SCREENSHOT_ID, R.string.game_tool_quick_screenshot);
        titleResIds.put(RECORD_ID, R.string.game_tool_record);
        titleResIds.put(WIFI_ID, R.string.game_tool_wifi);
        titleResIds.put(VOICE_CHANGER_ID, R.string.game_boost_voice_assist);
        titleResIds.put(VOICE_CHANGER_ALT_ID, R.string.game_boost_voice_assist);
        titleResIds.put(DRARIRO_ID, R.string.game_tool_drariro);
        titleResIds.put(HANGUP_ID, R.string.game_boost_tool_hangup);
        titleResIds.put(DISPLAY_ID, R.string.game_boost_brightness_and_color);
        titleResIds.put(SETTINGS_ID, R.string.game_tool_settings);
        titleResIds.put(SIMCARD_ID, R.string.game_boost_tool_sim_card_switch);
        titleResIds.put(GAME_BRIGHTNESS_ID, R.string.game_brightness_title);
        titleResIds.put(BARRAGE_NOTICE_ID, R.string.game_boost_barrage_notice);
        titleResIds.put(SHOULDER_KEY_ID, R.string.joystick_key_mapping_tool_title);
        titleResIds.put(GARBAGE_CLEAN_ID, R.string.game_mode_tool_title_cleanup);
        titleResIds.put(GAME_MODE_ID, R.string.game_mode_v2);
        titleResIds.put(S_MOTION_ID, R.string.game_hand_draw);
        titleResIds.put(WONDERFUL_MOMENT_ID, R.string.game_tool_wonderful_moment);
        titleResIds.put(SHOULDER_KEY_ALT_ID, R.string.joystick_key_mapping_tool_title);
        titleResIds.put(GAME_MACRO_ID, R.string.game_tool_game_macro);
        titleResIds.put(NORVOFEN_ID, R.string.game_tool_norvofen);
        titleResIds.put(GAME_TIME_ID, R.string.game_tool_game_time);
        titleResIds.put(VISION_ENHANCE_ID, R.string.game_hdr_mode);
        titleResIds.put(GAME_FILTER_ID, R.string.game_tool_game_filter);
        titleResIds.put(FRAME_INSERT_ID, R.string.game_boost_tool_visual_frame_insert);
        titleResIds.put(AI_NET_ACCELERATE_ID, R.string.game_tool_ai_net_accelerate);
        titleResIds.put(RESOLUTION_ID, R.string.game_resolution);
        titleResIds.put(10020202, R.string.game_boost_tool_performance_config);
        titleResIds.put(10020200, R.string.game_boost_tool_game_ai_qa);
        titleResIds.put(10020201, R.string.game_boost_tool_game_ai_service);
        titleResIds.put(10020030, R.string.joystick_mapping_title);
        // The slow-charging title is chosen once, at class load, between the tiny and the full
        // string. The FunctionItem that initAllFunctions builds for 10020031 always uses
        // slow_charging_title, so it can differ from getTitle(10020031).
        titleResIds.put(10020031,
                AppSupportUtils.useTinySlowChargingTitle() ? R.string.slow_charging_tiny : R.string.slow_charging_title);
        titleResIds.put(10020032, R.string.gyro_boost_title_v2);
        titleResIds.put(GAME_AUDIO_ID, R.string.game_boost_tool_game_audio);
        titleResIds.put(EYE_PROTECT_ID, R.string.game_boost_tool_eye_protect);
    }

    private static void initFunctionTypes() {
        // Ids put here without a condition always resolve to a type. The others are added only
        // when their support check passes, and getFunctionType reports NONE for an id that was
        // left out.
        functionTypes.put(ONE_KEY_CLEAN_ID, ActiveType.ONEKEYCLEAN);
        functionTypes.put(DND_ID, ActiveType.DND);
        functionTypes.put(QUICK_SCREENSHOT_ID, ActiveType.QUICKSCREENSHOT);
        functionTypes.put(RECORD_ID, ActiveType.RECORD);
        functionTypes.put(WIFI_ID, ActiveType.WIFI);
        functionTypes.put(GARBAGE_CLEAN_ID, ActiveType.GARBAGE_CLEAN);
        functionTypes.put(10020030, ActiveType.JOYSTICK_KEY_MAPPING);
        // Immersion sound, eye protect, gyro boost and slow charging get a type only when the
        // device reports support for them.
        if (GameAudioUtils.isGameImmersionSoundSupported()) {
            functionTypes.put(GAME_AUDIO_ID, ActiveType.GAME_AUDIO);
        }
        if (CustFeatureUtils.isGameEyeCareEnabled()
                && ProtectEyeManager.Companion.getInstance().isSupported(GameTitleStore.getCurrentPackage())) {
            functionTypes.put(EYE_PROTECT_ID, ActiveType.EYE_PROTECT);
        }
        if (GyroUtils.isSupportGyroBoost()) {
            functionTypes.put(10020032, ActiveType.GYRO_BOOST);
        }
        if (AppSupportUtils.isSlowChargingSupported()) {
            functionTypes.put(10020031, ActiveType.SLOW_CHARGING);
        }
        if (AppSupportUtils.isVoiceChangerSupported()) {
            functionTypes.put(VOICE_CHANGER_ID, ActiveType.VOICECHANGER);
        }
        if (AppSupportUtils.isDrariroSupported()) {
            functionTypes.put(DRARIRO_ID, ActiveType.DRARIRO);
        }
        if (DeviceUtils.isHangupListeningSupported()) {
            functionTypes.put(HANGUP_ID, ActiveType.HANGUP);
        }
        if (AppSupportUtils.isDisplaySupported()) {
            functionTypes.put(DISPLAY_ID, ActiveType.DISPLAY);
        }
        functionTypes.put(SETTINGS_ID, ActiveType.SETTINGS);
        if (GameSettingsUtils.isSimSwitchSupported()) {
            functionTypes.put(SIMCARD_ID, ActiveType.SIMCARD);
        }
        // BARRAGE_NOTICE_ID always gets a type. V3 wins when it is supported, V2 comes next, and
        // the base barrage type is the fallback.
        if (BarrageUtils.isSupportBarrageV3()) {
            functionTypes.put(BARRAGE_NOTICE_ID, ActiveType.BARRAGE_NOTICE_V3);
        } else if (BarrageUtils.isSupportBarrageV2()) {
            functionTypes.put(BARRAGE_NOTICE_ID, ActiveType.BARRAGE_NOTICE_v2);
        } else {
            functionTypes.put(BARRAGE_NOTICE_ID, ActiveType.BARRAGE_NOTICE);
        }
        if (GameBoxVisionEnhanceUtils.isVisionEnhanceSupported()) {
            functionTypes.put(VISION_ENHANCE_ID, ActiveType.VISION_ENHANCE);
        }
        if (AppSupportUtils.isGameBrightnessSupported()) {
            functionTypes.put(GAME_BRIGHTNESS_ID, ActiveType.GAMEBRIGHTNESS);
        }
        if (PriviTorManager.isGameModeSupported()) {
            functionTypes.put(GAME_MODE_ID, ActiveType.GAMEMODE);
        }
        if (SolteZoConfig.getInstance().isSollaLioSupported()) {
            functionTypes.put(S_MOTION_ID, ActiveType.SOLLALIO);
        }
        if (ZenneToManager.getInstance().isSupported()) {
            // Both shoulder key ids, and further down both voice changer ids, depend on the same
            // check and share one ActiveType, so each pair is either present or absent together.
            functionTypes.put(SHOULDER_KEY_ID, ActiveType.SHOULDER_KEY);
            functionTypes.put(SHOULDER_KEY_ALT_ID, ActiveType.SHOULDER_KEY);
        }
        if (AppSupportUtils.isVoiceChangerSupported()) {
            functionTypes.put(VOICE_CHANGER_ALT_ID, ActiveType.VOICECHANGER);
        }
        if (AppSupportUtils.isWonderfulMomentSupported()) {
            functionTypes.put(WONDERFUL_MOMENT_ID, ActiveType.WONDERFULE_MOMENT);
        }
        // isMacroAllowed is called with false here and with true in initAllFunctions, so the type
        // entry and the list item can disagree on whether the macro appears.
        if (MacroUtil.isMacroAllowed(false)) {
            functionTypes.put(GAME_MACRO_ID, ActiveType.GAME_MACRO);
        }
        if (AppSupportUtils.isNorvofenSupported()) {
            functionTypes.put(NORVOFEN_ID, ActiveType.NORVOFEN);
        }
        if (GameBoxVisionEnhanceUtils.isFrameInsertSupported()) {
            functionTypes.put(FRAME_INSERT_ID, ActiveType.FRAME_INSERT);
        }
        if (GameBoxVisionEnhanceUtils.isResolutionSupported()) {
            functionTypes.put(RESOLUTION_ID, ActiveType.RESOLUTION);
        }
        // These ids, along with 10020199 for the more-tools entry, are mapped on every device
        // without a check.
        functionTypes.put(GAME_FILTER_ID, ActiveType.GAME_FILTER);
        functionTypes.put(GAME_TIME_ID, ActiveType.GAME_TIME);
        functionTypes.put(AI_NET_ACCELERATE_ID, ActiveType.AI_NET_ACCELERATE);
        functionTypes.put(10020202, ActiveType.PERFORMANCE_CONFIG);
        functionTypes.put(10020200, ActiveType.GAME_AI_QA);
        functionTypes.put(10020201, ActiveType.GAME_AI_SERVICE);
        functionTypes.put(10020199, ActiveType.GAME_MORE_TOOLS);
    }

    private static void initAllFunctions() {
        // The app-wide Resources must be available at class load. Every title and description in
        // this list is resolved to a String here, once, and not again on later calls.
        Resources res = Application.getAppResources();
        // The order of these add calls is the order that getAllFunctions returns. The drawables
        // here are mostly the ic_racky_tools variants, which differ from the micon drawables that
        // getIconRes returns for the same id.
        allFunctions.add(new FunctionItem(ONE_KEY_CLEAN_ID,
                res.getString(R.string.game_boost_one_key_clean), R.drawable.micon_clean));
        allFunctions.add(new FunctionItem(DND_ID,
                res.getString(R.string.game_boost_dnd), R.drawable.ic_racky_tools_dnd));
        allFunctions.add(new FunctionItem(QUICK_SCREENSHOT_ID,
                res.getString(R.string.game_tool_quick_screenshot), R.drawable.ic_racky_tools_quick_screenshot));
        allFunctions.add(new FunctionItem(RECORD_ID,
                res.getString(R.string.game_tool_record), R.drawable.ic_racky_tools_record));
        if (AppSupportUtils.isGameBrightnessSupported()) {
            allFunctions.add(new FunctionItem(GAME_BRIGHTNESS_ID,
                    res.getString(R.string.game_brightness_title), R.drawable.ic_racky_tools_brightness));
        }
        allFunctions.add(new FunctionItem(WIFI_ID,
                res.getString(R.string.game_tool_wifi), R.drawable.ic_racky_tools_wifi));
        if (GameSettingsUtils.isSimSwitchSupported()) {
            allFunctions.add(new FunctionItem(SIMCARD_ID,
                    res.getString(R.string.game_boost_tool_sim_card_switch), R.drawable.ic_racky_tools_sim_card));
        }
        if (AppSupportUtils.isDrariroSupported()) {
            allFunctions.add(new FunctionItem(DRARIRO_ID,
                    res.getString(R.string.game_tool_drariro), R.drawable.ic_racky_tools_drariro));
        }
        if (DeviceUtils.isHangupListeningSupported()) {
            allFunctions.add(new FunctionItem(HANGUP_ID,
                    res.getString(R.string.game_boost_tool_hang_up), R.drawable.ic_racky_tools_hangup));
        }
        if (AppSupportUtils.isDisplaySupported()) {
            allFunctions.add(new FunctionItem(DISPLAY_ID,
                    res.getString(R.string.game_boost_brightness_and_color), R.drawable.micon_screen));
        }
        // GAME_MODE_ID also gets its type here when isCurrentPriviTor holds. initFunctionTypes
        // maps it when isGameModeSupported holds, so the type is present if either check passes.
        if (PriviTorManager.isCurrentPriviTor()) {
            allFunctions.add(new FunctionItem(GAME_MODE_ID,
                    res.getString(R.string.game_mode_title), R.drawable.ic_racky_tools_game_mode));
            functionTypes.put(GAME_MODE_ID, ActiveType.GAMEMODE);
        }
        if (AppSupportUtils.isBarrageSupported()) {
            allFunctions.add(new FunctionItem(BARRAGE_NOTICE_ID,
                    res.getString(R.string.game_boost_barrage_notice), R.drawable.micon_consign));
        }
        if (SolteZoConfig.getInstance().isSollaLioSupported()) {
            allFunctions.add(new FunctionItem(S_MOTION_ID,
                    res.getString(R.string.game_hand_draw), R.drawable.ic_racky_tools_hand_recognition));
        }
        allFunctions.add(new FunctionItem(SETTINGS_ID,
                res.getString(R.string.game_tool_settings), R.drawable.ic_racky_tools_settings));
        if (GameBoxVisionEnhanceUtils.isVisionEnhanceSupported()) {
            allFunctions.add(new FunctionItem(VISION_ENHANCE_ID,
                    res.getString(R.string.game_hdr_mode), R.drawable.ic_racky_tools_visual_enhance));
        }
        if (GameBoxVisionEnhanceUtils.isFrameInsertSupported()) {
            allFunctions.add(new FunctionItem(FRAME_INSERT_ID,
                    res.getString(R.string.game_boost_tool_visual_frame_insert), R.drawable.ic_racky_tools_frame_insert));
        }
        if (GameBoxVisionEnhanceUtils.isResolutionSupported()) {
            allFunctions.add(new FunctionItem(RESOLUTION_ID,
                    res.getString(R.string.game_resolution), R.drawable.ic_racky_tools_visual_enhance));
        }
        if (ZenneToManager.getInstance().isSupported()) {
            // The four-argument constructor also carries a description string. It is used for this
            // item and the following items that have descriptions.
            allFunctions.add(new FunctionItem(SHOULDER_KEY_ALT_ID,
                    res.getString(R.string.joystick_key_mapping_tool_title),
                    res.getString(R.string.game_tool_shoulder_key_alt_desc),
                    R.drawable.micon_shoulder_key_alter));
        }
        if (AppSupportUtils.isVoiceChangerSupported()) {
            allFunctions.add(new FunctionItem(VOICE_CHANGER_ALT_ID,
                    res.getString(R.string.game_boost_voice_assist),
                    res.getString(R.string.game_tool_voice_changer_alt_desc),
                    R.drawable.micon_voicechanger_alter));
        }
        if (AppSupportUtils.isWonderfulMomentSupported()) {
            allFunctions.add(new FunctionItem(WONDERFUL_MOMENT_ID,
                    res.getString(R.string.game_tool_wonderful_moment),
                    res.getString(R.string.game_tool_wonderful_moment_alt_desc),
                    R.drawable.micon_wonderful));
        }
        if (MacroUtil.isMacroAllowed(true)) {
            allFunctions.add(new FunctionItem(GAME_MACRO_ID,
                    res.getString(R.string.game_tool_game_macro),
                    res.getString(R.string.game_tool_game_macro_desc),
                    R.drawable.micon_game_macro_alter));
        }
        if (AppSupportUtils.isNorvofenSupported()) {
            allFunctions.add(new FunctionItem(NORVOFEN_ID,
                    res.getString(R.string.game_tool_norvofen),
                    res.getString(R.string.game_tool_norvofen_desc),
                    R.drawable.micon_game_norvofen_alter));
        }
        allFunctions.add(new FunctionItem(GAME_TIME_ID,
                res.getString(R.string.game_tool_game_time),
                res.getString(R.string.game_tool_game_time_desc),
                R.drawable.micon_game_time_alter));
        // The GameBoosterState flag is read once, at class load, so later changes to it do not add
        // or remove this item.
        if (GameBoosterState.garbageCleanEnabled) {
            allFunctions.add(new FunctionItem(GARBAGE_CLEAN_ID,
                    res.getString(R.string.game_mode_tool_title_cleanup), R.drawable.ic_racky_tools_garbage_clean_open));
        }

        // 10020030 has no support check, so it is always in the list.
        allFunctions.add(new FunctionItem(10020030,
                res.getString(R.string.joystick_mapping_title), R.drawable.micon_shoulder_key_alter));
        if (AppSupportUtils.isSlowChargingSupported()) {
            allFunctions.add(new FunctionItem(10020031,
                    res.getString(R.string.slow_charging_title), R.drawable.micon_slow_charging));
        }
        if (GyroUtils.isSupportGyroBoost()) {
            allFunctions.add(new FunctionItem(10020032,
                    res.getString(R.string.gyro_boost_title_v2), R.drawable.micon_gyro_mapping));
        }

        // These puts use the same conditions as initFunctionTypes. They add type entries only and
        // no list items.
        if (GameAudioUtils.isGameImmersionSoundSupported()) {
            functionTypes.put(GAME_AUDIO_ID, ActiveType.GAME_AUDIO);
        }

        if (CustFeatureUtils.isGameEyeCareEnabled()
                && ProtectEyeManager.Companion.getInstance().isSupported(GameTitleStore.getCurrentPackage())) {
            functionTypes.put(EYE_PROTECT_ID, ActiveType.EYE_PROTECT);
        }
    }

    /**
     * Inserts the "more tools" entry into a long tool list; where it goes depends on
     * how many items lead the list.
     */
    public static void addMoreToolsIfNeed(int position, List<FunctionItem> list) {
        // An insertion happens only for position 4 with more than 12 items, or position 2 with
        // more than 14 items. The size check keeps the index within bounds for List.add. For
        // example, position 4 with 13 items puts the entry at index 11, the twelfth of 14.
        // Position 3 leaves i at -1, and the list is returned unchanged.
        int count = list.size();
        int i = -1;
        if (position == 4 && count > 12) {
            i = 11;
        } else if (position == 2 && count > 14) {
            i = 13;
        }

        // The logged value is the insertion index, or -1 when nothing is inserted.
        Log.i("GBToolsFunctionManager", "addMoreToolsIfNeed: position = " + i);
        if (i <= 0) {
            return;
        }

        String moreToolsTitle = Application.getAppResources().getString(R.string.game_tool_more_tools);
        // The entry uses id 10020199, which functionTypes maps to GAME_MORE_TOOLS. It is created
        // without a description.
        list.add(i, new FunctionItem(10020199,
                moreToolsTitle,
                R.drawable.ic_racky_play_game_more));
    }

    public static int getIconRes(int id) {
        // Returns 0 for an id with no icon, because that is the table's default value.
        return iconResIds.get(id);
    }

    public static String getDescription(int id) {
        // The id == 0 test returns "" before any lookup. For a non-zero id, a resource value of 0
        // means no description was registered, and "" is returned as well.
        if (id == 0 || descriptionResIds.get(id) == 0) {
            return "";
        }

        return Application.getAppResources().getString(descriptionResIds.get(id));
    }

    public static String getTitle(int id) {
        // The same rule as getDescription, applied to the title table. For example,
        // AI_NET_ACCELERATE_ID resolves to its string, while 10020199 has no title entry and gives
        // "".
        if (id == 0 || titleResIds.get(id) == 0) {
            return "";
        }

        return Application.getAppResources().getString(titleResIds.get(id));
    }

    public static ActiveType getFunctionType(int id) {
        // The int id is boxed to look up the raw map. A missing id becomes ActiveType.NONE instead
        // of null, for example GAME_AUDIO_ID on a device without immersion sound support.
        ActiveType activeType = (ActiveType) functionTypes.get(id);
        if (activeType == null) {
            activeType = ActiveType.NONE;
        }

        return activeType;
    }

    public static String getSupportFunctionsJson(String packageName) {
        // This builds the same list the toolbox shows, including the more-tools entry whenever
        // addMoreToolsIfNeed inserts it.
        List<FunctionItem> functionData = getLocalFunctionData(Application.getAppContext(), packageName, -1);
        if (CollectionUtils2.isEmpty(functionData)) {
            return "";
        }

        JSONArray functionJs = new JSONArray();
        // A failure in put ends the loop. The array keeps the objects added before the failure and
        // is still returned, so the result can be a shorter array instead of "".
        try {
            for (FunctionItem item : functionData) {
                JSONObject object = new JSONObject();
                // Each element has the form {"id": function id, "name": title}, in list order.
                object.put("id", item.getFunctionId());
                object.put("name", item.getTitle());
                functionJs.put(object);
            }
        } catch (Exception e) {
            Log.e("GBToolsFunctionManager", "getSupportFunctions: error", e);
        }

        return functionJs.toString();
    }

    public static List getLocalFunctionData(Context context, String packageName, int model) {
        Log.i("GBToolsFunctionManager", "getLocalFunctionData: ");
        // A new list is created on each call, so callers may change it without affecting other
        // calls or the static tables.
        List<FunctionItem> functionData = new ArrayList();
        Resources res = Application.getAppResources();

        // HOT items lead the list, and only they use the constructor that takes a visibility and a
        // description. visibleItemCount tracks how many of them there are.
        ItemVisibility hot = ItemVisibility.HOT;
        functionData.add(new FunctionItem(hot, 10020202,
                res.getString(R.string.game_boost_tool_performance_config),
                res.getString(R.string.game_boost_tool_performance_config_desc),
                R.drawable.ic_racky_play_game_more_power));

        functionData.add(new FunctionItem(hot, ONE_KEY_CLEAN_ID,
                res.getString(R.string.game_boost_one_key_clean),
                res.getString(R.string.game_boost_tool_onekey_clean_tips),
                R.drawable.micon_clean));

        // The count starts at 2 for the performance and one-key-clean items above. It rises by one
        // for each AI item added.
        int visibleItemCount = 2;
        if (AppSupportUtils.isGpuSenseSupported()) {
            functionData.add(new FunctionItem(hot, 10020200,
                    res.getString(R.string.game_boost_tool_game_ai_qa),
                    res.getString(R.string.game_boost_tool_game_ai_qa_desc),
                    R.drawable.ic_micon_ai_question_answer));

            visibleItemCount++;
        }

        if (AiGuardSettings.isSupported() && AppSupportUtils.isScreenFrameSupported()) {
            functionData.add(new FunctionItem(hot, 10020201,
                    res.getString(R.string.game_boost_tool_game_ai_service),
                    res.getString(R.string.game_boost_tool_game_ai_service_desc),
                    R.drawable.ic_micon_ai_servicev));

            visibleItemCount++;
        }

        // With only GPU sense support the count is 3, so the voice changer is added as a hot item
        // under VOICE_CHANGER_ALT_ID and the count becomes 4. With neither AI item the count stays
        // 2, and the voice changer joins the regular items under VOICE_CHANGER_ID with its plain
        // icon. Packages on the excluded list get no voice changer entry at all.
        if (AppSupportUtils.isVoiceChangerSupported() && !isInExcludedList(context, packageName)) {
            // an odd number of leading items gets the voice changer as a further hot item
            if (visibleItemCount % 2 == 1) {
                functionData.add(new FunctionItem(hot, VOICE_CHANGER_ALT_ID,
                        res.getString(R.string.game_boost_voice_assist),
                        res.getString(R.string.game_tool_voice_changer_alt_desc),
                        R.drawable.micon_voicechanger_on));
                visibleItemCount++;
            } else {
                functionData.add(new FunctionItem(VOICE_CHANGER_ID,
                        res.getString(R.string.game_boost_voice_assist),
                        R.drawable.micon_voicechanger));
            }
        }

        // Regular items follow in a fixed order. Quick screenshot, record, DND, WIFI, game time
        // and settings are added without any check.
        functionData.add(new FunctionItem(QUICK_SCREENSHOT_ID,
                res.getString(R.string.game_tool_quick_screenshot),
                R.drawable.micon_screenshot));

        functionData.add(new FunctionItem(RECORD_ID,
                res.getString(R.string.game_tool_record),
                R.drawable.micon_screenrecorder));

        functionData.add(new FunctionItem(DND_ID,
                res.getString(R.string.game_boost_dnd),
                R.drawable.micon_dnd));

        // model is -1 when called from getSupportFunctionsJson. This size-compat flag for
        // packageName decides the macro, norvofen and wonderful moment entries, and the game
        // mode title and icon.
        boolean priviTor = PriviTorManager.getGameSizeInfo(packageName, UserHandle.myUserId()).isRatioSet();
        if (MacroUtil.shouldShowMacroEntry(context, packageName, priviTor)) {
            functionData.add(new FunctionItem(GAME_MACRO_ID,
                    res.getString(R.string.game_tool_game_macro),
                    R.drawable.micon_game_macro));
        }

        // Norvofen is listed only when packageName supports it and priviTor is false.
        if (NorvofenManager.getInstance().isSupported(packageName) && !priviTor) {
            functionData.add(new FunctionItem(NORVOFEN_ID,
                    res.getString(R.string.game_tool_norvofen),
                    R.drawable.micon_game_norvofen));
        }

        // Hangup and barrage depend only on device-level support, not on packageName.
        if (DeviceUtils.isHangupListeningSupported()) {
            functionData.add(new FunctionItem(HANGUP_ID,
                    res.getString(R.string.game_boost_tool_hangup),
                    R.drawable.micon_answerphone));
        }
        if (AppSupportUtils.isBarrageSupported()) {
            functionData.add(new FunctionItem(BARRAGE_NOTICE_ID,
                    res.getString(R.string.game_boost_barrage_notice),
                    R.drawable.micon_consign));
        }

        // Game brightness, and further down the shoulder key ALT entry, appear only while dark
        // mode is on, in addition to their support checks.
        if (AppSupportUtils.isGameBrightnessSupported() && ThemeUtils.isDarkMode(Application.getAppContext())) {
            functionData.add(new FunctionItem(GAME_BRIGHTNESS_ID,
                    res.getString(R.string.game_brightness_title),
                    R.drawable.micon_brightness));
        }

        functionData.add(new FunctionItem(WIFI_ID,
                res.getString(R.string.game_tool_wifi),
                R.drawable.micon_wifi));

        // The SIM card item here is gated by isSimCardSupported, while initAllFunctions and
        // initFunctionTypes use GameSettingsUtils.isSimSwitchSupported.
        if (AppSupportUtils.isSimCardSupported()) {
            functionData.add(new FunctionItem(SIMCARD_ID,
                    res.getString(R.string.game_boost_tool_sim_card_switch),
                    R.drawable.micon_sim_card));
        }

        functionData.add(new FunctionItem(GAME_TIME_ID,
                res.getString(R.string.game_tool_game_time),
                R.drawable.micon_game_time));

        if (ZenneToManager.getInstance().isSupported() && ThemeUtils.isDarkMode(Application.getAppContext())) {
            functionData.add(new FunctionItem(SHOULDER_KEY_ALT_ID,
                    res.getString(R.string.joystick_key_mapping_tool_title),
                    R.drawable.micon_shoulder_key));
        }

        if (AppSupportUtils.isDrariroSupported()) {
            functionData.add(new FunctionItem(DRARIRO_ID,
                    res.getString(R.string.game_tool_drariro),
                    R.drawable.micon_drariro));
        }

        // Whether the entry appears follows the current game's size compat, while its title and
        // icon follow priviTor for packageName. The two can disagree.
        if (PriviTorManager.isCurrentPriviTor()) {
            // With priviTor true, the title is the simple game-mode string and the icon follows
            // dark mode: ds in dark mode, ds_white otherwise. With priviTor false, the title is
            // game_mode_v2 and the icon is micon_gamemode.
            functionData.add(new FunctionItem(GAME_MODE_ID,
                    res.getString(priviTor ? R.string.game_mode_tool_title_simple
                            : R.string.game_mode_v2),
                    priviTor ?
                            (ThemeUtils.isDarkMode(Application.getAppContext()) ? R.drawable.ic_racky_play_game_game_mode_ds
                                    : R.drawable.ic_racky_play_game_game_mode_ds_white)
                            : R.drawable.micon_gamemode));
        }


        // Filter support is checked per packageName. Wonderful moment further down also depends on
        // priviTor and on GameCenterUtils reporting the app as available.
        if (GameFilterUtils.getInstance().isSupported(packageName)) {
            functionData.add(new FunctionItem(GAME_FILTER_ID,
                    res.getString(R.string.game_tool_game_filter),
                    R.drawable.micon_filter));
        }


        if (GameSpaceUtils.isSupported(packageName, priviTor)
                && GameCenterUtils.isAvailable(Application.getAppContext())) {
            functionData.add(new FunctionItem(WONDERFUL_MOMENT_ID,
                    res.getString(R.string.game_tool_wonderful_moment),
                    R.drawable.micon_video));
        }

        functionData.add(new FunctionItem(SETTINGS_ID,
                res.getString(R.string.game_tool_settings),
                R.drawable.micon_setting));

        // Both the per-game gyro check and the device-level gyro check must pass.
        if (GyroUtils.isGameSupportGyroBoost(packageName) && GyroUtils.isSupportGyroBoost()) {
            Log.d("GBToolsFunctionManager", "getFunctionDataV2: gyro boost support game = " + packageName);
            functionData.add(new FunctionItem(10020032,
                    Application.getAppResources().getString(R.string.gyro_boost_title_v2),
                    R.drawable.micon_gyro_mapping));
        }

        // The icon switches to the ds variant while the game sound effect is enabled, so it shows
        // that state as it was when this method was called.
        if (GameAudioUtils.isGameImmersionSoundSupported()) {
            functionData.add(new FunctionItem(GAME_AUDIO_ID,
                    context.getString(R.string.game_boost_tool_game_audio),
                    GameAudioUtils.isGameSoundEffectEnabled()
                            ? R.drawable.ic_racky_play_game_game_audio_ds
                            : R.drawable.micon_game_audio));
        }

        // This check uses GameTitleStore's current package, not packageName, so the result follows
        // the game that is current rather than the one asked about.
        if (CustFeatureUtils.isGameEyeCareEnabled()
                && ProtectEyeManager.Companion.getInstance().isSupported(GameTitleStore.getCurrentPackage())) {
            functionData.add(new FunctionItem(EYE_PROTECT_ID,
                    context.getResources().getString(R.string.game_boost_tool_eye_protect),
                    R.drawable.micon_eye_protect_open));
        }

        // visibleItemCount ends at 2, 3 or 4. With 4, the more-tools entry is added once the list
        // has more than 12 items; with 2, once it has more than 14; with 3, it is never added.
        addMoreToolsIfNeed(visibleItemCount, functionData);
        return functionData;
    }

    public static List getAllFunctions() {
        // Returns the shared list built at class load, not a copy. Changes made through it are
        // seen by every later caller.
        return allFunctions;
    }

    public static boolean hasFunctionType(int id) {
        // True for any id whose type was stored at class load, whether or not getLocalFunctionData
        // would list that id.
        return functionTypes.containsKey(id);
    }

    public static boolean isInExcludedList(Context context, String packageName) {
        List<String> excludedList = VideoBoxSettings.getExcludedPackages(new ArrayList());
        // Returns false for a null packageName or a null or empty excluded list. Otherwise the
        // result is an exact string match through List.contains.
        if (packageName == null || excludedList == null || excludedList.isEmpty()) {
            return false;
        }

        return excludedList.contains(packageName);
    }
}
