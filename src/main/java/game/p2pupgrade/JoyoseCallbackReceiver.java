/*
 * Receives broadcasts with one callback action and does not parse them in onReceive. It passes the
 * integer type and string data to a JoyoseCallbackTask run through TaskScheduler.runLight.
 * dispatchCallback and the private static dispatch forward both values to handleCallback. Type 1
 * carries JSON picture-enhancement results, which are pushed into GameBoxVisionEnhanceUtils and
 * GameTitleStore. Type 2 and unknown types are only logged.
 */
package game.p2pupgrade;

import melveNo.TaskScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils;
import com.miui.soltezo.utils.GameTitleStore;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class JoyoseCallbackReceiver extends BroadcastReceiver {
    public static final Companion Companion = new Companion(null);

    /**
     * This is the public static entry point into the private handleCallback. The type and data
     * pass through unchanged.
     */
    public static void dispatchCallback(JoyoseCallbackReceiver receiver, int type, String data) {
        dispatch(receiver, type, data);

    }

    private final void handleCallback(int type, String data) {
        StringBuilder sb2;
        if (type == 1) {
            // Type 1 carries a JSON payload with the picture enhancement state
            if (data != null) {
                try {
                    sb2 = new StringBuilder();
                    sb2.append("handleJoyoseCallback: ");
                    sb2.append(data);
                    Log.d("JoyoseBroadcastReceiver", sb2.toString());
                    JSONObject json = new JSONObject(data);
                    if (json.has("getPictureEnhanceSupportType")) {
                        // In this branch the two feature values default to 0, but the combined
                        // value defaults to -1. For example, {"getPictureEnhanceSupportType":2}
                        // yields handleSupportTypeResult(2, true, 0, 0, -1).
                        int supportType = json.optInt("getPictureEnhanceSupportType", -1);
                        int frameInsert = json.optInt("FrameInsert", 0);
                        int superResolution = json.optInt("SuperResolution", 0);
                        boolean combinedSupported = json.optBoolean("isSupportSuperResolutionWithFrameInsert", true);
                        GameBoxVisionEnhanceUtils.getInstance().handleSupportTypeResult(supportType, combinedSupported, frameInsert, superResolution, json.optInt("getFrameInsertingOrSuperResolution", -1));
                    } else {
                        // Missing keys give -1 here rather than 0. That keeps isAllDisabled false,
                        // because it needs both values to be exactly 0.
                        int frameInsert = json.has("FrameInsert") ? json.optInt("FrameInsert", -1) : -1;
                        int superResolution = json.has("SuperResolution") ? json.optInt("SuperResolution", -1) : -1;
                        if (json.has("PerformancePolicy")) {
                            int performancePolicy = json.optInt("PerformancePolicy", -1);
                            GameBoxVisionEnhanceUtils.getInstance().setPerformancePolicy(GameTitleStore.getCurrentPackage(), performancePolicy);
                            // The raw policy is stored for the current package, and a level
                            // derived from it by mapPerformancePolicy is stored as well.
                            GameTitleStore.setPerformanceConfigLevel(GameTitleStore.getCurrentPackage(), GameTitleStore.mapPerformancePolicy(performancePolicy));
                        }
                        // Without the key this stays true, so isAllDisabled is false and
                        // updateEnhanceState receives 4.
                        boolean combinedSupported = true;
                        if (json.has("isSupportSuperResolutionWithFrameInsert")) {
                            boolean supported = json.optBoolean("isSupportSuperResolutionWithFrameInsert", true);
                            GameBoxVisionEnhanceUtils.setSupportSuperResolutionWithFrameInsert(supported);
                            combinedSupported = supported;
                        }
                        // For example,
                        // {"isSupportSuperResolutionWithFrameInsert":false,"FrameInsert":0,"SuperResolution":0}
                        // turns enhancement off. {"FrameInsert":1} instead calls
                        // updateEnhanceState(true, false, 4).
                        if (isAllDisabled(combinedSupported, frameInsert, superResolution)) {
                            GameBoxVisionEnhanceUtils.getInstance().setEnhanceSupported(false);
                        } else {
                            // Only a value of exactly 1 counts as on, so -1 or 0 pass false. The
                            // mode is 4 when combined support is allowed, otherwise 3.
                            GameBoxVisionEnhanceUtils.getInstance().updateEnhanceState(frameInsert == 1, superResolution == 1, combinedSupported ? 4 : 3);
                        }
                    }
                } catch (JSONException e) {
                    // Only the JSONObject constructor can throw here, because the opt calls fall
                    // back to defaults. Malformed data is therefore logged and dropped.
                    String message = e.getMessage();
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("解析JSON数据失败: ");
                    sb3.append(message);
                    Log.e("JoyoseBroadcastReceiver", sb3.toString());
                }
            }
            return;
        } else if (type == 2) {
            Log.d("JoyoseBroadcastReceiver", "预留的文案更新的拓展接口:");
            return;
        } else {
            sb2 = new StringBuilder();
            sb2.append("未知类型: ");
            sb2.append(type);
            Log.d("JoyoseBroadcastReceiver", sb2.toString());
        }
    }

    /**
     * This is true only when combined support is off and both features are explicitly 0.
     */
    private final boolean isAllDisabled(boolean combinedSupported, int frameInsert, int superResolution) {
        return !combinedSupported && frameInsert == 0 && superResolution == 0;
    }

    private static final void dispatch(JoyoseCallbackReceiver receiver, int type, String data) {
        receiver.handleCallback(type, data);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Objects.equals makes a null action simply not match. Broadcasts with any other action
        // are ignored.
        if (Objects.equals(intent.getAction(), "com.xiaomi.joyose.ACTION_CALLBACK")) {
            // A missing type extra becomes -1, which handleCallback logs as an unknown type.
            TaskScheduler.getInstance().runLight(new JoyoseCallbackTask(this, intent.getIntExtra("type", -1), intent.getStringExtra("data")));
        }
    }

    /**
     * Companion holds no members. Its marker-taking constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
