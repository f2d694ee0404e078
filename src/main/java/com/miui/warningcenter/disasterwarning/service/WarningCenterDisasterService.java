/*
 * Keeps push topic subscriptions matched to the user's chosen disaster-warning areas and to the
 * current location. Each topic is PREX_TOPIC, then an MD5 of the area code plus a salt, then an
 * underscore and the current register level, so uploadTopic and deleteTopic must build identical
 * strings for a pair to match. Intents sent to onStartCommand add or remove one area (its topic
 * and its row, via InsertSubscribeTask), drop every prefixed topic, or rebuild all topics at a new
 * level. onCreate registers a screen-on receiver, starts a handler thread whose only message stops
 * location updates, and requests the current position.
 */
package com.miui.warningcenter.disasterwarning.service;

import melveNo.AiGuardSettings;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.miui.common.utils.Md5Utils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.earthquakewarning.model.AreaCodeResult;
import com.miui.earthquakewarning.service.RequestAreaCodeTask;
import com.miui.earthquakewarning.utils.LocationRecordManager;
import com.miui.securitycenter.Application;
import com.miui.warningcenter.disasterwarning.Utils;
import com.miui.warningcenter.disasterwarning.db.DeleteAreaDataTask;
import com.miui.warningcenter.disasterwarning.db.InsertSubscribeTask;
import com.miui.warningcenter.disasterwarning.db.QuerySubscribeTask;
import com.miui.warningcenter.disasterwarning.model.AreaModel;

import java.util.List;

import app.power.BackgroundExecutor;
import miui.os.Build;
import push.PushTopicClient;

public class WarningCenterDisasterService extends Service {
    /**
     * Prefix of every topic this service subscribes; deleteAllTopic and updateAllTopic use it to
     * pick these out of all the push client's topics.
     */
    private static final String PREX_TOPIC = "12379W_";
    /**
     * Minimum gap, in milliseconds (12 hours), between subscribe-level refreshes started by the
     * screen-on receiver, measured against the time saved through Utils.setUploadTopicTime.
     */
    private static final long UPLOAD_TOPIC_INTERVAL = 43200000;

    public static final String ACTION_DELETE_AREA = "action_delete_area";

    public static final String ACTION_SUBSCRIBE_AREA =
            "action_subscribe_area";
    public static final String ACTION_SUBSCRIBE_CURRENT_LOCATION =
            "action_subscribe_current_location";
    public static final String ACTION_UNSUBSCRIBE = "action_unsubscribe";
    public static final String ACTION_UPDATE_SUBSCRIBE_LEVEL = "action_update_subscribe_level";
    public static final String EXTRA_AREA_CITY = "extra_area_city";
    public static final String EXTRA_AREA_CODE = "extra_area_code";
    public static final String EXTRA_AREA_PROVINCE = "extra_area_province";
    public static final String EXTRA_AREA_REGION = "extra_area_region";
    public static final String EXTRA_AREA_SUBSCRIBELEVEL = "extra_area_subscribe_level";

    /**
     * Message code for mHandler; handling it stops location updates, and getLocation posts it
     * after both success and failure.
     */
    private static final int KEY_STOP_LOCATION = 999;
    private HandlerThread handlerThread;
    private Handler mHandler;

    /**
     * On each screen-on broadcast the service stops itself on international builds or when both
     * push toggles are off; otherwise it runs two time-gated refreshes.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

                if (Build.IS_INTERNATIONAL_BUILD) {
                    stopSelf();
                    return;
                }
                if (!(Utils.getStrongPushToggle() || Utils.getSystemPushToggle())) {
                    stopSelf();
                    return;
                }
                // Example: with the last upload 13 hours ago the difference exceeds 43200000 ms,
                // so the time is saved and the level refresh starts, while a screen-on one hour
                // later skips it; saving the time first keeps later screen-on events from
                // repeating the refresh.
                long value = Utils.getUploadTopicTime();
                if ((System.currentTimeMillis() - value) > UPLOAD_TOPIC_INTERVAL) {
                    Utils.setUploadTopicTime(System.currentTimeMillis());
                    Utils.updateSubscribeLevelService(context);
                }
                long value1 = Utils.getUpdateAreaTime();
                // 604800000 ms is seven days; the area data is also refreshed on the first run
                // whatever the stored time.
                if ((System.currentTimeMillis() - value1) > 604800000
                        || Utils.isFirstUpdateDisasterArea()) {
                    new DeleteAreaDataTask().execute();
                }
            }
        }
    };

    /**
     * Unsubscribes every topic starting with PREX_TOPIC, whatever its area or level; a null or
     * empty topic list leaves nothing to do.
     */
    private void deleteAllTopic() {
        List<String> topicList = PushTopicClient.getInstance(Application.getInstance()).getAllTopics();
        if (topicList != null && topicList.size() > 0) {
            for (int i = 0; i < topicList.size(); i++) {
                if (topicList.get(i).startsWith(PREX_TOPIC)) {
                    Log.i("WcDisasterTask", "topic delete");
                    PushTopicClient.getInstance(Application.getInstance()).unsubscribe(topicList.get(i), null);
                }
            }
        }
    }


    /**
     * Rebuilds the same topic string as uploadTopic for this code and unsubscribes it; because the
     * level is read from Utils.getRegistLevel at call time, it matches only a topic subscribed at
     * the current level.
     */
    private void deleteTopic(String code) {
        StringBuilder buider = new StringBuilder(PREX_TOPIC);
        buider.append(Md5Utils.md5(
                code
                        + "YOUR_TOPIC_SALT"));
        buider.append("_");
        buider.append(Utils.getRegistLevel());
        String topic = buider.toString();
        Log.i("WcDisasterTask", "topic delete");
        PushTopicClient.getInstance(Application.getInstance()).unsubscribe(topic, null);
    }

    /**
     * On success the coordinates go to RequestAreaCodeTask and location stops 100 ms later; on
     * failure it stops after 700 ms. Both post KEY_STOP_LOCATION to mHandler, so mHandler must
     * exist before this is called.
     */
    private void getLocation() {
        Log.e("WcDisasterTask", "location getLocation");
        LocationRecordManager recordManager = LocationRecordManager.getInstance();
        recordManager.startLocation(true,
                new LocationRecordManager.CallBack() {
                    @Override
                    public void onLocationFailed(String error) {
                        Log.e("WcDisasterTask", "location failed");


                        mHandler.sendEmptyMessageDelayed(KEY_STOP_LOCATION, 700);
                    }

                    @Override
                    public void onLocationSuccess(Location location) {
                        Log.e("WcDisasterTask", "location success");
                        RequestAreaCodeTask task = new RequestAreaCodeTask();
                        RequestAreaCodeTask.ResultListener listener =
                                new RequestAreaCodeTask.ResultListener() {
                                    @Override
                                    public void onResult(AreaCodeResult result) {
                                        // A district id of zero or less leaves areaCode at 0,
                                        // which skips every topic and stored-area update below.
                                        int areaCode = 0;
                                        if (result.getData().getDistrictId() > 0) {
                                            areaCode = result.getData().getDistrictId();
                                        }
                                        int areaCodeLast = Utils.getPreviousUploadTopic();

                                        // The subscription moves only when the district changed:
                                        // e.g. last 5 and now 7 subscribes 7's topic, unsubscribes
                                        // 5's and stores 7, while a last value of 0 means there is
                                        // nothing to remove.
                                        if (areaCode > 0) {
                                            if (areaCode != areaCodeLast) {
                                                uploadTopic(String.valueOf(areaCode));
                                                if (areaCodeLast > 0) {
                                                    deleteTopic(String.valueOf(areaCodeLast));
                                                }
                                                Utils.setPreviousUploadTopic(
                                                        areaCode);
                                            }
                                            // The city and district names are stored after every
                                            // positive lookup, even when the code is unchanged.
                                            Utils.setPreviousArea(
                                                    result.getData().getCity()
                                                            + result.getData().getDistrict());

                                        }
                                    }
                                };
                        task.setListener(listener);
                        // Longitude is passed before latitude; the listener above runs when the
                        // area-code request completes.
                        task.execute(
                                String.valueOf(location.getLongitude())
                                , String.valueOf(location.getLatitude()));
                        mHandler.sendEmptyMessageDelayed(KEY_STOP_LOCATION, 100);
                    }
                });
    }

    /**
     * Hands the area and an operation code to InsertSubscribeTask; onStartCommand passes 1 for
     * ACTION_SUBSCRIBE_AREA, 2 with only a code for ACTION_DELETE_AREA, and 4 with only a
     * subscribe level for ACTION_UPDATE_SUBSCRIBE_LEVEL.
     */
    private void manageData(AreaModel area, int management) {
        InsertSubscribeTask task = new InsertSubscribeTask(this,
                area, management);
        task.execute();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration runs on a background executor, so screen-on events may start arriving only
        // after onCreate has returned.
        BackgroundExecutor.execute(() -> {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            ReceiverUtils.registerReceiver(this, mReceiver,
                    intentFilter, 4);
        });

        // The thread must be started before getLooper, and mHandler must be set before
        // requestMyPosition, because the location callbacks post to it.
        handlerThread = new HandlerThread("WarningCenterDisasterService");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == KEY_STOP_LOCATION) {
                    LocationRecordManager recordManager = LocationRecordManager.getInstance();
                    recordManager.stopLocation();
                }

            }
        };
        requestMyPosition();
        // Same seven-day or first-run check as the screen-on receiver, so area data is also
        // refreshed whenever the service is created.
        long value = Utils.getUpdateAreaTime();
        if ((System.currentTimeMillis() - value) > 604800000
                || Utils.isFirstUpdateDisasterArea()) {
            new DeleteAreaDataTask().execute();
        }


        Log.i("WcDisasterTask", "WarningCenterDisasterService created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        handlerThread.quitSafely();
        Log.i("WcDisasterTask", "WarningCenterDisasterService destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("WcDisasterTask", "WarningCenterDisasterService onStartCommand");
        // A null intent carries no action, so nothing is done beyond returning the default start
        // result.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Actions are tested one after another rather than with else-if, but an intent has a
        // single action, so at most one branch runs.
        if (ACTION_SUBSCRIBE_AREA.equals(intent.getAction())) {
            // A missing code gives 0 and a missing level gives 12; the topic is subscribed before
            // the database task is queued.
            int code2 = intent.getIntExtra(EXTRA_AREA_CODE, 0);
            String province = intent.getStringExtra(EXTRA_AREA_PROVINCE);
            String city = intent.getStringExtra(EXTRA_AREA_CITY);
            String region = intent.getStringExtra(EXTRA_AREA_REGION);
            int subscribe = intent.getIntExtra(EXTRA_AREA_SUBSCRIBELEVEL,
                    12);
            Log.i("WcDisasterTask", "push code added");
            uploadTopic(String.valueOf(code2));
            manageData(new AreaModel(code2, province, city, region, subscribe), 1);

        }
        if (ACTION_DELETE_AREA.equals(intent.getAction())) {
            int code1 = intent.getIntExtra(EXTRA_AREA_CODE, 0);
            Log.i("WcDisasterTask", "push code delete");
            // The topic is removed at the current level, and a model carrying only the code is
            // passed with operation 2.
            deleteTopic(String.valueOf(code1));
            AreaModel area = new AreaModel();
            area.setCode(code1);
            manageData(area, 2);
        }
        if (ACTION_SUBSCRIBE_CURRENT_LOCATION.equals(intent.getAction())) {
            requestMyPosition();
        }
        if (ACTION_UNSUBSCRIBE.equals(intent.getAction())) {
            deleteAllTopic();
        }
        if (ACTION_UPDATE_SUBSCRIBE_LEVEL.equals(intent.getAction())) {
            // The new level is read from Utils.getRegistLevel, so it must already be saved there
            // when this intent arrives; the stored rows are updated and then every topic is
            // rebuilt at that level.
            AreaModel area = new AreaModel();
            area.setSubscribeLevel(
                    Utils.getRegistLevel());
            manageData(area, 4);
            updateAllTopic();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void requestMyPosition() {
        // Location is requested only when a push toggle is on and AiGuardSettings reports
        // support.
        if (!(Utils.getStrongPushToggle() || Utils.getSystemPushToggle())) {
            return;
        }
        if (AiGuardSettings.isSupported()) {
            getLocation();
        }
    }

    /**
     * Drops every prefixed topic, resubscribes each stored area at the current level once
     * QuerySubscribeTask returns its rows, and then requests the location again.
     */
    private void updateAllTopic() {
        List<String> topicList = PushTopicClient.getInstance(Application.getInstance()).getAllTopics();
        if (topicList != null && topicList.size() > 0) {
            for (int i = 0; i < topicList.size(); i++) {
                if (topicList.get(i).startsWith(PREX_TOPIC)) {
                    Log.i("WcDisasterTask", "topic delete");
                    PushTopicClient.getInstance(Application.getInstance()).unsubscribe(topicList.get(i), null);
                }
            }
        }
        // Resetting to 0 makes areaCode != areaCodeLast true in getLocation's listener, so the
        // current district is subscribed again after the purge above.
        Utils.setPreviousUploadTopic(0);
        QuerySubscribeTask task = new QuerySubscribeTask(this);
        QuerySubscribeTask.CallBack callBack = new QuerySubscribeTask.CallBack() {
            @Override
            public void onSuccess(List<AreaModel> data) {
                for (int i = 0; i < data.size(); i++) {
                    uploadTopic(String.valueOf(data.get(i).getCode()));
                }
            }
        };
        task.setCallBack(callBack);
        task.execute();

        requestMyPosition();
    }

    /**
     * Builds PREX_TOPIC + md5(code + salt) + "_" + level and subscribes it; e.g. code 7 at level
     * 12 yields the prefix, the hash of 7's salted string, then "_12".
     */
    private void uploadTopic(String code) {
        StringBuilder buider = new StringBuilder(PREX_TOPIC);
        buider.append(Md5Utils.md5(
                code
                        + "YOUR_TOPIC_SALT"));
        buider.append("_");
        buider.append(Utils.getRegistLevel());

        String topic = buider.toString();
        Log.i("WcDisasterTask", "topic upload");
        PushTopicClient.getInstance(Application.getInstance()).subscribe(topic, null);
    }
}
