/*
 * Decides whether a game qualifies for wonderful moments and talks to the floating record button
 * through two broadcasts that go only to this app's package. The static isSupported gates
 * addGameSpace, while startRecord, addGameSpace and resetManualRecord all send the finish
 * broadcast that a receiver from registerReceiver hears. The singleton holds no state, so its
 * methods can be called from anywhere.
 */
package gamespace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.securitycenter.Application;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.LocalConfigReader;

import record.RecordFloatManager;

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
        // priviTor is tested first, so a game running with its own screen size never reaches the
        // feature or config lookups.
        return !priviTor && AppSupportUtils.isWonderfulMomentSupported() && LocalConfigReader.isSgameOrPubgMhd(packageName);
    }

    /** Listens to the floating record button: a manual save, and the end of the float. */
    public void registerReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miui.securitycenter.soltezo.WONDERFULL_FLOAT_MANUAL");
        filter.addAction("com.miui.securitycenter.soltezo.WONDERFULL_FLOAT_FINISH");
        ReceiverUtils.register(context, receiver, filter, 2);
    }

    /** Sends one of the float broadcasts above to this app's own receiver. */
    public void sendAction(Context context, String action) {
        Intent intent = new Intent(action);
        // Setting the package makes the broadcast reach only receivers in this app, such as the
        // one added through registerReceiver.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Brings up the recording for a game it supports (see isSupported), through the dock service. */
    public void addGameSpace(Context context, String packageName) {
        // Called with priviTor false, so only the feature and the game config decide; an
        // unsupported game gets no broadcast.
        if (isSupported(packageName, false)) {
            sendAction(context, "com.miui.securitycenter.soltezo.WONDERFULL_FLOAT_FINISH");
        }
    }

    /**
     * Has the dock service start the recording service, or apply the record switches when it is
     * connected already (the float's finish broadcast).
     */
    public void startRecord() {
        // Uses the application instance, so the caller needs no context.
        sendAction(Application.getInstance(), "com.miui.securitycenter.soltezo.WONDERFULL_FLOAT_FINISH");
    }

    /**
     * Ends the manual float so the dock service applies the record switches again, with the
     * float's position reset by the caller.
     */
    public void resetManualRecord(Context context, String packageName) {
        // The refresh flag is set before the broadcast leaves, so whatever handles the finish
        // already sees it set.
        RecordFloatManager.setNeedRefresh(true);
        sendAction(context, "com.miui.securitycenter.soltezo.WONDERFULL_FLOAT_FINISH");
    }

    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // Unregistering a receiver that is not registered throws; the exception is logged and
        // dropped, so a second call or a call before registering does no harm.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e(TAG, "unregisterReceiver: " + e);
        }
    }
}
