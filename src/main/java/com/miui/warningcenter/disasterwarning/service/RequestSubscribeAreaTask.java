/*
 * Downloads the list of subscribable regions on a background thread and stores it. When
 * AiGuardSettings reports no support, the task returns an empty list. Otherwise the response to a
 * signed request goes to parse, which saves the regions through InsertAreaDataTask and records the
 * update time; the task then yields null.
 */
package com.miui.warningcenter.disasterwarning.service;

import app.device.HttpUtils;

import app.device2.RequestTag;

import melveNo.AiGuardSettings;

import android.os.AsyncTask;
import android.util.Log;

import com.miui.warningcenter.disasterwarning.Utils;
import com.miui.warningcenter.disasterwarning.db.InsertAreaDataTask;
import com.miui.warningcenter.disasterwarning.model.AreaModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestSubscribeAreaTask extends AsyncTask<String, Void, List<AreaModel>> {
   private List<AreaModel> parse(String response) {
      try {
         // Any JSON error, including a null response, lands in the outer catch, so nothing is
         // stored and the update time is left unchanged.
         JSONArray data = (new JSONObject(response)).getJSONArray("data");
         List<AreaModel> areas = new ArrayList<>();
         int index = 0;

         AreaModel area;
         while(true) {
            if (index >= data.length()) {
               // The timestamps are updated even when the data array is empty; insertion only runs
               // for a non-empty list.
               if (areas.size() > 0) {
                  (new InsertAreaDataTask(areas)).execute(new String[0]);
               }

               Utils.setUpdateAreaTime(System.currentTimeMillis());
               Utils.setFirstUpdateDisasterArea(false);
               break;
            }

            area = new AreaModel();
            // Each entry has the form code_province_city_region
            String[] parts = data.getString(index).split("_");

            // The entry "12_A_B_C" yields code 12, province A, city B and region C. A non-numeric
            // code breaks out of the loop, and an entry with fewer than four parts throws to the
            // outer catch; either way nothing is stored.
            try {
               area.setCode(Integer.parseInt(parts[0].trim()));
            } catch (Exception e) {
               Log.e("WcDisasterTask", "RequestSubscribeAreaTask parse json failed");
               break;
            }

            area.setProvince(parts[1]);
            area.setCity(parts[2]);
            area.setRegion(parts[3]);
            areas.add(area);
            ++index;
         }
      } catch (Exception e) {
         Log.e("WcDisasterTask", "RequestSubscribeAreaTask parse json failed");
      }

      return null;
   }

   @Override
   protected List<AreaModel> doInBackground(String... params) {
      if (!AiGuardSettings.isSupported()) {
         return new ArrayList<>();
      } else {
         RequestTag tag = new RequestTag("ew_requestwarninglist");
         String url = "https://api.alerts.example/12379/warning/getRegionInfo";
         Map<String, String> requestParams = new HashMap<>();
         requestParams.put("info", "all");
         return this.parse(HttpUtils.requestWithSign(requestParams, url, "YOUR_APP_KEY", tag));
      }
   }
}
