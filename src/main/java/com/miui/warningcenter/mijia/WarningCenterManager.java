/*
 * Decides what to do with an incoming Mijia push JSON. When the feature is switched on, it picks
 * the alert key and checks the alert part and any cancelWarning part. It then either starts
 * WarningCenterAlertActivity or broadcasts a close request inside this app. Both checks verify the
 * RSA signature, match the stored account and require the message to be under five minutes old;
 * any failed check drops the push.
 */
package com.miui.warningcenter.mijia;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.earthquakewarning.utils.SHA1WithRSAUtil;
import com.miui.warningcenter.analytics.AnalyticHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarningCenterManager {
    private static final String TAG = "WarningCenterManager";
    private static volatile WarningCenterManager INSTANCE;
    private static final long PUSH_TIME_OUT = 300000;

    private WarningCenterManager() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner one stops two threads that
     * both saw null from each creating one.
     */
    public static WarningCenterManager getInstance() {
        if (INSTANCE == null) {
            synchronized (WarningCenterManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WarningCenterManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * True only when warning_p0 is an object whose msgType is exactly "p0"; once optJSONObject has
     * found it, getJSONObject cannot fail.
     */
    private boolean isP0NewPushContent(JSONObject content) {
        if (content.optJSONObject("warning_p0") == null) {
            return false;
        }
        try {
            return content.getJSONObject("warning_p0").optString("msgType").equals("p0");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean validateAlertPush(JSONObject content, String sKey) {
        try {
            JSONObject warning = content.getJSONObject(sKey);
            // Android's org.json writes a slash as a backslash-slash pair; stripping every
            // backslash gives the unescaped text that the signature is checked against.
            String data = warning.toString().replace("\\", "");
            String sign = content.optString("WaringSign");
            if (!SHA1WithRSAUtil.virefy(data, sign, MijiaConstants.MIJIA_PUBKEY)) {
                Log.i(TAG, "validateAlertPush: 签名校验失败");
                return false;
            }
            String preferredAccount = MijiaUtils.getPreviousAccount();
            String uid = warning.getString("uid");
            if (!preferredAccount.equals(uid)) {
                Log.i(TAG, "signed account on this device is " + preferredAccount + ", but received message uid is " + uid);
                return false;
            }
            // ctime is in seconds. Example: ctime 1000 gives 1,000,000 ms; at now 1,200,000 the
            // age is 200,000 and passes, and at 1,400,000 it is 400,000 and fails. A future ctime
            // gives a negative age and also passes.
            long ctime = warning.getLong("ctime") * 1000;
            if (System.currentTimeMillis() - ctime < 300000) {
                return true;
            }
            Log.i(TAG, "validateAlertPush: The push is out of data.");
            return false;
        } catch (Exception e) {
            Log.w(TAG, "validateAlertPush: ", e);
            return false;
        }
    }

    private boolean validateClosePush(JSONObject content) {
        try {
            JSONObject preemption = content.getJSONObject("cancelWarning");
            String data = preemption.toString().replace("\\", "");
            String sign = content.optString("WaringSign");
            if (!SHA1WithRSAUtil.virefy(data, sign, MijiaConstants.MIJIA_PUBKEY)) {
                Log.d(TAG, "validateClosePush: 签名校验失败");
                return false;
            }
            String preAccount = MijiaUtils.getPreviousAccount();
            // The device account only needs to appear once anywhere in uids; the joined string is
            // used just for logging.
            JSONArray uidArray = preemption.getJSONArray("uids");
            String uids = uidArray.toString();
            boolean containsAccount = false;
            for (int i = 0; i < uidArray.length(); i++) {
                if (uidArray.optString(i).equals(preAccount)) {
                    containsAccount = true;
                    break;
                }
            }
            if (!containsAccount) {
                Log.i(TAG, "signed account on this device is " + preAccount + ", but received message uids is " + uids);
                return false;
            }
            long ctime = preemption.getLong("ctime") * 1000;
            if (System.currentTimeMillis() - ctime < 300000) {
                return true;
            }
            Log.i(TAG, "validateClosePush: The push is out of data.");
            return false;
        } catch (Exception e) {
            Log.w(TAG, "validateClosePush: ", e);
            return false;
        }
    }

    public void handlePush(Context context, JSONObject content) {
        String sKey;
        if (!MijiaUtils.isMijiaWarningOpen()) {
            Log.i(TAG, "mijia warning not open!");
            return;
        }
        Log.i(TAG, "received push:" + content);
        if (isP0NewPushContent(content)) {
            sKey = "warning_p0";
        } else {
            sKey = "warning";
        }
        // The alert check runs even for a close-only push; it then fails on the missing key and
        // returns false inside its own catch.
        boolean passValidation = validateAlertPush(content, sKey);
        boolean passValidationForClosePush = false;
        if (content.optJSONObject("cancelWarning") != null) {
            passValidationForClosePush = validateClosePush(content);
        }
        if (passValidation && passValidationForClosePush) {
            throw new IllegalStateException("Why the push contains both closing and alerting???");
        }
        if (passValidation) {
            // The whole push text and the chosen key travel as extras; FLAG_ACTIVITY_NEW_TASK lets
            // this start from a non-Activity context.
            context.startActivity(new Intent(context, WarningCenterAlertActivity.class).putExtra("WarningCenterAlertActivity.datasource", content.toString()).putExtra("WarningCenterAlertActivity.datasource.msgType", sKey).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            AnalyticHelper.trackPushActionReceive("mijia");
            Log.i(TAG, "received mijia alert push");
        } else if (passValidationForClosePush) {
            // setPackage limits delivery to receivers in this app's own package.
            context.sendBroadcast(new Intent("com.miui.securitycenter.warningcenter_mijia_close_window").setPackage(context.getPackageName()));
            Log.i(TAG, "received mijia close push");
        } else {
            Log.i(TAG, "abort push.");
        }
    }
}
