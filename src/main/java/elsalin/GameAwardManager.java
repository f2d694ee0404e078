/*
 * A lazily created singleton that queries and claims per-game award configurations from a remote
 * service for installed predownloaded games. refreshAwardsAsync and refreshAwardsDefault gather
 * the installed items on a TaskScheduler thread and stop early unless the companion package is
 * supported and the list is non-empty. When asked, they log in through AuthManager first, then
 * query awards, attach each to its item, persist them and post the list to the main thread through
 * onQueried. queryAwardAsync claims one package's award, logging in first if needed, and reports
 * through onReceived or onFailure. The hashed login id and service token are shared mutable state
 * that reset clears.
 */
package elsalin;

import app.account2.AuthManager;

import collection.CollectionUtils2;

import app.device.AesUtils;
import app.device.HttpUtils;

import app.gamecenter.config.GameAward;

import app.predownload2.GameItem;
import app.predownload2.PredownloadUtils;

import app.device2.RequestTag;

import app.util3.SignUtils;

import melveNo.OaidProvider;
import melveNo.TaskScheduler;
import melveNo.UuidProvider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.Md5Utils;
import com.miui.common.utils.FidSigner;
import com.miui.securitycenter.Application;
import com.miui.securitykey.ConfigManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miui.os.Build;

import org.json.JSONObject;
import com.miui.securitycenter.R;

public class GameAwardManager {

    /**
     * Bound to the main looper so that onQueried is always delivered on the main thread.
     * onReceived and onFailure are not posted through it.
     */
    private Handler mainHandler;
    /**
     * MD5 of the login id that AuthManager supplies. It is null until a login completes and again
     * after reset. It is sent as "miid" and hashed into "tzSign".
     */
    private String miid;
    /**
     * Token from the same login as miid. Claims and checked refreshes log in again whenever either
     * value is empty.
     */
    private String serviceToken;
    /**
     * Guarded by the class lock in getInstance.
     */
    private static GameAwardManager instance;
    

    /**
     * Looper.getMainLooper works from any thread, so the first getInstance call may come from a
     * background thread.
     */
    private GameAwardManager() {
        Looper mainLooper = Looper.getMainLooper();
        this.mainHandler = new Handler(mainLooper);
    }

    /**
     * Null-guarded forwarding to onQueried, used when awards have been applied. It runs inside a
     * Runnable posted to mainHandler.
     */
    private static void dispatchList(final AwardCallback callback, final List list) {
        if (callback != null) {
            callback.onQueried(list);
        }
    }

    /**
     * Same forwarding as dispatchList, used on the early-exit path where the list is returned
     * without awards attached.
     */
    private static void dispatchAwardList(final AwardCallback callback, final List list) {
        if (callback != null) {
            callback.onQueried(list);
        }
    }

    /**
     * On international builds this returns the UUID encrypted with the configured AES key and IV.
     * It returns "" if the UUID, the key holder, the key or the IV is missing, or if anything
     * throws. Other builds use OaidProvider.getOptionalId.
     */
    private String getAdvertisingId() {
        String utf = "";
        String str = "";
        // The try covers only this branch. An exception from OaidProvider on other builds
        // propagates to the caller, whose own try block catches it.
        if (Build.IS_INTERNATIONAL_BUILD) {
            String encrypted = utf;
            try {
                String uuid = UuidProvider.getOrCreateUuid();
                if (TextUtils.isEmpty(uuid)) {
                    return utf;
                }
                ConfigManager.UuidAesKey uuidAesKey = ConfigManager.getUuidAesKey(Application.getInstance());
                if (uuidAesKey == null) {
                    return utf;
                }
                String key = uuidAesKey.getKey();
                String iv = uuidAesKey.getIv();
                if (TextUtils.isEmpty(key)) {
                    encrypted = utf;
                    return encrypted;
                }
                if (TextUtils.isEmpty(iv)) {
                    encrypted = utf;
                    return encrypted;
                }
                str = AesUtils.encrypt(uuid, key, iv);
                return str;
            } catch (Exception e) {
                Log.e("GameAwardRepository", "getAdvertisingId error", e);
                return encrypted;
            }
        }
        return OaidProvider.getOptionalId(Application.getInstance());
    }

    /**
     * Only code 10005 maps to a localized string. Any other code gives "", so a server code of 500
     * reaches onFailure as an empty message.
     */
    private String getErrorMessage(int errorCode, String defaultMsg) {
        switch (errorCode) {
            case 10005:
                return Application.getAppResources().getString(R.string.game_award_manager_error_message);
            default:
                return "";
        }
    }

    /**
     * Every call takes the class lock, and the first call creates the instance.
     */
    public static GameAwardManager getInstance() {
        GameAwardManager result;
        synchronized (GameAwardManager.class) {
            if (instance == null) {
                GameAwardManager gameAwardManager = new GameAwardManager();
                instance = gameAwardManager;
            }
            result = instance;
        }
        return result;
    }

    /**
     * Reads the companion package's meta-data (128 is PackageManager.GET_META_DATA) and requires
     * active_float_version to be at least 1. A missing key reads as 0, giving false. A missing
     * package throws, which is caught and also gives false.
     */
    private boolean isAppSupported() {
        try {
            Context context = (Context) Application.getInstance();
            PackageManager packageManager = context.getPackageManager();
            String packageName = "com.miui.securityadd";
            int i = 128;
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, i);
            if (appInfo == null) {
                return false;
            } else {
                Bundle metadata = appInfo.metaData;
                if (metadata == null) {
                    return false;
                } else {
                    i = metadata.getInt("active_float_version");
                    if (i >= 1) {
                        return true;
                    } else {
                        return false;
                    }

                }

            }

        } catch (Exception e) {
            String tag = "GameAwardRepository";
            StringBuilder builder = new StringBuilder();
            String prefix = "fail call isAppSupport : ";
            builder.append(prefix).append(e.getMessage());
            Log.e(tag, builder.toString());
            return false;

        }

    }

    /**
     * Runs from AuthManager's token callback and caches the credentials before continuing with the
     * claim.
     */
    private void onLoginSuccess(String packageName, final AwardCallback callback, String loginId, String token) {
        this.miid = Md5Utils.md5(loginId);
        this.serviceToken = token;
        receiveAwardInternal(packageName, callback);
    }

    /**
     * Lists installed predownloaded games, then attaches awards to them and delivers the list.
     */
    private void refreshAwards(AwardCallback callback, boolean checkLogin) {
        final List installedPredownloads = PredownloadUtils.getInstance().getInstalledPredownloads(Application.getInstance());
        // An unsupported companion app or an empty list ends here: the list is delivered through
        // onQueried without any query. An empty list therefore never reaches queryAwards.
        if (!this.isAppSupported() || CollectionUtils2.isEmpty(installedPredownloads)) {
            this.mainHandler.post(() -> dispatchAwardList(callback, installedPredownloads));
            return;
        }
        // Logs in only when checkLogin is set and either credential is empty. With checkLogin
        // false, the query goes out with whatever credentials are cached, possibly none.
        if (checkLogin && (TextUtils.isEmpty((CharSequence) this.miid) || TextUtils.isEmpty((CharSequence) this.serviceToken))) {
            // The callback caches the credentials just as onLoginSuccess does, but then continues
            // with applyAwardList instead of a claim.
            AuthManager.getInstance().init(Application.getInstance(), new AuthManager.TokenCallback() {
                @Override
                public void onTokenReady(final String loginId, final String token) {
                    miid = Md5Utils.md5(loginId);
                    serviceToken = token;
                    applyAwardList(installedPredownloads, callback);
                }
            });
            return;
        }
        applyAwardList(installedPredownloads, callback);
    }

    /**
     * Each item's award is looked up by its package name, as sent to the server.
     * Items the server omits get null. saveAwards is still called when the query returned null.
     */
    private void applyAwardList(List list, AwardCallback callback) {
        List installedPredownloads;
        installedPredownloads = list;
        Map queryAwards = queryAwards(installedPredownloads, true);
        // A null or empty result leaves each item's award field unchanged.
        if (!CollectionUtils2.isEmpty(queryAwards)) {

            for (Iterator it = installedPredownloads.iterator();
                 it.hasNext(); ) {
                GameItem item = (GameItem) it.next();
                item.award = (GameAward) queryAwards.get(item.packageName);
            }

        }
        PredownloadUtils.getInstance().saveAwards(Application.getInstance(), queryAwards);
        // The lambda captures the same list whose items were just updated.
        this.mainHandler.post(() -> dispatchList(callback, installedPredownloads));
    }

    /**
     * Only caller passes withAccount as true. Returns null on an empty response, on a missing
     * "data" object or on any exception.
     */
    private Map queryAwards(List list, boolean withAccount) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            Iterator it = list.iterator();
            String str = ",";

            while (it.hasNext()) {
                // Package names are joined with a trailing comma, for example "a,b,". The
                // substring below drops the last character, giving "a,b". An empty list would make
                // that substring throw, and the catch would return null.
                stringBuilder.append(((GameItem) it.next()).packageName).append(str);
            }

            HashMap params = new HashMap();
            if (withAccount) {
                // Empty credentials are left out of the request rather than sent blank.
                if (!TextUtils.isEmpty(this.miid)) {
                    params.put("miid", this.miid);
                }
                if (!TextUtils.isEmpty(this.serviceToken)) {
                    params.put("serviceToken", this.serviceToken);
                }
            }
            params.put("udid", this.getAdvertisingId());
            params.put("packageNames", stringBuilder.substring(0, stringBuilder.length() - 1));

            String request = HttpUtils.request(params, "https://game.sec.miui.com/tencent/award/query", new RequestTag("game_award"));

            if (TextUtils.isEmpty(request)) {
                str = "GameAwardRepository";
                Log.i(str, "requestAward: result is invalid");
                return null;
            }
            // The keys of the "data" object are package names, each mapped to that package's award
            // JSON. optJSONObject yields null for a value that is not an object.
            JSONObject json = new JSONObject(request);
            if (!json.has("data")) {
                Log.i("GameAwardRepository", "requestAward: result has no valid data");
                return null;
            }
            HashMap map = new HashMap();
            JSONObject distObj = json.getJSONObject("data");
            Iterator keys = distObj.keys();

            while (keys.hasNext()) {
                str = (String) keys.next();
                JSONObject awardJson = distObj.optJSONObject(str);
                GameAward award = new GameAward(str);
                award.updateConfig(awardJson);

                // The award's config is rewrapped under its package name. A key "p" ends up
                // holding a config of the form {"p": previousConfig}. receiveAwardInternal uses
                // the same shape.
                JSONObject configJson = new JSONObject();
                configJson.put(str, award.getConfig());

                award.setConfig(configJson);
                map.put(str, award);
            }

            return map;
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            String prefix = "requestAward: ";
            String tag = "GameAwardRepository";
            builder.append(prefix).append(e);
            Log.e(tag, builder.toString());
            return null;
        }

    }

    /**
     * Claims an award for one package. An empty response or a code other than 200 calls onFailure.
     * Success marks the award supported, persists the status and calls onReceived. If an exception
     * is thrown, onFailure is called.
     */
    private void receiveAwardInternal(String str, AwardCallback callback) {

        try {
            // The fid from FidSigner is sent with the claim alongside the hashed tzSign and the ts
            // timestamp.
            FidSigner helper = FidSigner.getInstance();
            String fid = helper.checkFid();

            HashMap params = new HashMap();

            String currentMiid = this.miid;
            if (!TextUtils.isEmpty(currentMiid)) {
                params.put("miid", currentMiid);
            }
            String token = this.serviceToken;
            if (!TextUtils.isEmpty(token)) {
                params.put("serviceToken", token);
            }

            params.put("packageName", str);
            params.put("udid", this.getAdvertisingId());
            params.put("fid", fid);
            // tzSign is computed from miid even when miid is empty and was left out of the
            // request.
            params.put("tzSign", SignUtils.hashString(this.miid));
            long time = System.currentTimeMillis();
            // ts is whole Unix seconds, so 12,999 ms becomes "12".
            long seconds = (time / 1000L);
            String secondsStr = String.valueOf(seconds);
            params.put("ts", secondsStr);

            String request = HttpUtils.request(params, "https://game.sec.miui.com/tencent/award/receive", new RequestTag("game_award"));

            if (TextUtils.isEmpty(request)) {
                if (callback != null) {
                    String errMsg = Application.getAppResources().getString(R.string.game_award_manager_err_msg);
                    callback.onFailure(errMsg);
                }
                return;
            } else {
                JSONObject response = new JSONObject(request);
                // optInt returns 0 when "code" is missing, so a response without a code takes the
                // failure path.
                int code = response.optInt("code");

                if (code != 200) {
                    String msg = response.optString("mess");

                    if (callback != null) {
                        String errMsg = getErrorMessage(code, msg);
                        callback.onFailure(errMsg);
                    }
                    return;

                } else {
                    GameAward gameAward = new GameAward(str);
                    HashMap map = new HashMap();
                    // getJSONObject throws if "data" is missing. The catch then reports the
                    // generic error message.
                    JSONObject data = response.getJSONObject("data");

                    gameAward.updateConfig(data);

                    JSONObject configJson = new JSONObject();
                    configJson.put(str, gameAward.getConfig());

                    gameAward.setConfig(configJson);
                    gameAward.setSupported(true);

                    map.put(str, gameAward);

                    // The claim is persisted before onReceived runs, so the callback already sees
                    // the stored status.
                    PredownloadUtils.getInstance().updateAwardStatus(Application.getInstance(), str, true);
                    if (callback != null) {
                        callback.onReceived(map);
                    }

                    return;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(Application.getAppResources().getString(R.string.game_award_manager_err_msg));
            }
            return;
        }

    }

    /**
     * Same meta-data lookup as isAppSupported, but this requires active_float_version greater than
     * 1. Version 1 passes isAppSupported and fails here, while version 2 passes both.
     */
    public boolean supportsHonorKings() {
        boolean supported = false;
        try {
            Context context = (Context) Application.getInstance();
            PackageManager packageManager = context.getPackageManager();
            String packageName = "com.miui.securityadd";
            int flags = 128;
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, flags);
            if (appInfo == null) {
                return false;
            }
            Bundle metadata = appInfo.metaData;
            if (metadata == null) {
                return false;
            }
            int version = metadata.getInt("active_float_version");
            if (version > 1) {
                supported = true;
            }
        } catch (Exception exception) {
            Log.e("GameAwardRepository", new StringBuilder().append("fail call isSupportHonorKings : ").append(exception.getMessage()).toString());
        }
        return supported;
    }

    /**
     * Always checks login before querying.
     */
    public void refreshAwardsDefault(final AwardCallback refreshAwardCallback) {
        this.refreshAwardsAsync(true, refreshAwardCallback);
    }

    /**
     * Returns immediately. The lookup, the network query and any login run on TaskScheduler's
     * light executor.
     */
    public void refreshAwardsAsync(final boolean loginStateCheck, final AwardCallback refreshAwardCallback) {
        TaskScheduler.getInstance().runLight(() -> {
            refreshAwards(refreshAwardCallback, loginStateCheck);
        });
    }

    /**
     * An unsupported companion app calls onFailure synchronously on the caller's thread, or does
     * nothing when callback is null. Otherwise the claim runs in the background.
     */
    public void queryAwardAsync(final String packageName, final AwardCallback callback) {
        if (!isAppSupported()) {
            if (callback != null) {
                final String errMsg = Application.getAppResources().getString(R.string.game_award_manager_err_msg);
                callback.onFailure(errMsg);
                return;
            }
        } else {
            TaskScheduler.getInstance().runLight(() -> {
                receiveAward(packageName, callback);
            });
        }

    }

    /**
     * After clearing, the next claim, or the next refresh that checks login, starts a new login.
     */
    public void reset() {
        this.miid = null;
        this.serviceToken = null;
        AuthManager.getInstance().release();

    }

    /**
     * Logs in when either credential is empty and claims in onLoginSuccess afterward. Otherwise it
     * claims right away with the cached credentials.
     */
    private void receiveAward(final String str, final AwardCallback callback) {
        if (TextUtils.isEmpty(this.miid) || TextUtils.isEmpty(this.serviceToken)) {
            AuthManager.TokenCallback call = new AuthManager.TokenCallback() {
                @Override
                public void onTokenReady(String loginId, String token) {
                    onLoginSuccess(str, callback, loginId, token);
                }
            };
            AuthManager.getInstance().init(Application.getInstance(), call);
        } else {
            receiveAwardInternal(str, callback);
        }

    }

    /**
     * onQueried receives the GameItem list from a refresh. onReceived receives a one-entry map
     * keyed by the claimed package. onFailure's message may be "".
     */
    public interface AwardCallback {

        void onQueried(List list);

        void onReceived(Map map);

        void onFailure(String errMsg);
    }

}
