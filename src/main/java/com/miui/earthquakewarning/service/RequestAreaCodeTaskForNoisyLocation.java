/*
 * Looks up the city and district for a blurred position on a background thread, then reports that
 * name to analytics along with a code supplied by the caller. doInBackground reads longitude,
 * latitude and the code from its string arguments. It adds Laplace noise to the coordinates, sends
 * them to the geoconversion endpoint and turns the JSON reply into an AreaCodeResult through
 * parse. The result array, or null on any failure, goes to onPostExecute, which tracks it only
 * when it has two elements.
 */
package com.miui.earthquakewarning.service;

import app.device.HttpUtils;

import app.device2.RequestTag;

import melveNo.AiGuardSettings;

import android.os.AsyncTask;
import android.util.Log;

import com.google.privacy.differentialprivacy.LaplaceNoise;
import com.google.privacy.differentialprivacy.Noise;
import com.miui.earthquakewarning.analytics.AnalyticHelper;
import com.miui.earthquakewarning.model.AreaCodeResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestAreaCodeTaskForNoisyLocation extends AsyncTask<String, Void, String[]> {
    private static final String TAG = "RequestAreaCodeTaskForNoisyLocation";

    /**
     * Fields are set one at a time, so if the reply or its nested data string fails to parse, the
     * fields already set are returned; a missing data object leaves the data unset, and
     * doInBackground then returns null.
     */
    private AreaCodeResult parse(String result) {
        AreaCodeResult acResult = new AreaCodeResult();
        try {
            JSONObject jsonObject = new JSONObject(result);
            acResult.setErr(jsonObject.optBoolean("err"));
            String data = jsonObject.optString("data");
            JSONObject dataObject = new JSONObject(data);
            AreaCodeResult.DataBean dataBean = new AreaCodeResult.DataBean();
            dataBean.setCityId(dataObject.optInt("cityId"));
            dataBean.setCity(dataObject.optString("city"));
            dataBean.setDistrictId(dataObject.optInt("districtId"));
            dataBean.setDistrict(dataObject.optString("district"));
            acResult.setData(dataBean);
        } catch (Exception e) {
            Log.e(TAG, "parse json failed");
        }
        return acResult;
    }

    @Override
    protected String[] doInBackground(String... strings) {
        if (!AiGuardSettings.isSupported()) {
            return null;
        }
        Map<String, String> paramMap = new HashMap<>();
        // Arguments must come in the order longitude, latitude, code; a coordinate that is not
        // numeric makes parseDouble throw.
        final double longitude = Double.parseDouble(strings[0]);
        final double latitude = Double.parseDouble(strings[1]);
        final String code = strings[2];
        final double kmPerLatitude = 111;
        final double radiusKmLatitude = 1.0;
        // A degree of longitude shrinks with latitude: at 60 degrees it spans 111 x 0.5 = 55.5 km,
        // so the same 1 km radius becomes a wider noise scale in degrees.
        final double kmPerLongitude = kmPerLatitude * Math.cos(Math.toRadians(latitude));
        final double radiusKmLongitude = 1.0;
        // Blur the location by about 1 km with Laplace noise before sending it
        Noise n = new LaplaceNoise();
        // The noise scale is the radius in degrees divided by epsilon 1.0, e.g. 1 / 111 ≈ 0.009
        // degrees of latitude, so the mean offset is about one kilometre.
        double noisyLatitude = n.addNoise(latitude, 1, radiusKmLatitude / kmPerLatitude, 1.0, null);
        double noisyLongitude = n.addNoise(longitude, 1, radiusKmLongitude / kmPerLongitude, 1.0, null);
        // Noise can push the latitude past a pole, so it is clamped to the valid range of -90 to
        // 90.
        noisyLatitude = Math.max(-90, Math.min(90, noisyLatitude));
        // Longitude wraps around instead of being clamped, e.g. 181 becomes (361 % 360) - 180 =
        // -179.
        noisyLongitude = ((noisyLongitude + 180) % 360) - 180;
        paramMap.put("longitude", String.valueOf(noisyLongitude));
        paramMap.put("latitude", String.valueOf(noisyLatitude));
        final String result = HttpUtils.request(paramMap, "https://api.service.example/LBS/geoconv/admin",
                "YOUR_SIGN_KEY", new RequestTag("ew_requestareacode"));
        AreaCodeResult areaCode = parse(result);
        if (areaCode == null || areaCode.isErr() || areaCode.getData() == null) {
            return null;
        }
        // City and district are joined with no separator, and the code is passed back unchanged
        // for the analytics call.
        String area = areaCode.getData().getCity() + areaCode.getData().getDistrict();
        return new String[]{code, area};
    }

    @Override
    protected void onPostExecute(String[] data) {
        if (data != null && data.length == 2) {
            AnalyticHelper.trackSubscribeCityForNoisy(data[0], data[1]);
        }
    }
}
