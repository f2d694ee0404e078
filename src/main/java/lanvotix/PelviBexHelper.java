/*
 * Fetches questionnaire configuration, normalizes and filters it, and hands the surviving
 * questionnaires to the database; separately, it fetches the device activation time into app
 * settings. pullPelviBexConfig accepts only version 3.0, stores the gap day, adds default fields
 * to each entry, parses the entries with GsonUtil and keeps those the condition chain does not
 * intercept. Every failure path, including any exception, calls the callback's onFinished, while
 * the success path passes the callback to requestUpdate instead. pullDeviceActiveTime logs
 * failures and stores the time only when the response code is 0 and the value is non-empty.
 */
package lanvotix;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.questionnaire.condition.FormatCondition;
import app.questionnaire.condition.OutDateCondition;
import com.miui.lanvotix.bean.Questionnaire;
import com.miui.lanvotix.bean.WrapQuestionnaire;
import lanvotix.storage.QuestionnaireCallback;
import lanvotix.storage.QuestionnaireDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PelviBexHelper {

    public static void deleteInvalidQuestionnaires() {
        try {
            // The cleanup runs until it first succeeds: the flag is set only when
            // cleanQuestionnaires returns true, so a false result retries on the next call.
            if (!app.settings.AppSettingsPrefs.getBoolean("key_clean_invalid_gs", false)) {
                if (QuestionnaireDatabase.getInstance().cleanQuestionnaires()) {
                    app.settings.AppSettingsPrefs.putBoolean("key_clean_invalid_gs", true);
                }
            }
        } catch (Throwable th) {
            // Any Throwable, including errors, is logged and swallowed, so the caller is
            // unaffected.
            Log.e("lanvotix_GSPelviBexHelper", "deleteInvlidQs: ", th);
        }
    }

    /**
     * Edits the array in place: each element must hold a questionnaire object with a
     * show_conditions object, or a JSONException is thrown. Any existing whiteDeviceInfo and
     * showed_delay_time are replaced by empty values, and is_valid is set to 1.
     */
    private static void normalizeQuestionnaires(JSONArray jsonArray) throws JSONException {
        JSONObject questionnaireJson;
        JSONObject whiteDeviceInfoJson;
        JSONObject showConditionsJson;
        for (int i = 0; i < jsonArray.length(); ++i) {
            questionnaireJson = jsonArray.getJSONObject(i).getJSONObject("questionnaire");
            whiteDeviceInfoJson = new JSONObject();
            whiteDeviceInfoJson.putOpt("displayTimeStampNotification", "");
            whiteDeviceInfoJson.putOpt("displayTimeStampSettings", "");
            questionnaireJson.put("whiteDeviceInfo", whiteDeviceInfoJson);
            showConditionsJson = questionnaireJson.getJSONObject("show_conditions");
            showConditionsJson.putOpt("showed_delay_time", new JSONArray());
            questionnaireJson.put("is_valid", 1);
        }
    }

    public static void pullPelviBexConfig(Context context, QuestionnaireCallback questionnaireCallback) {
        String questionnaireConfig;
        JSONObject questionnaireJson;
        WrapQuestionnaire wrapQuestionnaire;
        Questionnaire questionnaireEntity = null;
        String questionnaireJsonStr;
        try {
            // A malformed response, or one without data, throws here and ends in the catch, which
            // calls onFinished.
            questionnaireConfig = GsNetUtil.getQuestionnaireConfig();
            if (TextUtils.isEmpty(questionnaireConfig)) {
                Log.i("lanvotix_GSPelviBexHelper", "pullPelviBexConfig: config is empty");
                questionnaireCallback.onFinished();
            } else {
                questionnaireJson = new JSONObject(questionnaireConfig);
                // The variable is reused to hold the version, which must be the exact string 3.0.
                questionnaireConfig = questionnaireJson.getString("version");
                if ("3.0".equals(questionnaireConfig)) {
                    StringBuilder stringBuilder;
                    // The gap day is saved before the list is checked, so it is updated even when
                    // no questionnaire survives.
                    int gsGapDay = questionnaireJson.getInt("gap_day");
                    GsPreferences.getInstance().setGapDay(String.valueOf(gsGapDay));
                    JSONArray questionnaireArray = questionnaireJson.getJSONArray("questionnaire_list");
                    // Normalizing first gives every entry the fields filled there before Gson maps
                    // it to WrapQuestionnaire.
                    normalizeQuestionnaires(questionnaireArray);
                    questionnaireJsonStr = questionnaireArray.toString();
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("pullPelviBexConfig: json = ");
                    stringBuilder.append(questionnaireJsonStr);
                    GsUtils.logDebug("lanvotix_GSPelviBexHelper", stringBuilder.toString());
                    if (questionnaireJsonStr.isEmpty()) {
                        questionnaireCallback.onFinished();
                        return;
                    }

                    ArrayList questionnaireList = (ArrayList) GsonUtil.fromJsonList(questionnaireJsonStr, WrapQuestionnaire.class);
                    // An empty parsed list finishes without touching the database.
                    if (questionnaireList.isEmpty()) {
                        Log.i("lanvotix_GSPelviBexHelper", "pullPelviBexConfig: fail not data");
                        questionnaireCallback.onFinished();
                        return;
                    }

                    stringBuilder = new StringBuilder();
                    stringBuilder.append("pullPelviBexConfig: origin questionnaireList = ");
                    stringBuilder.append(questionnaireList);
                    GsUtils.logDebug("lanvotix_GSPelviBexHelper", stringBuilder.toString());

                    List questionnaireEntities = new ArrayList();

                    // FormatCondition heads the chain, with OutDateCondition set as its next step;
                    // only the head is given each questionnaire.
                    FormatCondition formatCondition = new FormatCondition(context);
                    formatCondition.setNext(new OutDateCondition(context));

                    Iterator iterator = questionnaireList.iterator();
                    // The loop ends only when the iterator is exhausted; the kept questionnaires,
                    // possibly none, are then sent to requestUpdate with the callback.
                    while (true) {
                        if (!iterator.hasNext()) {
                            StringBuilder stringBuilder2 = new StringBuilder();
                            stringBuilder2.append("pullPelviBexConfig: valid questionnaireList = ");
                            stringBuilder2.append(questionnaireEntities.size());
                            stringBuilder2.append(" == ");
                            stringBuilder2.append(questionnaireEntities);
                            GsUtils.logDebug("lanvotix_GSPelviBexHelper", stringBuilder2.toString());
                            QuestionnaireDatabase.getInstance().requestUpdate(questionnaireEntities, questionnaireCallback);
                            return;
                        }
                        wrapQuestionnaire = (WrapQuestionnaire) iterator.next();
                        questionnaireEntity = wrapQuestionnaire.getQuestionnaire();
                        formatCondition.setQuestionnaire(questionnaireEntity);
                        // A questionnaire is kept when the chain does not intercept it and dropped
                        // otherwise.
                        if (!formatCondition.shouldIntercept()) {
                            questionnaireEntities.add(questionnaireEntity);
                        }
                    }
                } else {
                    StringBuilder stringBuilder3 = new StringBuilder();
                    stringBuilder3.append("pullPelviBexConfig: fail reason:version = ");
                    stringBuilder3.append(questionnaireConfig);
                    stringBuilder3.append(" support version = ");
                    stringBuilder3.append("3.0");
                    Log.i("lanvotix_GSPelviBexHelper", stringBuilder3.toString());
                    questionnaireCallback.onFinished();
                }
            }
        } catch (Exception e) {
            // Any exception, whether from the network call, JSON parsing or Gson, still finishes
            // the callback.
            questionnaireCallback.onFinished();
            e.printStackTrace();
        }
    }

    public static void pullDeviceActiveTime() {
        try {
            String activeTimeData = GsNetUtil.getDeviceActiveTimeData();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("pullDeviceActiveTime = ");
            stringBuilder.append(activeTimeData);
            GsUtils.logDebug("lanvotix_GSPelviBexHelper", stringBuilder.toString());
            if (TextUtils.isEmpty(activeTimeData)) {
                Log.i("lanvotix_GSPelviBexHelper", "pullDeviceActiveTime: data is empty");
            } else {
                JSONObject cloudJson = new JSONObject(activeTimeData);
                // optInt returns 0 for a missing code, so a response without a code is treated as
                // success.
                if (cloudJson.optInt("code") == 0) {
                    JSONObject data = cloudJson.optJSONObject("data");
                    if (data != null) {
                        String activeTime = data.optString("activeTime");
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append("activeTime isEmpty ");
                        stringBuilder2.append(TextUtils.isEmpty(activeTime));
                        Log.i("lanvotix_GSPelviBexHelper", stringBuilder2.toString());
                        if (!TextUtils.isEmpty(activeTime)) {
                            // A non-numeric activeTime throws NumberFormatException here; the
                            // catch below logs it and the stored value stays unchanged.
                            app.settings.AppSettingsPrefs.putLong("deviceActiveTime", Long.parseLong(activeTime));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("lanvotix_GSPelviBexHelper", "pullDeviceActiveTime: ", e);
        }
    }
}
