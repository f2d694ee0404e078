/*
 * Guides the user through setting up one SIM's data package: package type, monthly total, region
 * and operator. The result is written to the slot's user info and to the traffic service. Once the
 * service connects, a Handler message runs initData and a UI task loads card data and resolves the
 * location, from the stored values or from the phone number. Edits from dialogs and preferences
 * are held in actionMap and the mChanged/mTrafficLimitChanged flags. The save button is enabled
 * only while province, city and operator are known. Saving may first ask for SMS permission, then
 * writes the pending values, starts a correction, opens the main screen and finishes the activity.
 */
package com.miui.networkassistant.ui.fragment;

import androidx.core.graphics.Insets;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.AsyncExecutor;
import com.miui.common.utils.Md5Utils;
import com.miui.networkassistant.config.CommonConfig;
import com.miui.networkassistant.config.DailyCardBrandConfig;
import com.miui.networkassistant.model.AppInfo;
import com.miui.networkassistant.model.DailyCardBrandInfo;
import com.miui.networkassistant.service.wrapper.AppMonitorWrapper;
import com.miui.networkassistant.ui.NetworkAssistantActivity;
import com.miui.networkassistant.ui.base.TrafficRelatedPreFragment;
import com.miui.networkassistant.ui.base.UniversalFragmentActivity;
import com.miui.networkassistant.ui.dialog.GrantSendMessageDialogUtil;
import com.miui.networkassistant.ui.dialog.MessageDialog;
import com.miui.networkassistant.ui.dialog.OptionTipDialog;
import com.miui.networkassistant.ui.dialog.RegionPickerDialog;
import com.miui.networkassistant.ui.dialog.SeekBarDialog;
import com.miui.networkassistant.ui.dialog.SingleChoiceItemsDialog;
import com.miui.networkassistant.ui.dialog.TrafficInputDialog;
import com.miui.networkassistant.ui.view.CardBannerPreference;
import com.miui.networkassistant.ui.view.SelectOperatorPreference;
import com.miui.networkassistant.ui.view.TextIconPreference;
import com.miui.networkassistant.utils.AnalyticsHelper;
import com.miui.networkassistant.utils.AnalyticsHelperNew;
import com.miui.networkassistant.utils.FormatBytesUtil;
import com.miui.networkassistant.utils.NotificationUtil;
import com.miui.networkassistant.utils.TelephonyUtil;
import com.miui.networkassistant.utils.TextPrepareUtil;
import com.miui.networkassistant.utils.TrafficUpdateUtil;
import com.miui.networkassistant.utils.VirtualSimUtil;

import app.device.HttpUtils;
import location.PhoneLocationUtil;
import toast.ToastHelper;
import app.ui.task.UiThreadTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.RadioButtonPreference;
import miuix.preference.TextPreference;

import org.json.JSONObject;
import com.miui.securitycenter.R;

public class PackageSettingGuideFragment extends TrafficRelatedPreFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
        TrafficInputDialog.TrafficInputDialogListener, SeekBarDialog.SeekBarChangeListener,
        SingleChoiceItemsDialog.SingleChoiceItemsDialogListener {
    /**
     * Keys used to look up preferences in the XML screen returned by getXmlPreference.
     */
    private static final String CATEGORY_KEY_BRAND = "category_key_brand";
    private static final String PREF_KEY_DAILY_RENT = "preference_dependence_key_day_plan";
    private static final String PREF_KEY_CARD_BANNER = "pref_key_card_banner";
    private static final String PREF_KEY_PACKAGE_OPERATOR_SHOW = "pref_key_operator";
    private static final String PREF_KEY_PACKAGE_OPERATOR = "pref_key_selected_operator";
    private static final String PREF_KEY_INFINITE_LIMIT_DEPENDENCE = "preference_dependence_key_month_infinite";
    private static final String PREF_KEY_MONTH_PLAN_DEPENDENCE = "preference_dependence_key_month_plan";
    private static final String PREF_KEY_MONTH_PLAN = "pref_key_month_plan";
    private static final String PREF_KEY_PACKAGE_LOCATION = "pref_key_location";
    private static final String PREF_KEY_PACKAGE_TYPE_CATEGORY = "pref_key_package_type_category";
    private static final int TITLE_FILED = R.string.package_setting_guide_title_filed;
    /**
     * Package type codes returned by the carrier query in onOperatorFetched. They map to mBrand
     * differently: type 0 gives brand 0, type 1 (no limit) gives brand 2, and type 2 (daily) gives
     * brand 1.
     */
    private static final int PACKAGE_MONTH_TYPE = 0;
    private static final int PACKAGE_NO_LIMIT_TYPE = 1;
    private static final int PACKAGE_DAILY_TYPE = 2;
    /**
     * Action flags double as keys of actionMap and as the index that TrafficInputDialog hands back
     * to onTrafficUpdated; only flags 1, 4 and 8 are seeded in onCreate.
     */
    private static final int ACTION_FLAG_NORMAL_MONTH_TOTAL = 1;
    private static final int ACTION_USAGE_PACKAGE = 5;
    private static final int ACTION_FLAG_NOT_LIMIT_TOTAL = 8;
    private static final int ACTION_DAILY_PACKAGE = 4;
    private static final int ACTION_FLAG_DAILY_BRAND = 7;
    private static final int ACTION_FLAG_MANUAL_LEISURE_TRAFFIC = 6;
    /**
     * Message code posted by onTrafficManageServiceConnected so that mHandler runs initData.
     */
    private static final int MSG_TRAFFIC_MANAGE_SERVICE_CONNECTED = 1;
    private static final int OVER_NORMAL_TRAFFIC_LIMIT = 2;
    private static final String TAG = PackageSettingFragment.class.getSimpleName();
    /**
     * Operator codes indexed by the position SelectOperatorPreference reports to
     * onOperatorSelected, so their order must match that preference's list.
     */
    String[] operators = { "CMCC", "UNICOM", "TELECOM", "CBN", "400" };
    /**
     * SMS number and body for querying the package, filled by getPreDirectionAndNumber; if either
     * stays empty, onPackageTypeBySmsClicked opens the report screen instead of the SMS composer.
     */
    String smsNum = null;
    String smsContent = null;
    private RadioButtonPreference monthPlanPanel;
    private RadioButtonPreference dailyRent;
    private RadioButtonPreference infiniteLimitPanel;
    private TextPreference monthPlanPreference;
    private TextIconPreference mOperatorPreference;
    private SelectOperatorPreference operatorSelectPreference;
    private TextPreference mLocationPreference;
    private Button saveBtn;
    private CardBannerPreference cardBanner;
    private RegionPickerDialog regionDialog;
    private TrafficInputDialog mInputDialog;
    private RecyclerView recyclerView;
    /**
     * mTrafficLimitChanged marks a change to the stop-network option or an auto-filled total;
     * mChanged marks any unsaved edit. Both decide which service updates saveTrafficCorrectionInfo
     * issues.
     */
    private boolean mTrafficLimitChanged;
    private boolean mChanged;
    private int mTrafficPackageTypeSelected;
    /**
     * initSimLocationSuccess becomes true when the phone number yields a city code;
     * onRegionSelected then refuses manual changes for the MIMOBILE operator.
     */
    private boolean initSimOperatorSuccess = false;
    private boolean initSimLocationSuccess = false;
    private AppMonitorWrapper mMonitorCenter;
    /**
     * Package names of apps with network access, rebuilt by mMonitorCenterListener;
     * mIsAppListInited gates setIgnoreApps until the first list arrives.
     */
    private List<String> mAllNetworkAccessedApps;
    private boolean mIsAppListInited = false;
    /**
     * Pending values per action flag, with -1 meaning "not edited". The seeds in onCreate keep
     * saveInfoAndFinish from unboxing a null for keys 1, 4 and 8.
     */
    HashMap<Integer, Long> actionMap = new HashMap();
    private DailyCardBrandConfig mDailyCardBrandConfig;
    private ImageView mActionBarTipButton;
    /**
     * When non-null, saveInfoAndFinish applies this brand first, so an edited monthly total in
     * actionMap is saved after it and overrides the brand's month package.
     */
    DailyCardBrandInfo dailyBrand = null;
    /**
     * Rebuilds the accessed-app list each time the monitor reports an update.
     */
    private AppMonitorWrapper.AppMonitorListener mMonitorCenterListener = new AppMonitorWrapper.AppMonitorListener() {
        @Override
        public void onAppListUpdated() {
            Log.i(TAG, "onAppListUpdated");
            List allAppUsages = mMonitorCenter.getNetworkAccessedAppList();
            // A null list leaves the previous list and mIsAppListInited unchanged.
            if (allAppUsages == null) {
                return;
            }
            // The list is replaced rather than appended to, so apps that disappear from the
            // monitor also drop out here.
            mAllNetworkAccessedApps = new ArrayList();
            Iterator iterator = allAppUsages.iterator();

            while (iterator.hasNext()) {
                AppInfo appUsage = (AppInfo) iterator.next();
                String packageName = appUsage.packageName.toString();
                mAllNetworkAccessedApps.add(packageName);
            }
            mIsAppListInited = true;
        }
    };
    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_TRAFFIC_MANAGE_SERVICE_CONNECTED) {
                initData();
            }
        }
    };

    @Override
    protected int getXmlPreference() {
        return R.xml.package_setting_guide_xml_preference;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seed the -1 sentinel for the three totals that saveInfoAndFinish reads back.
        actionMap.put(ACTION_FLAG_NORMAL_MONTH_TOTAL, Long.valueOf(-1L));
        actionMap.put(ACTION_DAILY_PACKAGE, Long.valueOf(-1L));
        actionMap.put(ACTION_FLAG_NOT_LIMIT_TOTAL, Long.valueOf(-1L));
    }

    @Override
    public void onSelectItemUpdate(int selected, int index) {
        // Only item index 2 drives the stop-network choice; any other index still marks the screen
        // as changed.
        if (index == 2) {
            onSelectNormalTrafficLimit(selected);
        }
        mChanged = true;
        setBtnEnable(true);
    }

    @Override
    public void onTrafficUpdated(long value, int index) {
        // Any index is stored, including ones not seeded in onCreate.
        actionMap.put(index, Long.valueOf(value));
        if (index == ACTION_FLAG_NORMAL_MONTH_TOTAL) {
            // Runs before the text update and may show the status-bar option dialog when that
            // system setting is off and no total is saved yet.
            showPermanentNotificationStatusBar(mActivity);
            monthPlanPreference.setText(FormatBytesUtil.formatBytes(mAppContext, value, 2));
        }
        mChanged = true;
        setBtnEnable(true);
    }

    @Override
    public void onSeekBarChanged(float nv) {
        // The warning level is saved at once to the SIM info, not deferred to the save button.
        mSimUserInfos[mSlotNum].saveDataUsageWarning(nv);
        mChanged = true;
        setBtnEnable(true);
    }

    @Override
    protected void onTrafficManageServiceConnected() {
        // The handler message runs initData and the posted task sets up card data and location;
        // both require mServiceConnected.
        if (mServiceConnected) {
            mHandler.sendEmptyMessage(MSG_TRAFFIC_MANAGE_SERVICE_CONNECTED);
            postOnUiThread(new ServiceConnectedTask());
        }
    }

    /** Sets up the card, maps and location once the traffic service is connected. */
    final class ServiceConnectedTask extends UiThreadTask {
        ServiceConnectedTask() {
            super(PackageSettingGuideFragment.this);
        }

        @Override
        public void runOnUiThread() {
            // Card data and the province and operator maps are set up before the location step,
            // because initSimLocation and initOperator read names from mProvinceMap, mCityMap and
            // mOperatorMap.
            initCardStuff();
            getProvinceMap();
            getOperatorMap();
            String phoneNumber = mSimUserInfos[mSlotNum].getPhoneNumber();
            // With no stored number, the number is fetched asynchronously, passing a Handler on
            // the main looper and a listener that holds this task; otherwise the stored number is
            // used at once.
            if (TextUtils.isEmpty(phoneNumber)) {
                TelephonyUtil.getPhoneNumber(mAppContext, mSlotNum, new Handler(Looper.getMainLooper()),
                        new PackageSettingGuidePhoneNumberListener(this));
            } else {
                initSimLocation(phoneNumber);
            }
        }

        /**
         * Stores the loaded number in the slot's user info, then resolves the location from it.
         */
        static void handlePhoneNumberLoaded(ServiceConnectedTask task, String phoneNumber) {
            PackageSettingGuideFragment fragment = task.getFragment();
            fragment.mSimUserInfos[fragment.mSlotNum].setPhoneNumber(phoneNumber);
            fragment.initSimLocation(phoneNumber);
        }

        private PackageSettingGuideFragment getFragment() {
            return PackageSettingGuideFragment.this;
        }
    }

    @Override
    protected int onCustomizeActionBar(ActionBar actionBar) {
            // The tip button opens a dialog with the operator tips for the slot's IMSI, but only
            // once the service is connected and the slot has user info.
            mActionBarTipButton = new ImageView(mActivity);
            mActionBarTipButton.setContentDescription(mAppContext.getString(R.string.front_page_action_bar_tip_button_content_description));
            mActionBarTipButton.setBackgroundResource(R.drawable.front_page_customize_action_bar_background_resource);
            mActionBarTipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mServiceConnected || mSimUserInfos[mSlotNum] == null) {
                        return;
                    }
                    new MessageDialog(mActivity).buildShowDialog(
                            mActivity.getString(R.string.front_page_action_bar_tip_button_content_description),
                            TextPrepareUtil.getOperatorTips(mActivity, mSimUserInfos[mSlotNum].getImsi(), mSlotNum));
                }
            });
            // The button is attached only to a miuix ActionBar; on any other bar it is created but
            // never shown.
            if (actionBar instanceof miuix.appcompat.app.ActionBar) {
                ((miuix.appcompat.app.ActionBar)actionBar).setEndView(mActionBarTipButton);
            }
        return 0;
    }

    @Override
    protected int onSetTitle() {
        return TITLE_FILED;
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);

        return recyclerView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterMonitorCenter();
    }

    /**
     * Always shows a non-cancelable dialog and returns true, so the caller treats back as handled.
     * The positive button only closes the dialog and keeps the user here; the negative button
     * leaves through onInterceptBackConfirm.
     */
    public boolean interceptBack(final boolean onboard) {
        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.setTitle(R.string.package_setting_guide_builder_title).setMessage(R.string.package_setting_guide_intercept_back_message).setPositiveButton(R.string.package_setting_guide_intercept_back_text,
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onInterceptDialogCancel(dialog, which);
            }
        }).setNegativeButton(R.string.package_setting_guide_intercept_back_text_2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onInterceptBackConfirm(onboard, dialog, which);
            }
        }).setCancelable(false).create();
        dialog.show();
        return true;
    }

    private static void onInterceptDialogCancel(DialogInterface dialog, int which) {
    }

    /**
     * Leaving clears the slot's data-usage ignore list when the service is connected. In
     * onboarding, the business hall for the slot from the launching intent (default 0) is opened
     * and the whole task finished; if no intent is returned, the user stays. Otherwise only the
     * activity finishes.
     */
    private void onInterceptBackConfirm(boolean onboard, DialogInterface dialog, int which) {
        if (mServiceConnected) {
            try {
                mTrafficManageBinder.clearDataUsageIgnore(mSlotNum);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (onboard) {
            Intent intent = VirtualSimUtil.getBusinessHall(getActivity().getIntent().getIntExtra("sim_slot_num_tag", 0));
            if (intent != null) {
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(2130772107, 2130772110);
                getActivity().finishAffinity();
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because addBtn appends to getView(), which must already exist.
        addBtn();
    }

    private void addBtn() {
        // Inflated without a parent and then added to the fragment's root view, so that root must
        // be a ViewGroup.
        View bar = LayoutInflater.from(this.mActivity).inflate(R.layout.package_setting_guide_bar, (ViewGroup) null);
        saveBtn = ((Button) bar.findViewById(R.id.save_btn_package));
        saveBtn.setText(R.string.package_setting_guide_save_btn_text);
        // Even with true, the button stays disabled until province, city and operator are known.
        setBtnEnable(true);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveButtonClick(v);
            }
        });
        ((ViewGroup) getView()).addView(bar);
        // Keep the save button above the system bars
        bar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                // Reads the root window insets rather than the dispatched ones and returns insets
                // unchanged. Example: a bottom system inset of 48 px plus a 16 px dimension gives
                // a bottom margin of 64 px.
                WindowInsetsCompat inSet = ViewCompat.getRootWindowInsets(v);
                if (inSet == null) {
                    return insets;
                }
                // Ignoring visibility keeps the margin even while the system bars are hidden.
                Insets bottomSystem = inSet.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                Log.d(TAG, "onApplyWindowInsets: " + bottomSystem.bottom);
                if (saveBtn != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) saveBtn.getLayoutParams();
                    layoutParams.bottomMargin = bottomSystem.bottom + getResources().getDimensionPixelSize(R.dimen.package_setting_guide_apply_window_insets);
                    saveBtn.setLayoutParams(layoutParams);
                }
                return insets;
            }
        });
    }

    /**
     * Takes the first entry of the type-1 instruction map: the key is cut at the first '#', and
     * the value's text before the first '#' becomes the body. Example: key "12345#2" gives number
     * "12345". Customized values on the SIM take priority. On an empty map or a RemoteException,
     * smsNum and smsContent keep their old values.
     */
    private void getPreDirectionAndNumber() {
        Map<String, String> instructions = null;
        try {
            instructions = this.mTrafficCornBinders[mSlotNum].getInstructions(1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (instructions != null && instructions.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = instructions.entrySet().iterator();
            // Uses the first entry in the map's iteration order; any further entries are ignored.
            Map.Entry<String, String> entry = iterator.next();
            String number = entry.getKey();
            int index = number.indexOf("#");
            // A '#' at position 0 leaves the key whole.
            if (index > 0) {
                number = number.substring(0, index);
            }
            String content = entry.getValue();
            String[] tokens = content.split("#");
            smsNum = mSimUserInfos[mSlotNum].getCustomizedSmsNum();
            smsContent = mSimUserInfos[mSlotNum].getCustomizedSmsContent();
            if (TextUtils.isEmpty(smsNum)) {
                smsNum = number;
            }
            if (TextUtils.isEmpty(smsContent)) {
                smsContent = tokens[0];
            }
        }
    }

    private void initData() {
        // Runs from both the service handler and onResume, so it repeats on every resume once the
        // service is up; the guards skip it until then.
        if (!mServiceConnected) {
            return;
        }
        if (mSimUserInfos[mSlotNum] == null) {
            return;
        }
        if (mSimUserInfos[mSlotNum].isOversea()) {
            mActionBarTipButton.setVisibility(View.GONE);
        }
        long limit = mSimUserInfos[mSlotNum].getDataUsageTotal();

        // Negative totals, such as -2 stored when none was set, show an empty value.
        monthPlanPreference.setText(limit >= 0 ? FormatBytesUtil.formatBytes(mAppContext, limit, 2) : null);
        mTrafficPackageTypeSelected = mSimUserInfos[mSlotNum].getBrand();
        if (mTrafficPackageTypeSelected < 0) {
            mTrafficPackageTypeSelected = PACKAGE_MONTH_TYPE;
        }
        getPreDirectionAndNumber();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Monthly sets brand 0, daily rent brand 1 and unlimited brand 2. Only monthly passes 1,
        // turning stop-network on; every other preference passes 0 and turns it off. Returning
        // true lets the radio change take effect.
        if (preference == monthPlanPanel) {
            mBrand = 0;
        } else if (preference == dailyRent) {
            mBrand = 1;
        } else if (preference == infiniteLimitPanel) {
            mBrand = 2;
        }

        onSelectNormalTrafficLimit(preference == monthPlanPanel ? 1 : 0);

        mChanged = true;
        setBtnEnable(true);
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == monthPlanPreference) {
            // The dialog is tagged with ACTION_FLAG_NORMAL_MONTH_TOTAL, so the entered value lands
            // in that actionMap slot via onTrafficUpdated.
            mInputDialog.buildInputDialog(
                    mActivity.getString(R.string.package_setting_guide_input_dialog_input_dialog),
                    mActivity.getString(R.string.package_setting_guide_input_dialog_input_dialog_2),
                    ACTION_FLAG_NORMAL_MONTH_TOTAL);
            mInputDialog.clearInputText(); // erase input text
        } else if (preference == cardBanner) {
            // A banner click only warns while the location is unknown; the SMS action itself goes
            // through the banner's listener.
            if (mProvince < 0 || mCity < 0) {
                ToastHelper.getInstance().showToast(
                        mAppContext, R.string.package_setting_guide_preference_click_message);
            }
        }
        setBtnEnable(true);
        return true;
    }

    private void onSaveButtonClick(View v) {
        // Asks for SMS permission when sending correction messages isn't allowed and the SIM isn't
        // offline; otherwise it saves directly. Cancel only dismisses the dialog, so nothing is
        // saved and the user stays.
        if (!CommonConfig.getInstance(getContext()).isEnableToSendMsgToCorrect() && !mSimUserInfos[mSlotNum].isOffline()) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onGrantSmsConfirm(dialog, which);
                }
            };

            GrantSendMessageDialogUtil.setDialogParams(GrantSendMessageDialogUtil.makeDialog(getContext())
                    .setPositiveButton(R.string.bill_balance_inquiry_create_text, listener)
                    .setNegativeButton(R.string.scan_privacy_disclaimer_async_text_2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onGrantSmsCancel(dialog, which);
                        }
                    }).create()).show();
            AnalyticsHelperNew.trackShowGrantSendSmsDialog("scence_complete_package_setting");
        } else {
            saveInfoAndFinish();
        }
    }

    private void onGrantSmsConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        AnalyticsHelperNew.trackClickGrantSendSms("scence_complete_package_setting");
        CommonConfig.getInstance(getContext()).setEnableToSendMsgToCorrect(true);
        saveInfoAndFinish();
    }

    private static void onGrantSmsCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        AnalyticsHelperNew.trackClickCancelSendSms("scence_complete_package_setting");
    }

    private void setIgnoreApps(List<String> allIgnoredApps) {
        // Computes the ignored apps that still access the network, sets ignore for those and
        // clears it for every other accessed app. Example: accessed {a,b,c} and ignored {b,x}
        // gives b=true, a=false, c=false, and x is dropped. Both the service and the app list must
        // be ready; otherwise it only logs.
        if (mServiceConnected && mIsAppListInited) {
            List<String> installed = mAllNetworkAccessedApps;

            List<String> uninstalledUninstalledAppList = new ArrayList(installed);
            List<String> uninstalledIgnoredAppList = new ArrayList(allIgnoredApps);
            uninstalledIgnoredAppList.retainAll(mAllNetworkAccessedApps);
            uninstalledUninstalledAppList.removeAll(uninstalledIgnoredAppList);

            Iterator packageInfo = uninstalledUninstalledAppList.iterator();

            while (packageInfo.hasNext()) {
                String pkg = (String) packageInfo.next();
                try {
                    mTrafficManageBinder.setDataUsageIgnore(pkg, false, mSlotNum);
                } catch (RemoteException e) {
                    Log.i(TAG, "isDataUsageIgnore", e);
                }
            }

            packageInfo = uninstalledIgnoredAppList.iterator();

            while (packageInfo.hasNext()) {
                String pkg = (String) packageInfo.next();
                try {
                    mTrafficManageBinder.setDataUsageIgnore(pkg, true, mSlotNum);
                } catch (RemoteException e) {
                    Log.i(TAG, "isDataUsageIgnore", e);
                }
            }
        } else {
            Log.i(TAG, "setIgnoreApps fail:" + mServiceConnected + ", " + mIsAppListInited);
        }
    }

    private void saveInfoAndFinish() {
        // Order matters: the brand is applied first, then the edited totals, then the location and
        // correction data. The activity finishes even if saveTrafficCorrectionInfo skipped its
        // work.
        if (dailyBrand != null) {
            selectBrand(dailyBrand);
        }
        Long result = actionMap.get(ACTION_FLAG_NORMAL_MONTH_TOTAL);
        // The Long is unboxed for the comparison, which relies on the sentinels seeded in
        // onCreate.
        if (result != -1) {
            monthTotal(result.longValue());
        }
        result = actionMap.get(ACTION_DAILY_PACKAGE);
        if (result != -1) {
            dailyPackage(result.longValue());
        }
        result = actionMap.get(ACTION_FLAG_NOT_LIMIT_TOTAL);
        if (result != -1) {
            noLimit(result.longValue());
        }
        saveTrafficCorrectionInfo();
        AnalyticsHelper.recordCountEvent("package_setting");
        AnalyticsHelper.trackPackageSelect(mBrand);
        getActivity().finish();
    }

    private void selectBrand(DailyCardBrandInfo brand) {
        // Copies the brand's index, month package and daily package into the slot's user info.
        mSimUserInfos[mSlotNum].setDailyUsedCardBrandIndex(brand.brandNameIndex);
        mSimUserInfos[mSlotNum].saveDataUsageTotal(brand.monthPackage);
        mSimUserInfos[mSlotNum].setDailyUsedCardPackage(brand.dailyPackage);
    }

    private void monthTotal(long value) {
        // Saves the total and asks the service to recompute usage; a RemoteException is printed
        // and the remaining steps still run. It then turns automatic total modification off and
        // cancels the over-limit and total-not-set notifications.
        mSimUserInfos[mSlotNum].saveDataUsageTotal(value);
        try {
            mTrafficManageBinder.updateGlobleDataUsage(mSlotNum);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mSimUserInfos[mSlotNum].saveTrafficCorrectionAutoModify(false);
        NotificationUtil.cancelDataUsageOverLimit(mActivity);
        NotificationUtil.cancelNormalTotalPackageNotSetted(mActivity);
    }

    private void noLimit(long value) {
        mSimUserInfos[mSlotNum].setNotLimitedCardPackage(value);
    }

    private void dailyPackage(long value) {
        mSimUserInfos[mSlotNum].setDailyUsedCardPackage(value);
    }

    private void onSelectNormalTrafficLimit(int id) {
        // An id of 1 turns stop-network on for both the normal total and the daily card, 0 turns
        // both off, and negative ids change nothing.
        if (id < 0) {
            return;
        }
        mSimUserInfos[mSlotNum].toggleDataUsageOverLimitStopNetwork(id == 1);
        mSimUserInfos[mSlotNum].setDailyUsedCardStopNetworkOn(id == 1);
        mTrafficLimitChanged = true;
    }

    private void registerMonitorCenter() {
        // Registered from initPreferenceView and removed in onDestroy; the null check covers a
        // fragment destroyed before registration.
        mMonitorCenter = AppMonitorWrapper.getInstance(mAppContext);
        mMonitorCenter.registerLisener(mMonitorCenterListener);
    }

    private void unRegisterMonitorCenter() {
        if (mMonitorCenter != null) {
            mMonitorCenter.unRegisterLisener(mMonitorCenterListener);
        }
    }

    private void showPermanentNotificationStatusBar(Context context) {
        // A missing setting reads as 0. The dialog appears only when the setting is off and no
        // total is saved, and its listener writes the user's choice back to the same setting.
        if (Settings.System.getInt(context.getContentResolver(), "status_bar_show_network_assistant", 0) == 0) {
            String title = context.getResources().getString(R.string.package_setting_guide_title);
            String message = context.getResources().getString(R.string.package_setting_guide_message);
            if (!mSimUserInfos[mSlotNum].isTotalDataUsageSetted()) {
                TrafficOptionDialogListener listener = new TrafficOptionDialogListener(mActivity);
                new OptionTipDialog(mActivity, listener).buildShowDialog(title, message);
            }
        }
    }

    void onPackageTypeBySmsClicked() {
        // Requires a known location and operator. Without SMS instructions it opens
        // TcSmsReportFragment; otherwise it opens the SMS composer addressed to smsNum with
        // smsContent as the body.
        AnalyticsHelper.trackMainButtonClickCountEvent("package_type_by_msg");
        if (mProvince < 0 || mCity < 0 || TextUtils.isEmpty(mOperator)) {
            ToastHelper.getInstance().showToast(
                    mAppContext, R.string.package_setting_guide_package_type_by_sms_clicked_message);
            return;
        }
        if (TextUtils.isEmpty(smsNum) || TextUtils.isEmpty(smsContent)) {
            Bundle args = new Bundle();
            args.putString("view_from", PackageSettingGuideFragment.class.getSimpleName());
            UniversalFragmentActivity.startWithFragment(mActivity, TcSmsReportFragment.class, args);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + smsNum));
        intent.putExtra("sms_body", smsContent);
        getActivity().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a launched screen counts as an unsaved change.
        if (resultCode == Activity.RESULT_OK) {
            mChanged = true;
            setBtnEnable(true);
        }
    }

    private void navigateToMainActivity() {
        // Returns early when key_back is set, which also skips the traffic broadcast. The main
        // screen opens only when no monthly total was edited; coming from another task starts a
        // fresh cleared task, otherwise existing instances above it are cleared.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("key_back", false)) {
            return;
        }

        if (actionMap.get(Integer.valueOf(ACTION_FLAG_NORMAL_MONTH_TOTAL)) == -1) {
            Intent intent = new Intent(mActivity, NetworkAssistantActivity.class);
            intent.putExtra("sim_slot_num_tag", mSlotNum);

            if (bundle != null && bundle.getBoolean("bundle_key_from_other_task")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivity(intent);
        }

        if (mSimUserInfos[mSlotNum].isNATipsEnable()) {
            TrafficUpdateUtil.broadCastTrafficUpdated(mAppContext);
        }
    }

    private void saveTrafficCorrectionInfo() {
        // Saves only when the service is connected, a city is chosen and the operator is known;
        // otherwise nothing is written and navigateToMainActivity is not called.
        if (!mServiceConnected) {
            return;
        }

        if (mCity != -1 && !TextUtils.isEmpty(mOperator)) {
            mSimUserInfos[mSlotNum].saveProvince(mProvince);
            mSimUserInfos[mSlotNum].saveCity(mCity);
            mSimUserInfos[mSlotNum].saveOperator(mOperator);
            mSimUserInfos[mSlotNum].setMiMobileOperatorModify(true);
            // With no total saved yet, -2 is stored with the current time, and both flags are
            // raised so the service refreshes its monitor.
            if (!mSimUserInfos[mSlotNum].isTotalDataUsageSetted()) {
                mSimUserInfos[mSlotNum].saveDataUsageTotal(-2L);
                mSimUserInfos[mSlotNum].saveDataUsageOverLimitStopNetworkTime(System.currentTimeMillis());
                mTrafficLimitChanged = true;
                mChanged = true;
            }

            mSimUserInfos[mSlotNum].saveBrand(mBrand);
            // Only the monthly brand turns the traffic reminder on.
            if (mBrand == PACKAGE_MONTH_TYPE) {
                mSimUserInfos[mSlotNum].saveTrafficReminderSwitch(true);
            }
            mSimUserInfos[mSlotNum].setTrafficTcResultCode(0);
            mSimUserInfos[mSlotNum].setBillTcResultCode(0);
            mSimUserInfos[mSlotNum].setTrafficSmsDetail("");
            mSimUserInfos[mSlotNum].setBillSmsDetail("");

            try {
                // If both flags are set, updateTrafficStatusMonitor runs twice. mChanged is reset
                // only when no RemoteException occurs first, and mTrafficLimitChanged is never
                // reset here.
                if (mChanged) {
                    mTrafficManageBinder.updateTrafficStatusMonitor(mSlotNum);
                    if (mSimUserInfos[mSlotNum].isDataUsageAutoCorrectionEffective()) {
                        mTrafficManageBinder.toggleDataUsageAutoCorrection(true, mSlotNum);
                    }
                    mSimUserInfos[mSlotNum].setTrafficTcResultCode(0);
                    mSimUserInfos[mSlotNum].setBillTcResultCode(0);
                    mSimUserInfos[mSlotNum].setTrafficSmsDetail("");
                    mSimUserInfos[mSlotNum].setBillSmsDetail("");
                }
                if (mTrafficLimitChanged) {
                    mTrafficManageBinder.updateTrafficStatusMonitor(mSlotNum);
                }
                mChanged = false;
            } catch (RemoteException e) {
                Log.i(TAG, "update failed onDestroy ", e);
            }

            // Correction is started only for online SIMs, before navigating to the main screen.
            if (!mSimUserInfos[mSlotNum].isOffline()) {
                startCorrection();
            }
            navigateToMainActivity();
        }
    }

    private void startCorrection() {
        if (!mServiceConnected) {
            return;
        }
        try {
            // The last argument picks one of two values depending on whether the normal card is
            // enabled.
            mTrafficManageBinder.startCorrection(false, mSlotNum, true,
                    mSimUserInfos[mSlotNum].isNormalCardEnable() ? 7 : 2);
        } catch (RemoteException e) {
            Log.i(TAG, "stat Correction exception", e);
        }
    }


    /**
     * Holds the activity through a WeakReference; if the activity is gone, the choice is not
     * written.
     */
    private static class TrafficOptionDialogListener implements OptionTipDialog.OptionDialogListener {
        private WeakReference<Activity> mActivityRef;

        public TrafficOptionDialogListener(Activity activity) {
            mActivityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onOptionUpdated(boolean isOptionChecked) {
            Activity activity = mActivityRef.get();
            if (activity != null) {
                Settings.System.putInt(activity.getContentResolver(),
                        "status_bar_show_network_assistant", (isOptionChecked ? 1 : 0));
            }
        }
    }

    @Override
    protected void initPreferenceView() {
        // Month plan is checked by default and the operator list stays hidden until its row is
        // expanded. The location shows a placeholder, the app monitor is registered, and the
        // banner button stays disabled until the location is known.
        mDailyCardBrandConfig = DailyCardBrandConfig.getInstance(mAppContext);
        dailyRent = (RadioButtonPreference) findPreference(PREF_KEY_DAILY_RENT);
        dailyRent.setChecked(false);
        dailyRent.setOnPreferenceChangeListener(this);
        monthPlanPanel = (RadioButtonPreference) findPreference(PREF_KEY_MONTH_PLAN_DEPENDENCE);
        monthPlanPanel.setChecked(true);
        monthPlanPanel.setOnPreferenceChangeListener(this);
        infiniteLimitPanel=(RadioButtonPreference) findPreference(PREF_KEY_INFINITE_LIMIT_DEPENDENCE);
        infiniteLimitPanel.setChecked(false);
        infiniteLimitPanel.setOnPreferenceChangeListener(this);
        monthPlanPreference = (TextPreference) findPreference(PREF_KEY_MONTH_PLAN);
        monthPlanPreference.setOnPreferenceClickListener(this);
        operatorSelectPreference = (SelectOperatorPreference) findPreference(PREF_KEY_PACKAGE_OPERATOR_SHOW);
        operatorSelectPreference.setListener(index -> onOperatorSelected(index));
        operatorSelectPreference.setVisible(false);

        mOperatorPreference = (TextIconPreference) findPreference(PREF_KEY_PACKAGE_OPERATOR);
        mOperatorPreference.setOnPreferenceClickListener(preference -> onOperatorExpandClick(preference));
        mLocationPreference = (TextPreference) findPreference(PREF_KEY_PACKAGE_LOCATION);
        mInputDialog = new TrafficInputDialog(mActivity, this);
        mLocationPreference.setText(mAppContext.getString(R.string.package_setting_guide_location_preference_text));
        registerMonitorCenter();

        mLocationPreference.setOnPreferenceClickListener(preference -> onRegionPickerClick(preference));

        cardBanner = (CardBannerPreference) findPreference(PREF_KEY_CARD_BANNER);
        cardBanner.setOnPreferenceClickListener(this);
        cardBanner.setListener(() -> onPackageTypeBySmsClicked());

        cardBanner.setBannerTitle(((Context) mActivity).getString(R.string.package_setting_guide_card_banner_banner_title));
        cardBanner.setBannerSummary(
                ((Context) mActivity).getString(R.string.package_setting_guide_card_banner_banner_summary));
        cardBanner.setBtnText(((Context) mActivity).getString(R.string.package_setting_guide_card_banner_btn_text));
        cardBanner.setBtnEnable(false);
    }

    @Override
    protected void initCardStuff() {
        super.initCardStuff();
    }

    @Override
    protected void initOperator(String simImsi) {
        // Falls back to an operator derived from the given string when the base class leaves
        // mOperator empty. For MIMOBILE, the operator row is locked and, while both province and
        // city are -1, the carrier query runs on a background thread.
        super.initOperator(simImsi);
        if (TextUtils.isEmpty(mOperator)) {
            mOperator = TelephonyUtil.getOperatorStr(simImsi, mSimUserInfos[mSlotNum].getSlotNum());
        }
        mOperatorPreference.setText(mOperatorMap.get(mOperator));
        operatorSelectPreference.setVisible(false);
        if (mOperator.equals("MIMOBILE")) {
            mOperatorPreference.setOnPreferenceClickListener(null);
            if (mCity == -1 && mProvince == -1) {
                AsyncExecutor.execute(new Runnable() {
                    public void run() {
                        onOperatorFetched();
                    }
                });
            }
        }
    }

    private String[] getCityNamesForProvince(int province) {
        // The picker index is offset by one because the first entry of the province and city maps
        // is never shown. Example: picker province 0 is the second key of mProvinceMap. This
        // relies on the maps' iteration order matching the displayed arrays.
        int selectedProvince = mProvinceMap.keySet().toArray(new Integer[0])[province + 1];
        String[] cityNameArray = getCityMapByProvinceId(selectedProvince).values().toArray(new String[0]);
        String[] validCityNames = new String[cityNameArray.length - 1];
        for (int i = 1; i < cityNameArray.length; i++) {
            validCityNames[i - 1] = cityNameArray[i];
        }
        return validCityNames;
    }

    boolean onRegionPickerClick(Preference preference) {
        // Both lists drop the first map entry, and the initial city list belongs to the first
        // displayed province, which is key position 1.
        String[] validProvinceNames = mProvinceMap.values().toArray(new String[0]);
        String[] validProvinceNamesForDisplay = new String[validProvinceNames.length - 1];
        for (int i = 1; i < validProvinceNames.length; i++) {
            validProvinceNamesForDisplay[i - 1] = validProvinceNames[i];
        }

        String[] validCityNames = getCityMapByProvinceId(mProvinceMap.keySet().toArray(new Integer[0])[1])
                .values().toArray(new String[0]);
        String[] validCityNamesForDisplay = new String[validCityNames.length - 1];
        for (int i = 1; i < validCityNames.length; i++) {
            validCityNamesForDisplay[i - 1] = validCityNames[i];
        }

        regionDialog = new RegionPickerDialog(mActivity, validProvinceNamesForDisplay, validCityNamesForDisplay,
                province -> getCityNamesForProvince(province),
                (province, city) -> onRegionSelected(province, city));
        regionDialog.setTitle(getString(R.string.package_setting_guide_region_dialog_title));

        regionDialog.show();
        // The current selection is restored by name only when both province and city are known,
        // and only after show().
        if (mProvince != -1 && mCity != -1) {
            regionDialog.setPosition(mProvinceMap.get(mProvince), mCityMap.get(mCity));
        }
        return true;
    }

    private void onRegionSelected(int province, int city) {
        // Manual changes are ignored for MIMOBILE once the phone number resolved the location.
        if (initSimLocationSuccess && mOperator.equals("MIMOBILE")) {
            return;
        }

        // Converts picker indices to ids with the +1 offset. Example: picker (0, 2) gives the
        // province key at position 1 and the city key at position 3 of its city map. The label is
        // updated only on a real change, and a province and city with the same name show it once.
        int newProvince = mProvinceMap.keySet().toArray(new Integer[0])[province + 1];
        mCityMap = getCityMapByProvinceId(newProvince);
        int newCity = getCityMapByProvinceId(newProvince).keySet().toArray(new Integer[0])[city + 1];
        if (mCity != newCity || mProvince != newProvince) {
            mProvince = newProvince;
            mCity = newCity;

            String province_str = mProvinceMap.get(mProvince);
            String city_str = mCityMap.get(mCity);
            mLocationPreference.setText(province_str.equals(city_str) ? province_str : (province_str + city_str));
            mChanged = true;

            setBtnEnable(true);
        }
    }

    private boolean onOperatorExpandClick(Preference preference) {
        // The icon is chosen from the visibility before the toggle, so it reflects the new state.
        mOperatorPreference.setRightIcon(operatorSelectPreference.isVisible() ? R.drawable.package_setting_guide_operator_expand_click_icon_params : R.drawable.package_setting_guide_operator_expand_click_icon_params_2);
        operatorSelectPreference.setVisible(!operatorSelectPreference.isVisible());
        return true;
    }

    private void onOperatorSelected(int index) {
        // Choosing the current operator does nothing. The name comes from mOperatorMap when
        // present, else from the preference itself. mChanged is not set here, only the button
        // state is refreshed.
        if (!TextUtils.equals(mOperator, operators[index])) {
            mOperator = operators[index];
            if (mOperatorMap != null) {
                mOperatorPreference.setText(mOperatorMap.get(mOperator));
            }else {
                mOperatorPreference.setText(operatorSelectPreference.getOperator(index));
            }
            mOperatorPreference.setRightIcon(R.drawable.package_setting_guide_operator_expand_click_icon_params);
            operatorSelectPreference.setVisible(false);
            setBtnEnable(true);
        }
    }

    // Queries the carrier service for the SIM's region and package type, then shows them on the UI thread
    private void onOperatorFetched() {
        // The sign is the MD5 of the joined parameters plus an app key, computed before "sign"
        // itself is added.
        Map<String, String> params = new HashMap<>();
        params.put("imsi", mSimUserInfos[mSlotNum].getImsi());
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append(DeviceWindowUtils.joinParams(params));
        signBuilder.append("&appKey=YOUR_APP_KEY");
        params.put("sign", Md5Utils.getMd5(signBuilder.toString()));
        // This blocking request runs on the AsyncExecutor thread started by initOperator; an empty
        // reply leaves the location unknown.
        String result = HttpUtils.request("https://carrier-hall.example/api/consumption", params,
                new app.device2.RequestTag("query_micard_info"));
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Missing JSON keys read as 0 and a non-zero rtnCode aborts. After a parse exception,
        // execution continues with whatever mProvince and mCity already held and type 0.
        int trafficPackageType = 0;
        try {
            JSONObject json = new JSONObject(result);
            int rtnCode = json.optInt("rtnCode");
            if (rtnCode != 0) {
                return;
            }
            mProvince = json.optInt("province");
            mCity = json.optInt("city");
            trafficPackageType = json.optInt("traffic_package_type");
            Log.i(TAG, "mProvince = " + mProvince + "  mCity=" + mCity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String provinceStr = mProvinceMap.get(mProvince);
        mCityMap = getCityMapByProvinceId(mProvince);
        String cityStr = mCityMap.get(mCity);
        Log.i(TAG, "province = " + provinceStr + "  city=" + cityStr);
        final int finalPackageType = trafficPackageType;
        // On the UI thread this shows the location and locks the location row and the monthly
        // radio's clicks. It turns stop-network on only for type 0 and maps the type to mBrand;
        // only type 0 checks a radio.
        postOnUiThread(new UiThreadTask(mActivity) {
            @Override
            public void runOnUiThread() {
                mLocationPreference.setText(TextUtils.equals(provinceStr, cityStr) || TextUtils.isEmpty(cityStr) ? provinceStr : (provinceStr + cityStr));
                mLocationPreference.setOnPreferenceClickListener(null);
                monthPlanPanel.setOnPreferenceClickListener(null);
                setBtnEnable(true);

                onSelectNormalTrafficLimit(finalPackageType == 0 ? 1 : 0);

                switch(finalPackageType) {
                    case PACKAGE_MONTH_TYPE:
                        monthPlanPanel.setChecked(true);
                        mBrand = 0;
                        break;
                    case PACKAGE_NO_LIMIT_TYPE:
                        mBrand = 2;
                        break;
                    case PACKAGE_DAILY_TYPE:
                        mBrand = 1;
                        break;
                }
            }
        });
    }

    private void setBtnEnable(boolean timer) {
        // The save button also needs the argument to be true, while the banner button depends only
        // on the location and operator. Example: province 3 with city -1 disables both.
        saveBtn.setEnabled(timer && mProvince > -1 && mCity > -1 && !TextUtils.isEmpty(mOperator));
        cardBanner.setBtnEnable(mProvince > -1 && mCity > -1 && !TextUtils.isEmpty(mOperator));
    }

    private void initSimLocation(String phoneNumber) {
        // Stored values come first and phone-derived codes fill whichever are still negative; a
        // brand of -1 becomes monthly.
        mProvince = mSimUserInfos[mSlotNum].getProvince();
        mCity = mSimUserInfos[mSlotNum].getCity();
        mOperator = mSimUserInfos[mSlotNum].getOperator();
        mBrand = mSimUserInfos[mSlotNum].getBrand();
        if (mBrand == -1) {
            mBrand = 0;
        }
        boolean validPhoneNumber = !TextUtils.isEmpty(phoneNumber);
        if (validPhoneNumber) {
            String phoneNumberStr = PhoneLocationUtil.getCityCode(mAppContext, phoneNumber);
            try {
                if (!TextUtils.isEmpty(phoneNumberStr)) {
                    mCityCode = Integer.parseInt(phoneNumberStr);
                    mProvinceCode = mTrafficCornBinders[mSlotNum].getProvinceCodeByCityCode(mCityCode);
                    initSimLocationSuccess = true;
                }
            } catch (NumberFormatException ex) {
                Log.i(TAG, "parse city code exception", ex);
            } catch (RemoteException to) {
                Log.i(TAG, "get area location failed", to);
            }
        }
        if (mProvince < 0 && mProvinceCode > 0) {
            mProvince = mProvinceCode;
        }
        if (mCity < 0 && mCityCode > 0) {
            mCity = mCityCode;
        }
        mCityMap = getCityMapByProvinceId(mProvince);
        // A two-entry city map holds a single real city after the skipped first entry, so that
        // city is picked automatically.
        if (mCityMap.size() == 2) {
            mCity = (int) mCityMap.keySet().toArray()[1];
        }
        String provinceStr = mProvinceMap.get(mProvince);
        String cityStr = mCityMap.get(mCity);
        mLocationPreference.setText(provinceStr.equals(cityStr) ? provinceStr : provinceStr + cityStr);
        // The operator is recomputed from the phone number before initOperator runs with that same
        // string.
        mOperator = TelephonyUtil.getOperatorStr(phoneNumber, mSimUserInfos[mSlotNum].getSlotNum());
        initOperator(phoneNumber);
        setBtnEnable(true);
        // The mismatch dialog needs both codes known and both to differ from the chosen values; a
        // mismatch in only one does not trigger it.
        if (mProvinceCode > -1 && mCityCode > -1 && mProvinceCode != mProvince && mCityCode != mCity) {
            showSimLocationErrorDialog();
        }
    }
}
