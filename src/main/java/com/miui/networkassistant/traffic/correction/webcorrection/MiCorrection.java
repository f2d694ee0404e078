/*
 * Queries a remote service for data and balance usage of one SIM, whose operator must be
 * "MIMOBILE", and turns the JSON reply into a TrafficUsedStatus for a correction listener.
 * queryDataUsage filters by operator, fetchMiSimInfo moves the work onto AsyncExecutor, and
 * doFetchMiSimInfo signs and sends the request, parses it, stores brand, totals, phone number and
 * balance in the SIM's SimUserInfo, then calls the listener. Each path that reaches the request
 * ends in exactly one onTrafficCorrected call, made on the executor thread.
 */
package com.miui.networkassistant.traffic.correction.webcorrection;

import app.device.HttpUtils;

import app.device2.RequestTag;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miui.common.utils.Md5Utils;
import com.miui.common.utils.AsyncExecutor;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.networkassistant.config.SimUserInfo;
import com.miui.networkassistant.model.TrafficUsedStatus;
import com.miui.networkassistant.traffic.correction.ITrafficCorrection;
import com.miui.networkassistant.traffic.correction.IWebCorrection;
import com.miui.networkassistant.traffic.correction.impl.MiuiTrafficCorrectionWrapper;

import java.util.HashMap;
import java.util.Iterator;

public class MiCorrection implements IWebCorrection {
    private static final String TAG = "MiCorrection";
    /**
     * Shared instance created lazily under the class lock in getInstance.
     */
    private static MiCorrection sInstance;
    /**
     * Context given to the first getInstance call; contexts passed later are ignored.
     */
    private Context mContext;

    private MiCorrection(Context context) {
        this.mContext = context;
    }

    public static MiCorrection getInstance(Context context) {
        synchronized (MiCorrection.class) {
            if (sInstance == null) {
                sInstance = new MiCorrection(context);
            }
        }
        return sInstance;
    }

    @Override
    public void queryDataUsage(String imsi, long maxTrafficBytes, boolean isSpSynchronizeNeeded, int launchFrom, ITrafficCorrection.TrafficCorrectionListener trafficCorrectionListener) {
        // Any other operator returns without calling the listener.
        if (TextUtils.equals("MIMOBILE", SimUserInfo.getInstance(this.mContext, imsi).getOperator())) {
            fetchMiSimInfo(imsi, isSpSynchronizeNeeded, launchFrom, trafficCorrectionListener);
        }
    }

    private void fetchMiSimInfo(final String imsi, final boolean isSpSynchronizeNeeded, final int launchFrom, final ITrafficCorrection.TrafficCorrectionListener trafficCorrectionListener) {
        // SimUserInfo is looked up on the caller's thread, before the request runs in the
        // background.
        final SimUserInfo simInfo = SimUserInfo.getInstance(this.mContext, imsi);
        AsyncExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                // isSpSynchronizeNeeded is passed on as the isBackground flag of the resulting
                // status.
                MiCorrection.this.doFetchMiSimInfo(imsi, simInfo, launchFrom, isSpSynchronizeNeeded, trafficCorrectionListener);
            }
        });
    }

    private void doFetchMiSimInfo(String imsi, SimUserInfo simUserInfo, int launchFrom, boolean isBackground, ITrafficCorrection.TrafficCorrectionListener trafficCorrectionListener) {
        long usedBytes;
        TrafficUsedStatus trafficUsedStatus;
        long remainedBytes;
        long totalBytes;
        HashMap hashMap = new HashMap();
        hashMap.put("imsi", imsi);
        // The request is signed over the query string plus the app key
        StringBuilder sb = new StringBuilder();
        // The signed string holds only the imsi parameter; "sign" is put into the map after
        // hashing, so it is sent but not signed.
        sb.append(DeviceWindowUtils.buildQueryString(hashMap));
        sb.append("&appKey=YOUR_APP_KEY");
        hashMap.put("sign", Md5Utils.getMd5(sb.toString()));
        String response = HttpUtils.request("https://billing.example/mobile/consumption", hashMap, new RequestTag("query_micard_info"));
        // An empty reply yields status code 6, delivered by the call at the end of the method.
        if (TextUtils.isEmpty(response)) {
            trafficUsedStatus = new TrafficUsedStatus(6, simUserInfo.getSlotNum());
            trafficUsedStatus.setIsLastStatus(true);
            trafficUsedStatus.setLaunchFrom(launchFrom);
            trafficUsedStatus.setIsBackground(isBackground);
        } else {
            try {
                JsonObject asJsonObject = new JsonParser().parse(response).getAsJsonObject();
                // A missing inner "data" array makes getAsJsonArray throw, which the catch below
                // turns into a status 6 callback.
                if (asJsonObject.get("data") == null || asJsonObject.get("data").getAsJsonObject() == null || asJsonObject.get("data").getAsJsonObject().get("data").getAsJsonArray() == null) {
                    TrafficUsedStatus emptyStatus = new TrafficUsedStatus(6, simUserInfo.getSlotNum());
                    emptyStatus.setIsLastStatus(true);
                    emptyStatus.setLaunchFrom(launchFrom);
                    emptyStatus.setIsBackground(isBackground);
                    // Returns early because the final listener call is not reached from here.
                    trafficCorrectionListener.onTrafficCorrected(emptyStatus);
                    return;
                }
                JsonArray asJsonArray = asJsonObject.get("data").getAsJsonObject().get("data").getAsJsonArray();
                // This field and "mobile", "traffic_package_type" and "balance" are required; a
                // missing one throws into the catch.
                long asLong = asJsonObject.get("traffic_consumption").getAsLong();
                SimUserInfo.getInstance(this.mContext, imsi).saveMiPhoneNum(asJsonObject.get("mobile").getAsString());
                int asInt = asJsonObject.get("traffic_package_type").getAsInt();
                // Type 1 saves brand 2 with consumption only, type 2 saves brand 1 and sums
                // matching packages, and any other type saves brand 0 and sums packages selected
                // by a wider rule.
                if (asInt != 1) {
                    if (asInt != 2) {
                        simUserInfo.saveBrand(0);
                        Iterator<JsonElement> iterator = asJsonArray.iterator();
                        long packageTotal = 0;
                        long packageRemained = 0;
                        while (iterator.hasNext()) {
                            JsonArray packageItem = iterator.next().getAsJsonArray();
                            // An item with fewer than 8 entries stops the loop, so items after it
                            // are not counted.
                            if (packageItem.size() < 8) {
                                break;
                            } else if (packageItem.get(6).getAsInt() == 3 && (packageItem.get(7).getAsInt() == 1 || packageItem.get(4).getAsInt() == 1 || packageItem.get(4).getAsInt() == 0)) {
                                packageTotal += packageItem.get(1).getAsLong();
                                packageRemained += packageItem.get(3).getAsLong();
                            }
                        }
                        usedBytes = asLong;
                        // Without a reported remainder, derive it from the package total and the consumption
                        remainedBytes = (packageRemained > 0 || usedBytes == 0) ? packageRemained : packageTotal - usedBytes;
                        totalBytes = packageTotal;
                    } else {
                        simUserInfo.saveBrand(1);
                        Iterator<JsonElement> iterator = asJsonArray.iterator();
                        long packageRemained = 0;
                        long packageTotal = 0;
                        long packageUsed = 0;
                        while (iterator.hasNext()) {
                            JsonArray packageItem = iterator.next().getAsJsonArray();
                            if (packageItem.size() < 8) {
                                break;
                            } else if (packageItem.get(6).getAsInt() == 3 && packageItem.get(4).getAsInt() == 2) {
                                packageTotal += packageItem.get(1).getAsLong();
                                packageRemained += packageItem.get(3).getAsLong();
                                packageUsed += packageItem.get(2).getAsLong();
                            }
                        }
                        // The summed total is also stored as the daily-use package size.
                        simUserInfo.setDailyUsedCardPackage(packageTotal);
                        remainedBytes = packageRemained;
                        totalBytes = packageTotal;
                        usedBytes = packageUsed;
                    }
                } else {
                    simUserInfo.saveBrand(2);
                    usedBytes = asLong;
                    // For type 1 no package amounts are parsed, so remainder and total stay 0.
                    remainedBytes = 0;
                    totalBytes = 0;
                }
                trafficUsedStatus = new TrafficUsedStatus(usedBytes, remainedBytes, simUserInfo.getSlotNum());
                trafficUsedStatus.setIsLastStatus(true);
                trafficUsedStatus.setLaunchFrom(launchFrom);
                trafficUsedStatus.setIsBackground(isBackground);
                // Only a non-negative total is saved and set on the status; type 1 stores 0.
                if (totalBytes >= 0) {
                    simUserInfo.saveDataUsageTotal(totalBytes);
                    trafficUsedStatus.setTotalTrafficB(totalBytes);
                }
                long asLong2 = asJsonObject.get("balance").getAsLong();
                simUserInfo.setBillPackageRemained(asLong2);
                // The balance is set on simUserInfo before this update call persists it.
                SimUserInfo.updateMiSimUserInfo(simUserInfo);
                trafficUsedStatus.setBillRemained(asLong2);
                trafficUsedStatus.setBillEnabled(true);
                // A WebCorrectListener tracking another slot is moved to this SIM's slot before it
                // receives the status.
                if ((trafficCorrectionListener instanceof MiuiTrafficCorrectionWrapper.WebCorrectListener) && ((MiuiTrafficCorrectionWrapper.WebCorrectListener) trafficCorrectionListener).getSlotNum() != trafficUsedStatus.getSlotNum()) {
                    ((MiuiTrafficCorrectionWrapper.WebCorrectListener) trafficCorrectionListener).setCorrectionSlotNum(trafficUsedStatus.getSlotNum());
                }
            } catch (Exception e) {
                // The same slot sync as the success path is done before the failure status is
                // sent.
                if ((trafficCorrectionListener instanceof MiuiTrafficCorrectionWrapper.WebCorrectListener) && ((MiuiTrafficCorrectionWrapper.WebCorrectListener) trafficCorrectionListener).getSlotNum() != simUserInfo.getSlotNum()) {
                    ((MiuiTrafficCorrectionWrapper.WebCorrectListener) trafficCorrectionListener).setCorrectionSlotNum(simUserInfo.getSlotNum());
                }
                Log.e(TAG, "doFetchMiSimInfo", e);
                // The listener receives status 6 with the last-status, launch and background flags.
                trafficUsedStatus = new TrafficUsedStatus(6, simUserInfo.getSlotNum());
                trafficUsedStatus.setIsLastStatus(true);
                trafficUsedStatus.setLaunchFrom(launchFrom);
                trafficUsedStatus.setIsBackground(isBackground);
                trafficCorrectionListener.onTrafficCorrected(trafficUsedStatus);
                // Returns so the final listener call does not fire a second time.
                return;
            }
        }
        trafficCorrectionListener.onTrafficCorrected(trafficUsedStatus);
    }
}
