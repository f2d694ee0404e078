/*
 * Builds the screen in code: one row per place type 0, 1 and 2, each with a radio and a map
 * button, plus a confirm button. Saved places live in the "auto_task_address" prefs as JSON under
 * "address_" plus the type, and Gson parses them on every read. A map result for a type overwrites
 * that slot and selects it, and refresh then redraws every row from prefs. Confirming copies the
 * selected place's address and coordinates into the incoming item and returns it.
 */
package com.miui.autotask.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miui.autotask.bean.AddressInfo;
import com.miui.autotask.taskitem.AddressTaskItem;
import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

/**
 * Picks the place of a location condition among three saved places (home, company, other). A
 * place is set on the map picker of the companion app, which returns it as AddressInfo JSON in
 * the "address" extra; the chosen place goes back in the item under "taskItem".
 */
public class AddressSelectActivity extends BaseActivity {
    /**
     * Row titles are indexed by place type. Their order must match the listener arrays in onCreate
     * and the prefs slot numbers.
     */
    private static final int[] TITLES = {R.string.address_select_home, R.string.address_select_company, R.string.address_select_other};
    private AddressTaskItem item;
    private SharedPreferences prefs;
    private final RadioButton[] typeViews = new RadioButton[3];
    /**
     * -1 means no place is chosen, and confirm stays disabled until it changes.
     */
    private int selectedType = -1;
    private Button confirmButton;

    public static void start(Activity activity, AddressTaskItem item, int requestCode) {
        Intent intent = new Intent(activity, AddressSelectActivity.class);
        intent.putExtra("taskItem", item);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (AddressTaskItem) getIntent().getSerializableExtra("taskItem");
        prefs = getSharedPreferences("auto_task_address", Context.MODE_PRIVATE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // typeClicks[i] goes on row i's radio and mapClicks[i] on its map button, so both arrays
        // must keep the TITLES order.
        View.OnClickListener[] typeClicks = {new AddressSelectQuinaryClickListener(this), new AddressSelectSenaryClickListener(this), new AddressSelectSeptenaryClickListener(this)};
        View.OnClickListener[] mapClicks = {new AddressSelectSecondaryClickListener(this), new AddressSelectTertiaryClickListener(this), new AddressSelectQuaternaryClickListener(this)};
        for (int type = 0; type < 3; type++) {
            LinearLayout row = new LinearLayout(this);
            typeViews[type] = new RadioButton(this);
            typeViews[type].setOnClickListener(typeClicks[type]);
            row.addView(typeViews[type], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            Button mapButton = new Button(this);
            mapButton.setText(R.string.address_select_on_map);
            mapButton.setOnClickListener(mapClicks[type]);
            row.addView(mapButton);
            root.addView(row);
            // The place the item already holds is preselected.
            AddressInfo info = readAddress(type);
            // Matching compares address text only. If two slots hold the same address, the later
            // type wins, because the loop keeps overwriting selectedType.
            if (info != null && item != null && TextUtils.equals(info.getAddress(), item.getAddress())) {
                selectedType = type;
            }
        }
        confirmButton = new Button(this);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new AddressSelectPrimaryClickListener(this));
        root.addView(confirmButton);
        setContentView(root);
        refresh();
    }

    private AddressInfo readAddress(int type) {
        String json = prefs.getString("address_" + type, null);
        return json == null ? null : new Gson().fromJson(json, AddressInfo.class);
    }

    private void refresh() {
        for (int type = 0; type < 3; type++) {
            AddressInfo info = readAddress(type);
            String title = getString(TITLES[type]);
            // An empty slot shows only its title and is disabled, so it can be chosen only after a
            // place is set on the map. For example, with only slot 2 saved, rows 0 and 1 are
            // greyed out.
            typeViews[type].setText(info == null ? title : title + "\n" + info.getAddress());
            typeViews[type].setEnabled(info != null);
            typeViews[type].setChecked(type == selectedType);
        }
        confirmButton.setEnabled(selectedType != -1);
    }

    private void selectType(int type) {
        selectedType = type;
        refresh();
    }

    private void openMap(int type) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.securityadd", "com.miui.auto_task.MapSelectActivity"));
        // The place type doubles as the request code, and onActivityResult uses it to pick the
        // prefs slot.
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes outside 0..2 are ignored, so results from other requests never write a
        // slot.
        if (resultCode != RESULT_OK || data == null || requestCode < 0 || requestCode > 2) {
            return;
        }
        String json = data.getStringExtra("address");
        // An empty or missing JSON string keeps the old slot and the current selection.
        if (!TextUtils.isEmpty(json)) {
            // apply writes to disk in the background but updates the in-memory prefs at once. The
            // refresh inside selectType therefore already reads the new place.
            prefs.edit().putString("address_" + requestCode, json).apply();
            selectType(requestCode);
        }
    }

    public static void onBottomClick(AddressSelectActivity activity, View view) {
        // The slot is read again at confirm time, so the latest map result is what gets copied.
        // The button is enabled only while selectedType is not -1.
        AddressInfo info = activity.readAddress(activity.selectedType);
        AddressTaskItem item = activity.item;
        // The incoming item is changed in place and returned. Its fields other than address,
        // latitude and longitude stay as they came.
        item.setAddress(info.getAddress());
        item.setLatitude(info.getLatitude());
        item.setLongitude(info.getLongitude());
        Intent intent = new Intent();
        intent.putExtra("taskItem", item);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    public static void onHomeTypeClick(AddressSelectActivity activity, View view) {
        activity.selectType(0);
    }

    public static void onCompanyTypeClick(AddressSelectActivity activity, View view) {
        activity.selectType(1);
    }

    public static void onOtherTypeClick(AddressSelectActivity activity, View view) {
        activity.selectType(2);
    }

    public static void onHomeMapClick(AddressSelectActivity activity, View view) {
        activity.openMap(0);
    }

    public static void onCompanyMapClick(AddressSelectActivity activity, View view) {
        activity.openMap(1);
    }

    public static void onOtherMapClick(AddressSelectActivity activity, View view) {
        activity.openMap(2);
    }
}
