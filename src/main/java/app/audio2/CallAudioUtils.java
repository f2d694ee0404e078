/*
 * Decides whether call recording is available on the current audio route, and answers related
 * device questions. isRecordingSupported finds the active route (front receiver, speaker, wired
 * headset, then Bluetooth SCO or BLE) and checks that route's field in a comma-separated system
 * property for the Tx or Rx side. The other methods read headset connections, denoise values from
 * AppSettingsPrefs, vendor properties and camera availability; audio state comes from the
 * application instance's AudioManager.
 */
package app.audio2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.SystemPropUtils;
import com.miui.securitycenter.Application;

import conversation.ConversationManager;
import reflect.ReflectChain;

// 这个类主要是用来做通话录音是否rx / tx模式的检测。

public abstract class CallAudioUtils {
    /**
     * 通话录音是否支持，Rx/Tx模式的录音如果没有对应的属性，就默认支持。
     */
    public static boolean isRecordingSupported(boolean isTxMode) {
        // Routes are checked in this order, so the first match fixes the property index: front
        // receiver 1, speaker 0, wired 2, Bluetooth 3. With no match, recording counts as
        // unsupported.
        if (isFrontReceiver()) {
            return checkRecordSupport(isTxMode, 1);
        }
        if (isSpeakerphoneOn2()) {
            return checkRecordSupport(isTxMode, 0);
        }
        if (isWiredHeadsetOn2(Application.getInstance())) {
            return checkRecordSupport(isTxMode, 2);
        }
        if ((isBluetoothScoOn2() || isBleOnCommunication())) {
            return checkRecordSupport(isTxMode, 3);
        }
        return false;
    }

    private static boolean isBtScoConnected() {
        // The result is unboxed, so a null from the reflected call throws NullPointerException.
        return ((Integer) ReflectChain.ReflectBuilder.forName("android.media.AudioSystem")
                .call("getDeviceConnectionState",
                        new Class[]{Integer.TYPE, String.class},
                        new Object[]{Integer.valueOf(536870912), ""}).getResult()).intValue() == 1;
    }

    private static boolean isBleOnCommunication() {
        // && short-circuits, so the reflected connection check runs only while conversation
        // denoise is active.
        return ConversationManager.getInstance().isDenoiseActive() && isBtScoConnected();
    }

    private static boolean isBluetoothScoOn2() {
        return ((AudioManager) Application.getInstance().getSystemService("audio")).isBluetoothScoOn();
    }

    public static boolean isA2dpConnected() {
        // 2 here is BluetoothProfile.A2DP, and the compared 2 is STATE_CONNECTED.
        return BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(2) == 2;
    }

    /**
     * Property "1,0,1,1" with i = 1 gives "0", so false. An empty or unset property means
     * supported. A property with fewer than i + 1 fields throws.
     */
    private static boolean checkRecordSupport(boolean z, int i) {
        String prop;
        // z picks the property: true reads the Tx list, false the Rx list, and both default to
        // empty.
        if (z) {
            prop = SystemPropUtils.getString("sys.remoterecord.tx.support", "");
        } else {
            prop = SystemPropUtils.getString( "sys.remoterecord.rx.support", "");
        }
        if (TextUtils.isEmpty(prop)) {
            return true;
        }
        // split(",") keeps the fields in order, so i selects a route; a field with spaces such as
        // " 1" does not equal "1".
        return TextUtils.equals(prop.split(",")[i], "1");
    }

    /**
     * True only when speaker, wired, BLE and SCO are all off. Any exception gives false.
     */
    private static boolean isFrontReceiver() {

        boolean isSpeakerphoneOn;
        // Starts true and is set false only by the catch, so the early returns below give false
        // and falling through gives true.
        boolean isFrontMode = true;
        try {
            AudioManager audioManager = (AudioManager) Application.getInstance().getSystemService(Context.AUDIO_SERVICE);

            isSpeakerphoneOn = audioManager.isSpeakerphoneOn();//是否开启了外放
            boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();//是否有有线耳机连接
            boolean isBleOnInCommunication = isBleOnCommunication();//通话中是否有蓝牙ble连接
            boolean isBluetoothScoOn = audioManager.isBluetoothScoOn();//是否有蓝牙连接
            Log.i("HeadsetUtils", "isFrontReceiver:  " +
                    "isSpeakerphoneOn=" +isSpeakerphoneOn+
                    ", isWiredHeadsetOn=" +isWiredHeadsetOn +
                    ", isBleOnInCommunication="+isBleOnInCommunication+
                    ", isBluetoothScoOn=" +isBluetoothScoOn

            );
            if(isSpeakerphoneOn) return !isFrontMode;
            if(isWiredHeadsetOn) return !isFrontMode;
            if(isBleOnCommunication() || isBluetoothScoOn) return !isFrontMode;
        } catch (Exception e) {
           isFrontMode = false;
        }
        return isFrontMode;
    }

    public static boolean isHeadsetConnected() {
        // || short-circuits: a wired headset skips both Bluetooth checks, and A2DP is queried only
        // when neither wired nor BLE is found.
        return isWiredHeadsetOn2(Application.getInstance()) || isBleHeadsetConnected() || isA2dpConnected();
    }

    public static boolean isSpeakerphoneOn2() {
        return ((AudioManager) Application.getInstance().getSystemService("audio")).isSpeakerphoneOn();
    }

    public static boolean isBleHeadsetConnected() {
        return ((Integer) ReflectChain.ReflectBuilder.forName("android.media.AudioSystem")
                .call("getDeviceConnectionState",
                        new Class[]{Integer.TYPE, String.class},
                        new Object[]{Integer.valueOf(536870912), ""}).getResult()).intValue() == 1;
    }

    public static boolean isWiredHeadsetOn2(Context param1Context) {
        return ((AudioManager) param1Context.getSystemService("audio")).isWiredHeadsetOn();
    }


    /**
     * Unlike checkRecordSupport, an empty property counts as absent here.
     */
    public static boolean hasRecordSupportProp(boolean isTxMode) {
        String str;
        if (isTxMode) {
            str = "sys.remoterecord.tx.support";
        } else {
            str = "sys.remoterecord.rx.support";
        }
        return !TextUtils.isEmpty(SystemPropUtils.getString(str, ""));
    }

    /**
     * One key per mode, shared by hasCloudConfig and isCloudEnabled so both read the same
     * preference.
     */
    private static String cloudKey(boolean pickup) {
        return pickup ? "cloud_conversation_pickup_denoise" : "cloud_conversation_speaker_denoise";
    }

    /** Whether the cloud has sent a value for pickup denoise (true) or speaker denoise (false). */
    public static boolean hasCloudConfig(boolean pickup) {
        // -1 is the default for a missing key, so any stored value, even 0, counts as configured.
        return app.settings.AppSettingsPrefs.getInt(cloudKey(pickup), -1) != -1;
    }

    public static boolean isCloudEnabled(boolean pickup) {
        // Only a stored 1 enables; a missing key (-1), 0 or any other value gives false.
        return app.settings.AppSettingsPrefs.getInt(cloudKey(pickup), -1) == 1;
    }

    /** Devices that ship with pickup denoise off until the user turns it on. */
    public static boolean isDisabledByDefault() {
        return SystemPropUtils.getBoolean("ro.vendor.audio.denoise.default_off", false);
    }

    public static boolean isSurroundDisabled() {
        return SystemPropUtils.getBoolean("ro.vendor.audio.surround.denoise.disable", false);
    }

    /** The conversation's gesture emoji holds the camera. */
    public static boolean isCameraBusy() {
        // The default "0" makes an unset property read as not busy.
        return TextUtils.equals(SystemPropUtils.getString("persist.vendor.camera.gesture.emoji.active", "0"), "1");
    }

    /** The device policy has switched the camera off. */
    public static boolean isCameraRestricted() {
        android.app.admin.DevicePolicyManager dpm = Application.getInstance().getSystemService(android.app.admin.DevicePolicyManager.class);
        // getCameraDisabled(null) asks about all admins together; a missing DevicePolicyManager
        // counts as not restricted.
        return dpm != null && dpm.getCameraDisabled(null);
    }
}
