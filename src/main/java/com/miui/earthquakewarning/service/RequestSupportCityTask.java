/*
 * Downloads the list of cities that support earthquake warnings on a background thread and
 * flattens the province-grouped JSON reply into one SaveAreaResult per city. doInBackground picks
 * request version 2 or 1 from the manager's policy flag and passes the response to parse. On the
 * main thread, onPostExecute hands the list to a ManageAreaDataTask built with 1 and then to the
 * listener, which is told only if it was set before the task finished.
 */
package com.miui.earthquakewarning.service;

import app.device.HttpUtils;

import app.device2.RequestTag;

import melveNo.AiGuardSettings;

import android.os.AsyncTask;
import android.util.Log;

import com.miui.earthquakewarning.EarthquakeWarningManager;
import com.miui.earthquakewarning.model.SaveAreaResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestSupportCityTask extends AsyncTask<String, Void, List<SaveAreaResult>> {
    private static final String TAG = "RequestSupportCityTask";
    /**
     * May stay null, in which case the results go only to the data task.
     */
    private Listener listener;

    private List<SaveAreaResult> parse(String result) {
        List<SaveAreaResult> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing code defaults to -1, so an absent code and a non-zero code both yield an
            // empty list.
            int code = jsonObject.optInt("code", -1);
            if (code != 0) {
                return list;
            }
            JSONArray array = jsonObject.getJSONArray("data");
            for(int i = 0; i < array.length(); i++) {
                JSONObject province = array.getJSONObject(i);
                String provinceName = province.optString("province");
                JSONArray cityLists = province.getJSONArray("cityList");
                for (int j = 0; j < cityLists.length(); j++) {
                    JSONObject city = cityLists.getJSONObject(j);
                    SaveAreaResult areaResult = new SaveAreaResult();
                    areaResult.setProvince(provinceName);
                    areaResult.setCity(city.optString("name"));
                    // The topic code is read as an int and stored as text, so a missing value
                    // becomes "0".
                    areaResult.setCode(String.valueOf(city.optInt("topicCode")));
                    areaResult.setSupport(city.optInt("support"));
                    areaResult.setCounties(city.optString("counties"));
                    list.add(areaResult);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parse json failed");
        }
        return list;
    }

    @Override
    protected List<SaveAreaResult> doInBackground(String... strings) {
        if (!AiGuardSettings.isSupported()) {
            // Unsupported devices get an empty list, not null, so onPostExecute still passes a
            // non-null list to the data task and the listener.
            return new ArrayList<>();
        }
        Map<String, String> paramMap = new HashMap<>();
        String version = EarthquakeWarningManager.getInstance().isNewEarthPolicy() ? "2" : "1";
        paramMap.put("version", version);
        final String result = HttpUtils.request(paramMap, "https://srv.service.example/earthquake/warning/supportCityCode",
                "YOUR_SIGN_KEY", new RequestTag("ew_requestsupportcity"));
        List<SaveAreaResult> areaResults = parse(result);
        return areaResults;
    }

    @Override
    protected void onPostExecute(List<SaveAreaResult> areaResults) {
        // Runs for every result, including an empty list, before the listener is told.
        ManageAreaDataTask manageAreaDataTask = new ManageAreaDataTask(1);
        manageAreaDataTask.setAreaList(areaResults);
        manageAreaDataTask.execute();
        if (listener != null) {
            listener.onPost(areaResults);
        }
    }

    public interface Listener {
        void onPost(List<SaveAreaResult> areaResults);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
