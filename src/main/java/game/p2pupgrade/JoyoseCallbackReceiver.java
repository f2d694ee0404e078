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

/**
 * Only the callback action is handled. The work runs through TaskScheduler rather than inside
 * onReceive.
 */
public final class JoyoseCallbackReceiver extends BroadcastReceiver {
    public static final Companion Companion = new Companion(null);

    public static void dispatchCallback(JoyoseCallbackReceiver joyoseCallbackReceiver, int i10, String str) {
        dispatch(joyoseCallbackReceiver, i10, str);

    }

    /**
     * Type 1 parses the JSON payload, type 2 only logs, and any other type is logged as unknown.
     * Type 1 with null data is ignored.
     */
    private final void handleCallback(int i10, String str) {
        StringBuilder sb2;
        if (i10 == 1) {
            // Type 1 carries a JSON payload with the picture enhancement state
            if (str != null) {
                try {
                    sb2 = new StringBuilder();
                    sb2.append("handleJoyoseCallback: ");
                    sb2.append(str);
                    Log.d("JoyoseBroadcastReceiver", sb2.toString());
                    // Only this constructor throws JSONException. The opt getters fall back to
                    // defaults, so a malformed payload changes no state.
                    JSONObject jSONObject = new JSONObject(str);
                    // There are two payload shapes. With this key the full support result is
                    // passed on; without it this is a partial update.
                    if (jSONObject.has("getPictureEnhanceSupportType")) {
                        int optInt = jSONObject.optInt("getPictureEnhanceSupportType", -1);
                        int optInt2 = jSONObject.optInt("FrameInsert", 0);
                        int optInt3 = jSONObject.optInt("SuperResolution", 0);
                        boolean optBoolean = jSONObject.optBoolean("isSupportSuperResolutionWithFrameInsert", true);
                        GameBoxVisionEnhanceUtils.getInstance().handleSupportTypeResult(optInt, optBoolean, optInt2, optInt3, jSONObject.optInt("getFrameInsertingOrSuperResolution", -1));
                    } else {
                        // An absent key gives -1, which is neither 1 (enabled) nor 0 (counted as
                        // disabled).
                        int optInt4 = jSONObject.has("FrameInsert") ? jSONObject.optInt("FrameInsert", -1) : -1;
                        int optInt5 = jSONObject.has("SuperResolution") ? jSONObject.optInt("SuperResolution", -1) : -1;
                        if (jSONObject.has("PerformancePolicy")) {
                            int optInt6 = jSONObject.optInt("PerformancePolicy", -1);
                            GameBoxVisionEnhanceUtils.getInstance().setPerformancePolicy(GameTitleStore.getCurrentPackage(), optInt6);
                            // The policy is applied to the current game and also persisted for it
                            // in mapped form.
                            GameTitleStore.setPerformanceConfigLevel(GameTitleStore.getCurrentPackage(), GameTitleStore.mapPerformancePolicy(optInt6));
                        }
                        // This defaults to true when the key is absent. Then the all-disabled
                        // branch cannot be taken. Example: FrameInsert 0, SuperResolution 0 and
                        // the flag false disables enhancement. The same payload without the flag
                        // calls updateEnhanceState(false, false, 4).
                        boolean z10 = true;
                        if (jSONObject.has("isSupportSuperResolutionWithFrameInsert")) {
                            boolean optBoolean2 = jSONObject.optBoolean("isSupportSuperResolutionWithFrameInsert", true);
                            GameBoxVisionEnhanceUtils.setSupportSuperResolutionWithFrameInsert(optBoolean2);
                            z10 = optBoolean2;
                        }
                        if (isAllDisabled(z10, optInt4, optInt5)) {
                            GameBoxVisionEnhanceUtils.getInstance().setEnhanceSupported(false);
                        } else {
                            GameBoxVisionEnhanceUtils.getInstance().updateEnhanceState(optInt4 == 1, optInt5 == 1, z10 ? 4 : 3);
                        }
                    }
                } catch (JSONException e10) {
                    String message = e10.getMessage();
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("解析JSON数据失败: ");
                    sb3.append(message);
                    Log.e("JoyoseBroadcastReceiver", sb3.toString());
                }
            }
            return;
        } else if (i10 == 2) {
            Log.d("JoyoseBroadcastReceiver", "预留的文案更新的拓展接口:");
            return;
        } else {
            sb2 = new StringBuilder();
            sb2.append("未知类型: ");
            sb2.append(i10);
            Log.d("JoyoseBroadcastReceiver", sb2.toString());
        }
    }

    /**
     * This is true only when combined support is false and both values are exactly 0.
     */
    private final boolean isAllDisabled(boolean z10, int i10, int i11) {
        return !z10 && i10 == 0 && i11 == 0;
    }

    private static final void dispatch(JoyoseCallbackReceiver joyoseCallbackReceiver, int i10, String str) {
        joyoseCallbackReceiver.handleCallback(i10, str);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Objects.equals tolerates a null action. A missing type extra becomes -1 and reaches the
        // unknown-type branch.
        if (Objects.equals(intent.getAction(), "com.xiaomi.joyose.ACTION_CALLBACK")) {
            TaskScheduler.getInstance().runLight(new JoyoseCallbackTask(this, intent.getIntExtra("type", -1), intent.getStringExtra("data")));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
