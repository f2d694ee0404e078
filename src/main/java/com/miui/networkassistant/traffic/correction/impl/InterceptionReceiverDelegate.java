/*
 * Waits for one matching broadcast, such as an SMS reply. getReceiverResult registers mReceiver
 * with the stored filter and blocks on the shared lock. onReceive then stores the intent with its
 * result code, wakes the waiter and aborts the broadcast. A static map holds one instance per
 * action, and each getInstantByAction call rewrites that instance's filter, permission and sender
 * number, so the latest call's values are the ones used.
 */
package com.miui.networkassistant.traffic.correction.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.networkassistant.utils.DeviceUtil;
import com.miui.networkassistant.utils.TelephonyUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用来拦截短信返回结果的receiver
 */
public class InterceptionReceiverDelegate {

	/**
	 * Upper bound on any wait: 1000 * 60 * 5 = 300000 ms, which is five minutes.
	 */
	private static final long MAX_WAITING_TIME = 1000L * 60 * 5;
	private static final String TAG = "TrafficManageService-ReceiverDel";
	private static final int STATUS_IDLE = 0;
	private static final int STATUS_SENT_AND_RECEIVING = 1;

	private static final Map<String, InterceptionReceiverDelegate> instanceMap = new ConcurrentHashMap<String, InterceptionReceiverDelegate>();

	public Object lock = null;

	private String action, permission;

	private String sendNum = null;

	private Context context;
	private IntentFilter mFilter;
	private ResultEntry resultEntry = null;

	class ResultEntry {
		Intent intent;
		int resultCode;

		public ResultEntry(Intent intent, int resultCode) {
			super();
			this.intent = intent;
			this.resultCode = resultCode;
		}

	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Stops the ordered broadcast so lower-priority receivers never see it. Failures, such as
		// on a broadcast that is not ordered, are swallowed. On KitKat or later the result code is
		// also set to RESULT_CANCELED.
		private void doAbortBroadcast() {
			try {
				this.abortBroadcast();
			} catch (Exception e) {
			}
			if (DeviceUtil.IS_KITKAT_OR_LATER) {
				try {
					this.setResultCode(Activity.RESULT_CANCELED);
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (lock) {
				String action = intent.getAction();
				Log.i(TAG, String.format("Delegate onReceive: intent : %s",
						action));

				// without a sender number any message is accepted
				boolean canReturn = false;
				if (sendNum == null) {
					canReturn = true;
				} else {
					SmsMessage[] msg = TelephonyUtil.getMessagesFromIntent(intent);
					if (msg != null && msg.length != 0) {
						SmsMessage smsMsg = msg[0];
						String sendersNumber = smsMsg.getDisplayOriginatingAddress();
						Log.d(TAG, "onReceive: sendersNumber = " + sendersNumber
								+ " ,sendNum = " + sendNum);
						// Only the first part's sender is compared, so a multi-part message is
						// accepted or rejected as a whole.
						canReturn = TextUtils.equals(sendersNumber, sendNum);
						for (SmsMessage sm : msg) {
							sm.getDisplayMessageBody();
						}
					}
				}
				Log.d(TAG, "onReceive: sendNum = " + sendNum
						+ ",canReturn = " + canReturn);

				if (!canReturn) {
					return;
				}

				// The result code is read before doAbortBroadcast changes it, so the stored entry
				// keeps the code the broadcast arrived with.
				resultEntry = new ResultEntry(intent, getResultCode());

				try {
					lock.notifyAll();
				} catch (Exception e) {
				}
				doAbortBroadcast();

			}
		}

	};

	private InterceptionReceiverDelegate(Context context, String action,
			Object lock) {
		super();
		this.context = context;
		this.action = action;
		this.lock = lock;
	}

	public static InterceptionReceiverDelegate getInstantByAction(
			Context context, IntentFilter intentFilter, String action,
			String permission, String sendNum, Object lock) {

		// Only the first call for an action builds the instance. Later calls' context and lock
		// arguments are ignored, while their filter, permission and sender number overwrite the
		// stored ones.
		if (instanceMap.get(action) == null) {
			synchronized (InterceptionReceiverDelegate.class) {
				// double check lock
				if (instanceMap.get(action) == null) {
					instanceMap.put(action,
							new InterceptionReceiverDelegate(context, action,
									lock));
				}
			}

		}
		InterceptionReceiverDelegate result = instanceMap.get(action);

		if (result != null) {
			result.mFilter = intentFilter;
			result.permission = permission;
			result.sendNum = sendNum;
		}

		return result;
	}

	private ResultEntry getResultEntry() {
		synchronized (this) {
			return resultEntry;
		}
	}

	private void setResultEntry(ResultEntry resultEntry) {
		synchronized (this) {
			this.resultEntry = resultEntry;
		}
	}

	public ResultEntry getReceiverResult(long maxWaitingTime) {

		// 判断action是否有效
		if (TextUtils.isEmpty(mFilter.getAction(0))) {
			return null;
		}
		setResultEntry(null);

		// wait releases this monitor, which lets onReceive, synchronized on the same lock, run and
		// call notifyAll. The receiver is unregistered after either a match or a timeout.
		synchronized (lock) {
			if (this.context != null && this.permission != null)
				ReceiverUtils.registerReceiverWithPermission(this.context,
						mReceiver, mFilter, this.permission, null, 2);
			else if (this.context != null)
				ReceiverUtils.registerReceiver(this.context, mReceiver,
						mFilter, 2);

			try {
				// Example: a maxWaitingTime of 600000 is capped to 300000 ms, while 0 means
				// waiting until notified, as Object.wait defines.
				lock.wait(Math.min(maxWaitingTime, MAX_WAITING_TIME));

			} catch (Exception e) {

			}

			if (this.context != null) {
				this.context.unregisterReceiver(mReceiver);
			}
		}

		// Null here means no accepted message arrived in time. Clearing the field afterwards keeps
		// this entry from being returned by the next call.
		ResultEntry re = getResultEntry();
		setResultEntry(null);
		return re;
	}

}
