/*
 * Builds a read-only list of risky-app approvals from JSON strings stored under
 * risk_app_install_list, all within onCreate. Each record becomes a two-line row of title and
 * summary shown through a SimpleAdapter.
 */
package com.miui.permcenter.install;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.settings.AppSettingsPrefs;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The risky apps the user allowed on ObviDorAuthActivity ("risk_app_install_list" records), newest
 * first: the app's name and version, and when it was allowed.
 */
public class ObviDorAuthHistoryActivity extends BaseActivity {
    private static final String TAG = "ObviDorAuthHistory";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.risk_app_auth_history);
        List<Map<String, String>> rows = new ArrayList<>();
        // With nothing stored, the default empty list yields an empty screen.
        for (String record : AppSettingsPrefs.getList("risk_app_install_list", new ArrayList<String>())) {
            try {
                JSONObject json = new JSONObject(record);
                Map<String, String> row = new HashMap<>();
                // Falls back to the package name, and to an empty title when both fields are
                // missing.
                row.put("title", json.optString("risk_app_name", json.optString("risk_pkg_name")));
                String version = json.optString("risk_app_version");
                String time = DateUtils.formatDateTime(this, json.optLong("risk_app_auth_time"),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR);
                // Without a version the summary is the time alone; otherwise it is the version
                // text, two spaces, then the time.
                row.put("summary", version.isEmpty() ? time : getString(R.string.app_version, version) + "  " + time);
                // Inserting at index 0 reverses the stored order, so the last stored record ends
                // up on top.
                rows.add(0, row);
            } catch (Exception e) {
                // An unparseable record is logged and skipped, and the remaining rows still show.
                Log.e(TAG, "bad record", e);
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "summary"}, new int[]{android.R.id.text1, android.R.id.text2}));
        setContentView(list);
    }
}
