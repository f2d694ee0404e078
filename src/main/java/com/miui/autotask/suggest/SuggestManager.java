/*
 * Turns pairs of user events into automation suggestions: a map app opened and navigation started,
 * a reading app opened and eye-care mode turned on, or a bluetooth connection and a whitelisted
 * game, video or music app opened, each within six seconds of the other, plus a midday
 * do-not-disturb check. The on* callbacks stamp times into lastOpenTimes and call checkTimeWindow,
 * which passes in-window pairs to addMatchCount. Once a persisted match count reaches a multiple
 * of three, createRuleBean builds a NoticeBean and SuggestAlertDialogActivity opens. handleRule
 * later turns a bean into automation tasks, and addIgnoredRule stores rejected suggestions. All of
 * this state is held by one lazily created singleton.
 */
package com.miui.autotask.suggest;

import app.settings.AppSettingsPrefs;

import melveNo.AiGuardSettings;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import autotask.AutoTaskConditionMonitor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.ai.service.OperationListCollectService;
import com.miui.autotask.activity.SuggestAlertDialogActivity;
import com.miui.autotask.bean.NoticeBean;
import com.miui.soltezo.utils.AssetUtils;
import com.miui.soltezo.utils.ConfigListReader;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.securityscan.shortcut.ShortcutManager;

import app.autotask.AutoTaskUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能建议的管理类，所有的建议逻辑入口
 */
public class SuggestManager {

    private static final String TAG = "SuggestManager";

    // 地图类app的包名
    private static final HashSet mapPackages = new HashSet();

    // 阅读类app的包名，打开后用于护眼规则的判断
    private static final HashSet readingPackages = new HashSet();

    // 游戏、视频和音乐app的白名单，用于蓝牙规则
    private static HashSet allowedPackages = new HashSet();

    /**
     * Set by each connection callback and never cleared here, so the bluetooth checks and the
     * dialog title always use the most recently connected device.
     */
    private BluetoothDevice connectedDevice;   // 连接的蓝牙设备

    // 用于记录各个事件发生的时间
    private HashMap lastOpenTimes = new HashMap();
    private Context context;
    /**
     * Holds keys built by ruleKey for rejected suggestions. The constructor loads it from
     * settings, and addIgnoredRule writes it back.
     */
    private HashSet ignoredRules = new HashSet();

    static {
        // 地图类App
        mapPackages.add("com.tencent.map");
        mapPackages.add("com.baidu.BaiduMap");
        mapPackages.add("com.autonavi.minimap");

        readingPackages.add("com.kmxs.reader");
        readingPackages.add("com.dragon.read");
        readingPackages.add("com.tencent.weread");
        readingPackages.add("com.baidu.wenku");
        readingPackages.add("com.skyplatanus.crucio");
        readingPackages.add("com.shuqi.controller");
        readingPackages.add("com.jd.app.reader");
        readingPackages.add("com.qidian.QDReader");
        readingPackages.add("com.ophone.reader.ui");
        readingPackages.add("com.qq.reader");
    }



    // 构造方法
    private SuggestManager() {
        // Runs once, on the first getInstance call, so the ignored keys and the app whitelists are
        // loaded before any event callback can run.
        context = Application.getInstance().getApplicationContext();

        //取得要过滤掉的不显示的
        ArrayList ignores = AiGuardSettings.loadIgnoredRules();
        ignoredRules.addAll(ignores);

        // Fills the static allowedPackages set, which onAppOpened and createRuleBean check for the
        // bluetooth rule.
        loadAppLists();
    }

    /**
     * 创建蓝牙连接的自动化任务
     */
    private void collectCustomRule(NoticeBean newBean){

        // The bean from createRuleBean carries the device address in content, the device name in
        // iconUrl and the app package in linkUrl, and all of it goes to the task builder.
        List bluetoothTaskList = AutoTaskUtils.createBluetoothConnectTask(newBean);
        OperationListCollectService.startDelayedTaskList(context, bluetoothTaskList);

    }

    /**
     * 从定位导航开样启动地图软件
     */
    private void collectMapRules() {
        List tasks = AutoTaskUtils.createLocationTask("ruleMapLocation", mapPackages);
        OperationListCollectService.startDelayedTaskList(context, tasks);
    }


    /**
     * 累加打开次数关键方法
     */
    private void addMatchCount(String ruleName, String keyName) {
        // keyName holds the running match count for a rule. It is kept apart from the count stored
        // under ruleName, which marks the rule as already suggested.
        int size = AppSettingsPrefs.getCount(keyName, 0);
        // The count starts at 0, and this branch runs only when it is already a positive multiple
        // of three, so the fourth in-window match triggers: 0→1, 1→2, 2→3, and then the call that
        // reads 3 resets it. While the setting is off the count keeps rising, so the next trigger
        // waits for 6, 9 and so on.
        if (size > 0 && (size % 3 == 0) && AutoTaskUtils.getSystemBooleanWithDefault(
                context.getString(R.string.ai_notification_setting_3_0_alert_key), true)) {
            // 相应的逻辑条件满足，重置计数并创建规则
            initOpenTimes(ruleName); // 满足执行次数，重置上一次的打开时间点
            // The reset happens before the bean is built, so a null, ignored or bluetooth bean
            // still uses up the matches and counting starts over.
            AppSettingsPrefs.setCount(keyName, 0);

            NoticeBean bean = createRuleBean(ruleName); // 创建通知类型
            // Null comes only from the bluetooth case: no device is connected, the foreground app
            // is not whitelisted, or its label lookup failed.
            if (bean == null) {
                Log.e(TAG, "bean = null");
                return;
            }
            if (ignoredRules.contains(ruleKey(bean))) {
                Log.e(TAG, "ignore rule");
                return;
            }
            // The bluetooth rule stops here after the reset, so it neither shows the dialog nor
            // raises its suggested count.
            if ("ruleBluetoothApp".equals(ruleName)) {
                Log.w(TAG, "addMatchCount: open app rule is not allow yet!");
                return;
            }
            // The stored count marks the rule as suggested, so its check*Rule stops the tracking.
            AppSettingsPrefs.setCount(ruleName, AppSettingsPrefs.getCount(ruleName, 0) + 1);
            // FLAG_ACTIVITY_NEW_TASK is required because context is the application context, not
            // an activity.
            context.startActivity(new Intent(context, SuggestAlertDialogActivity.class)
                    .putExtra("data", bean).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            AppSettingsPrefs.setCount(keyName, size + 1);
        }
    }

    /**
     * 构建阅读护眼的自动化任务
     */
    private void collectReadRules() {
        List tasks = AutoTaskUtils.createEyeCareTask("ruleReadCareEyes", readingPackages);
        OperationListCollectService.startDelayedTaskList(context, tasks);
    }

    /**
     * 开启勿扰模式建议任务
     */
    private void collectTimeZenRules() {
        List tasks = AutoTaskUtils.createDefaultCustomTimeTask("ruleTimeZenMode");
        OperationListCollectService.startDelayedTaskList(context, tasks);
    }

    // 检查两个事件的时间间隔，间隔不超过6秒时累加规则的匹配次数，mapKey为匹配次数的key
    private void checkTimeWindow(Long mapTime, long locationTime, String ruleName, String mapKey) {
        // Null means the paired event has not been seen since the process started, so no match is
        // possible yet.
        if (mapTime == null) {
            return;
        }
        // 响应时间过长
        if (locationTime - mapTime > 6000) {
            // Example: a map opened at 10 000 ms and navigation started at 14 000 ms differ by 4
            // 000, which is inside the window; an event reset to 0 by initOpenTimes differs by the
            // whole epoch time and always lands here.
            Log.e(TAG, "time out = " + (locationTime - mapTime));
        } else {
            Log.e(TAG, "time enable = " + (locationTime - mapTime));
            addMatchCount(ruleName, mapKey);
        }
    }

    /**
     * 初始化保存的时间，
     */
    private void initOpenTimes(String ruleName) {
        // Stores 0 rather than removing the key, so an event from before the suggestion cannot
        // pair with a later one, because any difference from 0 is far beyond 6 000 ms.
        // lastOpenTimes maps event names to epoch milliseconds.
        switch (ruleName) {
            //地图规则
            case "ruleMapLocation":
                lastOpenTimes.put("openMap", 0L);
                lastOpenTimes.put("openLocation", 0L);
                break;

            //阅读规则
            case "ruleReadCareEyes":
                lastOpenTimes.put("openRead", 0L);
                lastOpenTimes.put("openCareEyes", 0L);
                break;

            //蓝牙规则
            case "ruleBluetoothApp":
                lastOpenTimes.put("connectBluetooth", 0L);
                lastOpenTimes.put("openNormalApp", 0L);
                break;

                default:
                break;
        }
    }

    /**
     * Builds the identity used to ignore a suggestion. packageName carries the rule name, and a
     * null name would throw in the String switch.
     */
    private static String ruleKey(NoticeBean bean) {
        String key = bean.getPackageName();
        switch (key) {
            case "ruleBluetoothApp":
                // Appending the device address lets each bluetooth device be ignored separately;
                // the do-not-disturb key is the bare rule name.
                key += bean.getContent(); // 蓝牙规则使用content为唯一标记
                break;
            case "ruleTimeZenMode":
                break;
            default:
                key += bean.getLinkUrl();
                    break;
        }
        return key;
    }


    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs the constructor only once, even under concurrent calls.
     */
    private abstract static class InstanceHolder {
        static SuggestManager getInstance() {
            return INSTANCE;
        }

        private static final SuggestManager INSTANCE = new SuggestManager();
    }

    public static SuggestManager getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * 根据规则返回一个NoticeBean对象，用于后续保存和显示弹窗信息
     *
     * @param ruleName 规则名称，一个规则名称对应一个动作；例如：ruleReadCareEyes就代表从阅读app转入到护眼规则
     * @return 规则对应的NoticeBean，条件不满足时返回null
     */
    private NoticeBean createRuleBean(String ruleName) {
        // packageName is set to ruleName for every rule, and handleRule and ruleKey later switch
        // on it. An unknown rule yields a bean with an empty title.
        NoticeBean bean = new NoticeBean();
        String title = "";
        switch (ruleName) {
            case "ruleMapLocation":
                title = context.getResources().getString(R.string.dialog_title);
                break;
            case "ruleReadCareEyes":
                title = context.getResources().getString(R.string.dialog_read_title);
                break;
            case "ruleBluetoothApp":
                if (connectedDevice == null) {
                    return null;
                }

                PackageManager packageManager = context.getPackageManager();
                // The foreground package is read again when the bean is built, not taken from the
                // app open that matched.
                String foregroundPackage = AutoTaskConditionMonitor.getInstance().foregroundPackage;

                if (!allowedPackages.contains(foregroundPackage)){
                    return null; //不在白名单中
                }

                String summary;
                try {
                    // The application label becomes both the summary and the second argument of
                    // the bluetooth title.
                    summary = (String) packageManager.getApplicationInfo(
                            foregroundPackage,
                            PackageManager.GET_META_DATA).loadLabel(packageManager);
                } catch (NameNotFoundException e) {
                    Log.e(TAG, "get label name fail", e);
                    return null;
                }

                title = context.getResources().getString(R.string.dialog_bluetooth_title, connectedDevice.getName(), summary);
                // 蓝牙的参数分别写入不同的bean字段中
                bean.setContent(connectedDevice.getAddress()); // 内容写入蓝牙的mac地址，用于蓝牙规则唯一标记；
                // iconUrl holds the device name here, not an icon.
                bean.setIconUrl(connectedDevice.getName());

                bean.setLinkUrl(foregroundPackage);
                bean.setSummary(summary);

                break;
            case "ruleTimeZenMode":
                title = context.getResources().getString(R.string.dialog_zen_title);
                break;
            default:
                break;
        }
        bean.setTitle(title);
        bean.setPackageName(ruleName);  // 包名字段用于标记规则名称
        // selected records whether the automation shortcut exists at the moment the bean is built.
        bean.setSelected(ShortcutManager.hasShortcut(context, ShortcutManager.ShortcutType.AUTO_TASK));  // 记录自动化快捷方式是否已开启
        return bean;
    }

    //取得游戏、视频和音乐app的数据
    private void loadAppLists() {

        Application application = Application.getInstance();
        // Results from all three sources gather here first. Each try block is independent, so a
        // source that fails or is malformed is logged and the others still contribute.
        HashSet fPackages = new HashSet();

        // top200 游戏
        try {
            String jsonStr = AssetUtils.readAssetAsString(application, "top_200_games.json");
			JSONObject jsonObject = new JSONObject(jsonStr);
            // Expects an object with a packageNames array. If the array is absent, the loop throws
            // and the catch below logs it.
            JSONArray packageNamesArray = jsonObject.optJSONArray("packageNames");
            for (int i = 0; i < packageNamesArray.length(); i++) {
                String packageName =  packageNamesArray.optString(i);
                if (packageName != null) {
                    fPackages.add(packageName);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "get top 200 games fail", e);
        }

        // 视频控制白名单
        try {
            ArrayList videoPackages = ConfigListReader.readConfigList("vtb_default_support_list", application);
            if (videoPackages.size() > 0) {
                fPackages.addAll(videoPackages);
            }
        } catch (Exception e) {
            Log.e(TAG, "get video data fail", e);
        }

        // 音乐app白名单
        try {
            String json = AssetUtils.readAssetAsString(application, "music_app.json");

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the List<String> type for Gson, so the music
            // file must be a plain JSON array of package names.
            Type type = new TypeToken<List<String>>(){

            }.getType();
            List<String> musicPackages = gson.fromJson(json, type);
            if (musicPackages != null && musicPackages.size() > 0) {
                fPackages.addAll(musicPackages);
            }

        } catch (Exception e) {
            Log.e(TAG, "get music data fail", e);
        }

        // allowedPackages is static and is only ever added to; because of the singleton this runs
        // once per process.
        allowedPackages.addAll(fPackages);

        //检查取到的数据个数
        StringBuilder sb = new StringBuilder();
        sb.append("list size = ");
        sb.append(allowedPackages.size());
        Log.e(TAG, sb.toString());
    }

    public static boolean isBluetoothRule(String ruleName) {
        return TextUtils.equals(ruleName, "ruleBluetoothApp");
    }

    /**
     * 检查蓝牙规则是否需要停用
     */
    private boolean checkBluetoothLimit(){
        // true means stop tracking the bluetooth rule, so connectedDevice must be assigned before
        // this is called.
        if (connectedDevice == null) {
            // 连接的蓝牙设备为空时不创建蓝牙规则
            return true;
        }
        int size = AppSettingsPrefs.getCount("ruleBluetoothApp", 0);
        Log.e(TAG, "connect bluetooth location rule size = " + size);
        // Example: a global count of 4 or more stops all bluetooth tracking, while a count of 3
        // still allows it.
        if (size > 3) {
            return true;
        }

        // 对于具体的蓝牙设备，已有对应规则时停用
        StringBuilder sb1 = new StringBuilder();
        sb1.append("ruleBluetoothApp");
        sb1.append(connectedDevice.getAddress());
        // The per-device key is the rule name followed by the device address, the same form
        // ruleKey builds.
        int singleSize = AppSettingsPrefs.getCount(sb1.toString(), 0);
        Log.e(TAG, "rule single mac address size = " + singleSize);
        if (singleSize > 0) {
            return true;
        }
        return false;

    }

    /**
     * Like the other check*Rule methods, returns true once the rule's suggested count is positive,
     * which makes the callbacks skip that rule.
     */
    private boolean checkReadRule() {
        int size = AppSettingsPrefs.getCount("ruleReadCareEyes", 0);
        Log.e(TAG, "read eye rule size = " + size);
        if (size > 0) {
            return true;
        }
        return false;
    }

    private boolean checkMapRule() {
        int size = AppSettingsPrefs.getCount("ruleMapLocation", 0);
        Log.e(TAG, "map location rule size = " + size);
        if (size > 0) {
            return true;
        }
        return false;
    }

    private boolean checkTimeZenRule() {
        int size = AppSettingsPrefs.getCount("ruleTimeZenMode", 0);
        Log.e(TAG, "read eye rule size = " + size);
        if (size > 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据{@link NoticeBean}中的规则，确认并创建相应的建议
     *
     * @param noticeBean 包含规则名称的通知对象
     */
    public void handleRule(NoticeBean noticeBean) {
        // The rule name travels in packageName. Each case builds that rule's automation tasks and
        // passes them to OperationListCollectService, and an unknown name does nothing.
        String name = noticeBean.getPackageName();
        switch (name) {
            case "ruleMapLocation":
                collectMapRules();
                break;
            case "ruleReadCareEyes":
                collectReadRules();
                break;
            case "ruleBluetoothApp":
                collectCustomRule(noticeBean);
                break;
            case "ruleTimeZenMode":
                collectTimeZenRules();
                break;
            default:
                break;
        }
    }

    public void onBluetoothConnected(BluetoothDevice device) {
        StringBuilder sb = new StringBuilder();
        sb.append("connectBluetooth device name = ");
        sb.append(device.getName());
        Log.e(TAG, sb.toString());
        // Assigned before the limit check because checkBluetoothLimit and createRuleBean both read
        // it.
        connectedDevice = device;
        if (checkBluetoothLimit()) {
            return;
        }
        long currTime = System.currentTimeMillis();
        lastOpenTimes.put("connectBluetooth", currTime);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("openNormalApp");
        sb2.append(AutoTaskConditionMonitor.getInstance().foregroundPackage);
        // Pairs the connection with the last open of whichever app is now in the foreground, so an
        // app opened up to 6 seconds before connecting still counts.
        checkTimeWindow((Long) lastOpenTimes.get(sb2.toString()), currTime, "ruleBluetoothApp",
                "ruleBluetoothAppMatchCount");
    }


    /**
     * 屏蔽用户不要的建议
     * @param noticeBean 要屏蔽的规则
     */
    public void addIgnoredRule(NoticeBean noticeBean) {

        // This is the same key that addMatchCount checks. Adding a duplicate leaves the set
        // unchanged, but the set is still saved.
        String key = ruleKey(noticeBean);
        ignoredRules.add(key);
        // The whole set is passed to settings on each call.
        AiGuardSettings.saveIgnoredRules(new ArrayList<String>(ignoredRules));
    }

    /**
     * 打开了相应的APP，到方法中处理相应的自动化规则触发；
     * @param pkg 具体的包名
     */
    public void onAppOpened(String pkg) {
        StringBuilder sb = new StringBuilder();
        sb.append("openApp name = ");
        sb.append(pkg);
        Log.e(TAG, sb.toString());
        long currTime = System.currentTimeMillis(); //拿到当前的毫秒数
        // An app may be in more than one list, so each check runs on its own rather than as
        // else-if.
        if (mapPackages.contains(pkg) && !checkMapRule()) { //如果是地图app
            lastOpenTimes.put("openMap", currTime);     //记录打开地图APP的时间，用于后续的规则判断
            checkTimeWindow((Long) lastOpenTimes.get("openLocation"), currTime, "ruleMapLocation",
                    "ruleMapLocationMatchCount");
        }
        if (readingPackages.contains(pkg) && !checkReadRule()) {
            lastOpenTimes.put("openRead", currTime);
            checkTimeWindow((Long) lastOpenTimes.get("openCareEyes"), currTime, "ruleReadCareEyes",
                    "ruleReadCareEyesMatchCount");
        }
        //判断这个app是否在游戏、视频和音乐的白名单allowedPackages中
        if (allowedPackages.contains(pkg) && !checkBluetoothLimit()) {
            StringBuilder appBuilder = new StringBuilder();
            appBuilder.append("openNormalApp");
            appBuilder.append(pkg);
            // Stored per package so that onBluetoothConnected can look up the open time of the
            // foreground app.
            lastOpenTimes.put(appBuilder.toString(), currTime);

            Long bluetoothTime = (Long) lastOpenTimes.get("connectBluetooth");
            // Pairs the app open with the last connection; a connection more than 6 seconds
            // earlier only logs a timeout.
            if (connectedDevice != null) { //如果有蓝牙连接
                checkTimeWindow(bluetoothTime, currTime, "ruleBluetoothApp",
                        "ruleBluetoothAppMatchCount");
            }
        }
    }

    /**
     *  开启了护眼模式
     */
    public void onReadOpened() {
        if (checkReadRule()) {
            return;
        }
        long currTime = System.currentTimeMillis();
        // The timestamp is stored even if no reading app was opened, so a reading app opened
        // within 6 seconds afterwards still pairs with it.
        lastOpenTimes.put("openCareEyes", currTime);
        checkTimeWindow((Long) lastOpenTimes.get("openRead"), currTime, "ruleReadCareEyes",
                "ruleReadCareEyesMatchCount");

    }
    /**
     *  定位导航开始了
     */
    public void onMapOpened() {
        if (checkMapRule()) {
            return;
        }
        long currTime = System.currentTimeMillis();
        // Same as for reading: navigation is stamped first, so a map app opened up to 6 seconds
        // later still pairs.
        lastOpenTimes.put("openLocation", currTime);
        checkTimeWindow((Long) lastOpenTimes.get("openMap"), currTime, "ruleMapLocation",
                "ruleMapLocationMatchCount");

    }

    /**
     * 勿扰模式自启动建议规则
     */
    public void onTimeZenCheck() {
        if (checkTimeZenRule()) {
            return;
        }
        long currTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(currTime));
        // 在12点到下午2点时间段检测
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Example: 12:30 and 13:59 pass, 11:59 and 14:01 return, and 14:00 is the only minute of
        // hour 14 that passes.
        if (hour < 12 || hour > 14) {
            return;
        }
        if (hour == 14 && calendar.get(Calendar.MINUTE) > 0) {
            return;
        }
        // Each call inside the window counts as a match, so how often this runs decides how soon
        // the fourth match shows the dialog.
        addMatchCount("ruleTimeZenMode", "ruleZenModeMatchCount");
    }

}
