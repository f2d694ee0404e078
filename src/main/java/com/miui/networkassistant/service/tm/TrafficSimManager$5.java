package com.miui.networkassistant.service.tm;

import melveNo.AiGuardKeyProvider;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miui.common.utils.Md5Utils;
import com.miui.networkassistant.config.CommonConfig;

import app.device.DeviceInfo2;
import app.device.HttpUtils;
import app.device2.RequestTag;

import java.util.HashMap;

/**
 * Queries eligibility off the main thread and stores the result in CommonConfig. The callback then
 * fires whatever the outcome.
 */
class TrafficSimManager$5 extends AsyncTask<Void, Void, Void> {
    final TrafficSimManager manager;
    final TrafficSimManager.MiSimCallBack callBack;

    TrafficSimManager$5(TrafficSimManager manager, TrafficSimManager.MiSimCallBack callBack) {
        super();
        this.manager = manager;
        this.callBack = callBack;
    }

    @Override
    protected Void doInBackground(Void[] voids) {
        HashMap params = new HashMap();
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("channelName", "network_assistant_channel");
        params.put("oaId", AiGuardKeyProvider.getOptionalId(TrafficSimManager.getContext(manager)));
        // Sends an MD5 hash of the device id, not the raw value.
        params.put("imei", Md5Utils.md5OfString(DeviceInfo2.getSmallDeviceId2()));
        RequestTag tag = new RequestTag("query_micard_info");
        String response = HttpUtils.sendRequest("https://api.service.example/external/isSatisfyYYLLUser", params, tag);
        try {
            // An empty response leaves the stored flags as they were.
            if (!TextUtils.isEmpty(response)) {
                boolean enabled = false;
                JsonObject json = new JsonParser().parse(response).getAsJsonObject();
                // Only errCode 0 enables. A missing or non-zero errCode stores false.
                if (json.get("errCode") != null && json.get("errCode").getAsInt() == 0) {
                    enabled = true;
                }

                CommonConfig.getInstance(TrafficSimManager.getContext(manager)).setMiSimEnabled(enabled);
                // Tips and action are stored only when enabled and a result exists. A missing msg
                // or action throws after the enabled flag is already saved.
                if ((enabled) && (json.get("result") != null)) {
                    String tips = json.get("result").getAsJsonObject().get("msg").getAsString();
                    String action = json.get("result").getAsJsonObject().get("action").getAsString();
                    CommonConfig.getInstance(TrafficSimManager.getContext(manager)).setMiSimTips(tips);
                    CommonConfig.getInstance(TrafficSimManager.getContext(manager)).setMiSimAction(action);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread after every attempt, including failed or empty ones.
        this.callBack.miSimEnable();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
