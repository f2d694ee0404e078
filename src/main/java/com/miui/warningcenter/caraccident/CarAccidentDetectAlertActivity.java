/*
 * Runs the full-screen alert shown after a car crash is detected. It vibrates, plays a raw PCM
 * warning and counts down 20 one-second ticks; at zero, or when the user slides to call, it dials
 * NUMBER_120, texts emergency contacts from a background thread and switches to a
 * waiting-for-rescue view. A listener on the chosen SIM's precise call state reacts once that call
 * connects: for an automatic call it geocodes the crash coordinates and, one second later, speaks
 * the address three times through AudioTrackManager and shows a floating window. CDMA SIMs wait
 * for a connected broadcast instead. The countdown and geocoding results go through MHandler on
 * the main thread, and onDestroy unregisters the receivers, the listener and the pending tasks.
 */
package com.miui.warningcenter.caraccident;

import FeatureFlags.MaterialConfigs;
import FeatureFlags.MaterialViewHelper;
import FeatureFlags.MaterialDayNightConfig;

import reflect.ReflectionUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.PreciseCallState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ReceiverUtils;
import com.miui.earthquakewarning.ui.EarthquakeWarningEmergencyActivity;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.networkassistant.utils.TelephonyHelper;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.warningcenter.AlertWindowHelper;
import com.miui.warningcenter.caraccident.ui.AlertCircleBgProgressBar;
import com.miui.warningcenter.caraccident.ui.AlertCircleFgProgressBar;
import com.miui.warningcenter.caraccident.ui.AlertOptionItemView;
import com.miui.warningcenter.caraccident.ui.SlideView;
import com.miui.warningcenter.caraccident.utils.AnalyticUtils;
import com.miui.warningcenter.caraccident.utils.NetworkUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import materialtoken.MaterialColorTokens;

import miui.telephony.SubscriptionInfo;
import miui.telephony.SubscriptionManager;

import org.json.JSONObject;

import app.power.BackgroundExecutor;

import windowstyle.WindowHelper;

/**
 * Shared state: mProgress, mIsAutoCall, mCallSuccess and mAddress are written by the slide
 * listeners, the handler and the phone-state callbacks. sendMessageToContacts runs on a
 * BackgroundExecutor thread and reads mEmergencyContacts, mReportId, the coordinates and
 * mSignalStrength.
 */
public class CarAccidentDetectAlertActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CarAccidentDetectAlertActivity";
    /**
     * Sent by ParseLocationTask with the geocoded Address in obj. MHandler caches it in mAddress
     * and starts playback.
     */
    private static final int MSG_PARSE_LOCATION_SUCCESS = 2;
    /**
     * Target of the GET in sendMessageToContacts; the "data" field of the JSON reply becomes the
     * SMS body.
     */
    private static final String CARSRVHost = "https://sos.example/car/SOS/msm";
    /**
     * reportLocation posts the report id, coordinates, battery, signal level and timestamp to this
     * endpoint.
     */
    private static final String CARLocationUploadUrl = "https://sos.example/car/SOS/report";
    /**
     * Passed unchanged to both NetworkUtils requests.
     */
    private static final String SALT_KEY = "YOUR_SALT_KEY";
    /**
     * Action of the delivery PendingIntent. The intent is bound to this package and is caught by
     * mSmsReceiver, which is registered as not exported.
     */
    private static final String DELIVERED_SMS_ACTION =
            "delivered_sms_action_in_car_accident";
    /**
     * Dialed both by the automatic path and by the call slider.
     */
    private static final String NUMBER_120 = "120";
    /**
     * Tick message of the countdown; each tick is re-sent TIME_INTERVAL ms after the previous one.
     */
    private static final int MSG_COUNT_DOWN = 1;
    private static final int TIME_INTERVAL = 1000;

    private View mCountDownProgress;
    private AlertCircleBgProgressBar mBgProgress;
    private AlertCircleFgProgressBar mFgProgress;
    private SlideView mFineView;
    private SlideView mCallView;
    private TextView mTopTextView;
    private TextView mCallMesageView;
    private SubscriptionInfo mCurrentSubInfo;
    private AudioManager mAudioManager;
    private BatteryManager mBatteryManager;
    private StatusBarManager mStatusBarManager;
    private MHandler mHandler;
    /**
     * Seconds left on the countdown. It starts at 20, drops by one per tick and reaches 0 after
     * about 20 seconds. The value 0 also marks that help has started: a manual call forces it, and
     * onCreate restores it from saved state to go straight to the waiting view.
     */
    private int mProgress = 20;
    private ViewStub mWaitingRescueStub;
    private View mWaitingRescueView;
    private AlertOptionItemView mTimeItemView;
    private AlertOptionItemView mEmergencyItemView;
    /**
     * Music-stream volume saved before PlayAudioTask raises it to maximum. The value -1 means
     * nothing was saved, so cancenVibratorAndStopSpeak leaves the volume alone.
     */
    private int mVolume = -1;
    private Vibrator mVibrator;
    private BroadcastReceiver mSmsReceiver;
    private BroadcastReceiver mCdmaRealConnectedReceiver;
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    /**
     * Set when the call reaches the active state or when playback is scheduled. On idle or
     * disconnect it lets an automatic call clear mIsAutoCall.
     */
    private boolean mCallSuccess;
    /**
     * PlayAudioTask configures its AudioTrack for this rate with mono 16-bit PCM.
     */
    private static final int SAMPLE_RATE = 16000;

    private List<String> mEmergencyContacts;
    private PlayAudioTask mPlayAudioTask;
    /**
     * Geocoded crash address, cached so a later connected call skips geocoding. It stays null if
     * geocoding fails, and then playAudioAfterCallConnected does nothing.
     */
    private Address mAddress;
    /**
     * True for the call placed when the countdown reaches zero; the call slider clears it. On
     * non-CDMA SIMs the address is therefore spoken only on automatic calls.
     */
    private boolean mIsAutoCall;
    private double mLatitude;
    private double mLongitude;
    /**
     * Identifies this incident in both server requests; it is built once in onCreate.
     */
    private long mReportId;
    /**
     * Latest level from getMiuiLevel, sent with the location report. It stays 0 until the first
     * signal callback.
     */
    private int mSignalStrength;
    private ParseLocationTask mParseLocationTask;
    private PlayRunnable mPlayRunnable;
    private long mCarAccidentTime;
    private TelecomManager mTelecomManager;
    private CarCrashFloatWindowManager mCarCrashFloatWindowManager;
    private TextView mMedicalCardView;
    public boolean mIsMaterialEnable;
    public MaterialConfigs.BloomStrokeConfig mBloomStrokeConfig;
    public MaterialDayNightConfig mMaterialDayNightConfig;
    private AudioTrack mAudioTrack;

    /**
     * Places a call through TelecomManager with a tel: URI and no extras, fetching the manager on
     * first use. An empty or null number does nothing.
     */
    @SuppressLint("MissingPermission")
    private void call(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        if (mTelecomManager == null) {
            mTelecomManager = getSystemService(TelecomManager.class);
        }
        Uri uri = Uri.fromParts("tel", number, null);
        mTelecomManager.placeCall(uri, null);
    }

    /**
     * Stops the alarm: cancels vibration, restores the saved music volume if there is one,
     * abandons audio focus, and stops and releases mAudioTrack if it is still playing. Stopping
     * the track also ends the write loop in PlayAudioTask, which checks the play state before each
     * chunk. It is called when help starts and from onStop.
     */
    private void cancenVibratorAndStopSpeak() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (mVolume != -1) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume,
                    AudioManager.FLAG_PLAY_SOUND);
        }
        muteAudioFocus(false);
        if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                mAudioTrack.stop();
                mAudioTrack.release();
            }
        }
    }

    /**
     * Formats the capacity property as a percentage string; for example, a capacity of 57 gives
     * "57%".
     */
    private String getBatteryLeft() {
        int electric = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        StringBuilder sb = new StringBuilder();
        sb.append(electric);
        sb.append("%");
        return sb.toString();
    }

    /**
     * Prefers the default voice slot's subscription when it is activated, and otherwise returns
     * the first activated one in the list. It returns null when the list is null or empty or when
     * none is activated; onCreate then finishes the activity.
     */
    public static SubscriptionInfo getCurrentEnableSubInfo() {
        List<SubscriptionInfo> subInfoList = SubscriptionManager.getDefault().getSubscriptionInfoList();
        if (subInfoList == null || subInfoList.isEmpty()) {
            return null;
        }

        int defaultPhoneSlotId = SubscriptionManager.getDefault().getDefaultVoiceSlotId();
        SubscriptionInfo subInfo = SubscriptionManager.getDefault()
                .getSubscriptionInfoForSlot(defaultPhoneSlotId);
        if (subInfo != null && subInfo.isActivated()) {
            return subInfo;
        }

        for (SubscriptionInfo subscriptionInfo : subInfoList) {
            if (subscriptionInfo.isActivated()) {
                return subscriptionInfo;
            }
        }
        return null;
    }

    /**
     * Registers for precise call state and signal strength on the chosen subscription, and for the
     * CDMA connected broadcast when the SIM is CDMA. Without mCurrentSubInfo it registers nothing.
     */
    private void initPhoneSate() {
        if (mCurrentSubInfo == null) {
            return;
        }

        Log.i(TAG, "initPhoneSate mCurrent " + mCurrentSubInfo.getSlotId());

        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                mSignalStrength =
                        miui.telephony.TelephonyManager.getDefault().getMiuiLevel(signalStrength);
            }

            public void onPreciseCallStateChanged(PreciseCallState callState) {
                // Fallback when the reflective read fails. It matches no case below, so that
                // update is ignored.
                int currentState = PRECISE_CALL_STATE_NOT_VALID;
                try {
                    currentState = (int) ReflectionUtils.invoke(callState, "getForegroundCallState",
                            null);
                } catch (Exception e) {
                    Log.e(TAG, "callstate getForegroundCallState failed", e);
                }
                Log.i(TAG, "onPreciseCallStateChanged currentState " + currentState);
                switch (currentState) {
                    case PRECISE_CALL_STATE_ACTIVE:
                        // Marks the call as connected, which later lets an idle or disconnect
                        // state clear mIsAutoCall.
                        mCallSuccess = true;
                        Log.i(TAG, "onPreciseCallStateChanged call active " + isCdmaSim() +
                                " mIsAutoCall " + mIsAutoCall);
                        // CDMA calls wait for the real-connected broadcast instead
                        if (!isCdmaSim() && mIsAutoCall) {
                            parseLocation();
                        }
                        break;
                    // On idle or disconnect, the spoken address, the floating window and any
                    // pending playback are stopped. An automatic call that had connected then
                    // clears mIsAutoCall, so later active states do not geocode and play again.
                    case PRECISE_CALL_STATE_IDLE:
                    case PRECISE_CALL_STATE_DISCONNECTED:
                        stopPlayAudioAndRemoveView();
                        if (mIsAutoCall && mCallSuccess) {
                            mIsAutoCall = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // On a CDMA SIM this broadcast drives location parsing instead of the active state. It
        // runs parseLocation on every broadcast, whatever mIsAutoCall is.
        if (isCdmaSim()) {
            Log.w(TAG, "is cdma sim card !");
            mCdmaRealConnectedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.e(TAG, "cdma real connected !");
                    parseLocation();
                }
            };
            IntentFilter intentFilter = new IntentFilter(
                    "miui.intent.action.ACTION_CDMA_CALL_REAL_CONNECTED");
            ReceiverUtils.registerReceiver(this, mCdmaRealConnectedReceiver, intentFilter,
                    Context.RECEIVER_EXPORTED);
        }

        mTelephonyManager = getSystemService(TelephonyManager.class);
        // Listens on a TelephonyManager scoped to the chosen subscription id. onDestroy passes
        // LISTEN_NONE to stop both events.
        TelephonyHelper.forSubscription(mTelephonyManager, mCurrentSubInfo.getSubscriptionId()).listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_PRECISE_CALL_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * True when the slot of mCurrentSubInfo reports PHONE_TYPE_CDMA; false when there is no
     * subscription.
     */
    private boolean isCdmaSim() {
        if (mCurrentSubInfo == null) {
            return false;
        }

        return miui.telephony.TelephonyManager.getDefault().getPhoneTypeForSlot(mCurrentSubInfo.getSlotId())
                == TelephonyManager.PHONE_TYPE_CDMA;
    }

    /**
     * With a cached address it plays at once. Otherwise it starts geocoding in the thread pool;
     * the result returns through MHandler as MSG_PARSE_LOCATION_SUCCESS and re-enters
     * playAudioAfterCallConnected. A later call replaces mParseLocationTask, so onDestroy cancels
     * only the newest task.
     */
    private void parseLocation() {
        Log.i(TAG, "parseLocation mAddress " + mAddress);
        if (mAddress == null) {
            mParseLocationTask = new ParseLocationTask(mLatitude, mLongitude, mHandler);
            mParseLocationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            playAudioAfterCallConnected();
        }
    }

    /**
     * Posts PlayRunnable on the main handler one second later. The same runnable instance is
     * reused so that stopPlayAudioAndRemoveView can remove it.
     */
    private void playAudioAfterCallConnected() {
        if (mAddress == null) {
            Log.i(TAG, "play audio return when address is null");
            return;
        }

        if (mPlayRunnable == null) {
            mPlayRunnable = new PlayRunnable(this);
        }

        Log.d(TAG, "playAudioAfterCallConnected");
        mHandler.postDelayed(mPlayRunnable, 1000);
        mCallSuccess = true;
    }

    /**
     * All values are sent as strings. The coordinates come from the intent extras and are 0.0 when
     * an extra was missing.
     */
    private void reportLocation() {
        Map<String, String> params = new HashMap<>();
        params.put("reportId", String.valueOf(mReportId));
        params.put("lgt", String.valueOf(mLongitude));
        params.put("ltt", String.valueOf(mLatitude));
        params.put("battery", getBatteryLeft());
        params.put("signal", String.valueOf(mSignalStrength));
        params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        NetworkUtils.doPost(CARLocationUploadUrl, params, SALT_KEY);
    }

    /**
     * Runs on a BackgroundExecutor thread through SendMessageRunnable, so the blocking network
     * calls stay off the main thread. With no contacts it returns before the location is reported.
     */
    private void sendMessageToContacts() {
        // 上报位置信息
        if (mEmergencyContacts.isEmpty()) {
            Log.i(TAG, "sendMessageToContacts return becuase emergencyContacts empty");
            return;
        }
        // The report goes out before the message text is fetched and does not depend on whether
        // that fetch succeeds.
        reportLocation();
        Log.i(TAG, "sendMessageToContacts");

        try {
            Map<String, String> params = new HashMap<>();
            params.put("reportId", String.valueOf(mReportId));
            // Locale.toString form, such as "en_US".
            params.put("area", Locale.getDefault().toString());
            String payLoad = NetworkUtils.doGet(CARSRVHost, params, SALT_KEY);
            String msg = null;
            // An empty reply leaves msg null. A reply without "data" makes getString throw into
            // the catch below. No SMS is sent in either case.
            if (!TextUtils.isEmpty(payLoad)) {
                JSONObject jsonObject = new JSONObject(payLoad);
                msg = jsonObject.getString("data");
            }
            if (TextUtils.isEmpty(msg)) {
                Log.i(TAG, "sendMessageToContacts return msg null");
                return;
            }
            // One PendingIntent with request code 0 serves every contact. Each send's result
            // arrives as the same action, so the last result received decides whether
            // mEmergencyItemView is shown.
            PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
                    new Intent(DELIVERED_SMS_ACTION).setPackage(getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Each contact is texted through the slot of the SIM chosen in onCreate.
            for (int i = 0; i < mEmergencyContacts.size(); i++) {
                sendTextMessage(mEmergencyContacts.get(i), msg, deliveredPI,
                        mCurrentSubInfo.getSlotId());
            }
        } catch (Exception e) {
            Log.e(TAG, "sendMessageToContacts failed ", e);
        }
    }

    /**
     * Sends through miui.telephony.SmsManager by reflection. getDefault(slot) returns the manager
     * for that slot, and divideMessage splits the text into parts. sendMultipartTextMessage then
     * gets a null second argument, a one-element list holding deliveredIntent and a null last
     * list. Any failure, including a missing class or method, is logged and swallowed, so one
     * contact's failure does not stop the loop in sendMessageToContacts.
     */
    public static void sendTextMessage(String destinationAddress, String text,
                                       PendingIntent deliveredIntent, int slotId) {
        try {
            Class mSmsManager = Class.forName("miui.telephony.SmsManager");
            Method getDefault = mSmsManager.getMethod("getDefault", int.class);
            getDefault.setAccessible(true);
            Object obj = getDefault.invoke(null, slotId);
            Method divideMessage = mSmsManager.getMethod("divideMessage", String.class);
            divideMessage.setAccessible(true);
            ArrayList<String> values = (ArrayList<String>) divideMessage.invoke(obj, text);
            Method sendMultipartTextMessage = mSmsManager.getMethod("sendMultipartTextMessage",
                    String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class);
            sendMultipartTextMessage.setAccessible(true);
            ArrayList piBeans = new ArrayList();
            piBeans.add(deliveredIntent);
            sendMultipartTextMessage.invoke(obj, destinationAddress, null,
                    values, piBeans, null);
        } catch (Exception ex) {
            Log.e(TAG, "exception when sendTextMessage : ", ex);
        }
    }

    /**
     * Holds the activity weakly so queued ticks and geocoding results do not keep it alive.
     * Messages that arrive after the activity is finishing or destroyed are dropped.
     */
    private static class MHandler extends Handler {
        private WeakReference<CarAccidentDetectAlertActivity> activityRef;

        public MHandler(CarAccidentDetectAlertActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            CarAccidentDetectAlertActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            switch (msg.what) {
                case MSG_COUNT_DOWN:
                    activity.setCountDownProgress();
                    break;
                case MSG_PARSE_LOCATION_SUCCESS:
                    activity.mAddress = (Address) msg.obj;
                    activity.playAudioAfterCallConnected();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One countdown tick. It moves the ring to mProgress, starts help as an automatic call at 0,
     * and otherwise schedules the next tick; removeMessages keeps at most one tick pending. For
     * example, the first tick comes one second after onCreate and shows 19, and the twentieth
     * reaches 0. startEmergencyHelp removes pending ticks, so the count never goes below zero.
     */
    private void setCountDownProgress() {
        mProgress -= 1;
        mFgProgress.setCurrentProgress(mProgress);
        if (mProgress == 0) {
            mIsAutoCall = true;
            startEmergencyHelp();

            AnalyticUtils.trackAutomaticCall();
        } else {
            mHandler.removeMessages(MSG_COUNT_DOWN);
            mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, TIME_INTERVAL);
        }
    }

    /**
     * Calls StatusBarManager.disable(int) reflectively with the combined flag mask; a failure is
     * only logged.
     */
    private void setStatusBarStatus(int status) {
        try {
            ReflectionUtils.invoke(mStatusBarManager, "disable",
                    new Class[]{int.class}, status);

        } catch (Exception e) {
            Log.e(TAG, "set statusbar status failed", e);
        }
    }

    /**
     * Creates a new window manager on each call; stopPlayAudioAndRemoveView removes the view of
     * the latest one.
     */
    private void showFloatWindow() {
        mCarCrashFloatWindowManager = new CarCrashFloatWindowManager(this);
        mCarCrashFloatWindowManager.addView();
    }

    /**
     * Switches to the waiting-for-rescue state. The stub is inflated and its items are filled only
     * on the first call; later calls just hide the countdown views again and reset the slider.
     */
    private void showWaitingRescueView() {
        if (mWaitingRescueView == null) {
            mWaitingRescueView = mWaitingRescueStub.inflate();
            mTimeItemView = mWaitingRescueView.findViewById(R.id.alert_time_view);
            // Uses mCarAccidentTime, which comes from the intent extra, falls back to the creation
            // time, or is restored from saved state.
            DateFormat format = new SimpleDateFormat(getString(R.string.format_year_month_day_time));
            String timeStr = format.format(new Date(mCarAccidentTime));
            mTimeItemView.setTitle(getString(R.string.car_accident_view_current_time, timeStr));

            mEmergencyItemView = mWaitingRescueView.findViewById(R.id.alert_emergency_view);
            // Stays hidden until a delivery result arrives through mSmsReceiver.
            mEmergencyItemView.setVisibility(View.GONE);

            mMedicalCardView = mWaitingRescueView.findViewById(R.id.car_accident_medical_card_view);
            mMedicalCardView.setOnClickListener(this);
            // Shown only when emergency info exists; a tap opens
            // EarthquakeWarningEmergencyActivity through onClick.
            mMedicalCardView.setVisibility(Utils.isEmergencyInfoEmpty() ? View.GONE : View.VISIBLE);

        }

        mTopTextView.setVisibility(View.GONE);
        mCallMesageView.setVisibility(View.GONE);
        mCountDownProgress.setVisibility(View.GONE);
        // The fine slider becomes a cancel slider, and its listener still stops playback and
        // removes the task.
        mFineView.reset();
        mFineView.setIconResId(R.drawable.car_accident_cancel);
        mFineView.setIconPressedResId(R.drawable.car_accident_cancel_pressed);
        mFineView.setBgText(R.string.car_accident_slide_to_cancel);

        // Without contacts no SMS is sent, so no delivery result could ever show the item.
        if (mEmergencyContacts.isEmpty()) {
            mEmergencyItemView.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters. Pending ticks are removed first so the countdown cannot fire again; then
     * the call is placed, SMS sending starts in the background, the waiting view appears and the
     * alarm stops.
     */
    private void startEmergencyHelp() {
        mHandler.removeMessages(MSG_COUNT_DOWN);
        call(NUMBER_120);
        BackgroundExecutor.execute(new SendMessageRunnable(this));
        showWaitingRescueView();
        cancenVibratorAndStopSpeak();
    }

    /**
     * If the activity is already finishing or destroyed when the executor runs this, no location
     * report or SMS is sent.
     */
    private static class SendMessageRunnable implements Runnable {
        private WeakReference<CarAccidentDetectAlertActivity> activityRef;

        public SendMessageRunnable(CarAccidentDetectAlertActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CarAccidentDetectAlertActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            activity.sendMessageToContacts();
        }
    }

    /**
     * Reverse-geocodes the coordinates to at most one Address in the background, using the
     * application context. The coordinates are copied in, so the task never reads the activity.
     */
    private static class ParseLocationTask extends AsyncTask<Void, Void, Address> {
        private double latitude;
        private double longitude;
        private Handler handler;

        public ParseLocationTask(double latitude, double longitude, Handler handler) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.handler = handler;
        }

        @Override
        protected Address doInBackground(Void... voids) {
            Geocoder geocoder = new Geocoder(Application.I(), Locale.getDefault());
            Address address = null;
            try {
                List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                if (addressList != null && addressList.size() > 0 &&
                        addressList.get(0) != null) {
                    address = addressList.get(0);
                }
            } catch (Exception e) {
                // geocoding failure leaves the address null
            }

            return address;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            Log.i(TAG, "parseLocationTask doInbackground onPostExecute " + address);
            // A null address posts nothing, so nothing is spoken for this call.
            if (address == null) {
                return;
            }

            Message message = new Message();
            message.what = MSG_PARSE_LOCATION_SUCCESS;
            message.obj = address;
            handler.sendMessage(message);
        }
    }

    /**
     * Speaks the rescue text built from the first address line three times in a row, then shows
     * the floating window; if that line is null, neither happens. It relies on mAddress being set,
     * which playAudioAfterCallConnected checks before posting.
     */
    private static class PlayRunnable implements Runnable {
        private WeakReference<CarAccidentDetectAlertActivity> activityRef;

        public PlayRunnable(CarAccidentDetectAlertActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            CarAccidentDetectAlertActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            String addressLine = activity.mAddress.getAddressLine(0);
            if (addressLine != null) {
                Log.i(TAG, "play emergency call text");
                String playText =
                        activity.getString(R.string.car_accident_rescue_orderd, addressLine);
                AudioTrackManager.getInstance(activity.getApplicationContext())
                        .startPlay(playText + playText + playText);
                activity.showFloatWindow();
            }
        }
    }

    /**
     * Plays the raw warning resource through a streaming AudioTrack that it stores in the
     * activity's mAudioTrack, so the main thread can stop it.
     */
    private static class PlayAudioTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<CarAccidentDetectAlertActivity> activityRef;

        public PlayAudioTask(CarAccidentDetectAlertActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            InputStream inputStream = null;
            CarAccidentDetectAlertActivity activity =
                    activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }

            try {
                // The chunk size read from the resource equals the minimum buffer size for 16 kHz
                // mono 16-bit output.
                int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                activity.mAudioTrack =
                        new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                                AudioFormat.CHANNEL_OUT_MONO,
                                AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                                AudioTrack.MODE_STREAM);

                byte[] audioData = new byte[bufferSize];
                inputStream = activity.getResources()
                        .openRawResource(R.raw.car_accident_detected_audio);
                // The current volume is saved into mVolume before the stream is raised to maximum,
                // so cancenVibratorAndStopSpeak can restore it.
                activity.mVolume =
                        activity.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                activity.mAudioManager
                        .setStreamVolume(AudioManager.STREAM_MUSIC,
                                activity.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                                AudioManager.FLAG_PLAY_SOUND);

                int readSize = 0;
                Log.e(TAG, "PlayAudioTask doInBackground start play");
                activity.mAudioTrack.play();

                readSize = inputStream.read(audioData);
                // The loop ends at end of stream, when read returns -1, or as soon as the track
                // stops playing, for example after cancenVibratorAndStopSpeak stops it.
                while (activity.mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING
                        && readSize > 0) {
                    activity.mAudioTrack.write(audioData, 0, readSize);
                    readSize = inputStream.read(audioData);
                }
            } catch (Exception e) {
                Log.e(TAG, "play attention audio error", e);
            } finally {
                // The track is released here only if it is still playing; otherwise it was already
                // stopped and released by cancenVibratorAndStopSpeak.
                if (activity.mAudioTrack != null && activity.mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    if (activity.mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        activity.mAudioTrack.stop();
                        activity.mAudioTrack.release();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        Log.e(TAG, "close inputStram error");
                    }
                }
            }

            return null;
        }
    }

    /**
     * Compared against the foreground call state read reflectively in the listener. NOT_VALID is
     * only the local fallback for a failed read.
     */
    private static final int PRECISE_CALL_STATE_NOT_VALID = -1;
    private static final int PRECISE_CALL_STATE_ACTIVE = 1;
    private static final int PRECISE_CALL_STATE_IDLE = 0;
    private static final int PRECISE_CALL_STATE_DISCONNECTED = 7;

    @Override
    public int getRatioUiBaseWidthDp() {
        return miuix.autodensity.AutoDensityHelper.getDefaultBaseWidthDp(this);
    }

    /**
     * With true, it requests transient gain on the music stream with no listener; with false, it
     * abandons focus. onCreate requests focus before the warning plays.
     */
    public void muteAudioFocus(boolean bFocus) {
        if (bFocus) {
            int result = mAudioManager
                    .requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            Log.i(TAG, "request audio focus result: " + result);
        } else {
            mAudioManager.abandonAudioFocus(null);
        }
    }

    /**
     * These hooks forward each lifecycle event of the base activity to ActivityLifecycleDispatcher
     * together with this activity.
     */
    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        com.miui.common.base.ActivityLifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void onActivityDestroy() {
        com.miui.common.base.ActivityLifecycleDispatcher.dispatchDestroy(this);
    }

    public void onActivityPause() {
        com.miui.common.base.ActivityLifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onActivityResume() {
        com.miui.common.base.ActivityLifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onActivityStart() {
        com.miui.common.base.ActivityLifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onActivityStop() {
        com.miui.common.base.ActivityLifecycleDispatcher.dispatchStop(this);
    }

    /**
     * Only the medical card is handled here; the sliders use their own listeners.
     */
    @Override
    public void onClick(View v) {
        if (v == mMedicalCardView) {
            startActivity(new Intent(this, EarthquakeWarningEmergencyActivity.class));

            Map<String, Object> keyValue = new HashMap<>();
            keyValue.put("click_content", "医疗急救卡");
            AnalyticUtils.trackClick("1127.1.0.1.38995", keyValue);

        }
    }

    /**
     * Sets up the window and views, then reads the crash time and coordinates from the intent. It
     * needs an active SIM: without one it finishes before the handler, telephony listener, alarm
     * or receivers exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_accident_alert_layout);
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        AlertWindowHelper.setWindowFeatures(window);
        AlertWindowHelper alertWindowHelper = new AlertWindowHelper(this);
        alertWindowHelper.setWindowBackground(window);
        WindowHelper.applyWindowStyle(getWindow());

        mStatusBarManager = (StatusBarManager) getSystemService(Context.STATUS_BAR_SERVICE);
        mBatteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);

        Intent intent = getIntent();
        // Falls back to the creation time when the extra is missing.
        mCarAccidentTime = intent.getLongExtra("car_accident_time",
                System.currentTimeMillis());
        mLatitude = intent.getDoubleExtra("latitude",0.0d);
        mLongitude = intent.getDoubleExtra("longitude",0.0d);
        // Combines the clock with a random value, so each alert gets its own id.
        mReportId = System.currentTimeMillis() + Math.abs(new Random().nextLong());

        mCountDownProgress = findViewById(R.id.car_accident_count_down);
        mBgProgress = findViewById(R.id.car_accident_bg_progress);
        mFgProgress = findViewById(R.id.car_accident_fg_progress);

        // Material styling applies only when it is both supported and enabled.
        mIsMaterialEnable = MaterialViewHelper.isMaterialSupported() && MaterialViewHelper.isMaterialEnabled(this);
        mMaterialDayNightConfig = MaterialDayNightConfig.of(MaterialColorTokens.DEFAULT);

        float[] moveMarginToken = miuix.theme.token.MarginTokens.d;
        mBloomStrokeConfig = new MaterialConfigs.BloomStrokeConfig(moveMarginToken);

        if (mIsMaterialEnable) {
            mBgProgress.setBgColor(getResources().getColor(R.color.car_accident_background));
            MaterialViewHelper.setMaterialAlpha(findViewById(R.id.car_accident_count_down_layout), 100);
            MaterialViewHelper.applyMaterialBackground(mBgProgress, mMaterialDayNightConfig.getTokenColor(false));
        }

        mCallView = findViewById(R.id.car_accidnet_call_slide_view);
        mCallView.addSlideListener(new SlideView.OnSlideListener() {
            @Override
            public void onSlideSuccess() {
                // A manual call sets mIsAutoCall to false and mProgress to 0, so a recreated
                // activity opens on the waiting view. If that view is already showing, help has
                // started, so the slider only redials and does not resend the SMS.
                mCallView.reset();
                mIsAutoCall = false;
                mProgress = 0;

                boolean isAccidentContext = mWaitingRescueView != null
                        && mWaitingRescueView.getVisibility() == View.VISIBLE;
                if (isAccidentContext) {
                    call(NUMBER_120);
                } else {
                    startEmergencyHelp();
                }

                String event = isAccidentContext ? "1127.1.0.1.38995" : "1127.1.0.1.38993";

                Map<String, Object> keyValue = new HashMap<>();
                keyValue.put("click_content", "紧急呼叫");
                AnalyticUtils.trackClick(event, keyValue);
            }
        });
        mFineView = findViewById(R.id.car_accidnet_fine_slide_view);
        mFineView.addSlideListener(new SlideView.OnSlideListener() {
            @Override
            public void onSlideSuccess() {
                // Stops playback and the floating window, then finishes and removes the task; this
                // works both during the countdown and on the waiting view.
                stopPlayAudioAndRemoveView();
                boolean isAccidentContext = mWaitingRescueView != null
                        && mWaitingRescueView.getVisibility() == View.VISIBLE;
                String event = isAccidentContext ? "1127.1.0.1.38995" : "1127.1.0.1.38993";

                Map<String, Object> keyValue = new HashMap<>();
                keyValue.put("click_content", isAccidentContext ? "取消" : "我没事");
                AnalyticUtils.trackClick(event, keyValue);
                finishAndRemoveTask();
            }
        });

        if (mIsMaterialEnable) {
            mCallView.setBackgroundAlpha(0);
            mFineView.setBackgroundAlpha(0);
            MaterialViewHelper.applyBloomStroke(mCallView, mMaterialDayNightConfig.getTokenColor(false), mBloomStrokeConfig);
            MaterialViewHelper.applyBloomStroke(mFineView, mMaterialDayNightConfig.getTokenColor(false), mBloomStrokeConfig);
        }

        mWaitingRescueStub = findViewById(R.id.car_accidnet_waiting_rescue_stub);
        mTopTextView = findViewById(R.id.car_accidnet_alert_play_text);
        mCallMesageView = findViewById(R.id.car_accidnet_call_text);
        mCurrentSubInfo = getCurrentEnableSubInfo();
        // Without an active SIM nothing can be dialed or texted, so the screen closes.
        if (mCurrentSubInfo == null) {
            finish();
            return;
        }

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mHandler = new MHandler(this);
        mEmergencyContacts = Utils.getEmergencyContacts(this);

        initPhoneSate();

        // A restored mProgress of 0 means help had already started, so the waiting view is shown
        // without vibration, audio or a new countdown. Otherwise the alarm restarts and the
        // countdown resumes from the saved value.
        if (savedInstanceState != null) {
            mProgress = savedInstanceState.getInt("progress",20);
            mCarAccidentTime = savedInstanceState.getLong("carAccidentTime",
                    mCarAccidentTime);
        }

        if (mProgress == 0) {
            showWaitingRescueView();
        } else {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Repeat index 0 loops the off/on pattern of 200 ms steps until cancel is called.
            mVibrator.vibrate(new long[]{200, 200, 200}, 0);
            muteAudioFocus(true);

            mPlayAudioTask = new PlayAudioTask(this);
            mPlayAudioTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // First tick one second from now; setCountDownProgress chains the rest.
            mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
        }

        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(DELIVERED_SMS_ACTION);
        mSmsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "sms onReceive action: " + intent.getAction() + " resultcode " + getResultCode());
                // RESULT_OK shows the emergency item and any other result hides it, so with
                // several contacts the last result wins.
                mEmergencyItemView.setVisibility(getResultCode() == Activity.RESULT_OK ? View.VISIBLE : View.GONE);
            }
        };
        ReceiverUtils.registerReceiver(this, mSmsReceiver, localIntentFilter,
                Context.RECEIVER_NOT_EXPORTED);

    }

    /**
     * The handler is cleared first so no tick or PlayRunnable runs during teardown. Then the
     * receivers, the phone listener and both AsyncTasks are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        stopPlayAudioAndRemoveView();

        if (mSmsReceiver != null) {
            unregisterReceiver(mSmsReceiver);
        }
        if (mCdmaRealConnectedReceiver != null) {
            unregisterReceiver(mCdmaRealConnectedReceiver);
        }
        if (mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mPlayAudioTask != null) {
            mPlayAudioTask.cancel(true);
        }
        if (mParseLocationTask != null) {
            mParseLocationTask.cancel(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the alert closes only through the sliders.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The status bar is re-enabled whenever the alert leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            int enableStatusBar =
                    (Integer) ReflectionUtils
                            .getStaticField(StatusBarManager.class, "DISABLE_NONE",
                                    int.class);
            setStatusBarStatus(enableStatusBar);
        } catch (Exception e) {
            Log.e(TAG, "enable statusbar rencent home failed", e);
        }
    }

    /**
     * Builds the disable mask from static fields read reflectively; the recent-apps flag comes
     * from View. If any field is missing, the exception comes before setStatusBarStatus, so
     * nothing is disabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            int disableExpand =
                    (Integer) ReflectionUtils
                            .getStaticField(StatusBarManager.class, "DISABLE_EXPAND",
                                    int.class);
            int disableNotificationIcons =
                    (Integer) ReflectionUtils
                            .getStaticField(StatusBarManager.class, "DISABLE_NOTIFICATION_ICONS",
                                    int.class);
            int disableNotificationAlerts =
                    (Integer) ReflectionUtils
                            .getStaticField(StatusBarManager.class, "DISABLE_NOTIFICATION_ALERTS",
                                    int.class);
            int disableNotificationTicker =
                    (Integer) ReflectionUtils
                            .getStaticField(StatusBarManager.class, "DISABLE_NOTIFICATION_TICKER",
                                    int.class);
            int disableRencent =
                    (Integer) ReflectionUtils.getStaticField(Class.forName("android.view.View"),
                            "STATUS_BAR_DISABLE_RECENT",
                            int.class);
            int disableHome =
                    (Integer) ReflectionUtils
                            .getStaticField(StatusBarManager.class, "DISABLE_HOME", int.class);
            int disbaleBack =
                    (Integer) ReflectionUtils.getStaticField(StatusBarManager.class,
                            "DISABLE_BACK",
                            int.class);
            setStatusBarStatus(disableExpand | disableNotificationIcons | disableNotificationAlerts
                    | disableNotificationTicker | disableRencent | disableHome | disbaleBack);
        } catch (Exception e) {
            Log.e(TAG, "disable statusbar rencent home failed", e);
        }
    }

    /**
     * onCreate reads these keys back; the default of 20 applies when they are absent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("progress", mProgress);
        outState.putLong("carAccidentTime", mCarAccidentTime);
    }

    /**
     * Stops vibration and the warning audio whenever the alert is no longer visible. Countdown
     * ticks are not removed here, so the automatic call can still happen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cancenVibratorAndStopSpeak();
    }

    /**
     * Stops the spoken address, removes the floating window and cancels any pending PlayRunnable.
     * It is used when a call ends, on the fine slide and in onDestroy.
     */
    public void stopPlayAudioAndRemoveView() {
        AudioTrackManager.getInstance(this).stopPlay();
        if (mCarCrashFloatWindowManager != null) {
            mCarCrashFloatWindowManager.removeView();
        }
        if (mPlayRunnable != null) {
            mHandler.removeCallbacks(mPlayRunnable);
        }
    }
}
