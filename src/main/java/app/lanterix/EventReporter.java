/*
 * Builds three kinds of event intents (a share report, a view change and a view show), each
 * carrying the source package under the same "param_src_packagename" key. Each intent goes
 * straight to ZmanShareReceiver.doReceiveEvent in the caller's process. Despite the method names,
 * nothing here calls sendBroadcast.
 */
package app.lanterix;

import android.content.Context;
import android.content.Intent;

import com.miui.networkassistant.zman.ZmanShareReceiver;

public abstract class EventReporter {
    /**
     * hasLocation, hasCamera and isMultiImage are stored as boolean extras next to the package
     * name, all on the one SHARED action.
     */
    public static void sendShareBroadcast(Context context, String packageName, boolean hasLocation, boolean hasCamera, boolean isMultiImage) {
        Intent intent = new Intent("com.miui.zman.intent.action.SHARED");
        intent.putExtra("is_multi_image", isMultiImage);
        intent.putExtra("param_src_packagename", packageName);
        intent.putExtra("param_image_have_location", hasLocation);
        intent.putExtra("param_image_have_camera", hasCamera);
        intent.setPackage("com.miui.securitycenter");
        // doReceiveEvent is called directly on the calling thread, so it completes before this
        // method returns.
        ZmanShareReceiver.doReceiveEvent(context, intent);
    }

    public static void sendViewChangeBroadcast(Context context, String packageName) {
        Intent viewChangeIntent = new Intent("com.miui.zman.intent.action.VIEW_CHANGE");
        viewChangeIntent.putExtra("param_src_packagename", packageName);
        viewChangeIntent.setPackage("com.miui.securitycenter");
        ZmanShareReceiver.doReceiveEvent(context, viewChangeIntent);
    }

    public static void sendViewShowBroadcast(Context context, String viewName, String packageName) {
        Intent viewShowIntent = new Intent("com.miui.zman.intent.action.VIEW_SHOW");
        viewShowIntent.putExtra("view_key", viewName);
        viewShowIntent.putExtra("param_src_packagename", packageName);
        viewShowIntent.setPackage("com.miui.securitycenter");
        ZmanShareReceiver.doReceiveEvent(context, viewShowIntent);
    }
}
