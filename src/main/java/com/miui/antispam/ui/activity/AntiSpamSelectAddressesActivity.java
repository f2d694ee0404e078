/*
 * Loads a province and city list from stored JSON on a background thread, shows it in an
 * expandable list where whole provinces or single cities can be checked, and on confirm asks which
 * message kinds apply before saving the checked cities and finishing. The loaded list goes from
 * loadAddressesFromJson through SelectAddressesHandler to addProvinces, which appends to the
 * provinceList that the adapter also holds, then calls refreshUi. The click listeners keep three
 * counts in step: each city's checked flag, each province's checked-city number, and checkedCount,
 * the total that drives the confirm button and the title.
 */
package com.miui.antispam.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.antispam.db.vo.CityVo;
import com.miui.antispam.db.vo.ProvinceVo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;

import app.selection.ProvinceCityAdapter;
import app.power.BackgroundExecutor;
import sms.antispam.AddressStore;
import com.miui.securitycenter.R;

public class AntiSpamSelectAddressesActivity extends BaseSettingActivity {

    private static final String TAG = "AntiSpamSelectAddressesActivity";

    private AlertDialog dialog;
    private ProvinceCityAdapter adapter;
    /**
     * Read from the "is_black" extra, default true; selects the dialog texts and sends 0 (true) or
     * 1 (false) as the last argument of saveAddresses.
     */
    private boolean isBlack;
    /**
     * Read from the intent, default 1, and passed unchanged to saveAddresses.
     */
    private int listType;
    private ExpandableListView listView;
    private CheckBox firstCheckBox;
    private CheckBox secondCheckBox;
    /**
     * The adapter is given this same instance, so it must be changed in place, never reassigned,
     * or the list view stops seeing updates.
     */
    private List<ProvinceVo> provinceList = new ArrayList<>();
    /**
     * Total of checked cities across all provinces; refreshUi enables confirm only when this is
     * above zero.
     */
    private int checkedCount;
    private View dialogContentView;
    private ActionBar actionBar;
    private SelectAddressesHandler handler;

    // Hands the parsed province list back to the activity on the main thread.
    private static class SelectAddressesHandler extends Handler {

        /**
         * The activity is held weakly, so a result arriving after the activity has been collected
         * is dropped instead of delivered.
         */
        @SuppressWarnings("rawtypes")
        private final WeakReference activityRef;

        @SuppressWarnings("rawtypes")
        public SelectAddressesHandler(AntiSpamSelectAddressesActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                List<ProvinceVo> list = (List<ProvinceVo>) message.obj;
                AntiSpamSelectAddressesActivity activity = (AntiSpamSelectAddressesActivity) activityRef.get();
                if (activity != null) {
                    activity.addProvinces(list);
                }
            } catch (Exception e) {
                Log.e(TAG, "convert list failed: ", e);
            }
        }

    }

    /**
     * The subclass captures the generic type List<ProvinceVo>, so Gson builds ProvinceVo elements
     * rather than generic maps.
     */
    class AddressListTypeToken extends TypeToken<List<ProvinceVo>> {
        AddressListTypeToken() {

        }
    }

    private void addCheckedCount(int count) {
        checkedCount += count;
    }

    private void loadAddressesAsync() {
        // Parsing runs off the main thread; its result returns only through handler, which was
        // created in onCreate on the main thread.
        BackgroundExecutor.execute(this::loadAddressesFromJson);
    }

    /**
     * Built once on first use by showDialog and reused after that.
     */
    private void createDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_select_card, null);
        firstCheckBox = (CheckBox) inflate.findViewById(R.id.first_check_box);
        firstCheckBox.setText(isBlack ? R.string.black_sms_type1 : R.string.mark_sms_type_key_word_option_3);
        secondCheckBox = (CheckBox) inflate.findViewById(R.id.second_check_box);
        secondCheckBox.setText(isBlack ? R.string.black_sms_type2 : R.string.mark_sms_type_key_word_option_2);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle(isBlack ? R.string.note : R.string.address_mark)
            .setMessage(isBlack ? R.string.add_sms_note_content : R.string.address_mark_tips)
            .setView(inflate)
            .setPositiveButton(android.R.string.ok, this::saveAndFinish)
            .setNegativeButton(android.R.string.cancel, null);
        builder.setOnPanelSizeChangedListener(new AlertDialog.OnPanelSizeChangedListener() {
            @Override
            public void onPanelSizeChanged(AlertDialog dialog2, miuix.appcompat.internal.widget.DialogParentPanel2 dialogParentPanel2) {
                // The content panel is looked up on the first size change and cached for later
                // calls.
                if (dialogContentView == null) {
                    dialogContentView = dialogParentPanel2.findViewById(R.id.content_panel);
                }
                handleButtonScrollable(dialog2, false, dialogContentView.getHeight() + 200);
            }
        });
        dialog = builder.create();
    }

    /**
     * If reading or parsing throws, no message is sent, so the list stays empty and confirm stays
     * disabled.
     */
    void loadAddressesFromJson() {
        Message message = Message.obtain();
        try {
            Gson gson = new Gson();
            List<ProvinceVo> jsonList = (List<ProvinceVo>) gson.fromJson(AddressStore.loadAddressJson(this), new AddressListTypeToken().getType());
            message.obj = jsonList;
            handler.sendMessage(message);
        } catch (Exception e) {
            Log.e(TAG, "Json transform exception: ", e);
        }

    }

    /**
     * Matches DialogInterface.OnClickListener so it can be a method reference; both arguments are
     * ignored, and the activity finishes even when nothing was saved.
     */
    void saveAndFinish(DialogInterface dialogInterface, int i) {
        saveSelection();
        finish();
    }

    private void checkAllBoxes() {
        firstCheckBox.setChecked(true);
        secondCheckBox.setChecked(true);
    }

    /**
     * Only opens the dialog when at least one city is checked.
     */
    private void confirmOrShowDialog() {
        if (checkedCount > 0) {
            showDialog();
        }
    }

    private void saveSelection() {
        List<String> cityNames = new ArrayList();
        List<Integer> cityList = new ArrayList();

        // Only cities of checked provinces are collected; the click listeners keep a province
        // checked while any of its cities is checked.
        for (ProvinceVo provinceVo : provinceList) {
            if (provinceVo.isChecked()) {
                for (CityVo cityVo : provinceVo.getCityList()) {
                    if (cityVo.isChecked()) {
                        cityList.add(Integer.valueOf(cityVo.getCityCode()));
                        cityNames.add(cityVo.getCityName());
                    }
                }
            }
        }

        // Maps the two boxes to a type: both give 0, only the first gives 1, only the second gives
        // 2, neither leaves -1 and nothing is saved.
        int type = -1;
        if (firstCheckBox.isChecked() && secondCheckBox.isChecked()) {
            type = 0;
        } else if (firstCheckBox.isChecked()) {
            type = 1;
        } else if (secondCheckBox.isChecked()) {
            type = 2;
        }

        if (type > -1) {
            AddressStore.saveAddresses(this, cityNames.toArray(new String[0]), type, cityList.toArray(new Integer[0]), listType, isBlack ? 0 : 1);
        }
    }

    /**
     * Appends into the list the adapter shares, so the following notify shows the new groups.
     */
    private void addProvinces(List<ProvinceVo> provinceList) {
        this.provinceList.addAll(provinceList);
        refreshUi();
    }

    private void showDialog() {
        if (dialog == null) {
            createDialog();
        }
        // Both boxes are reset to checked every time, so unchecking one in an earlier showing is
        // not remembered.
        checkAllBoxes();
        dialog.show();
    }

    /**
     * For example, with checkedCount 3 the title is the tips string formatted with 3; at 0 it
     * falls back to the plain select prompt.
     */
    private void refreshUi() {
        if (confirmButton != null) {
            confirmButton.setEnabled(checkedCount > 0);
        }
        if (actionBar != null) {
            if (checkedCount > 0) {
                actionBar.setTitle(getResources().getString(R.string.address_select_title_tips, checkedCount));
            } else {
                actionBar.setTitle(R.string.select_address_tips);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View.OnClickListener getButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == confirmButton) {
                    confirmOrShowDialog();
                } else if (view == cancelButton) {
                    onCancelClick();
                }
            }

        };
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.select_address_tips);
    }

    @Override
    protected void onCancelClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_addresses);
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);
        Intent intent = getIntent();
        isBlack = intent.getBooleanExtra("is_black", true);
        listType = intent.getIntExtra(AddAntiSpamActivity.EXTRA_TYPE, 1);
        handler = new SelectAddressesHandler(this);
        // The load starts before the adapter exists, but the result is handled on the main looper
        // after onCreate returns, so refreshUi then finds adapter set.
        loadAddressesAsync();
        actionBar = getAppCompatActionBar();

        // Stays disabled until refreshUi sees at least one checked city.
        confirmButton.setEnabled(false);

        listView = (ExpandableListView) findViewById(R.id.listView);
        adapter = new ProvinceCityAdapter(this, provinceList);
        adapter.setListener(new ProvinceCityAdapter.OnProvinceClickListener() {
            @Override
            public void onProvinceClick(View view, ProvinceVo provinceVo) {
                // Toggles the province and forces every city to the new state.
                boolean checked = provinceVo.isChecked();
                provinceVo.setChecked(!checked);
                ((CheckBox) view).setChecked(!checked);

                List<CityVo> cityList = provinceVo.getCityList();
                for (CityVo cityVo : cityList) {
                    if (cityVo.isChecked() != !checked)
                        cityVo.setChecked(!checked);
                }

                // Sets the province count to all or none of its cities. Example: 5 cities with 2
                // checked, now checking, gives 5 - 2 = 3, so checkedCount rises by 3; unchecking
                // that full province gives 0 - 5 = -5.
                int diffCheckedCityNumber = (!checked ? cityList.size() : 0) - provinceVo.getCheckedCityNumbers();
                provinceVo.addCheckedCityNumbers(diffCheckedCityNumber);
                addCheckedCount(diffCheckedCityNumber);
                refreshUi();
            }

        });
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Toggles one city and moves both counts by one; the province stays checked exactly
            // while its count is above zero.
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                ProvinceVo provinceVo = provinceList.get(groupPosition);
                boolean checked = ((CityVo) provinceVo.getCityList().get(childPosition)).isChecked();
                ((CityVo) provinceVo.getCityList().get(childPosition)).setChecked(!checked);
                int a = (!checked) ? 1 : -1;
                addCheckedCount(a);
                provinceVo.addCheckedCityNumbers(a);
                provinceVo.setChecked(provinceVo.getCheckedCityNumbers() > 0);

                refreshUi();
                // Returning true marks the click as handled.
                return true;
            }

        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long j) {
                // A province with a single city is toggled directly instead of expanding.
                if (((ProvinceVo) provinceList.get(i)).getCityList().size() == 1) {
                    ProvinceVo provinceVo = provinceList.get(i);
                    boolean checked = provinceVo.isChecked();
                    provinceVo.setChecked(!checked);
                    ((CityVo) provinceVo.getCityList().get(0)).setChecked(!checked);
                    // The province, its only city and both counts move together by one.
                    int a = (!checked) ? 1 : -1;
                    addCheckedCount(a);
                    provinceVo.addCheckedCityNumbers(a);
                    refreshUi();
                    return true;
                }
                // Returning false lets the list expand or collapse the group as usual.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued result so the province list is not delivered to a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
