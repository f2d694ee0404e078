/*
 * Base preference screen for per-SIM traffic settings. It picks a SIM slot in onCreate, binds the
 * traffic management service once the activity exists, and unbinds it in onDestroy. When the
 * service connects it caches a per-slot binder and SimUserInfo for each slot, then hands control
 * to the subclass through onTrafficManageServiceConnected. Province and city maps come from the
 * selected slot's binder and are prefixed with a "please choose" entry keyed -1, which getPosByTag
 * turns into list positions. A background task queries remote data usage to learn the operator
 * before calling initOperator, and a location alert dialog lets the user adopt another location or
 * silence the alert.
 */
package com.miui.networkassistant.ui.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.base.ui.BasePreferenceFragment;
import com.miui.networkassistant.config.SimUserInfo;
import com.miui.networkassistant.dual.Sim;
import com.miui.networkassistant.dual.SimCardHelper;
import com.miui.networkassistant.service.ITrafficCornBinder;
import com.miui.networkassistant.service.ITrafficManageBinder;
import com.miui.networkassistant.service.wrapper.TmBinderCacher;
import com.miui.networkassistant.ui.dialog.CommonDialog;
import com.miui.networkassistant.utils.DeviceUtil;
import com.miui.networkassistant.utils.NotificationUtil;
import com.miui.networkassistant.utils.PrivacyDeclareAndAllowNetworkUtil;
import com.miui.networkassistant.utils.TelephonyUtil;
import com.miui.networkassistant.webapi.DataUsageResult;
import com.miui.networkassistant.webapi.WebApiAccessHelper;
import com.miui.securitycenter.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class TrafficRelatedPreFragment extends BasePreferenceFragment {
    protected static final int ACTION_FLAG_CITY = 2;
    protected static final int ACTION_FLAG_OPERATOR = 3;
    protected static final int ACTION_FLAG_PROVINCE = 1;
    public static final String BUNDLE_KEY_FROM_NOTIFICATION = "bundle_key_from_other_task";
    public static final String BUNDLE_KEY_NEED_BACK = "key_back";
    public static final String BUNDLE_KEY_TRAFFIC_GUIDE = "traffic_guide";
    /**
     * Same key that showSimLocationErrorDialog reads from the fragment arguments to decide whether
     * to show the alert.
     */
    public static final String UPDATE_OPERATOR_FROM_NOTIFICATION = "update_operator";
    /**
     * Replaced with "contact_mihall" by setSlotNum when the fragment arguments carry a slot
     * number.
     */
    protected String launchFrom = "network_assistant";
    protected ITrafficManageBinder mTrafficManageBinder;
    protected SimCardHelper mSimCardHelper = null;
    protected Map<Integer, String> mProvinceMap = null;
    /**
     * mProvince and mCity hold the location currently in use, with -1 meaning none. mProvinceCode
     * and mCityCode hold the other location shown in the alert, and they are copied over it when
     * the user confirms.
     */
    protected int mProvince = -1;
    protected int mCity = -1;
    protected LinkedHashMap<String, String> mOperatorMap = null;
    protected String mOperator = "";
    protected int mCityCode = -1;
    protected int mProvinceCode = -1;
    protected boolean mServiceConnected = false;
    protected int mBrand = -1;
    protected Map<Integer, String> mCityMap = null;
    /**
     * Both arrays are indexed by slot number. Index 1 is filled only on dual-card devices.
     */
    protected ITrafficCornBinder[] mTrafficCornBinders = new ITrafficCornBinder[2];
    public SimUserInfo[] mSimUserInfos = new SimUserInfo[2];
    public int mSlotNum = 0;
    protected GetVirtualOperatorTask mVirtualOperatorTask = null;
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TrafficRelatedPreFragment.this.mTrafficManageBinder = ITrafficManageBinder.Stub.asInterface(service);
            try {
                // If this call fails, the slot 0 binder stays null and later province or city
                // lookups on that slot cannot use it.
                TrafficRelatedPreFragment.this.mTrafficCornBinders[0] = TrafficRelatedPreFragment.this.mTrafficManageBinder.getTrafficCornBinder(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // SimUserInfo is fetched even when the binder call above failed.
            TrafficRelatedPreFragment.this.mSimUserInfos[0] = SimUserInfo.getInstance(TrafficRelatedPreFragment.super.mAppContext, 0);
            if (DeviceUtil.IS_DUAL_CARD) {
                try {
                    TrafficRelatedPreFragment.this.mTrafficCornBinders[1] = TrafficRelatedPreFragment.this.mTrafficManageBinder.getTrafficCornBinder(1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                TrafficRelatedPreFragment.this.mSimUserInfos[1] = SimUserInfo.getInstance(TrafficRelatedPreFragment.super.mAppContext, 1);
            }
            // Set before the subclass hook runs, so the hook already sees the connected state.
            TrafficRelatedPreFragment.this.mServiceConnected = true;
            TrafficRelatedPreFragment.this.onTrafficManageServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the manage binder and the flag are cleared here. The per-slot binders and
            // SimUserInfo entries keep their earlier values.
            TrafficRelatedPreFragment.this.mTrafficManageBinder = null;
            TrafficRelatedPreFragment.this.mServiceConnected = false;
        }
    };
    private DialogInterface.OnClickListener mOnClickListener = new TrafficRelatedClickListener(this);
    /**
     * Created on the thread that constructs the fragment. resetTitle posts its title change
     * through it.
     */
    private Handler mHandler = new Handler();

    protected abstract void onTrafficManageServiceConnected();

    /**
     * Reads mSimUserInfos[mSlotNum], which is only filled in onServiceConnected, so call this
     * after the connection hook.
     */
    protected void exeGetVirtualOperatorTask() {
        this.mVirtualOperatorTask = new GetVirtualOperatorTask(super.mAppContext, this.mSimUserInfos[this.mSlotNum]);
        this.mVirtualOperatorTask.execute(new Void[0]);
    }

    protected void cancelVirtualOperatorTask() {
        GetVirtualOperatorTask getVirtualOperatorTask = this.mVirtualOperatorTask;
        // Cancels only a task that has not finished. Once cancelled, AsyncTask skips
        // onPostExecute, so initOperator is not called.
        if (getVirtualOperatorTask != null && getVirtualOperatorTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.mVirtualOperatorTask.cancel(true);
        }
    }

    /**
     * Uses the binder of the current slot, so the service must already be connected. If the remote
     * call fails, the previous map is kept and wrapped again. For example, {11:"A"} becomes
     * {-1:"please choose", 11:"A"}.
     */
    public void getProvinceMap() {
        try {
            this.mProvinceMap = this.mTrafficCornBinders[this.mSlotNum].getProvinces();
        } catch (RemoteException e) {
            Log.i("TrafficRelatedPre", "get province map failed", e);
        }
        this.mProvinceMap = addTipsTitleToMap(-1, this.mProvinceMap);
    }

    /**
     * Same as the method above but for an explicit slot, and mSlotNum is left unchanged.
     */
    public void getProvinceMap(int slotNum) {
        try {
            this.mProvinceMap = this.mTrafficCornBinders[slotNum].getProvinces();
        } catch (RemoteException e) {
            Log.i("TrafficRelatedPre", "get province map failed", e);
        }
        this.mProvinceMap = addTipsTitleToMap(-1, this.mProvinceMap);
    }

    public void getOperatorMap() {
        // LinkedHashMap keeps insertion order, so the operators stay in the order written below.
        // Each key is an operator id and each value is its localized label.
        this.mOperatorMap = new LinkedHashMap<>();
        this.mOperatorMap.put("CMCC", super.mAppContext.getString(R.string.mobile_carrier));
        this.mOperatorMap.put("UNICOM", super.mAppContext.getString(R.string.unicom_carrier));
        this.mOperatorMap.put("TELECOM", super.mAppContext.getString(R.string.telecom_carrier));
        this.mOperatorMap.put("CBN", super.mAppContext.getString(R.string.broadnet));
        this.mOperatorMap.put("MIMOBILE", super.mAppContext.getString(R.string.mi_carrier));
        this.mOperatorMap.put("400", super.mAppContext.getString(R.string.wireless_400_carrier));
    }

    public void getOperatorMap(int slotNum) {
        // The slot argument is ignored, and the same fixed list is built for every slot.
        getOperatorMap();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate, so mSlotNum is already chosen before the connection callback uses
        // it.
        bindTrafficManageService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slot must be known before anything that depends on it, including the title suffix
        // posted by resetTitle.
        setSlotNum();
        PrivacyDeclareAndAllowNetworkUtil.showSecurityCenterAllowNetwork(super.mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindTrafficManageService();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.recordPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtil.recordPageStart(getClass().getName());
    }

    protected void initOperator(String phoneNumber) {
    }

    /**
     * The tip entry goes in first, so an entry in sciMap with the same key replaces it. TreeMap
     * sorts keys, so -1 comes before positive codes. A null sciMap yields a map holding only the
     * tip.
     */
    private <T> Map<T, String> addTipsTitleToMap(T tipsPos, Map<T, String> sciMap) {
        TreeMap<T, String> tempMap = new TreeMap<>();
        tempMap.put(tipsPos, super.mAppContext.getString(R.string.please_choose));
        if (sciMap != null) {
            tempMap.putAll(sciMap);
        }
        return tempMap;
    }

    /**
     * A provinceID of 0 or below, including the -1 tip, skips the remote call and returns only the
     * tip entry. A failed call also gives just the tip, so the result is never null.
     */
    protected Map<Integer, String> getCityMapByProvinceId(int provinceID) {
        Map<Integer, String> cityMap = null;
        if (provinceID > 0) {
            try {
                cityMap = this.mTrafficCornBinders[this.mSlotNum].getCities(provinceID);
            } catch (RemoteException e) {
                Log.i("TrafficRelatedPre", "getCityMapByProvinceId", e);
            }
        }
        return addTipsTitleToMap(-1, cityMap);
    }

    /**
     * Returns the key's index in the map's iteration order. With maps from addTipsTitleToMap, {-1,
     * 11, 12} and tag 12 give 2. A null argument gives -1, and a key that is absent gives 0, the
     * tip's position.
     */
    protected <T> int getPosByTag(T targetTag, Map<T, String> c) {
        if (targetTag == null || c == null) {
            return -1;
        }
        int i = 0;
        for (T tag : c.keySet()) {
            if (tag.equals(targetTag)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    protected void resetTitle() {
        // Posted rather than run at once because this is reached from onCreate. The runnable skips
        // the update if the fragment has been detached by the time it runs.
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TrafficRelatedPreFragment.this.isAttatched()) {
                    return;
                }
                CharSequence title = TrafficRelatedPreFragment.this.getTitle();
                String slot = TrafficRelatedPreFragment.this.mSlotNum == 0 ? TrafficRelatedPreFragment.super.mAppContext.getString(R.string.sim_1_title) : TrafficRelatedPreFragment.super.mAppContext.getString(R.string.sim_2_title);
                // Appends the SIM label to the current title, for example "Title-SIM 1".
                String titleStr = String.format("%s-%s", title, slot);
                TrafficRelatedPreFragment.this.setTitle(titleStr);
            }
        });
    }

    private void bindTrafficManageService() {
        TmBinderCacher.getInstance().bindTmService(this.mConn);
    }

    private void unbindTrafficManageService() {
        TmBinderCacher.getInstance().unbindTmService(this.mConn);
    }

    private void buildLocationAlertDialog(String title, String alert) {
        // Only the negative label is set here, and the clicks are routed to onDialogClick.
        CommonDialog dialog = new CommonDialog(super.mActivity, this.mOnClickListener);
        dialog.setNagetiveText(super.mAppContext.getString(R.string.im_not_give_up_again));
        dialog.setTitle(title);
        dialog.setMessage(alert);
        dialog.show();
    }

    private void onDialogClick(DialogInterface dialog, int which) {
        // Positive adopts the alternative codes and lets the subclass react through
        // selectProvince. Negative marks the current slot's alert as ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.mProvince = this.mProvinceCode;
            this.mCity = this.mCityCode;
            selectProvince(this.mProvince);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.mSimUserInfos[this.mSlotNum].setSimLocationAlertIgnore(true);
        }
    }

    // Entry point used by the location alert dialog's click listener.
    public static void handleDialogClick(TrafficRelatedPreFragment fragment, DialogInterface dialog, int which) {
        fragment.onDialogClick(dialog, which);
    }

    protected void selectProvince(int provinceId) {
    }

    private void setSlotNum() {
        this.mSimCardHelper = SimCardHelper.getInstance(super.mAppContext);
        // An intent extra of -1 means the launching intent carried no slot.
        int model_slot = super.mActivity.getIntent().getIntExtra("sim_slot_num_tag", -1);
        // Single-card devices keep mSlotNum at 0. On dual-card devices the slot is chosen in this
        // order: the fragment arguments (which also mark the launch source), the active slot when
        // only one SIM is inserted, the intent extra, and finally the current operating slot.
        if (DeviceUtil.IS_DUAL_CARD) {
            Bundle bundle = getArguments();
            if (bundle != null && bundle.containsKey("sim_slot_num_tag")) {
                this.launchFrom = "contact_mihall";
                this.mSlotNum = bundle.getInt("sim_slot_num_tag", 0);
            } else if (this.mSimCardHelper.isDualSimInsertedOne()) {
                this.mSlotNum = Sim.getCurrentActiveSlotNum();
            } else if (model_slot != -1) {
                this.mSlotNum = model_slot;
            } else {
                this.mSlotNum = Sim.getCurrentOptSlotNum();
            }
            // The SIM suffix is added to the title only when both SIMs are present.
            if (this.mSimCardHelper.isDualSimInserted()) {
                resetTitle();
            }
        }
    }

    protected void showSimLocationErrorDialog() {
        Bundle bundle = getArguments();
        // Shown only when the arguments carry update_operator set to true.
        if (bundle != null && bundle.getBoolean("update_operator")) {
            String title = super.mAppContext.getResources().getString(R.string.sim_city_select_info);
            String localSimCardLocation = getSimCardLocation(this.mProvince, this.mCity);
            Log.i("TrafficRelatedPre", "mProvinceCode: " + this.mProvinceCode + ",mCityCode: " + this.mCityCode);
            String netLocation = getSimCardLocation(this.mProvinceCode, this.mCityCode);
            String alert = null;
            // The message is built only when both locations resolve to non-empty text, otherwise
            // the dialog shows a null message. netLocation fills two of the three placeholders.
            if (!TextUtils.isEmpty(localSimCardLocation) && !TextUtils.isEmpty(netLocation)) {
                alert = String.format(super.mAppContext.getString(R.string.sim_city_sick_msg_new), netLocation, localSimCardLocation, netLocation);
            }
            buildLocationAlertDialog(title, alert);
        }
    }

    public String getSimCardLocation(int provinceCode, int cityCode) {
        // Requires mProvinceMap to be loaded first through getProvinceMap.
        String provinceString = this.mProvinceMap.get(Integer.valueOf(provinceCode));
        StringBuilder append = new StringBuilder().append("location : ");
        append.append(provinceCode);
        Log.i("TrafficRelatedPre", append.toString());
        Map<Integer, String> cityMap = getCityMapByProvinceId(provinceCode);
        if (cityMap == null) {
            return "";
        }
        String cityString = cityMap.get(Integer.valueOf(cityCode));
        // The city name is appended only when it differs from the province name. Province "A" with
        // city "B" gives "AB", while city "A" gives just "A".
        if (!TextUtils.equals(provinceString, cityString)) {
            provinceString = String.format("%s%s", provinceString, cityString);
        }
        return provinceString;
    }

    protected void initCardStuff() {
        // Resolves the slot again without checking for a dual-card device, then tells Sim which
        // slot is being worked on.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("sim_slot_num_tag")) {
            this.mSlotNum = bundle.getInt("sim_slot_num_tag", 0);
        } else {
            this.mSlotNum = Sim.getCurrentOptSlotNum();
        }
        Sim.operateOnSlotNum(this.mSlotNum);
        NotificationUtil.cancelNormalTotalPackageNotSetted(super.mActivity);
    }

    protected void setSimLocationAlertIgnore() {
        // A location that differs from the one saved for this slot clears the ignore flag, so the
        // alert can show again.
        if (this.mProvince != this.mSimUserInfos[this.mSlotNum].getProvince() || this.mCity != this.mSimUserInfos[this.mSlotNum].getCity()) {
            this.mSimUserInfos[this.mSlotNum].setSimLocationAlertIgnore(false);
        }
    }

    /**
     * An inner class, so it reads the fragment's binder and mSlotNum while it runs.
     */
    protected class GetVirtualOperatorTask extends AsyncTask<Void, Void, DataUsageResult> {
        private Context mContext;
        private String mPhoneNumber;
        private SimUserInfo mSimUserInfo;

        public GetVirtualOperatorTask(Context context, SimUserInfo simUserInfo) {
            this.mContext = context.getApplicationContext();
            this.mSimUserInfo = simUserInfo;
        }

        @Override
        protected DataUsageResult doInBackground(Void... params) {
            // Read before the network check, so initOperator still gets the number when network
            // access is not allowed.
            this.mPhoneNumber = TelephonyUtil.getPhoneNumber(this.mContext, this.mSimUserInfo.getSlotNum());
            if (!PrivacyDeclareAndAllowNetworkUtil.isAllowNetwork()) {
                // A null result skips the operator update in onPostExecute, but initOperator still
                // runs.
                return null;
            }
            // Stays 0 when the service is not connected or the remote call fails.
            long used = 0;
            try {
                if (TrafficRelatedPreFragment.this.mTrafficManageBinder != null) {
                    used = TrafficRelatedPreFragment.this.mTrafficManageBinder.getCorrectedNormalMonthDataUsageUsed(TrafficRelatedPreFragment.this.mSlotNum);
                }
            } catch (RemoteException e) {
                Log.i("TrafficRelatedPre", "get month used exception", e);
            }
            String imsi = this.mSimUserInfo.getImsi();
            int city2API = this.mSimUserInfo.getCity();
            String phoneNumber = this.mPhoneNumber;
            long monthUsed = used;
            String operator = this.mSimUserInfo.getOperator();
            String iccid = this.mSimUserInfo.getIccid();
            // The city code is sent as a decimal string.
            return WebApiAccessHelper.queryDataUsage(imsi, String.valueOf(city2API), phoneNumber, operator, monthUsed, iccid);
        }

        @Override
        protected void onPostExecute(DataUsageResult result) {
            super.onPostExecute(result);
            if (result == null || !result.isSuccess()) {
                if (result != null) {
                    Log.i("TrafficRelatedPre", "failed result : " + result.toString());
                }
            } else {
                Log.i("TrafficRelatedPre", result.toString());
                // Only a successful result updates mOperator. Otherwise the previous value is
                // kept.
                TrafficRelatedPreFragment.this.mOperator = result.getOperator();
            }
            TrafficRelatedPreFragment.this.initOperator(this.mPhoneNumber);
        }
    }
}
