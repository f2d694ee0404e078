/*
 * Asks a remote geo service to turn a longitude/latitude pair into city and district codes,
 * returned as an AreaCodeResult; the shared Default instance sends the pair through HttpUtils and
 * parses the JSON reply.
 */
package com.miui.warningcenter.api;

import app.device.HttpUtils;

import app.device2.RequestTag;

import melveNo.AiGuardSettings;

import com.miui.earthquakewarning.model.AreaCodeResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public interface AdcFetcher {
    AdcFetcher DEFAULT = new AdcFetcher.Default();

    AreaCodeResult getAdc(String longitude, String latitude);

    public static class Default implements AdcFetcher {

        private static final String URL = "https://geo.example/LBS/geoconv/admin";

        private static final String KEY = "YOUR_API_KEY";

        /**
         * Builds the result step by step, so a failure part way keeps the fields set so far: if
         * "data" is absent, optString gives an empty string, new JSONObject throws, and the result
         * keeps err but has no data bean. Missing ids inside data become 0.
         */
        private AreaCodeResult parse(String result) {
            AreaCodeResult areaCodeResult = new AreaCodeResult();
            try {
                JSONObject jsonObject = new JSONObject(result);
                areaCodeResult.setErr(jsonObject.optBoolean("err"));

                String data = jsonObject.optString("data");
                JSONObject dataObject = new JSONObject(data);

                AreaCodeResult.DataBean dataBean = new AreaCodeResult.DataBean();
                dataBean.setCityId(dataObject.optInt("cityId"));
                dataBean.setCity(dataObject.optString("city"));
                dataBean.setDistrictId(dataObject.optInt("districtId"));
                dataBean.setDistrict(dataObject.optString("district"));
                areaCodeResult.setData(dataBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return areaCodeResult;
        }

        @Override
        public AreaCodeResult getAdc(String longitude, String latitude) {
            // Null here is distinct from a parse failure, which still yields a non-null result.
            if (!AiGuardSettings.isSupported()) return null;
            Map<String, String> params = new HashMap<>();
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            String result = HttpUtils.request(
                    params, URL, KEY, new RequestTag("ew_requestareacode"));
            return parse(result);
        }
    }
}
