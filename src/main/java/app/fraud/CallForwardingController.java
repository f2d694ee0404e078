/*
 * Collects per-call risk signals through one shared helper instance: whether a recording or VoIP
 * record exists, whether some app is projecting the screen, how a number check should be rated,
 * where and on which operator a number sits, and whether a directory lookup flags it. It also
 * reads the newest call-forwarding row from the detection database and reads and writes one
 * secure-settings flag for SIM call forwarding. The state methods return small integer codes, and
 * several methods log failures and map them to null, false or 0 rather than throwing.
 */
package app.fraud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.projection.MediaProjectionManager;

import logging.Logger;

import com.miui.common.AppContextHolder;

import frauddetection.DetectionRepository;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import miui.os.Build;
import miui.telephony.PhoneNumberUtils;
import miui.yellowpage.YellowPagePhone;
import miui.yellowpage.YellowPageUtils;

import app.model.CallForwardingInfo;
import app.model.CallRecordInfo;
import app.model.CheckType;
import app.model.SimCardFraudInfo;

public abstract class CallForwardingController {

    /**
     * Single shared instance; the marker constructor only delegates to the private one, so callers
     * use this field.
     */
    public static final CurrentFraudHelper helper = new CurrentFraudHelper(null);

    public static final class CurrentFraudHelper {
        private CurrentFraudHelper() {}

        public CurrentFraudHelper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns null when there is no app context, no projection service, no active projection
         * or any reflective failure, so null means nothing is known to be projecting.
         */
        private String getActiveProjectionPackage() {
            Context context = AppContextHolder.getContext();
            if (context == null) {
                return null;
            }
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context.getSystemService(MediaProjectionManager.class);
            if (mediaProjectionManager == null) {
                return null;
            }

            // Package of the app currently projecting the screen; any reflection failure yields null
            String packageName;
            try {
                Object info = reflect.ReflectionUtils.invokeMethod(mediaProjectionManager, "getActiveProjectionInfo", null);
                if (info == null) {
                    packageName = null;
                } else {
                    String name;
                    try {
                        name = (String) reflect.ReflectionUtils.invokeObjectMethod(info, String.class, "getPackageName", null);
                    } catch (Throwable t) {
                        name = null;
                    }
                    packageName = name;
                }
            } catch (Throwable t) {
                packageName = null;
            }
            return packageName;
        }

        /**
         * Returns 1 only for a record that is active; a null or inactive record falls back to the
         * default result for the VoIP-record check type, the same fallback getVoipState uses.
         */
        public final int getRecordingState(CallRecordInfo callRecordInfo) {
            if (callRecordInfo != null && callRecordInfo.isActive()) {
                return 1;
            }
            return PastFraudUtil.Companion.getDefaultFraudResult(CheckType.VoipRecordInfo);
        }

        public final int getScreenProjectionState() {
            return getActiveProjectionPackage() == null ? 0 : 1;
        }

        /**
         * Cases are tested in order: an international build gives 3 whatever the inputs; with SIM
         * fraud info, enabled gives 1 for a fraud call and 0 otherwise, while disabled gives 1;
         * without it, disabled or an enabled directory gives 0, and only the remaining case gives
         * 2. For example enabled true, info null and the directory off yields 2.
         */
        public final int getNumberCheckState(boolean enabled, SimCardFraudInfo simCardFraudInfo) {
            if (Build.IS_INTERNATIONAL_BUILD) {
                return 3;
            }
            if (simCardFraudInfo != null) {
                return enabled ? (simCardFraudInfo.isFraudCall() ? 1 : 0) : 1;
            }
            if (!enabled || YellowPageUtils.isYellowPageEnable(AppContextHolder.getContext())) {
                return 0;
            }
            return 2;
        }

        /**
         * Any non-null record counts as 1 here, active or not, unlike getRecordingState.
         */
        public final int getVoipState(CallRecordInfo callRecordInfo) {
            return callRecordInfo != null ? 1 : PastFraudUtil.Companion.getDefaultFraudResult(CheckType.VoipRecordInfo);
        }

        public final CallForwardingInfo getLatestCallForwarding() {
            String tag = "CurrentFraudUtil";
            Cursor cursor = null;
            try {
                SQLiteOpenHelper databaseHelper = DetectionRepository.Companion.getInstance();
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                // Sorting by timestamp descending puts the newest row first, so only that row is
                // read.
                cursor = db.query("call_forwarding", null, null, null, null, null, "timestamp DESC");
                // An empty table returns null; the finally block still closes the cursor.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // A missing column throws here and ends in the catch, which also returns null.
                int reason = cursor.getInt(cursor.getColumnIndexOrThrow("reason"));
                int enabled = cursor.getInt(cursor.getColumnIndexOrThrow("enabled"));
                long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                Logger.info(tag, "get getLasestCallForwardingInfo : reason = " + reason + ", enabled = " + enabled + ", timestamp = " + timestamp);
                return new CallForwardingInfo(reason, enabled, timestamp);
            } catch (Exception e) {
                Logger.error(tag, "get getLasestCallForwardingInfo : err = " + e);
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        public final Integer getSimCardForwardingStatus() {
            Context context = AppContextHolder.getContext();
            if (context != null) {
                // An unset key reads as 0; this is the same key setSimCardCallForwardStatus
                // writes.
                return android.provider.Settings.Secure.getInt(context.getContentResolver(), "xsof_cf_enable", 0);
            } else {
                return null;
            }
        }

        public final String getPhoneLocation(Context context, String phoneNumber) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
            return PhoneNumberUtils.PhoneNumber.getLocation(context, phoneNumber);
        }

        public final String getPhoneOperator(Context context, String phoneNumber) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
            return PhoneNumberUtils.PhoneNumber.getOperator(context, phoneNumber);
        }

        public final boolean isChineseNumber2(String phoneNumber) {
            Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
            return PhoneNumberUtils.PhoneNumber.parse(phoneNumber).isChineseNumber();
        }

        /**
         * True only when the directory is enabled, returns info for the number and its cid is 1 or
         * 8; a disabled directory, no info or any exception gives false.
         */
        public final boolean isSimCardFraudCallByYellowPage(Context context, String originalNumber) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(originalNumber, "phoneNumber");
            try {
                if (!YellowPageUtils.isYellowPageEnable(context)) {
                    return false;
                }
                YellowPagePhone phoneInfo = YellowPageUtils.getPhoneInfo(context,
                        originalNumber,
                        true);
                if (phoneInfo == null) {
                    return false;
                }
                if (phoneInfo.getCid() == 1) {
                    return true;
                }
                return phoneInfo.getCid() == 8;
            } catch (Exception e) {
                Logger.error("CurrentFraudUtil", "isSimCardFraudCallByYellowPage error: " + e);
                return false;
            }
        }

        /**
         * The number counts as unknown unless its operator name is one of the four listed; a null
         * operator also gives true.
         */
        public final boolean isUnknownCarrierNumber(Context context, String phoneNumber) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
            String phoneOperator = getPhoneOperator(context, phoneNumber);
            if (phoneOperator != null) {
                switch (phoneOperator) {
                    case "中国广电":
                        return false;
                    case "中国电信":
                        return false;
                    case "中国移动":
                        return false;
                    case "中国联通":
                        return false;
                    default:
                        return true;
                }
            }
            return true;
        }

        /**
         * A null context makes this a silent no-op; otherwise the status is written to the key
         * getSimCardForwardingStatus reads.
         */
        public final void setSimCardCallForwardStatus(Context context, int status) {
            if (context != null) {
                android.provider.Settings.Secure.putInt(context.getContentResolver(), "xsof_cf_enable", status);
                Logger.info("CurrentFraudUtil", "setSimCardCallForwardStatus status = " + status);
            }
        }
    }
}
