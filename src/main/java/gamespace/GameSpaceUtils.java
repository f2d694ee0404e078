package gamespace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.LocalConfigReader;

/**
 * Wonderful moments: the game recording of the game center's service, offered for the games it
 * supports, and the broadcasts of its floating record button.
 */
public class GameSpaceUtils {
    private static final String TAG = "GameSpaceUtils";
    private static final GameSpaceUtils sInstance = new GameSpaceUtils();

    private GameSpaceUtils() {
    }

    public static GameSpaceUtils getInstance() {
        return sInstance;
    }

    /**
     * Supported on devices with the feature, for the games the recording service knows, and not
     * while the game runs with its own screen size (priviTor).
     */
    public static boolean isSupported(String packageName, boolean priviTor) {
        return !priviTor && AppSupportUtils.isWonderfulMomentSupported() && LocalConfigReader.isSgameOrPubgMhd(packageName);
    }

    /** Listens to the floating record button: a manual save, and the end of the float. */
    public void registerReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miui.securitycenter.soltezo.WONDERFULL_FLOAT_MANUAL");
        filter.addAction("com.miui.securitycenter.soltezo.WONDERFULL_FLOAT_FINISH");
        ReceiverUtils.register(context, receiver, filter, 2);
    }

    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e(TAG, "unregisterReceiver: " + e);
        }
    }
}
