/*
 * Maps a tile's item type to one action, logging every click; types not listed fall to default and
 * do nothing. Screen record and screenshot go to ToolLauncher, the no-disturb tile toggles the
 * booster setting, and the chat tiles start another app through its launch intent.
 */
package app.dock;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import booster.BoosterSettings;
import com.miui.soltezo.model.FunctionItem;
import helper.ToolLauncher;

/**
 * Runs one tile of the legacy shortcut grid for the boosted game: screen record, screenshot,
 * the game's no-disturb switch and quick chat (WeChat, QQ).
 */
final class ShortcutItemHandler {
    private static final String TAG = "ShortcutItemHandler";

    private ShortcutItemHandler() {
    }

    static void handleItemClick(String packageName, int uid, FunctionItem item, Context context, View view) {
        Log.i(TAG, "click " + item.getType() + " in " + packageName + " uid " + uid);
        switch (item.getType()) {
            case RECORD:
                ToolLauncher.startScreenRecord(context);
                break;
            case QUICKSCREENSHOT:
                ToolLauncher.takeScreenshot(context);
                break;
            case ANTIMSG: {
                // Reads the present switch (false when unset), flips it and stores it, then marks
                // the tile selected to match, so the tile shows the new state.
                boolean on = !BoosterSettings.isDndOn(false);
                BoosterSettings.setDndOn(on);
                view.setSelected(on);
                break;
            }
            case QUICKWEIXIN:
                launch(context, "com.tencent.mm");
                break;
            case QUICKQQ:
                launch(context, "com.tencent.mobileqq");
                break;
            default:
                break;
        }
    }

    private static void launch(Context context, String pkg) {
        // Null when the package is not installed or has no launcher activity; the tap then does
        // nothing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
