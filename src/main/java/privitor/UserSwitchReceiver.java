package privitor;

import melveNo.TaskScheduler;
import reflect.ReflectMethodInvoker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ignores every broadcast except user switches, and hands cache clearing to TaskScheduler instead
 * of doing it in onReceive.
 */
class UserSwitchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is read by reflection on each broadcast.
        Object actionUserSwitched = ReflectMethodInvoker.getStaticField("PriviTorManager",
                Intent.class, "ACTION_USER_SWITCHED");
        if(!actionUserSwitched.equals(intent.getAction())) return;

        TaskScheduler.getInstance().runLight(new ClearCacheTask(context));
    }

    /**
     * Pushes the stored game size list again.
     */
    public static void onUserSwitch(Context context) {
        restoreGameSizeState(context);
    }

    private static void restoreGameSizeState(Context context) {
        PriviTorManager.syncGameSizeList(context);
    }
}
