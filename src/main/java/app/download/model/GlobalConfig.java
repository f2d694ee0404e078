/*
 * Keeps process-wide download settings in static state: a package whitelist with per-package
 * in-game download flags, a shared common-config object and a group-control flag. parseConfig
 * reads a JSON document, updates the common settings key by key and then replaces the whitelist.
 * isInGameDownload and isPackageWhitelisted search that list, and toJson writes the current state
 * back out. All of this state sits in static fields reached through INSTANCE, so every caller sees
 * the result of the latest parse.
 */
package app.download.model;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;

public final class GlobalConfig {

    public final static GlobalConfig INSTANCE = new GlobalConfig();
    /**
     * getPackageWhiteList returns this list itself, and parseConfig changes it only by clearing
     * and refilling it, so a caller that keeps the reference sees the new contents.
     */
    private final static java.util.List packageWhiteList = new ArrayList();

    /**
     * A single object that parseConfig updates in place; keys absent from a later parse keep the
     * values set by an earlier one.
     */
    private final static DownloadCommonConfig commonConfig = new DownloadCommonConfig(
            false, false, false, 0, 0, 0, 0, 0, 0xFF, null);

    /**
     * Starts false and changes only when a parse finds the matching key inside commonConfig.
     */
    private static boolean enableTencentGameGroupControl;

    private GlobalConfig() {
    }

    public final boolean getEnableTencentGameGroupControl() {
        return enableTencentGameGroupControl;
    }

    public final DownloadCommonConfig getCommonConfig() {
        return commonConfig;
    }

    public final java.util.List getPackageWhiteList() {
        return packageWhiteList;
    }

    /**
     * Returns the flag of the first whitelist entry whose name equals packageName, or false when
     * no entry matches.
     */
    public final boolean isInGameDownload(String packageName) {

        Object privateConfig;
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Iterator iterator =   packageWhiteList.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                // Reaching the end of the list leaves privateConfig null, which the check below
                // turns into a false result.
                privateConfig = null;
                break;
            }
            privateConfig = iterator.next();
            if (Intrinsics.areEqual(((PackageWhiteInfo) privateConfig).getPackageName(), packageName)) {
                break;
            }
        }
        PackageWhiteInfo packageWhiteInfo = (PackageWhiteInfo) privateConfig;
        if (packageWhiteInfo != null) {
            InGameDownloadFlag config = packageWhiteInfo.getPrivateConfig();
            if (config != null) {
                return config.isInGameDownload();
            }
        }
        return false;
    }

    public final boolean isPackageWhitelisted(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Iterable iterable =   packageWhiteList;
        // Copies every entry's name into a new list and then a set on each call, so the cost grows
        // with the whitelist size and duplicate names make no difference.
        Collection packageNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            packageNames.add(((PackageWhiteInfo) next).getPackageName());
        }
        return CollectionsKt.toSet(packageNames).contains(packageName);

    }

    /**
     * Nothing changes for null or blank input, or when the root fails to
     * parse. Otherwise the whitelist is replaced as a whole, even with an empty list when
     * "packageWhiteInfos" is missing.
     */
    public final void parseConfig(String jsonConfig ) {
        Object wrap;
        if (jsonConfig != null && !StringsKt.isBlank(jsonConfig)) {
            try {
                wrap = new JSONObject(jsonConfig);
            } catch (Throwable throwable) {
                wrap =ResultKt.createFailure( throwable);
            }
            // The exception is taken out only to log it; the Result is then reduced to either a
            // JSONObject or null.
            Throwable parseError = (wrap instanceof Result.Failure ? ((Result.Failure) wrap).exception : null);
            if (parseError != null) {
                Logger.error("GlobalConfig", "Root parse fail", parseError);
            }
            if (wrap instanceof Result.Failure) {
                wrap = null;
            }
            JSONObject root = (JSONObject) wrap;

            if ( root == null) {
                // A failed root parse returns before any state is touched, so the earlier
                // whitelist, common settings and flag stay as they were.
                return;
            }

            // Entries are collected in a separate list first, so the shared whitelist is modified
            // only once, at the end.
            java.util.List parsedList = new ArrayList();
            JSONArray whiteInfos = root.optJSONArray("packageWhiteInfos");

            if (whiteInfos != null) {
                int length = whiteInfos.length();

                for (int i = 0; i < length; i++) {
                    // Array elements that are not objects come back null here and are skipped.
                    JSONObject entry = whiteInfos.optJSONObject(i);

                    if (entry != null) {
                        // optString gives an empty string when packageName is missing, so such an
                        // entry is still kept under that name.
                        String entryPackageName = entry.optString("packageName");

                        if (entryPackageName != null) {
                            JSONObject privateConfigJson = entry.optJSONObject("privateConfig");
                            // A missing privateConfig object and a missing isInGameDownload key
                            // both give a false flag, so every kept entry has a non-null flag.
                            InGameDownloadFlag inGameDownloadFlag = new InGameDownloadFlag(privateConfigJson != null ? privateConfigJson.optBoolean("isInGameDownload", false) : false);
                            parsedList.add(new PackageWhiteInfo( entryPackageName, inGameDownloadFlag));
                        }

                    }

                }

            }  else {
                Logger.warn("GlobalConfig", "Missing 'packageWhiteInfos' array");
            }

            JSONObject commonConfigJson = root.optJSONObject("commonConfig");

            if (commonConfigJson != null) {
                // Each call passes the current value as the default, so only keys present in
                // commonConfig change a setting; a value of the wrong type also leaves the current
                // one in place.
                commonConfig.setPreDownloadV2Enabled(commonConfigJson.optBoolean("isPreDownloadV2Enabled",  commonConfig.isPreDownloadV2Enabled()));
                commonConfig.setTgpaUseCustomRetryInterval(commonConfigJson.optBoolean("isTgpaUseCustomRetryInterval",  commonConfig.isTgpaUseCustomRetryInterval()));
                commonConfig.setRetryInterval(commonConfigJson.optInt("retryInterval", commonConfig.getRetryInterval()));
                commonConfig.setRetryTimes(commonConfigJson.optInt("retryTimes", commonConfig.getRetryTimes()));
                commonConfig.setTemperatureMax(commonConfigJson.optInt("temperatureMax", commonConfig.getTemperatureMax()));
                commonConfig.setSingleDownloadTimeMax(commonConfigJson.optInt("singleDownloadTimeMax", commonConfig.getSingleDownloadTimeMax()));
                enableTencentGameGroupControl = commonConfigJson.optBoolean("enableTencentGameGroupControl", enableTencentGameGroupControl);
            } else {
                Logger.warn("GlobalConfig", "Missing 'commonConfig' object");
            }
            // The common settings above are already applied when the whitelist is swapped, and the
            // swap happens even when commonConfig was missing.
            packageWhiteList.clear();
            packageWhiteList.addAll(parsedList);
        }
    }

    /**
     * Writes the whitelist and common settings under the keys parseConfig reads, plus one extra
     * usage flag. getPrivateConfig is not null here because PackageWhiteInfo rejects a null flag.
     */
    public final String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Iterator iterator = packageWhiteList.iterator();
        while (iterator.hasNext()) {
            PackageWhiteInfo next = (PackageWhiteInfo) iterator.next();
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("packageName", next.getPackageName());
            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("isInGameDownload", next.getPrivateConfig().isInGameDownload());
            jsonObject2.put("privateConfig", jsonObject3);
            jsonArray.put(jsonObject2);
        }
        jsonObject.put("packageWhiteInfos", jsonArray);
        JSONObject jsonObject4 = new JSONObject();
        jsonObject4.put("isPreDownloadV2Enabled", commonConfig.isPreDownloadV2Enabled());
        jsonObject4.put("isUsePreDownloadV2", commonConfig.isUsePreDownloadV2());
        jsonObject4.put("isTgpaUseCustomRetryInterval", commonConfig.isTgpaUseCustomRetryInterval());
        jsonObject4.put("retryInterval", commonConfig.getRetryInterval());
        jsonObject4.put("retryTimes", commonConfig.getRetryTimes());
        jsonObject4.put("enableTencentGameGroupControl", enableTencentGameGroupControl);
        jsonObject4.put("temperatureMax", commonConfig.getTemperatureMax());
        jsonObject4.put("singleDownloadTimeMax", commonConfig.getSingleDownloadTimeMax());
        jsonObject.put("commonConfig", jsonObject4);
        String json = jsonObject.toString();
        Intrinsics.checkNotNullExpressionValue(json, "JSONObject().apply {\n   \u2026  })\n        }.toString()");
        return json;
    }
}
