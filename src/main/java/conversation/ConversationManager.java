/*
 * Runs a process-wide conversation mode for calls as a singleton. While the mode is on, it applies
 * camera beauty and privacy effects, screen light, ultra-clear and AudioManager pickup and speaker
 * denoise parameters, and it undoes them on exit. enterConversationMode and exitConversationMode
 * guard the conversationActive flag and hand off to startConversationMode or doExitConversation.
 * Camera availability, audio mode, recording configuration and communication device callbacks keep
 * the state current while the mode runs. Helpers for interpretation, recording, VT camera and
 * temperature are created lazily under the instance lock and dropped by clearHelpers. Several
 * system property reads are cached in static ints that start at -1, meaning not yet read.
 */
package conversation;

import melveNo.TaskScheduler;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.beauty.BeautySetting;
import app.beauty.BeautyUtils;
import app.beauty.CameraPrivacyManager;
import app.beauty.ThermalFileReader;
import app.dock.DockWindowManager;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.gamebooster.beauty.BeautyService;
import com.miui.soltezo.beauty.BeautyWindowManager;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.PreferenceUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import conversation2.ConversationViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;

import app.settings.AppSettingsPrefs;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import collection.CollectionUtils2;
import app.conversation.ConversationItemRepository;
import app.effect.model.DenoiseConfig;
import app.effect.model.ConversationFeatureButton;
import app.conversation2.RecordHelper;
import app.conversation2.SimultaneousInterpreter;
import app.conversation2.TemperatureHelper;
import app.conversation2.VtCameraHelper;
import app.feature2.ToolFeature;
import app.power.BackgroundExecutor;
import app.audio2.CallAudioUtils;
import app.audio2.ConversationUiHelper;
import app.audio2.AiSubtitleUtils;

public class ConversationManager {
    private static final String TAG = "ConversationManager";
    private static final String KEY_DENOISE = "pref_denoise";
    private static final String KEY_SPEAKER_DENOISE = "pref_speaker_denoise";
    private static final String KEY_ULTRACLEAR_MODE = "pref_ultraclear_mode";
    private static final String KEY_PICKUP_CURRENT = "key_pickup_current";

    /**
     * Built-in fallback of one package name. isSpeakerDenoiseAppAllowed consults it only when the
     * stored preference list yields no entries.
     */
    private static final List DEFAULT_UNSUPPORTED_SPEAKER_APPS;
    /**
     * Filled lazily from the preference JSON. setUnsupportedSpeakerApps writes the preference but
     * does not clear this list, so a new value is picked up only while the list is still empty.
     */
    private static final List UNSUPPORTED_SPEAKER_APPS;
    private static final List DEFAULT_DEVICES;
    /**
     * Stays null until the first isSplitModeAllowed call, which builds it once under the class
     * lock.
     */
    private static Set splitModeDevices;
    /**
     * -1 means not yet read, 1 means every device is allowed split mode, and 0 means the device
     * set decides.
     */
    private static int splitModeNoLimit;
    private static ConversationManager instance;
    /**
     * Holds -1 until isDenoiseTypeTwo reads the meeting-mode type property, then keeps that raw
     * value for the life of the process.
     */
    private static int denoiseVersion;
    /**
     * Features whose root items receive a VT camera conflict notice in updateVtCameraPickup.
     * getConversationFeatures returns this same mutable set.
     */
    private static Set conversationFeatures;
    private static int voip441kHzSupport;

    // set while camera "0" is unavailable
    private boolean backCameraInUse;
    // set while camera "1" is unavailable
    private boolean frontCameraInUse;
    private final AudioManager audioManager;
    private CommunicationDeviceListener communicationDeviceListener;
    private final Handler handler;
    private ModeChangedListener modeChangedListener;
    private ConversationInfo conversationInfo;
    private RecordHelper recordHelper;
    private RecordingCallback recordingCallback;

    private boolean commReceiverRegistered = false;
    private CameraManager cameraManager;
    private boolean temperatureObserverRegistered;
    private boolean recordObserverRegistered = false;
    /**
     * A single reused instance, so that removeCallbacks in stopTemperatureObserver can cancel the
     * pending delayed post.
     */
    private Runnable temperatureRunnable = new TemperatureRunnable(this);
    /**
     * The current pickup mode. It is loaded only when the meeting-mode property is set and stays
     * null otherwise; setPickupDenoise returns early in that case anyway.
     */
    private DenoiseConfig.DenoiseMode pickupMode;
    /**
     * The pickup mode saved while denoise is switched off, so that setDenoiseEnabled(true) can
     * restore it.
     */
    private DenoiseConfig.DenoiseMode prePickupMode;
    /**
     * Written by initAudioMode on the task scheduler and by the recording callback, and read on
     * other threads, so it is volatile for visibility.
     */
    private volatile boolean inCommunicationState = false;
    /**
     * The last audio mode seen. ModeChangedListener writes it on its own executor thread under
     * stateLock, and the readers here do not lock.
     */
    private int audioMode = AudioManager.MODE_INVALID;
    private final Object stateLock = new Object();
    private VtCameraHelper vtCameraHelper;
    /**
     * A weak reference, so the adapter can be collected. The notify methods then do nothing.
     */
    private WeakReference listenerRef;
    /**
     * Stored by enterConversationMode and used later by sendCommDeviceBroadcast and
     * onConversationModeOff. It stays null until the first enter.
     */
    private Context context;
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private DockWindowManager dockWindowManager;
    private TemperatureHelper temperatureHelper;
    /**
     * Guards enter and exit against repeats. While it is true, the mode and device listeners are
     * kept when the audio mode returns to normal.
     */
    private boolean conversationActive = false;

    private SimultaneousInterpreter simultaneousInterpreter;

    /**
     * Registered with the main-looper handler, so both methods run on the main thread. Ids other
     * than "0" and "1" leave the flags alone but still trigger onCameraChange.
     */
    private CameraManager.AvailabilityCallback cameraAvailabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(String cameraId) {
            super.onCameraAvailable(cameraId);
            Log.i(TAG, "onCameraAvailable:" + cameraId);
            if (TextUtils.equals("1", cameraId)) {
                frontCameraInUse = false;
            } else if (TextUtils.equals("0", cameraId)) {
                backCameraInUse = false;
            }
            onCameraChange();
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            super.onCameraUnavailable(cameraId);
            Log.i(TAG, "onCameraUnavailable:" + cameraId);
            if (TextUtils.equals("1", cameraId)) {
                frontCameraInUse = true;
            } else if (TextUtils.equals("0", cameraId)) {
                backCameraInUse = true;
            }
            onCameraChange();
        }
    };

    static {
        // The constant aliases this local list, so the package added below ends up in
        // DEFAULT_UNSUPPORTED_SPEAKER_APPS.
        List defaultApps = new ArrayList<>();
        DEFAULT_UNSUPPORTED_SPEAKER_APPS = defaultApps;
        UNSUPPORTED_SPEAKER_APPS = new ArrayList<>();
        DEFAULT_DEVICES = new ArrayList<>();
        splitModeDevices = null;
        splitModeNoLimit = -1;
        denoiseVersion = -1;
        conversationFeatures = new HashSet<>();
        voip441kHzSupport = -1;

        DEFAULT_DEVICES.add("liuqin");
        DEFAULT_DEVICES.add("pipa");
        DEFAULT_DEVICES.add("babylon");
        DEFAULT_DEVICES.add("yudi");
        DEFAULT_DEVICES.add("xun");

        defaultApps.add("com.tencent.wemeet.app");

        conversationFeatures.add(ToolFeature.FACE);
        conversationFeatures.add(ToolFeature.LIGHT);
        conversationFeatures.add(ToolFeature.PRIVACY);
        conversationFeatures.add(ToolFeature.PORTRAIT_CENTER);
    }

    /**
     * A tri-state cache: the property is read once, stored as 1 or 0, and compared on every later
     * call.
     */
    private boolean isVoip441kHzSupported() {
        if (voip441kHzSupport == -1) {
            voip441kHzSupport = SystemPropUtils.getBoolean("ro.vendor.audio.support.voiprx.441khz", false) ? 1 : 0;
        }
        return voip441kHzSupport == 1;
    }

    /**
     * Reapplies denoise after the mode was reset to OFF. With denoise enabled, OFF becomes MULTI.
     * With it disabled, OFF becomes SURROUND and the saved mode becomes MULTI, so a later enable
     * restores MULTI. A mode other than OFF is kept as it is.
     */
    private void applyPickupDenoise() {
        if (pickupMode == DenoiseConfig.DenoiseMode.OFF) {
            pickupMode = isDenoiseEnabled() ? DenoiseConfig.DenoiseMode.MULTI : DenoiseConfig.DenoiseMode.SURROUND;
            if (!isDenoiseEnabled()) {
                prePickupMode = DenoiseConfig.DenoiseMode.MULTI;
            }
        }

        // The voiceprint fallback already writes a substitute mode when voiceprint is unsupported.
        // Only when it did nothing is the chosen mode written here.
        if (!applyVoiceprintFallback(this.audioManager)) {
            setPickupDenoise(this.audioManager, pickupMode);
        }

        setSpeakerDenoise(this.audioManager, isSpeakerDenoiseEnabled());
    }

    /**
     * With no cloud config the feature is allowed by default. Otherwise the cloud switch for the
     * non-ultra-clear key decides.
     */
    public static boolean isPrivacyDenoiseAllowed() {
        if (!CallAudioUtils.hasCloudConfig(false)) {
            return true;
        }
        return CallAudioUtils.isCloudEnabled(false);
    }

    public static void setUltraClearMode(boolean isChecked) {
        PreferenceUtils.putBoolean(KEY_ULTRACLEAR_MODE, isChecked);
    }

    public static boolean isSpeakerDenoiseEnabled() {
        return PreferenceUtils.getBoolean(KEY_SPEAKER_DENOISE, false);
    }

    public static void setUnsupportedSpeakerApps(String value) {
        AppSettingsPrefs.putString("pref_unsupport_speaker_denosie_apps", value);
    }

    /**
     * Two named devices and any model DeviceUtils flags as excluded are rejected, even when the
     * window check passes.
     */
    private static boolean isDeviceSupported() {
        return !ConfigUtils.isDevice("cetus", "zizhan") && !DeviceUtils.isExcludedModel();
    }

    public static boolean isRxCssSupported() {
        return SystemPropUtils.getBoolean("ro.vendor.audio.rx.css", false);
    }

    public static boolean isGestureEmojiSupported() {
        // Tests bit 1 of the property. A value of 2 or 3 gives true and a value of 1 gives false,
        // while hasGestureEmojiProp accepts any positive value.
        return ((SystemPropUtils.getInt("persist.vendor.camera.gesture.emoji.support", 0) >> 1) & 1) == 1;
    }

    /**
     * On type-two denoise, pickup and speaker parameters are not used, so nothing is reapplied.
     */
    private void applyDenoiseIfNotMeeting() {
        if (!isDenoiseTypeTwo()) {
            applyPickupDenoise();
        }
    }

    private void showScreenTranslateTip() {
        // The subtitle entry starts only when the mode is not active, no call or communication
        // mode is running, and this device allows split mode.
        if (!conversationActive && !isCommunicating() && isSplitModeAllowed()) {
            Application application = Application.getInstance();
            AiSubtitleUtils.startAiSubtitles(application, "conference_toolbox_screen_translate");
        }
    }

    /**
     * Calls applyFrontLight before any check, so the call has that side effect even when a later
     * check is what returns true. The checks short-circuit at the first supported feature.
     */
    private static boolean checkPhoneSupport(Context context) {
        BeautyService.applyFrontLight();
        return BeautyUtils.getInstance().isBeautySupported()
                || BeautyUtils.getInstance().isFrontLightAvailable()
                || BeautyUtils.isFacetrackerSupported()
                || isMeetingModeProp()
                || ConversationUiHelper.isUltraClearSupported()
                || isSplitModeAllowed()
                || hasGestureEmojiProp()
                || SimultaneousInterpreter.companion.isSupportFeature()
                || RecordHelper.isVoipRecordSupported()
                || BeautyUtils.isPrivacyCameraSupported()
                || AppSupportUtils.isSupported(context)
                || VtCameraHelper.companion.isDeviceSupport();
    }

    /**
     * First switches the privacy camera to match the scene. Then, if the scene supports global
     * privacy and neither the privacy camera nor the privacy dialog is on, it shows the privacy
     * view once and marks the dialog shown; if the camera is already open it shows the auto-change
     * toast instead.
     */
    private void handleSceneChange(BeautySetting sceneSetting, Context context) {
        BeautyUtils.getInstance().switchPrivacyCamera(BeautyUtils.isPrivacyCameraOpen(sceneSetting));
        boolean isCurrentSceneSupportGlobalPrivacy = sceneSetting != null && sceneSetting.sceneFeatures.contains(BeautySetting.SceneFeature.PRIVACY_GLOBAL);
        Log.i(TAG, "isCurrent Scene support global privacy camera : " + isCurrentSceneSupportGlobalPrivacy);

        if (isCurrentSceneSupportGlobalPrivacy) {
            if (!BeautyUtils.isPrivacyCameraOpen(null) && !BeautyUtils.isDialogPrivacyOn()) {
                BeautyWindowManager.getInstance().showPrivacyView(null);
                BeautyUtils.setPrivacyDialog(true);
            } else if (BeautyUtils.isPrivacyCameraOpen(null)) {
                BeautyWindowManager.getInstance().showToast(context.getString(R.string.beauty_show_auto_change_privacy_tip));
            }
        } else if (BeautyUtils.getInstance().isPrivacyCameraSupportedFor(sceneSetting) && BeautyUtils.isPrivacyCameraOpen(sceneSetting)) {
            BeautyWindowManager.getInstance().showToast(context.getString(R.string.beauty_show_auto_change_privacy_tip_exit));
        }
    }

    private static boolean isPhoneSupportStored() {
        return AppSettingsPrefs.getBoolean("pref_is_phone_support_conversation", false);
    }

    /**
     * Writes OFF and disables speaker denoise. Type-two denoise is skipped because its parameter
     * goes through setDenoiseParameter.
     */
    private void turnOffDenoise() {
        if (!isDenoiseTypeTwo()) {
            setPickupDenoise(this.audioManager, DenoiseConfig.DenoiseMode.OFF);
            setSpeakerDenoise(this.audioManager, false);
        }
    }

    /**
     * The stored flag comes from syncPhoneSupportState. Without it, the device needs both window
     * support and isDeviceSupported.
     */
    public static boolean isConversationSupported() {
        return isPhoneSupportStored() || (DeviceWindowUtils.isSupported() && isDeviceSupported());
    }

    public static void setConversationFuncSwitch(boolean isOn) {
        AppSettingsPrefs.putBoolean("conversation_func_switch", isOn);
    }

    /**
     * Prefers the second board sensor and falls back to the primary one when the first read is
     * empty. Values are millidegrees, so "41500" gives 41.5.
     */
    private float readBoardTemperature() {
        float temperature = 0f;
        String temp = ThermalFileReader.readFile("/sys/class/thermal/thermal_message/board_sensor_second_temp");
        try {
            if (TextUtils.isEmpty(temp)) {
                temp = ThermalFileReader.readFile("/sys/class/thermal/thermal_message/board_sensor_temp");
            }

            // If both reads are empty, or the text is not an integer, the exception is caught and
            // 0 is returned. That reading lands in the coolest band of checkTemperature.
            int temp_int = Integer.valueOf(temp.trim());
            temperature = temp_int / 1000f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temperature;
    }

    public static boolean hasGestureEmojiProp() {
        return SystemPropUtils.getInt("persist.vendor.camera.gesture.emoji.support", 0) > 0;
    }

    /**
     * Computes support once and stores it in preferences, which isConversationSupported and
     * isConversationSupportedDevice read later. A failure is logged, and the stored value is then
     * left unchanged.
     */
    public static void syncPhoneSupportState() {
        try {
            boolean supportState = checkPhoneSupport(Application.getInstance());
            AppSettingsPrefs.putBoolean("pref_is_phone_support_conversation", supportState);
            Log.i(TAG, "syncPhoneSupportState : " + supportState);
        } catch (Exception e) {
            Log.e(TAG, "syncPhoneSupportState fail : " + e);
        }
    }

    public static boolean isMeetingModeProp() {
        return SystemPropUtils.getBoolean("ro.vendor.audio.meeting.mode", false);
    }

    private void releaseCameraCallback() {
        // Unregisters on the background executor rather than on the main thread where
        // onCameraChange runs.
        BackgroundExecutor.execute(() -> unregisterCameraCallback());
    }

    private void stopRecordHelper() {
        getRecordHelper().unregisterStateObserver();
    }

    public static String getConversationTitle(Context context) {
        // Picks the split-mode title when isNotRuyiSupported is false, and the launch-entrance
        // title otherwise.
        return !isNotRuyiSupported() ? context.getResources().getString(R.string.conversation_split_mode_title) : context.getResources().getString(R.string.conversation_mode_launch_entrance_title);
    }

    public static boolean isUltraClearEnabled() {
        return PreferenceUtils.getBoolean(KEY_ULTRACLEAR_MODE, false);
    }

    /**
     * A property value of 2 selects the type-two path, which uses the fluence parameter. The
     * default of 1, or any other value, keeps the remote_record_mode path.
     */
    public static boolean isDenoiseTypeTwo() {
        if (denoiseVersion == -1) {
            denoiseVersion = SystemPropUtils.getInt("ro.vendor.audio.meeting.mode.type", 1);
            Log.i(TAG, "DeNoise Version : " + denoiseVersion);
        }
        return denoiseVersion == 2;
    }

    /**
     * The registered flag is cleared only on API S and above, and only when unregistering does not
     * throw.
     */
    private void unregisterRecordObserver() {
        if (!recordObserverRegistered) {
            Log.i(TAG, "never register record observer");
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                audioManager.unregisterAudioRecordingCallback(recordingCallback);
                recordingCallback = null;
                recordObserverRegistered = false;
                Log.i(TAG, "unRegisterRecordStateChangeObserver");
            }
        } catch (Exception e) {
            Log.e(TAG, "unRegisterRecordStateChangeObserver fail : " + e);
        }
    }

    /**
     * Private, so getInstance is the only way in. The pickup modes are loaded from preferences
     * only on meeting-mode devices, with MULTI as the default for both.
     */
    private ConversationManager() {
        this.audioManager = (AudioManager) Application.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.handler = new Handler(Looper.getMainLooper());
        if (isMeetingModeProp()) {
            this.pickupMode = parseModeString(PreferenceUtils.getString(KEY_PICKUP_CURRENT, DenoiseConfig.DenoiseMode.MULTI.getValue()));
            this.prePickupMode = parseModeString(PreferenceUtils.getString("key_pickup_pre", DenoiseConfig.DenoiseMode.MULTI.getValue()));
        }
    }

    /**
     * The class lock makes the lazy creation single, even when several threads call this first.
     */
    public static ConversationManager getInstance() {
        synchronized (ConversationManager.class) {
            if (instance == null) {
                instance = new ConversationManager();
            }
            return instance;
        }
    }

    /**
     * Runs on the task scheduler. It snapshots the audio mode and the recording state, then
     * reapplies pickup and speaker denoise if a voice-communication recording is already active.
     */
    private void initAudioMode() {
        this.audioMode = this.audioManager.getMode();
        updateRecordingState();
        Log.i(TAG, "init audioMode = " + this.audioMode + ", mIsCurrentAtCommunicationState = " + this.inCommunicationState);

        if (this.inCommunicationState && !isDenoiseTypeTwo()) {
            if (!applyVoiceprintFallback(this.audioManager)) {
                // With denoise disabled, SURROUND is written but pickupMode itself is not changed
                // to OFF here.
                setPickupDenoise(this.audioManager, isDenoiseEnabled() ? getPickupMode() : DenoiseConfig.DenoiseMode.SURROUND);
            }
            setSpeakerDenoise(this.audioManager, isSpeakerDenoiseEnabled());
        }
    }

    private void stopSimultaneousInterpreter() {
        getSimultaneousInterpreter().unregisterStateChange();
    }

    /**
     * Called on the background executor from startPostStartTask. Callbacks still arrive on the
     * main-looper handler.
     */
    private void registerCameraCallback() {
        this.cameraManager = (CameraManager) ((Context) Application.getInstance())
                .getSystemService("camera");
        this.cameraManager.registerAvailabilityCallback(this.cameraAvailabilityCallback, this.handler);
    }

    /**
     * The VT camera observer callback. It refreshes the whole list, then the VT camera item,
     * pushes conflict notices when the helper reports camera-state support, and relayouts the
     * dock. It returns null to satisfy the Function0 Unit type.
     */
    private Unit handleVtCamera(VtCameraHelper vtCameraHelper) {
        notifyListenerRelease();
        notifyListenerFeature(ToolFeature.VT_CAMERA);

        if (vtCameraHelper.isCameraStateSupported()) {
            updateVtCameraPickup();
        }

        DockWindowManager dockWindowManager = this.dockWindowManager;
        if (dockWindowManager != null) {
            dockWindowManager.refreshDockLayout();
        }
        return null;
    }

    /**
     * Despite the name, this only unregisters the VT camera observer on supported devices. It is
     * used when exiting during a call, so the helper is kept rather than released.
     */
    private void startVtCameraPickupIfNeeded() {
        if (VtCameraHelper.companion.isDeviceSupport()) {
            getVtCameraHelper().unregisterObserver();
        }
    }

    /**
     * The release callback of the VT camera observer. It only relayouts the dock.
     */
    private Unit callbackOnCameraRelease() {
        DockWindowManager dockWindowManager = this.dockWindowManager;
        if (dockWindowManager != null) {
            dockWindowManager.refreshDockLayout();
        }
        return null;
    }

    /**
     * On API levels below S the flag keeps its previous value.
     */
    private void updateRecordingState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            inCommunicationState = hasVoiceCallRecording(audioManager.getActiveRecordingConfigurations());
        }
    }

    /**
     * Substring matching in fixed order: "single" first, then "surround", then "vpnr", and MULTI
     * otherwise. For example, "remote_record_mode=surround" gives SURROUND, and a string
     * containing both "single" and "surround" gives SINGLE.
     */
    private DenoiseConfig.DenoiseMode parseRemoteRecordMode(String str) {
        if (str.contains("single")) {
            return DenoiseConfig.DenoiseMode.SINGLE;
        }
        if (str.contains("surround")) {
            return DenoiseConfig.DenoiseMode.SURROUND;
        }
        if (str.contains("vpnr")) {
            return DenoiseConfig.DenoiseMode.VOICEPRINT;
        }
        return DenoiseConfig.DenoiseMode.MULTI;
    }

    private static void setPickupModeStatic(DenoiseConfig.DenoiseMode denoiseMode, AudioManager audioManager) {
        // Modes ConversationItemRepository rejects are logged and dropped, leaving the audio parameter
        // unchanged.
        if (!ConversationItemRepository.isDenoiseEnabled(denoiseMode, true)) {
            Log.e(TAG, "type : " + denoiseMode + " Currently unavailable! ");
            return;
        }

        Log.i(TAG, "pickup mode on: =" + denoiseMode);
        if (audioManager == null) {
            Log.i(TAG, "setPickupMode: invalid am");
        } else {
            audioManager.setParameters("remote_record_mode=" + denoiseMode.getValue());
        }
    }

    /**
     * Exact match against each enum value. Unknown, null or stored MULTI strings all give MULTI.
     */
    private DenoiseConfig.DenoiseMode parseModeString(String str) {
        if (TextUtils.equals(str, DenoiseConfig.DenoiseMode.SINGLE.getValue())) {
            return DenoiseConfig.DenoiseMode.SINGLE;
        }
        if (TextUtils.equals(str, DenoiseConfig.DenoiseMode.SURROUND.getValue())) {
            return DenoiseConfig.DenoiseMode.SURROUND;
        }
        if (TextUtils.equals(str, DenoiseConfig.DenoiseMode.OFF.getValue())) {
            return DenoiseConfig.DenoiseMode.OFF;
        }
        if (TextUtils.equals(str, DenoiseConfig.DenoiseMode.VOICEPRINT.getValue())) {
            return DenoiseConfig.DenoiseMode.VOICEPRINT;
        }
        return DenoiseConfig.DenoiseMode.MULTI;
    }

    private void unregisterCameraCallback() {
        CameraManager cameraManager = this.cameraManager;
        if (cameraManager == null) {
            return;
        }
        cameraManager.unregisterAvailabilityCallback(this.cameraAvailabilityCallback);
    }

    /**
     * If the feature switches are off, the camera change forces an exit without the special-exit
     * path, so beauty settings are restored and effects are cleared.
     */
    private void onCameraChange() {
        if (!isConversationEnabled()) {
            Log.i(TAG, "onCameraChange: forceExitConversationMode");
            doExitConversation(Application.getInstance(), false);
            return;
        }

        DockWindowManager dockWindowManager = this.dockWindowManager;
        if (dockWindowManager != null) {
            dockWindowManager.refreshDockLayout();
        }

        // Effects are applied only while camera "1" is in use and a current scene exists.
        if (isCommunicationRoute() && BeautyUtils.getInstance().getCurrentInfo() != null) {
            if (TemperatureHelper.isScreenLightOn()) {
                getTemperatureHelper().enableScreenLight();
                getTemperatureHelper().applyLightEnhance();
            }

            if (BeautyUtils.isFacetrackerSupported()) {
                BeautyUtils.switchPortraitCenter(BeautyUtils.isPortraitCenterOn());
            }

            if (BeautyUtils.isPrivacyCameraSupported()) {
                handleSceneChange(BeautyUtils.getInstance().getCurrentInfo(), Application.getInstance());
            }
        } else {
            // Effects are cleared only when camera "1" is not in use. With camera "1" in use but
            // no scene, the views stay and only the screen light is turned off.
            if (!isCommunicationRoute()) {
                BeautyUtils.getInstance().clearEffects();
                BeautyUtils.getInstance().dismissViews();
            }

            if (TemperatureHelper.isScreenLightOn()) {
                getTemperatureHelper().disableScreenLight();
            }
        }

        // Once the mode has ended and no camera is in use, the availability callback is no longer
        // needed and is released.
        if (!conversationActive && isNoRoute()) {
            Log.i(TAG, "release camera callback");
            releaseCameraCallback();
        }
    }

    /**
     * The preference holds a JSON array of strings. An empty value or parse failure gives an empty
     * list, and non-string elements become strings through optString.
     */
    private List loadUnsupportedSpeakerApps() {
        String unsupportedSpeakerApps = AppSettingsPrefs.getString("pref_unsupport_speaker_denosie_apps", "");

        if (TextUtils.isEmpty(unsupportedSpeakerApps)) {
            return Collections.emptyList();
        }

        try {
            List resultList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(unsupportedSpeakerApps);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    resultList.add(jsonArray.optString(i));
                }
                return resultList;
            }
            return resultList;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Called when a voice-communication recording appears. It refreshes the three record-related
     * items and reapplies pickup denoise unless type two is in use.
     */
    private void stopAllRecordFeatures() {
        notifyListenerFeature(ToolFeature.VOICE_RECORD);
        notifyListenerFeature(ToolFeature.ULTRACLEAR);
        notifyListenerFeature(ToolFeature.PICKUP);
        applyDenoiseIfNotMeeting();
    }

    public static Set getConversationFeatures() {
        return conversationFeatures;
    }

    /**
     * Runs when the audio mode returns to normal. Setting pickupMode to OFF makes the next
     * applyPickupDenoise choose a fresh mode. The listener removals inside are skipped while the
     * conversation mode is still active.
     */
    private void onConversationModeOff() {
        pickupMode = DenoiseConfig.DenoiseMode.OFF;
        turnOffDenoise();
        removeModeListener();
        unregisterRecordObserver();
        inCommunicationState = false;
        removeCommDeviceListener();
        showScreenTranslateTip();
        DenoiseSupport.pullUpVoicePrintGuide(context);
        clearHelpers();
        Log.i(TAG, "onConversationModeOff");
    }

    /**
     * The audio mode is read off the caller's thread, on the task scheduler.
     */
    private void postInitTask() {
        TaskScheduler.getInstance().execute(() -> initAudioMode());
    }

    private void notifyListenerRelease() {
        if (listenerRef != null) {
            ConversationViewAdapter adapter = (ConversationViewAdapter) this.listenerRef.get();
            if (adapter != null) {
                adapter.notifyDataChanged();
            }
        }
    }

    /**
     * The no-limit flag is read only once. Here, with no stored list, the set gets four built-in
     * device names; otherwise it gets the stored list.
     */
    private static void initSplitModeDevices() {
        if (splitModeNoLimit == -1) {
            splitModeNoLimit = AppSettingsPrefs.getBoolean("is_conversation_split_mode_no_limit", false) ? 1 : 0;
        }

        ArrayList defDevices = AppSettingsPrefs.getStringList("conversation_box_support_split_mode_devices", new ArrayList<>());
        splitModeDevices = new ArraySet();

        if (CollectionUtils2.isEmpty(defDevices)) {
            splitModeDevices.add("babylon");
            splitModeDevices.add("yudi");
            splitModeDevices.add("liuqin");
            splitModeDevices.add("pipa");
        } else {
            splitModeDevices.clear();
            splitModeDevices.addAll(defDevices);
        }
    }

    /**
     * Returns true when it wrote a substitute for an unsupported voiceprint mode. With denoise on,
     * VOICEPRINT becomes MULTI. With denoise off and a saved VOICEPRINT, SURROUND is written and
     * the saved mode becomes MULTI. Callers skip their own write when it returns true.
     */
    private boolean applyVoiceprintFallback(AudioManager audioManager) {
        if (isDenoiseEnabled()) {
            if (pickupMode == DenoiseConfig.DenoiseMode.VOICEPRINT && !DenoiseSupport.isVoicePrintSupported()) {
                setPickupDenoise(audioManager, DenoiseConfig.DenoiseMode.MULTI);
                Log.i(TAG, "set voiceprint denoise to MULTI");
                return true;
            }
        } else if (prePickupMode == DenoiseConfig.DenoiseMode.VOICEPRINT && !DenoiseSupport.isVoicePrintSupported()) {
            setPickupDenoise(audioManager, DenoiseConfig.DenoiseMode.SURROUND);
            prePickupMode = DenoiseConfig.DenoiseMode.MULTI;
            Log.i(TAG, "set preType voiceprint denoise to MULTI");
            return true;
        }
        return false;
    }

    /**
     * Snapshots the package and class currently known to BeautyUtils. doExitConversation clears
     * this snapshot.
     */
    private void initConversationInfo() {
        String currentPackageName = BeautyUtils.getInstance().getPackageName();
        String currentClassName = BeautyUtils.getInstance().getClassName();
        this.conversationInfo = new ConversationInfo(currentPackageName, currentClassName);
    }

    /**
     * Refreshes only the item for the given feature, when the adapter is still alive.
     */
    private void notifyListenerFeature(ToolFeature toolFeature) {
        if (listenerRef != null) {
            ConversationViewAdapter adapter = (ConversationViewAdapter) this.listenerRef.get();
            if (adapter != null) {
                adapter.refreshSpecialItem(toolFeature);
            }
        }
    }

    /**
     * Hardware support and the per-context enabled setting must both hold.
     */
    public static boolean isDeviceSupportedForContext(Context context) {
        return HardwareSupportUtils.isSupported() && HardwareSupportUtils.isEnabled(context);
    }

    private void startPostStartTask() {
        BackgroundExecutor.execute(() -> registerCameraCallback());
    }

    /**
     * The observer only refreshes the voice record item. It is registered only when VoIP recording
     * is supported, but the helper is created in every case.
     */
    private void startRecordHelper() {
        RecordHelper helper = getRecordHelper();
        if (RecordHelper.isVoipRecordSupported()) {
            helper.registerStateObserver(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    notifyListenerFeature(ToolFeature.VOICE_RECORD);
                    return null;
                }
            });
        }
    }

    /**
     * Registration happens only on API S and above. The callback runs on the main-looper handler,
     * and the flag stops double registration.
     */
    private void registerRecordObserver() {
        if (recordObserverRegistered) {
            Log.i(TAG, "already register record observer");
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                recordingCallback = new RecordingCallback();
                audioManager.registerAudioRecordingCallback(recordingCallback, handler);
                recordObserverRegistered = true;
                Log.i(TAG, "registerRecordStateChangeObserver");
            }
        } catch (Exception e) {
            Log.e(TAG, "registerRecordStateChangeObserver fail : " + e);
        }
    }

    /**
     * Registers only when the current scene offers interpretation and the device supports it. The
     * callback refreshes just that item.
     */
    private void startSimulInterpreter() {
        if (ConversationManager.getInstance().isSceneTranslate()
                && SimultaneousInterpreter.companion.isSupportFeature()) {
            getSimultaneousInterpreter().registerStateChange(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    notifyListenerFeature(ToolFeature.SIMULTANEOUS_INTERPRETATION);
                    return null;
                }
            });
        }
    }

    /**
     * The first lambda handles camera use and the second handles release, both only on supported
     * devices.
     */
    private void startVtCameraObserver() {
        VtCameraHelper vtCameraHelper = getVtCameraHelper();
        if (VtCameraHelper.companion.isDeviceSupport()) {
            vtCameraHelper.registerObserver(() -> handleVtCamera(vtCameraHelper),
                    () -> callbackOnCameraRelease());
        }
    }

    /**
     * Holds the instance lock that the lazy getters also use, so a helper cannot be created
     * halfway through the release.
     */
    private void clearHelpers() {
        synchronized (this) {
            stopSimulInterpHelper();
            stopVtCameraHelper();
            stopRecordHelperInstance();
            clearTemperatureHelper();
        }
    }

    /**
     * The screen light is turned off before the reference is dropped, so a later
     * getTemperatureHelper starts from a new instance.
     */
    private void clearTemperatureHelper() {
        TemperatureHelper temperatureHelper = this.temperatureHelper;
        if (temperatureHelper != null) {
            temperatureHelper.disableScreenLight();
        }
        this.temperatureHelper = null;
    }

    /**
     * The interpreter is reset only when the feature is supported, but the reference is cleared in
     * every case.
     */
    private void stopSimulInterpHelper() {
        if (this.simultaneousInterpreter != null && SimultaneousInterpreter.companion.isSupportFeature()) {
            this.simultaneousInterpreter.reset();
        }
        this.simultaneousInterpreter = null;
    }

    public static boolean isGestureEnableProp() {
        return SystemPropUtils.getBoolean("ro.vendor.audio.sd.support", false);
    }

    public static boolean isConversationFuncOn() {
        return AppSettingsPrefs.getBoolean("conversation_func_switch", true);
    }

    private void clearConversationInfo() {
        this.conversationInfo = null;
    }

    /**
     * Both the conversation switch and the beauty switch must be on; setConversationEnabled sets
     * both together.
     */
    public static boolean isConversationEnabled() {
        return isConversationFuncOn() && BeautyUtils.isBeautyFunctionOn();
    }

    private void stopVtCameraHelper() {
        VtCameraHelper vtCameraHelper = this.vtCameraHelper;
        if (vtCameraHelper != null) {
            vtCameraHelper.release();
        }
        this.vtCameraHelper = null;
    }

    private void stopRecordHelperInstance() {
        RecordHelper recordHelper = this.recordHelper;
        if (recordHelper != null) {
            recordHelper.release();
        }
        this.recordHelper = null;
    }

    /**
     * Only root items whose feature is in conversationFeatures are told about the VT camera
     * conflict.
     */
    private void updateVtCameraPickup() {
        List sessions = ConversationItemRepository.getRootItems();
        for (int i = 0; i < sessions.size(); i++) {
            ConversationFeatureButton session = (ConversationFeatureButton) sessions.get(i);
            if (conversationFeatures.contains(session.getFeature())) {
                session.onConflictChanged(ToolFeature.VT_CAMERA);
            }
        }
    }

    /**
     * Returns false for a null or empty list. Otherwise it is true as soon as any configuration
     * uses the source below.
     */
    private boolean hasVoiceCallRecording(List list) {
        if (CollectionUtils2.isEmpty(list)) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            // 7 = MediaRecorder.AudioSource.VOICE_COMMUNICATION
            if (((AudioRecordingConfiguration) list.get(i)).getClientAudioSource() == 7) {
                return true;
            }
        }
        return false;
    }

    /**
     * Kept while the mode is active, so that device change broadcasts keep flowing. Below API S
     * there is no listener to remove.
     */
    private void removeCommDeviceListener() {
        if (conversationActive || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }

        if (this.communicationDeviceListener != null) {
            this.audioManager.removeOnCommunicationDeviceChangedListener(this.communicationDeviceListener);
            this.communicationDeviceListener = null;
        }
    }

    /**
     * Removes the listener only when the mode is inactive, the API level is S or above, and a
     * listener exists. Any other case just logs.
     */
    private void removeModeListener() {
        if (!conversationActive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && this.modeChangedListener != null) {
            this.audioManager.removeOnModeChangedListener(this.modeChangedListener);
            this.modeChangedListener = null;
            return;
        }
        Log.i(TAG, "removeOnModeChangedListener skip");
    }

    public static boolean isDenoiseEnabled() {
        return PreferenceUtils.getBoolean(KEY_DENOISE, true);
    }

    /**
     * Lazy initialisation under the class lock. setSplitModeDevices writes preferences, but this
     * cached set is built only once, so the new list is not seen in this process.
     */
    public static boolean isSplitModeAllowed() {
        synchronized (ConversationManager.class) {
            if (splitModeDevices == null) {
                initSplitModeDevices();
            }
            if (splitModeNoLimit == 1) {
                return true;
            }
            return splitModeDevices.contains(Build.DEVICE);
        }
    }

    public static void setCameraOpenFlag(String open) {
        Log.e(TAG, "setCameraOpen :" + open);
        SystemPropUtils.set("persist.vendor.camera.gesture.emoji.active", open);
    }

    /**
     * Persists both values for the next read in initSplitModeDevices.
     */
    public static void setSplitModeDevices(ArrayList devices, boolean isNoLimit) {
        AppSettingsPrefs.putBoolean("is_conversation_split_mode_no_limit", isNoLimit);
        AppSettingsPrefs.putStringList("conversation_box_support_split_mode_devices", devices);
    }

    public static boolean isGestureEnableProp2() {
        return SystemPropUtils.getInt("persist.vendor.camera.gesture.emoji.enable", 0) == 1;
    }

    public static void setConversationEnabled(boolean isOn) {
        setConversationFuncSwitch(isOn);
        BeautyUtils.getInstance().setBeautyFunctionEnabled(isOn);
    }

    public static boolean isInConversationModeSetting() {
        ContentResolver contentResolver = ((Context) Application.getInstance())
                .getContentResolver();
        return Settings.Global.getInt(contentResolver, "in_conversation_mode", 0) == 1;
    }

    public static void setConversationUsingFlag(int value) {
        Settings.Global.putInt(((Context) Application.getInstance()).getContentResolver(),
                "in_conversation_mode", value);
        Log.i(TAG, "setConversationUsingFlag : " + value);
    }

    /**
     * The ultra-clear cloud config wins when present. Without it, the feature is on unless
     * disabled by default.
     */
    public static boolean isUltraClearValue() {
        if (CallAudioUtils.hasCloudConfig(true)) {
            return CallAudioUtils.isCloudEnabled(true);
        }

        if (CallAudioUtils.isDisabledByDefault()) {
            return false;
        }
        return true;
    }

    /**
     * Writes a persistent vendor property, which isGestureEnableProp2 reads back as 1 for enabled.
     */
    public static void setGestureEffect(String gesture) {
        Log.e(TAG, "setGestureEffect :" + gesture);
        SystemPropUtils.set("persist.vendor.camera.gesture.emoji.enable", gesture);
    }

    public static void setSupportDevice(boolean isSupport) {
        AppSettingsPrefs.putBoolean("pref_conversation_support_device", isSupport);
    }

    public static boolean isConversationSupportedDevice() {
        // Unlike isConversationSupported, the stored support flag counts here only on recognized
        // models.
        return (DeviceUtils.isRecognizedModel() && isPhoneSupportStored()) || (DeviceWindowUtils.isSupported() && isDeviceSupported());
    }

    public static boolean isNotRuyiSupported() {
        return DeviceWindowUtils.isSupported() && !ConfigUtils.isDevice("ruyi");
    }

    /**
     * Replaces any earlier listener; clearListener drops it.
     */
    public void setListener(ConversationViewAdapter listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Persists the choice and applies it at once on the calling thread, unlike pickup mode, which
     * is written later on the task scheduler.
     */
    public void setSpeakerDenoiseEnabled(boolean isEnabled) {
        PreferenceUtils.putBoolean(KEY_SPEAKER_DENOISE, isEnabled);
        setSpeakerDenoise(this.audioManager, isEnabled);
    }

    /**
     * The parameter write runs on the task scheduler. isDeNoiseV2Using reads it back, so a read
     * straight after this call may still see the old value.
     */
    public void setDenoiseParameter(boolean enable) {
        TaskScheduler.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String param = "fluence_tx_ns_enable=" + enable;
                    audioManager.setParameters(param);
                    Log.i(TAG, "deNoiseEffectV2 : " + param);
                } catch (Exception e) {
                    Log.e(TAG, "deNoiseEffectV2 fail " + e);
                }
            }
        });
    }

    /**
     * Ignores a repeat call while already active. The context and dock manager are stored before
     * the start, because the callbacks use them.
     */
    public void enterConversationMode(Context context, boolean hasGesture, DockWindowManager dockWindowManager) {
        if (conversationActive) {
            return;
        }
        this.context = context;
        this.dockWindowManager = dockWindowManager;
        conversationActive = true;
        startConversationMode(context, hasGesture);
    }

    /**
     * Clears the flag before tearing down, so that listener removals on a later audio-mode change
     * are no longer skipped.
     */
    public void exitConversationMode(Context context, boolean hasGesture) {
        if (!conversationActive) {
            return;
        }
        conversationActive = false;
        doExitConversation(context, hasGesture);
    }

    /**
     * Also called straight from onCameraChange without clearing conversationActive. A special exit
     * keeps beauty settings and effects, while a normal exit restores and clears them.
     */
    public void doExitConversation(Context context, boolean isSpecialExit) {
        Log.i(TAG, "exitConversationMode: " + isSpecialExit);

        if (hasGestureEmojiProp()) {
            setCameraOpenFlag("0");
        }

        if (!isSpecialExit) {
            BeautyUtils.getInstance().restoreSettings();
        }

        BeautyUtils.getInstance().dismissViews();
        BeautyUtils.getInstance().setCurrentInfo("", "");
        clearConversationInfo();
        if (!isSpecialExit) {
            BeautyUtils.getInstance().clearEffects();
        }
        CameraPrivacyManager.getInstance().release();
        stopTemperatureObserver();

        // System light is switched off only when no call or communication mode is active;
        // otherwise only the helper's screen light is disabled.
        if (isConversationSupported()) {
            ConversationUiHelper.updateScene(null, false);
            if (TemperatureHelper.isScreenLightOn()) {
                getTemperatureHelper().disableScreenLight();
                if (!isCommunicating()) {
                    TemperatureHelper.setSystemLight(false);
                }
            }
            showScreenTranslateTip();
            if (ConversationUiHelper.isUltraClearSupported()) {
                ConversationUiHelper.setUltraClearActive(false);
            }
            ConversationItemRepository.clearAll();
        }

        // During a call, the helpers are only unhooked so that they can be reused. Otherwise they
        // are released and nulled.
        if (isCommunicating()) {
            stopSimultaneousInterpreter();
            startVtCameraPickupIfNeeded();
            stopRecordHelper();
        } else {
            clearHelpers();
        }
    }

    /**
     * Applies the scene effects first, then the audio and UI setup that needs a supported device,
     * then the gesture flag, and last the helper observers.
     */
    public void startConversationMode(Context context, boolean hasGesture) {
        Log.i(TAG, "startConversationMode: ");
        initConversationInfo();

        if (BeautyUtils.isFacetrackerSupported()) {
            BeautyUtils.switchPortraitCenter(BeautyUtils.isPortraitCenterOn());
        }

        BeautySetting currentScene = BeautyUtils.getInstance().getCurrentInfo();
        if (BeautyUtils.isPrivacyCameraSupported() && isCommunicationRoute()) {
            handleSceneChange(currentScene, context);
        }

        if (isConversationSupported()) {
            startPostStartTask();
            ConversationUiHelper.updateScene(
                    currentScene != null ? currentScene.packageName : "",
                    true);

            if (TemperatureHelper.isScreenLightOn() && isCommunicationRoute()) {
                getTemperatureHelper().enableScreenLight();
                getTemperatureHelper().applyLightEnhance();
            }

            if (ConversationUiHelper.isUltraClearSupportedApp(currentScene != null ? currentScene.packageName : "")
                    && isUltraClearEnabled()) {
                ConversationUiHelper.setUltraClearActive(true);
            }

            // If the device has meeting mode but no call or voice-communication recording is
            // active, denoise is forced on and the mode the audio layer reports is adopted. For
            // example, a report containing "vpnr" makes VOICEPRINT the current mode.
            if (isMeetingModeProp() && !isDenoiseActive()) {
                setDenoiseEnabled(true);
                String remoteRecordMode = audioManager.getParameters("remote_record_mode");
                Log.d(TAG, "current denoise remote record mode = " + remoteRecordMode);
                setPickupDenoise(audioManager, parseRemoteRecordMode(remoteRecordMode));
            }

            // initAudioMode runs asynchronously, while the listener registrations below happen at
            // once. A mode change can therefore arrive before audioMode is first read.
            postInitTask();
            registerModeListener();
            registerRecordObserver();
            registerCommDeviceListener();
        }

        // The camera gesture flag is set to "1" only when the current scene supports gestures, and
        // is reset to "0" otherwise.
        if (hasGestureEmojiProp()) {
            if (getInstance().isAppSupportGesture()) {
                setCameraOpenFlag("1");
            } else {
                setCameraOpenFlag("0");
            }
        }

        // These getters create the helpers eagerly, even when the feature checks that follow turn
        // out false.
        getSimultaneousInterpreter();
        boolean isDeviceSupport = SimultaneousInterpreter.companion.isSupportFeature();
        getRecordHelper();
        boolean isSupportRecord = RecordHelper.isVoipRecordSupported();
        getVtCameraHelper();
        boolean isSupportVtCamera = VtCameraHelper.companion.isDeviceSupport();

        Log.i(TAG, "SimultaneousInterpretationUtils - isDeviceSupport : "
                + isDeviceSupport + ", isSupportRecord = " + isSupportRecord
                + ", isSupportVtCamera = " + isSupportVtCamera);

        DockWindowManager dockWindowManager = this.dockWindowManager;
        if (dockWindowManager != null) {
            dockWindowManager.refreshDockLayout();
        }

        startSimulInterpreter();
        startVtCameraObserver();
        startRecordHelper();
        BeautyUtils.initBeautyFaceSwitch();
    }

    // 1: camera "1" in use, 0: camera "0" in use, -1: no camera in use
    public int getConversationRoute() {
        // Camera "1" takes precedence, so with both cameras in use the route is 1.
        if (this.frontCameraInUse) {
            return 1;
        }
        return this.backCameraInUse ? 0 : -1;
    }

    /**
     * Lazy creation under the instance lock, shared with clearHelpers. The instance is returned
     * outside the lock.
     */
    public RecordHelper getRecordHelper() {
        RecordHelper recordHelper;
        synchronized (this) {
            if (this.recordHelper == null) {
                this.recordHelper = new RecordHelper(Application.getInstance(), this.handler);
            }
            recordHelper = this.recordHelper;
        }
        return recordHelper;
    }

    /**
     * Scene type 1 needs any camera in use, type 2 needs camera "1", and type 3 needs camera "0";
     * every other type is allowed. For example, a type-3 feature with only camera "1" in use gives
     * route 1 and so false.
     */
    public boolean isSceneAllowed(BeautySetting.SceneFeature sceneFeature) {
        int conversationRoute = getConversationRoute();
        int sceneTypeValue = sceneFeature.getType();

        if (sceneTypeValue != 1) {
            if (sceneTypeValue != 2) {
                return sceneTypeValue != 3 ? true : conversationRoute == 0;
            }
            return conversationRoute == 1;
        }
        return conversationRoute == 1 || conversationRoute == 0;
    }

    /**
     * A null context only resets the flag. Any unregister failure is ignored, and the flag is
     * cleared in every case through finally.
     */
    public void unregisterCommReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        if (context == null) {
            this.commReceiverRegistered = false;
            return;
        }

        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            // ignored
        } finally {
            this.commReceiverRegistered = false;
        }
    }

    /**
     * Also repairs an OFF value to MULTI in place. With denoise enabled it reports the current
     * mode; otherwise it reports the mode saved for re-enable.
     */
    public DenoiseConfig.DenoiseMode getPickupMode() {
        if (isDenoiseEnabled()) {
            if (pickupMode == DenoiseConfig.DenoiseMode.OFF) {
                pickupMode = DenoiseConfig.DenoiseMode.MULTI;
            }
            return pickupMode;
        }

        if (prePickupMode == DenoiseConfig.DenoiseMode.OFF) {
            prePickupMode = DenoiseConfig.DenoiseMode.MULTI;
        }
        return prePickupMode;
    }

    public TemperatureHelper getTemperatureHelper() {
        TemperatureHelper t;
        synchronized (this) {
            if (this.temperatureHelper == null) {
                this.temperatureHelper = new TemperatureHelper();
            }
            t = this.temperatureHelper;
        }
        return t;
    }

    /**
     * Clears the flag and cancels the pending delayed run. A check already running on the task
     * scheduler can still post once more.
     */
    public void stopTemperatureObserver() {
        if (!temperatureObserverRegistered) {
            Log.i(TAG, "never register temperature observer.");
            return;
        }

        temperatureObserverRegistered = false;
        mainThreadHandler.removeCallbacks(temperatureRunnable);
    }

    public SimultaneousInterpreter getSimultaneousInterpreter() {
        SimultaneousInterpreter s;
        synchronized (this) {
            if (this.simultaneousInterpreter == null) {
                this.simultaneousInterpreter = new SimultaneousInterpreter(Application.getInstance(),
                        this.handler);
            }
            s = this.simultaneousInterpreter;
        }
        return s;
    }

    /**
     * Returns "sim_call" only when the current scene has the system-app interpretation feature,
     * and "im_call" otherwise, including when there is no scene.
     */
    public String getCallScene() {
        BeautySetting n = BeautyUtils.getInstance().getCurrentInfo();
        return (n == null || !n.sceneFeatures.contains(
                BeautySetting.SceneFeature.SIMULTANEOUS_INTERPRETATION_SYSTEM_APP))
                ? "im_call"
                : "sim_call";
    }

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }

    public VtCameraHelper getVtCameraHelper() {
        VtCameraHelper t;
        synchronized (this) {
            if (this.vtCameraHelper == null) {
                this.vtCameraHelper = new VtCameraHelper(Application.getInstance(), this.handler);
            }
            t = this.vtCameraHelper;
        }
        return t;
    }

    public void clearListener() {
        listenerRef = null;
    }

    /**
     * Checks the AISUBTITLE scene feature; it is false when no scene is current.
     */
    public boolean isSceneRecordable() {
        BeautySetting n = BeautyUtils.getInstance().getCurrentInfo();
        return n != null && n.sceneFeatures.contains(BeautySetting.SceneFeature.AISUBTITLE);
    }

    /**
     * Checks the CONVERSATION_RECORD scene feature; it is false when no scene is current.
     */
    public boolean isSceneVideoCall() {
        BeautySetting n = BeautyUtils.getInstance().getCurrentInfo();
        return n != null && n.sceneFeatures.contains(BeautySetting.SceneFeature.CONVERSATION_RECORD);
    }

    /**
     * Null arguments are ignored. The flag makes a second registration a no-op until
     * unregisterCommReceiver clears it.
     */
    public void registerCommReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        if (context == null || broadcastReceiver == null) {
            return;
        }

        if (this.commReceiverRegistered) {
            Log.i(TAG, "already register CommunicatReceiver!");
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.COMMUNICATION_DEVICE_CHANGE");
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
        this.commReceiverRegistered = true;
    }

    /**
     * True only when a current scene exists and reports a gesture feature.
     */
    public boolean isAppSupportGesture() {
        BeautySetting n = BeautyUtils.getInstance().getCurrentInfo();
        boolean result = n != null && n.hasGestureFeature();
        Log.e(TAG, "isAppSupportGesture :" + result);
        return result;
    }

    public boolean isSceneCallSupported() {
        BeautySetting n = BeautyUtils.getInstance().getCurrentInfo();
        return n != null && n.sceneFeatures.contains(BeautySetting.SceneFeature.PICKUP);
    }

    public boolean isSceneTranslate() {
        BeautySetting n = BeautyUtils.getInstance().getCurrentInfo();
        return n != null && n.sceneFeatures.contains(BeautySetting.SceneFeature.SIMULTANEOUS_INTERPRETATION);
    }

    /**
     * Starts the loop with a 5-second delay. This returns early when already running or when the
     * feature is disabled, logging the same message for both cases.
     */
    public void startTemperatureObserver() {
        if (temperatureObserverRegistered || !TemperatureHelper.isFeatureEnabled()) {
            Log.i(TAG, "Already register temperature observer.");
            return;
        }

        temperatureObserverRegistered = true;
        mainThreadHandler.postDelayed(temperatureRunnable, 5000L);
    }

    /**
     * True when the current scene has the VT_CAMERA feature.
     */
    public boolean isSceneFeatureQ() {
        BeautySetting n = BeautyUtils.getInstance().getCurrentInfo();
        return n != null && n.sceneFeatures.contains(BeautySetting.SceneFeature.VT_CAMERA);
    }

    /**
     * Returns true when the package is in the unsupported list. Devices with 44.1 kHz VoIP support
     * always return false. An empty stored list triggers a reload on every call and falls back to
     * the built-in package.
     */
    public boolean isSpeakerDenoiseAppAllowed(String str) {
        if (isVoip441kHzSupported()) {
            return false;
        }

        if (UNSUPPORTED_SPEAKER_APPS.isEmpty()) {
            UNSUPPORTED_SPEAKER_APPS.addAll(loadUnsupportedSpeakerApps());
        }
        if (!UNSUPPORTED_SPEAKER_APPS.isEmpty()) {
            return UNSUPPORTED_SPEAKER_APPS.contains(str);
        }

        return DEFAULT_UNSUPPORTED_SPEAKER_APPS.contains(str);
    }

    /**
     * True only while camera "0" is in use and camera "1" is not.
     */
    public boolean isCommunicationMode() {
        return getConversationRoute() == 0;
    }

    /**
     * Modes 2 and 3 are AudioManager MODE_IN_CALL and MODE_IN_COMMUNICATION.
     */
    public boolean isCommunicating() {
        return this.audioMode == 3 || this.audioMode == 2;
    }

    /**
     * True during a phone call, or while a voice-communication recording is active in another
     * mode.
     */
    public boolean isDenoiseActive() {
        if (audioMode == 2) {
            return true;
        }
        return inCommunicationState;
    }

    /**
     * getParameters returns a key=value string, so a suffix of "true" means enabled. Null or a
     * failure gives false.
     */
    public boolean isDeNoiseV2Using() {
        try {
            String parameters = this.audioManager.getParameters("fluence_tx_ns_enable");
            Log.i(TAG, "isDeNoiseV2Using = " + parameters);
            return parameters != null && parameters.endsWith("true");
        } catch (Exception e) {
            Log.e(TAG, "isDeNoiseV2Using fail " + e);
            return false;
        }
    }

    /**
     * Reaches only receivers registered through LocalBroadcastManager in this process. Before the
     * first enterConversationMode the context is null and nothing is sent.
     */
    public void sendCommDeviceBroadcast() {
        Context context = this.context;
        if (context == null) {
            Log.i(TAG, "sendLocalBroadcast: invalid!!!");
        } else {
            LocalBroadcastManager
                    .getInstance(context)
                    .sendBroadcast(new Intent("com.miui.COMMUNICATION_DEVICE_CHANGE"));
        }
    }

    /**
     * True while camera "1" is in use; this is the route on which camera effects and screen light
     * are applied.
     */
    public boolean isCommunicationRoute() {
        return getConversationRoute() == 1;
    }

    /**
     * Swaps the pair before persisting. For example, disabling while SINGLE saves SINGLE in
     * prePickupMode, and enabling later copies it back into pickupMode.
     */
    public void setDenoiseEnabled(boolean isEnabled) {
        if (isEnabled) {
            pickupMode = prePickupMode;
        } else {
            prePickupMode = pickupMode;
        }

        PreferenceUtils.putBoolean(KEY_DENOISE, isEnabled);
    }

    public boolean isNoRoute() {
        return getConversationRoute() == -1;
    }

    /**
     * Type two reads the live parameter. Otherwise it is true if pickup denoise is on and
     * ultra-clear is allowed by cloud or default, or if speaker denoise is on and allowed by its
     * cloud config or by having none.
     */
    public boolean isDenoiseEffective() {
        if (isDenoiseTypeTwo()) {
            return isDeNoiseV2Using();
        }

        if (CallAudioUtils.hasCloudConfig(true) ? CallAudioUtils.isCloudEnabled(true) : !CallAudioUtils.isDisabledByDefault()) {
            if (isDenoiseEnabled()) {
                return true;
            }
        }

        if (CallAudioUtils.hasCloudConfig(false)) {
            if (CallAudioUtils.isCloudEnabled(false) && isSpeakerDenoiseEnabled()) {
                return true;
            }
        } else if (isSpeakerDenoiseEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * A new single-thread executor is created for each registration, and callbacks run there. The
     * null check keeps one listener at a time.
     */
    public void registerCommDeviceListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && this.communicationDeviceListener == null) {
            this.communicationDeviceListener = new CommunicationDeviceListener();
            this.audioManager.addOnCommunicationDeviceChangedListener(Executors.newSingleThreadExecutor(),
                    this.communicationDeviceListener);
        }
    }

    /**
     * This records the requested mode even before the audio layer accepts it; the parameter write
     * runs later on the task scheduler and may be refused by ConversationItemRepository.
     */
    public void setPickupDenoise(AudioManager audioManager, DenoiseConfig.DenoiseMode denoiseMode) {
        if (!isMeetingModeProp() || isDenoiseTypeTwo()) {
            Log.e(TAG, "not support pickup denoise! or using v2 deNoise skip");
            return;
        }

        // Recorded synchronously, so getPickupMode reflects the request before the audio parameter
        // is written.
        pickupMode = denoiseMode;
        TaskScheduler.getInstance().execute(() -> setPickupModeStatic(denoiseMode, audioManager));
    }

    public void registerModeListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || this.modeChangedListener != null) {
            Log.i(TAG, "addOnModeChangedListener skip");
            return;
        }

        this.modeChangedListener = new ModeChangedListener();
        this.audioManager.addOnModeChangedListener(Executors.newSingleThreadExecutor(),
                this.modeChangedListener);
    }

    /**
     * A no-op unless the rx css property is set. The parameter is written on the calling thread.
     */
    public void setSpeakerDenoise(AudioManager audioManager, boolean isEnabled) {
        if (!isRxCssSupported()) {
            return;
        }

        Log.i(TAG, "setSpeakerDenoise on: " + isEnabled);
        if (audioManager == null) {
            Log.i(TAG, "setSpeakerDenoise: invalid am");
        } else {
            audioManager.setParameters("forte_rx_css_enable=" + isEnabled);
        }
    }

    /**
     * Receives audio mode changes on its executor thread. Mode 0 tears down denoise, and mode 3
     * refreshes recording state and starts the recording observer.
     */
    class ModeChangedListener implements AudioManager.OnModeChangedListener {
        final ConversationManager conversationManager;

        ModeChangedListener() {
            conversationManager = ConversationManager.this;
        }

        public void onModeChanged(int mode) {
            synchronized (conversationManager.stateLock) {
                conversationManager.audioMode = mode;
            }

            Log.i(TAG, "onModeChanged: " + mode);
            // Mode 0 is MODE_NORMAL and mode 3 is MODE_IN_COMMUNICATION; any other mode only
            // updates audioMode.
            if (mode == 0) {
                conversationManager.onConversationModeOff();
            } else if (mode == 3) {
                conversationManager.updateRecordingState();
                conversationManager.registerRecordObserver();
                Log.i(TAG, "after onModeChange mIsCurrentAtCommunicationState = " +
                        conversationManager.inCommunicationState);
            }
        }
    }

    /**
     * Forwards each device change as a local broadcast, so registered receivers can react on their
     * own threads.
     */
    class CommunicationDeviceListener implements AudioManager.OnCommunicationDeviceChangedListener {
        final ConversationManager conversationManager;

        CommunicationDeviceListener() {
            conversationManager = ConversationManager.this;
        }

        public void onCommunicationDeviceChanged(AudioDeviceInfo audioDeviceInfo) {
            conversationManager.sendCommDeviceBroadcast();
        }
    }

    /**
     * Runs on the main-looper handler. The flag is recomputed from the full configuration list on
     * each change.
     */
    private class RecordingCallback extends AudioManager.AudioRecordingCallback {
        final ConversationManager conversationManager;

        private RecordingCallback() {
            conversationManager = ConversationManager.this;
        }

        @Override
        public void onRecordingConfigChanged(
                List<AudioRecordingConfiguration> configs) {
            super.onRecordingConfigChanged(configs);
            conversationManager.inCommunicationState = conversationManager.hasVoiceCallRecording(configs);
            Log.i(TAG, "onRecordingConfigChanged - update state : " +
                    conversationManager.inCommunicationState);
            // Only the rising state triggers work. When the recording stops, the flag is simply
            // cleared.
            if (conversationManager.inCommunicationState) {
                conversationManager.stopAllRecordFeatures();
            }
        }
    }

    /**
     * A self-rescheduling loop. run moves the sensor read onto the task scheduler, the check posts
     * the light update to the main thread and queues the next run after 5 seconds, and the loop
     * ends through stopTemperatureObserver.
     */
    static class TemperatureRunnable implements Runnable {
        final ConversationManager conversationManager;

        TemperatureRunnable(ConversationManager manager) {
            conversationManager = manager;
        }

        /**
         * Runs on the main thread. If the mode has ended, it stops the loop instead of changing
         * the light.
         */
        private void applyTemperatureUpdate(int newFront) {
            if (conversationManager.conversationActive) {
                conversationManager.getTemperatureHelper().setLightValueAndColor(newFront, TemperatureHelper.getColorMode());
            } else {
                conversationManager.stopTemperatureObserver();
            }
        }

        /**
         * The loop stops as soon as the feature or screen light is off, or camera "1" is no longer
         * in use.
         */
        private void checkTemperature() {
            if (!TemperatureHelper.isFeatureEnabled() ||
                    !TemperatureHelper.isScreenLightOn() ||
                    !conversationManager.isCommunicationRoute()) {
                conversationManager.stopTemperatureObserver();
                return;
            }

            float temp = conversationManager.readBoardTemperature();
            Log.i(TAG, "temp" + "\uff1b" + temp);

            int lastFront = conversationManager.getTemperatureHelper().getLightValue();
            int newFront;
            // Under 40 degrees gives 75; 40 to 42 inclusive gives 0x41, which is 65; above 42
            // gives 0x37, which is 55. For example, 41.5 gives 65, and a failed read of 0 gives
            // 75.
            if (temp < 40f) {
                newFront = 75;
            } else if (temp >= 40f && temp <= 42f) {
                newFront = 0x41;
            } else if (temp > 42f) {
                newFront = 0x37;
            } else {
                newFront = lastFront;
            }

            // The next run is queued whatever the main thread does with the update. If that update
            // stops the loop, its removeCallbacks cancels this post only when it runs after it.
            conversationManager.mainThreadHandler.post(() -> applyTemperatureUpdate(newFront));
            conversationManager.mainThreadHandler.postDelayed(conversationManager.temperatureRunnable,
                    5000L);
        }

        @Override
        public void run() {
            // The file read happens off the main thread, where this runnable is posted.
            TaskScheduler.getInstance()
                    .execute(() -> checkTemperature());
        }
    }
}
