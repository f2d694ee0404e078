/*
 * Posts the screen-share notification with an island-style focus payload.
 * sendLandFocusNotification assembles nested JSON from the build helpers, attaches pictures and an
 * ongoing content intent, and notifies with id 1. The JSON names pictures only by key
 * (miui.focus.pic_landPic and its _small variant), so those keys must match the entries placed in
 * the miui.focus.pics bundle. sc selects the risk strings and the "2" drawables when true, and the
 * tip strings and plain drawables when false.
 */
package safety.monitor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.miui.securitycenter.R;

public class LandFocusNotifier {
    private static final String TAG = "MIUISafety-Flares";

    private final Context context;
    private final NotificationManager notificationManager;

    public LandFocusNotifier(Context context, NotificationManager notificationManager) {
        this.context = context;
        this.notificationManager = notificationManager;
    }

    /**
     * Big island: a left image-with-text block that uses the large picture key and the thumb
     * string, plus the short title text.
     */
    private JSONObject buildBigIslandArea(boolean sc) throws JSONException {
        String title = this.context.getResources().getString(sc ? R.string.flares_screen_shot_risk_title_simple : R.string.flares_screen_shot_tip_title_simple);
        JSONObject bigIsland = new JSONObject();

        JSONObject left = new JSONObject();
        left.put("type", 1);
        JSONObject leftPicInfo = new JSONObject();
        leftPicInfo.put("type", 1);
        leftPicInfo.put("pic", "miui.focus.pic_landPic");
        left.put("picInfo", leftPicInfo);
        JSONObject leftTextInfo = new JSONObject();
        leftTextInfo.put("title", this.context.getResources().getString(R.string.flares_screen_shot_thumb));
        left.put("textInfo", leftTextInfo);

        JSONObject textInfo = new JSONObject();
        textInfo.put("title", title);
        bigIsland.put("textInfo", textInfo);
        bigIsland.put("imageTextInfoLeft", left);
        return bigIsland;
    }

    /**
     * Picture block that points at the large picture key.
     */
    private JSONObject buildPicInfo() throws JSONException {
        JSONObject picInfo = new JSONObject();
        picInfo.put("type", 3);
        picInfo.put("pic", "miui.focus.pic_landPic");
        return picInfo;
    }

    /**
     * Base text block with the full title and content.
     */
    private JSONObject buildBaseInfo(String title, String content) throws JSONException {
        JSONObject baseInfo = new JSONObject();
        baseInfo.put("type", 2);
        baseInfo.put("title", title);
        baseInfo.put("content", content);
        return baseInfo;
    }

    /**
     * Island settings plus the big and small areas; any JSONException from the helpers propagates
     * to sendLandFocusNotification.
     */
    private JSONObject buildIslandParam(boolean sc) throws JSONException {

        JSONObject param = new JSONObject();
        param.put("islandProperty", 1);
        param.put("islandPriority", 1);
        param.put("islandOrder", true);
        param.put("dismissIsland", false);
        param.put("bigIslandArea", buildBigIslandArea(sc));
        param.put("smallIslandArea", buildSmallIslandArea());
        return param;
    }

    /**
     * The small island shows only the small picture key.
     */
    private JSONObject buildSmallIslandArea() throws JSONException {
        JSONObject smallIsland = new JSONObject();
        JSONObject picInfo = new JSONObject();
        picInfo.put("type", 1);
        picInfo.put("pic", "miui.focus.pic_landPic_small");
        smallIsland.put("picInfo", picInfo);
        return smallIsland;
    }

    public void sendLandFocusNotification(boolean sc) {
        String title = this.context.getResources().getString(
                sc ? R.string.flares_screen_shot_risk_title : R.string.flares_screen_shot_tip_title);
        String content = this.context.getResources().getString(
                sc ? R.string.flares_screen_shot_risk_message : R.string.flares_screen_shot_tip_message);

        // paramV2 holds every setting and is wrapped under param_v2 in paramV1, which is what gets
        // serialized into the extras.
        JSONObject paramV2 = new JSONObject();
        JSONObject paramV1 = new JSONObject();
        try {
            paramV2.put("protocol", 1);
            // notifyId is the package name with 1 appended; e.g. package a.b gives a.b1.
            paramV2.put("notifyId", this.context.getPackageName() + "1");
            paramV2.put("islandFirstFloat", false);
            paramV2.put("business", "securitycenter");
            paramV2.put("arriveFloat", false);
            paramV2.put("enableFloat", false);

            paramV2.put("islandOrder", true);
            paramV2.put("dismissIsland", false);
            paramV2.put("updatable", true);
            paramV2.put("reopen", "reopen");

            paramV2.put("ticker", title);
            paramV2.put("tickerPic", "miui.focus.pic_landPic");
            paramV2.put("aodPic", "miui.focus.pic_landPic");
            paramV2.put("param_island", buildIslandParam(sc));
            paramV2.put("baseInfo", buildBaseInfo(title, content));
            paramV2.put("picInfo", buildPicInfo());

            paramV1.put("param_v2", paramV2);

        } catch (JSONException e) {
            // Any JSON failure logs and returns before anything is posted.
            Log.e(TAG, "sendLandFocusNotification: ", e);
            return;
        }

        Intent intent = new Intent("com.miui.action.open_screen_share_tip");
        // Immutable PendingIntent with request code 0, refreshed on each call.
        PendingIntent pendingIntent = ReceiverUtils.getPendingIntentAsUser(this.context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE,
                UserUtils.getCurrentUserHandle());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this.context, "com.miui.securitycenter");
        // Ongoing, so the user cannot swipe it away; it is removed by cancelling id 1, as
        // FocusFlareNotifier.dismiss does.
        builder.setSmallIcon(R.drawable.shield_icon_scan).setContentTitle(title)
                .setContentText(content).setContentIntent(pendingIntent).setOngoing(true);
        Bundle extras = new Bundle();
        extras.putString("miui.focus.param", paramV1.toString());


        Bundle picBundle = new Bundle();
        picBundle.putParcelable("miui.focus.pic_landPic",
                Icon.createWithResource(this.context, sc ?
                        R.drawable.screen_shot_shield_desk2 : R.drawable.screen_shot_shield_desk));
        picBundle.putParcelable("miui.focus.pic_landPic_small",
                Icon.createWithResource(this.context, sc ?
                        R.drawable.screen_shot_shield_island2 : R.drawable.screen_shot_shield_island));
        extras.putBundle("miui.focus.pics", picBundle);

        // The app icon reuses the large desk drawable chosen by sc.
        extras.putParcelable("miui.appIcon",
                Icon.createWithResource(this.context, sc ?
                        R.drawable.screen_shot_shield_desk2 : R.drawable.screen_shot_shield_desk));

        builder.addExtras(extras);
        Log.i(TAG, "sendLandFocusNotification: " + sc);

        // Id 1 is shared with FocusFlareNotifier.sendFocusNotification, so each replaces the
        // other.
        notificationManager.notify(1, builder.build());
    }
}
