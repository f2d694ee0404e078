/*
 * Collects activity track records in memory, writes them to a local cache file, and periodically
 * reports them as one JSON batch. The batch merges that file with two other cache files and a list
 * of H5 records kept in preferences. addTrack queues records under lock and schedules flushTracks,
 * which appends the queue to the gb_active_track file. uploadTracks runs when the feature is
 * supported and twelve hours have passed since the last stamp. It flushes, reads every source,
 * groups records by date, id and type, and sends one JSON object per group, stamping and clearing
 * caches only on the success and ClassCastException paths.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.GsonUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.gamebooster.model.ActiveModel;
import com.miui.gamebooster.model.ActiveTrackModel;
import com.miui.securitycenter.Application;

import app.soltezo.active.ActiveInfoType;
import collection.CollectionUtils2;
import crypto.Digests;
import app.device.AdvertisingIdFetcher;
import app.device.DeviceInfoUtils;
import app.device.HttpUtils;
import app.common.SizeFormatter;
import melveNo.OaidProvider;
import melveNo.AiGuardSettings;
import melveNo.TaskScheduler;
import app.device2.RequestTag;
import app.settings.AppSettingsPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveTrackUploader {

    private static final String TAG = "com.miui.soltezo.utils.J";
    private static ActiveTrackUploader instance;

    /**
     * Records given to addTrack and not yet written to disk; they are added, read and cleared only
     * while lock is held.
     */
    private final List pendingTracks = new ArrayList();

    private final Object lock = new Object();

    private ActiveTrackUploader() {
    }


    /**
     * Empties the H5 list and deletes all three cache files. uploadTracks calls it after a report
     * is sent and on its ClassCastException path, each time after the timestamp is stamped, so the
     * same data is not reread on every run.
     */
    private void clearCache() {
        AppSettingsPrefs.putList("key_active_track_for_h5", new ArrayList());
        ActiveTrackFileUtils.deleteFile("soltezo", "gb_active_track", Application.getInstance().getApplicationContext());
        ActiveTrackFileUtils.deleteFile("soltezo", "gb_active_click_track", Application.getInstance().getApplicationContext());
        ActiveTrackFileUtils.deleteFile("soltezo", "gb_active_view_track", Application.getInstance().getApplicationContext());
    }

    /**
     * Copies the model's fields into a new record and passes activeInfoType's key. The show way is
     * "H5" when the model is handled by the floating window, otherwise "window". A null model
     * yields null; activeInfoType is dereferenced, so it must not be null.
     */
    public static ActiveTrackModel buildTrackModel(ActiveInfoType activeInfoType, ActiveModel model, String str) {
        if (model == null) {
            return null;
        }
        return new ActiveTrackModel(model.getId(), str, model.getGamePkgName(), model.getImgUrl(), model.getActivityText(), model.getGamePkgNameCn(), activeInfoType.getKey(), model.getRedirectType(), model.getPageSource(), model.isHandleByFloatingWindow() ? "H5" : "window", model.getRecommendGame());
    }


    /**
     * Returns the advertising id from AdvertisingIdFetcher, or null if fetching throws;
     * toJsonObject sends it under "g".
     */
    private String getDeviceId() {
        try {
            return AdvertisingIdFetcher.fetchAdvertisingId(Application.getInstance().getApplicationContext());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lazily creates the one shared uploader; the class monitor makes concurrent first calls get
     * the same instance.
     */
    public static ActiveTrackUploader getInstance() {
        ActiveTrackUploader active;
        synchronized (ActiveTrackUploader.class) {
            if (instance == null) {
                instance = new ActiveTrackUploader();
            }
            active = instance;
        }
        return active;
    }


    private String getOaId() {
        return OaidProvider.getOptionalId(Application.getInstance().getApplicationContext());
    }

    // uploads at most once every 12 hours
    private boolean isUploadDue() {
        // With no stored stamp, the default 0 makes the difference the whole current epoch time,
        // so the first run is due. After a stamp at time T, the next upload waits until past T +
        // 43200000 ms.
        return System.currentTimeMillis() - AppSettingsPrefs.getLong("soltezo_key_active_track", 0L) > 43200000;
    }

    /**
     * True only when the system property is exactly "1"; a missing property reads as the empty
     * default and counts as unrestricted.
     */
    public static boolean isImeiRestricted() {
        return "1".equals(SystemPropUtils.get("ro.miui.restrict_imei", ""));
    }

    /**
     * Turns each group into one JSON object by reporting the group's first record with its times
     * set to the group's size; a null or empty map adds nothing.
     */
    private void appendTracks(Map map, JSONArray jSONArray) {
        if (map != null && map.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                List list = (List) entry.getValue();
                ActiveTrackModel activeTrackModel = (ActiveTrackModel) list.get(0);
                // Example: three records sharing date, id and type become one entry with times 3,
                // and the other two are not sent on their own.
                activeTrackModel.setTimes(list.size());
                jSONArray.put(toJsonObject(activeTrackModel));
            }
        }
    }

    private void clearPending() {
        synchronized (lock) {
            pendingTracks.clear();
        }
    }

    /**
     * Serializes one record with short keys plus device identifiers; on JSONException it logs and
     * returns null.
     */
    private JSONObject toJsonObject(ActiveTrackModel model) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date", model.getDate());
            jsonObject.put("id", model.getId());
            jsonObject.put("s", model.getS());
            jsonObject.put("type", model.getType());
            jsonObject.put("times", model.getTimes());
            jsonObject.put("i", model.getI());
            jsonObject.put("a", model.getA());
            jsonObject.put("game", model.getGame());
            jsonObject.put("redirectType", model.getRedirectType());
            jsonObject.put("pageSource", model.getPageSource());
            jsonObject.put("recommendGame", model.getRecommendPkg());
            jsonObject.put("from", model.getShowWay());
            // "m" holds the MD5 hex digest of the device id and is present only when IMEI use is
            // not restricted.
            if (!isImeiRestricted()) {
                jsonObject.put("m", SizeFormatter.encodeHex(Digests.digest(DeviceInfoUtils.getDeviceId2(Application.getInstance().getApplicationContext()), "MD5")));
            }
            // Exactly one of "g" (advertising id) or "oa" (OaidProvider's optional id) is added,
            // chosen by the international build flag.
            if (Build.IS_INTERNATIONAL_BUILD) {
                jsonObject.put("g", getDeviceId());
            } else {
                jsonObject.put("oa", getOaId());
            }
            return jsonObject;
        } catch (JSONException e) {
            Log.e(TAG, "to json error", e);
            return null;
        }
    }

    /**
     * Parses H5 entries, each a JSON object string, into groups keyed by date + id + type, with
     * every record's show way set to "H5". An empty list yields null. A non-String element throws
     * ClassCastException, which uploadTracks answers by stamping and clearing the caches.
     * Malformed JSON throws JSONException, which leaves the caches in place.
     */
    private Map parseH5Tracks(java.util.ArrayList h5Tracks) throws JSONException {
        if (CollectionUtils2.isEmpty(h5Tracks)) {
            return null;
        }
        HashMap groups = new HashMap();
        java.util.Iterator it = h5Tracks.iterator();
        while (it.hasNext()) {
            ActiveTrackModel model = new ActiveTrackModel();
            JSONObject track =  new JSONObject((String) it.next());
            model.setType(track.optString("type"));
            model.setRecommendPkg(track.optString("game"));
            model.setShowWay("H5");
            // Only type and game sit at the top level; id, date and the remaining fields come from
            // the nested "extra" object.
            if (track.has("extra")) {
                JSONObject extra = track.optJSONObject("extra");
                model.setId(extra.optString("id"));
                model.setRedirectType(extra.optString("redirectType"));
                model.setPageSource(extra.optString("pageSource"));
                model.setS(extra.optString("sourcepkg"));
                model.setGame(extra.optString("sourcepkgCn"));
                model.setChannel(extra.optString("channel"));
                model.setDate(extra.optString("date"));
            }
            // Records lacking a date, id or type are skipped here, unlike in parseTracks.
            if (!TextUtils.isEmpty(model.getDate()) && !TextUtils.isEmpty(model.getId()) && !TextUtils.isEmpty(model.getType())) {
                java.lang.StringBuilder sb = new java.lang.StringBuilder();
                sb.append(model.getDate());
                sb.append(model.getId());
                sb.append(model.getType());
                String key = sb.toString();
                if (groups.containsKey(key)) {
                    ((java.util.List) groups.get(key)).add(model);
                } else {
                    java.util.ArrayList group = new java.util.ArrayList();
                    group.add(model);
                    groups.put(key, group);
                }
            }
        }
        return groups;
    }

    /**
     * Parses cache content, a JSON array of JSON strings as saveTracks writes them, into groups
     * keyed by date + id + type. Null content or an empty array yields null, and empty elements or
     * ones that deserialize to null are skipped.
     */
    private Map parseTracks(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        JSONArray   jsonArray = new JSONArray(json);
        int length = jsonArray.length();
        if (length == 0) {
            return null;
        }
        Map   map = new HashMap();
        for (int i = 0; i < length; i++) {
            String element = jsonArray.optString(i);
            if (!android.text.TextUtils.isEmpty(element)) {
                ActiveTrackModel activeTrackModel = (ActiveTrackModel) GsonUtils.fromJson(element, ActiveTrackModel.class);
                if (activeTrackModel != null) {
                    // StringBuilder writes a null field as "null", so records missing a date, id
                    // or type still group together instead of being dropped.
                    StringBuilder sb = new StringBuilder();
                    sb.append(activeTrackModel.getDate());
                    sb.append(activeTrackModel.getId());
                    sb.append(activeTrackModel.getType());
                    String key = sb.toString();
                    if (map.containsKey(key)) {
                        ((List) map.get(key)).add(activeTrackModel);
                    } else {
                        List group = new ArrayList();
                        group.add(activeTrackModel);
                        map.put(key, group);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Appends each record as a Gson JSON string to the array already in gb_active_track, then
     * rewrites the whole file. An empty list returns at once. Any failure, including corrupt file
     * content, is logged and the queue is kept, so the next flush retries those records.
     */
    private void saveTracks(List tracks) {
        try {
            if (tracks.isEmpty()) {
                return;
            }
            String   content = readCache(Application.getInstance().getApplicationContext(), "gb_active_track");
            JSONArray jsonArray;
            if (TextUtils.isEmpty(content)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(content);
            }
            java.util.Iterator iterator = tracks.iterator();
            while (iterator.hasNext()) {
                jsonArray.put(GsonUtils.toJson((ActiveTrackModel) iterator.next()));
            }
            ActiveTrackFileUtils.writeFile("soltezo", "gb_active_track", jsonArray.toString(), Application.getInstance().getApplicationContext());
            // The queue is cleared only after the write returns. flushTracks already holds lock,
            // and Java monitors are reentrant, so this nested block does not wait.
            clearPending();
        } catch (Exception e) {
            java.lang.StringBuilder builder = new java.lang.StringBuilder();
            builder.append("write error ");
            builder.append(e);
            Log.e(TAG, builder.toString());
        }
    }

    /**
     * Queues a record and schedules a background flush; a null record is ignored. Quick successive
     * calls may each schedule a flush, and a flush that finds the queue empty does nothing.
     */
    public void addTrack(ActiveTrackModel activeTrackModel) {
        if (activeTrackModel == null) {
            return;
        }
        synchronized (lock) {
            pendingTracks.add(activeTrackModel);
        }
        TaskScheduler.getInstance().runLight(new Runnable() {
            @Override
            public void run() {
                flushTracks();
            }
        });
    }

    /**
     * Uses the same first argument, "soltezo", that the writes and deletes in this class use.
     */
    public String readCache(Context context, String name) {
        return ActiveTrackFileUtils.readFile("soltezo", name, context);
    }

    /**
     * The work runs on a background task, so this method returns before any upload happens.
     */
    public void uploadTracks() {
        if (AiGuardSettings.isSupported() && isUploadDue()) {
            TaskScheduler.getInstance().runLight(new Runnable() {
                @Override
                public void run() {
                    try {
                        try {
                            // Queued in-memory records are written first so this batch includes
                            // them.
                            flushTracks();
                            String resultCache = readCache(Application.getInstance().getApplicationContext(), "gb_active_track");
                            Map   filterTracks = parseTracks(resultCache);
                            JSONArray jsonArray = new JSONArray();
                            appendTracks(filterTracks, jsonArray);
                            String clickValidTrack = readCache(Application.getInstance().getApplicationContext(), "gb_active_click_track");
                            Map clickValidTrackMap = parseTracks(clickValidTrack);
                            appendTracks(clickValidTrackMap, jsonArray);
                            String viewValidTrack = readCache(Application.getInstance().getApplicationContext(), "gb_active_view_track");
                            Map   viewValidTrackMap = parseTracks(viewValidTrack);
                            appendTracks(viewValidTrackMap, jsonArray);
                            // Falls back to an empty list; an empty list is skipped instead of
                            // being passed to parseH5Tracks.
                            java.util.ArrayList typifiedList = AppSettingsPrefs.getList("key_active_track_for_h5", new java.util.ArrayList());
                            if (!CollectionUtils2.isEmpty(typifiedList)) {
                                Map   trackFilterTracks = parseH5Tracks(typifiedList);
                                appendTracks(trackFilterTracks, jsonArray);
                            }
                            // An empty batch returns without stamping, so the next call is still
                            // due and checks again.
                            if (jsonArray.length() == 0) {
                                return;
                            }
                            HashMap params = new HashMap();
                            params.put("report", jsonArray.toString());
                            // International builds report through the analytics event instead of
                            // HTTP and treat that call returning as success.
                            if (Build.IS_INTERNATIONAL_BUILD) {
                                com.miui.analytics.AnalyticsUtil.trackEvent("vtb_gb_active", params);
                                AppSettingsPrefs.putLong("soltezo_key_active_track", System.currentTimeMillis());
                                clearCache();
                                return;
                            }
                            String msg = HttpUtils.post(params, "https://report-server.example/adv/game_ad/report", new RequestTag("soltezo_active_track"));
                            // An empty reply is not treated as success: nothing is stamped and the
                            // caches stay for the next due run.
                            if (TextUtils.isEmpty(msg)) {
                                return;
                            }
                            Object mActiveUploadResponse = GsonUtils.fromJson(msg, UploadResponse.class);
                            // A null parse result throws NullPointerException, which only the
                            // outer Throwable handler catches, so caches are kept and no stamp is
                            // written.
                            Objects.requireNonNull(mActiveUploadResponse);
                            // A parsed response marks this run done and clears the reported caches.
                            AppSettingsPrefs.putLong("soltezo_key_active_track", System.currentTimeMillis());
                            clearCache();
                        } catch (JSONException e) {
                            // Malformed JSON leaves both the caches and the stamp as they are, so
                            // the same data is read again on the next due run.
                            Log.e(TAG, "post error with some exceptions");
                        } catch (ClassCastException e) {
                            // Stamping and clearing here means the same bad data, such as a
                            // non-String H5 element, is not hit again.
                            Log.e(TAG, "uploadTrack ClassCastException: delete cache.", e);
                            AppSettingsPrefs.putLong("soltezo_key_active_track", System.currentTimeMillis());
                            clearCache();
                        }
                    } catch (Throwable t) {
                        Log.e(TAG, "uploadTrack unexpected error. Keep cache; do not mark success.", t);
                    }
                }
            });
        }
    }

    /**
     * Holding lock for the whole write makes records added meanwhile wait until the queue has been
     * saved and cleared.
     */
    public void flushTracks() {
        synchronized (lock) {
            saveTracks(pendingTracks);
        }
    }

    /**
     * Has no fields; uploadTracks uses it only to check that the reply parses to a non-null
     * object.
     */
    static class UploadResponse {
    }
}
