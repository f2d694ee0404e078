/*
 * Drives a screen where the user picks one of three data-plan types for the current SIM slot and
 * then moves on to a package settings screen. Once the service-connected flag is set and the
 * slot's SIM info exists, initData sets the titles and logs a view event. It runs from onResume,
 * and through refreshData on the UI thread when the service connects. A plan click records the
 * chosen type and launches the settings screen for a result under CODE_FLAG_TRAFFIC_REMINDER_SET;
 * onActivityResult passes that screen's flag back to the host activity. Static helpers build
 * operator-specific tip text from string resources.
 */
package com.miui.networkassistant.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.task.UiThreadTask;

import com.miui.networkassistant.ui.base.TrafficRelatedPreFragment;
import com.miui.networkassistant.ui.base.UniversalPreferenceActivity;
import com.miui.networkassistant.ui.dialog.MessageDialog;
import com.miui.networkassistant.utils.AnalyticsHelperNew;
import com.miui.networkassistant.utils.TelephonyUtil;
import com.miui.networkassistant.utils.TextPrepareUtil;

import java.util.HashMap;
import java.util.Map;

import miuix.appcompat.app.AppCompatActivity;
import miuix.preference.RadioButtonPreference;
import com.miui.securitycenter.R;

public class FrontPageFragment extends TrafficRelatedPreFragment implements Preference.OnPreferenceClickListener {
    /**
     * These three keys match the literals that initPreferenceView looks up directly, so renaming a
     * key means changing both places and the preference XML.
     */
    private static final String PREF_KEY_DAILY_RENT = "preference_dependence_key_day_plan";
    private static final String PREF_KEY_MONTH_PLAN_DEPENDENCE = "preference_dependence_key_month_plan";
    private static final String PREF_KEY_INFINITE_LIMIT_DEPENDENCE = "preference_dependence_key_month_infinite";

    /**
     * Request code shared by the startActivityForResult call in onPreferenceClick and the check in
     * onActivityResult; if the two differ, the reminder flag is no longer forwarded.
     */
    private static final int CODE_FLAG_TRAFFIC_REMINDER_SET = 24;

    /**
     * Used both as the screen title returned by onSetTitle and as the online-state half of the
     * title composed in initData.
     */
    private static final int TITLE_FILED = R.string.front_page_title_filed;
    private static final String PREF_KEY_FRONT_PACKAGE_TYPE_CATEGORY = "pref_key_front_package_type_category";

    private RadioButtonPreference dailyRent;
    private RadioButtonPreference monthPlanPanel;
    private RadioButtonPreference infiniteLimitPanel;
    private PreferenceCategory mTrafficFrontCategory;

    /**
     * Holds -1 until a plan row is clicked and is sent as the "brand" extra, so a click on none of
     * the three rows sends whatever value it last held.
     */
    private int mBrand = -1;//记录当前选中的条目索引

    private RecyclerView recyclerView;
    private ImageView mActionBarTipButton;

    /**
     * Maps the operator code for simId to a display name from string resources; codes 0, 1, 2, 4
     * and 5 each have a name, while 3 and any other code give an empty string.
     */
    public static String getOperatorName(Context context, int simId) {
        String operatorName = "";
        Resources res = context.getResources();
        int operator = TelephonyUtil.getOperator(simId);

        switch (operator) {
            case 0:
                operatorName = res.getString(R.string.front_page_operator_name_2);
                break;
            case 1:
                operatorName =res.getString(R.string.front_page_operator_name_5);
                break;
            case 2:
                operatorName = res.getString(R.string.front_page_operator_name_4);
                break;
            case 4:
                operatorName = res.getString(R.string.front_page_operator_name_3);
                break;
            case 5:
                operatorName = res.getString(R.string.front_page_operator_name);
                break;
            case 3:
            default:
                break;
        }
        return operatorName;

    }

    /**
     * Same lookup as getOperatorName but for a contact number: codes 0, 1 and 2 read resources,
     * code 4 returns a literal, and 3, 5 or any other code give an empty string.
     */
    public static String getOperatorNumber(Context context, int simId) {
        String operatorName = "";
        Resources res = context.getResources();
        int operator = TelephonyUtil.getOperator(simId);

        switch (operator) {
            case 0:
                operatorName = res.getString(R.string.front_page_operator_name_6);
                break;
            case 1:
                operatorName =res.getString(R.string.front_page_operator_name_8);
                break;
            case 2:
                operatorName = res.getString(R.string.front_page_operator_name_7);
                break;
            case 4:
                operatorName = "400-922-3838";
                break;
            case 3:
            default:
                break;
        }
        return operatorName;

    }

    /**
     * message is the format string and takes the name first, then the number; for "Call %s on %s"
     * with operator code 3, both slots fill with empty text, giving "Call  on ".
     */
    public static String getOperatorTips(Context context, int simId, String message) {
        String operatorName = getOperatorName(context, simId);
        String operatorNumber = getOperatorNumber(context, simId);
        return String.format(message,operatorName,operatorNumber);
    }

    /**
     * Does nothing until the service is connected and the current slot has SIM info, so an early
     * call is harmless and a later call fills the screen.
     */
    private void initData() {
        if (this.mServiceConnected && this.mSimUserInfos[ this.mSlotNum] != null) {
            Activity activity = this.getActivity();
            if (activity instanceof AppCompatActivity) {
                ActionBar appCompatActionBar = ((AppCompatActivity) activity).getAppCompatActionBar();
                boolean isOffline = this.mSimUserInfos[this.mSlotNum].isOffline();
                if (appCompatActionBar != null) {
                    String phoneNumber = TelephonyUtil.getDisplayPhoneNumber(this.mAppContext, this.mSlotNum);
                    appCompatActionBar.setSubtitle(phoneNumber);
                    // Offline SIMs get the reminder-settings label and others get TITLE_FILED;
                    // slot 0 uses front_page_data and any other slot uses front_page_data_2, so
                    // the title reads "<state>-<slot label>".
                    String stateLabel = isOffline ? activity.getString(R.string.traffic_reminder_setting_title_filed) : activity.getString(TITLE_FILED);
                    String slotLabel = this.mAppContext.getString(this.mSlotNum == 0 ? R.string.front_page_data : R.string.front_page_data_2);
                    String title = String.format("%s-%s", new Object[]{stateLabel, slotLabel});
                    // Set on both the activity and the action bar so the two stay in step.
                    activity.setTitle(title);
                    appCompatActionBar.setTitle(title);
                }
            }

            // The view event carries slot, operator, correction status and launch source, plus a
            // fixed tip identifier.
            int slot = AnalyticsHelperNew.getTrackSlotNum(this.mSimUserInfos[this.mSlotNum]);
            String operator = AnalyticsHelperNew.getTrackOperator(this.mAppContext, this.mSimUserInfos[this.mSlotNum]);

            Map<String, Object> params = new HashMap<>();
            params.put("slot_num", slot);
            params.put("operator", operator);
            params.put("correct_status", AnalyticsHelperNew.getCorrectStatus(this.mSimUserInfos[this.mSlotNum], mAppContext));
            params.put("na_tc_from", launchFrom);
            params.put("tip", "888.9.2.1.41929");
            AnalyticsHelperNew.recordCountEvent("view", params);
        }
    }


    /**
     * Static entry point used by the UI-thread task posted from onTrafficManageServiceConnected.
     */
    static void refreshData(FrontPageFragment fragment) {
        fragment.initData();
    }

    @Override
    protected int getXmlPreference() {
        
        return R.xml.front_page_xml_preference;
    }

    @Override
    protected void initCardStuff() {
   
        super.initCardStuff();
    }

    @Override
    protected void initPreferenceView() {
        

        // These keys must exist in front_page_xml_preference because each result is used without a
        // null check; every row starts unchecked and reports its clicks to this fragment.
        this.dailyRent = ((RadioButtonPreference) this.findPreference("preference_dependence_key_day_plan"));
        this.dailyRent.setChecked(false);
        this.dailyRent.setOnPreferenceClickListener(this);

        this.infiniteLimitPanel = ((RadioButtonPreference) this.findPreference("preference_dependence_key_month_infinite"));
        this.infiniteLimitPanel.setChecked(false);
        this.infiniteLimitPanel.setOnPreferenceClickListener(this);

        this.monthPlanPanel = ((RadioButtonPreference) this.findPreference("preference_dependence_key_month_plan"));
        this.monthPlanPanel.setChecked(false);
        this.monthPlanPanel.setOnPreferenceClickListener(this);

        this.mTrafficFrontCategory = (PreferenceCategory)this.findPreference(PREF_KEY_FRONT_PACKAGE_TYPE_CATEGORY);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the screen launched in onPreferenceClick is handled; its
        // reminder flag is copied into a new intent and set as the host activity's result, so
        // whoever opened this screen receives it.
        if(requestCode == CODE_FLAG_TRAFFIC_REMINDER_SET && resultCode == Activity.RESULT_OK) {
            String flag = data.getStringExtra("flag_set_traffic_reminder");
            Intent intent = new Intent();
            intent.putExtra("flag_set_traffic_reminder",flag);
            this.mActivity.setResult(Activity.RESULT_OK,intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Keeps a reference to the list that the base class builds, then returns it unchanged.
        this.recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        return this.recyclerView;
    }

    @Override
    protected int onCustomizeActionBar(androidx.appcompat.app.ActionBar actionBar) {
        Activity activity = this.mActivity;

        // The tip button is created on each action-bar customization and is wired to show operator
        // tips for the current slot.
        this.mActionBarTipButton = new ImageView(activity);
        this.mActionBarTipButton.setContentDescription(mAppContext.getString(R.string.front_page_action_bar_tip_button_content_description));

        this.mActionBarTipButton.setBackgroundResource(R.drawable.front_page_customize_action_bar_background_resource);
        this.mActionBarTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before the service connects, or while the slot has no SIM info, are
                // ignored because the tip text needs that slot's IMSI.
                if (!mServiceConnected || mSimUserInfos[mSlotNum] == null) {
                    return;
                }

                Activity activity = mActivity;
                new MessageDialog(activity).buildShowDialog(mActivity.getString(R.string.front_page_action_bar_tip_button_content_description),
                        TextPrepareUtil.getOperatorTips(mActivity, mSimUserInfos[mSlotNum].getImsi(), mSlotNum));
            }

        });

        // Only a miuix action bar can host an end view; on any other bar the button is built but
        // not attached.
        if (actionBar instanceof miuix.appcompat.app.ActionBar) {
            ((miuix.appcompat.app.ActionBar) actionBar).setEndView(this.mActionBarTipButton);
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String pendingAction = "";
        
        // Each row checks itself and sets its brand (month plan 0, daily 1, infinite 2) and an
        // element label for analytics; rows that were checked earlier are not unchecked here.
        if(preference == dailyRent) {
            dailyRent.setChecked(true);
            mBrand = 1;
            pendingAction = "日租卡";

        } else if(preference == infiniteLimitPanel) {
            infiniteLimitPanel.setChecked(true);
            mBrand = 2;
            pendingAction = "每月无限流量";

        } else if(preference == monthPlanPanel) {
            monthPlanPanel.setChecked(true);
            mBrand = 0;
            pendingAction = "每月固定流量";

        }

        // The settings screen gets the brand and slot and starts under
        // CODE_FLAG_TRAFFIC_REMINDER_SET, so its result returns through onActivityResult.
        final Intent _intent = UniversalPreferenceActivity.getIntent(mActivity, PackageSettingFragment.class, null);
        _intent.putExtra("brand", mBrand);
        _intent.putExtra("sim_slot_num_tag", this.mSlotNum);
        this.startActivityForResult(_intent, CODE_FLAG_TRAFFIC_REMINDER_SET);

        // The click event repeats the view-event fields and adds the clicked element label and its
        // own tip identifier.
        int slot = AnalyticsHelperNew.getTrackSlotNum(this.mSimUserInfos[this.mSlotNum]);
        String operator = AnalyticsHelperNew.getTrackOperator(this.mAppContext, this.mSimUserInfos[this.mSlotNum]);

        Map<String, Object> params = new HashMap<>();
        params.put("slot_num", slot);
        params.put("operator", operator);
        params.put("correct_status", AnalyticsHelperNew.getCorrectStatus(this.mSimUserInfos[this.mSlotNum], mAppContext));
        params.put("element_name", pendingAction);
        params.put("na_tc_from", launchFrom);
        params.put("tip", "888.9.1.1.41930");
        AnalyticsHelperNew.recordCountEvent("click", params);

        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes titles and logs a view on every resume; before the service connects this does
        // nothing, and the connection callback fills the screen in later.
        this.initData();
    }

    @Override
    protected int onSetTitle() {
        return TITLE_FILED;
    }

    @Override
    protected void onTrafficManageServiceConnected() {
        // The refresh is posted to the UI thread because it updates the activity and action-bar
        // titles.
        postOnUiThread(new UiThreadTask(this) {
            @Override
            public void runOnUiThread() {
                FrontPageFragment.refreshData(FrontPageFragment.this);
            }
        });

    }

    /**
     * Shows the general tip dialog, using the current slot number as the SIM id; the message
     * resource must hold two %s slots for the operator name and number.
     */
    public void showTips() {
        String title = FrontPageFragment.this.getString(R.string.front_page_title);
        String message = FrontPageFragment.this.getString(R.string.front_page_message);
        String messageLabel = getOperatorTips(mAppContext, mSlotNum, message);

        Activity activity = mActivity;
        new MessageDialog(activity).buildShowDialog(title,messageLabel);
    }
}
