/*
 * Turns raw battery readings from the charge service, reached by reflection on IMiCharge, into a
 * health level from 1 to 4, where a higher level is healthier, and stores related values in
 * Settings. getBatteryHealthLevel combines levels taken from SOH, cycle count and time since first
 * use, or goes through applyForceDownLimit when health optimisation is on.
 * refreshBatteryHealthLevel then keeps the stored level from rising unless the battery counts as
 * new. A second group packs, averages and checks 11-slot int arrays that are stored as
 * underscore-joined strings, whose last slot holds a checksum of the first ten.
 */
package battery.health;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import analytics.carsickness.AnalyticsTracker;
import charge.PowerChargeState;
import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.GameSettingsUtils;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.securitycenter.Application;
import flags.DebugFlags;
import app.turbo.util.ReflectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Pattern;

import miui.os.Build;

public abstract class BatteryHealthUtils {
    private static final String TAG = "BatteryHealthUtils";
    /**
     * Built once when the class loads, so it keeps the user id that was current at that moment
     * even if the user later changes.
     */
    private static final String FENRIMEX_DIR = ("/data/misc/user/" + UserUtils.getCurrentUserId() + "/fenrimex/");
    private static final String BATTERY_SN_PATH = (FENRIMEX_DIR + "battery_sn");
    private static final String SETTINGS_PREF_KEY_LAST_BATTERY_HEALTH_LEVEL = "pref_key_miui_securitycenter_last_battery_health_level";
    private static String uiSohKey = "pc_sec_user0_ui_soh";
    /**
     * Null means not yet computed; isDoubleBatteryDevice fills it on its first call and reuses it
     * afterwards.
     */
    private static Boolean doubleBatteryFlag = null;

    /**
     * Always false on international builds; otherwise it calls refreshBatteryHealthLevel, which
     * may also write the stored level as a side effect.
     */
    public static boolean isHealthSupported() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        if (refreshBatteryHealthLevel() != -1) {
            return true;
        }
        return false;
    }

    public static boolean isRothkoSeries() {
        if (ConfigUtils.isDevice("rothko")) {
            return true;
        }
        return isAmethystInternational();
    }

    private static boolean isObsidianSeries() {
        // Returns false whenever DebugFlags.ENABLED is set, even on the listed devices.
        if (!DebugFlags.ENABLED && ConfigUtils.isDevice(new String[]{"obsidian", "malachite", "beryl", "citrine"})) {
            return true;
        }
        return false;
    }

    public static boolean isDoubleBatteryDevice() {
        // The newer source wins whenever it returns a non-empty value: "1" gives true and any
        // other text gives false. Only an empty value falls back to the older check.
        if (doubleBatteryFlag == null) {
            String doubleBatteryValue = BatteryRecordUtils.getDoubleBatteryValue();
            if (!TextUtils.isEmpty(doubleBatteryValue)) {
                doubleBatteryFlag = Boolean.valueOf("1".equals(doubleBatteryValue));
                Log.i(TAG, "isDoubleBatteryDevice v2");
            } else {
                doubleBatteryFlag = Boolean.valueOf(BatteryRecordUtils.isDoubleBattery());
                Log.i(TAG, "isDoubleBatteryDevice v1");
            }
        }
        Log.i(TAG, "isDoubleBatteryDevice: " + doubleBatteryFlag);
        return doubleBatteryFlag.booleanValue();
    }

    public static boolean isNewBattery() {
        String cycleCount = getBatteryCycleCount();
        // An empty value or the "error" marker from getBatteryCycleCount means no reading, which
        // is treated as not new.
        if (TextUtils.isEmpty(cycleCount) || cycleCount.equals("error")) {
            return false;
        }
        try {
            int cycles = Integer.parseInt(cycleCount);
            AnalyticsTracker.trackCycleCount(cycles);
            // A battery with at most ten cycles counts as new, so 10 gives true and 11 gives
            // false. The parsed count is also sent to the tracker before the test.
            if (cycles <= 10) {
                Log.i(TAG, "isNewBattery");
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            Log.e(TAG, "isNewBattery: ", e);
            return false;
        }
    }

    public static boolean isDigits(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        // Accepts only unsigned runs of digits, so "-5" and "+5" both fail.
        return input.matches("\\d+");
    }

    /** True for a real calendar date written as yyyyMMdd, such as "20230115". */
    public static boolean isDateValid(String date) {
        // With leniency off, out-of-range fields are rejected instead of rolled over, so
        // "20230230" fails rather than becoming a March date.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    public static boolean isInteger(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        // Allows one leading sign but checks no range, so a digit string longer than int can hold
        // still passes.
        return Pattern.compile("^[\\-+]?[0-9]+$").matcher(input).matches();
    }

    private static boolean isAmethystInternational() {
        // Unlike isInternationalFourLevelSku, this also requires an international build.
        return ConfigUtils.isDevice("amethyst") && Build.IS_INTERNATIONAL_BUILD && !"in".equals(miui.os.Build.getRegion());
    }

    public static boolean isBatteryLifeSupported() {
        try {
            // Reflection chain: it gets the singleton, then calls the boolean method. A missing
            // class or method, or a null result that fails to unbox, lands in the catch and yields
            // false.
            boolean isBatteryLifeFunctionSupported = ((Boolean) ReflectUtils.callMethod(ReflectUtils.callStaticMethod(Class.forName("miui.util.IMiCharge"), "getInstance", null), Boolean.TYPE, "isBatteryLifeFunctionSupported", null)).booleanValue();
            Log.i(TAG, "isBatteryLifeFunctionSupported: " + isBatteryLifeFunctionSupported);
            return isBatteryLifeFunctionSupported;
        } catch (Exception e) {
            Log.e(TAG, "isBatteryLifeFunctionSupported: ", e);
            return false;
        }
    }

    public static void setUiSohForUser0(Context context, int soh) {
        // Always writes under user 0, whichever user calls; getUiSohFromUser0 reads the same key
        // back.
        GameSettingsUtils.putIntForUser(context.getContentResolver(), uiSohKey, soh, 0);
    }

    /**
     * Joins all lines with no separator between them. A missing path or file gives "", and a read
     * error returns whatever was read before the failure.
     */
    public static String readBatteryFile(String filePath) {
        StringBuilder result = new StringBuilder();
        if (TextUtils.isEmpty(filePath)) {
            return result.toString();
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return result.toString();
        }
        BufferedReader br = null;
        try {
            String line;
            br = new BufferedReader(new FileReader(filePath));
            while (true) {
                line = br.readLine();
                if (line != null) {
                    result.append(line);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("readBatteryFile filePath:");
                    sb.append(filePath);
                    sb.append(",data:");
                    sb.append(result.toString());
                    Log.i(TAG, sb.toString());
                    try {
                        br.close();
                        break;
                    } catch (Exception e) {
                        Log.e(TAG, "readBatteryFile error:", e);
                        break;
                    }
                }
            }
        } catch (Exception e2) {
            Log.e(TAG, "readBatteryFile error:", e2);
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e3) {
                    Log.e(TAG, "readBatteryFile error:", e3);
                }
            }
        } catch (Throwable th) {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e4) {
                    Log.e(TAG, "readBatteryFile error:", e4);
                }
            }
            throw th;
        }
        return result.toString();
    }

    /**
     * Reverses writeIntArrayToSettings. The trailing "_" that the writer adds produces no extra
     * slot, because String.split drops trailing empty strings.
     */
    public static int[] readLocalStoreData(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            String data = Settings.Secure.getString(context.getContentResolver(), key);
            if (TextUtils.isEmpty(data)) {
                Log.i(TAG, "readLocalStoreData empty return");
                return null;
            }
            String[] dataList = data.split("_");
            int[] resultList = new int[dataList.length];
            for (int i = 0; i < dataList.length; i++) {
                // A non-digit piece such as "-3" or "" leaves its slot at 0. A digit string too
                // large for int makes valueOf throw, which lands in the catch and returns null.
                if (isDigits(dataList[i])) {
                    resultList[i] = Integer.valueOf(dataList[i]).intValue();
                }
            }
            return resultList;
        } catch (Exception e) {
            Log.e(TAG, "readLocalStoreData error:", e);
            return null;
        }
    }

    public static void saveLastBatteryHealthLevel(int level) {
        Settings.Global.putInt(Application.getInstance().getContentResolver(), SETTINGS_PREF_KEY_LAST_BATTERY_HEALTH_LEVEL, level);
    }

    /**
     * Chooses the app-source link when the shop package is installed and the web-source link
     * otherwise. A failure to start, for example when no activity handles the link, is only
     * logged.
     */
    public static void startMiShopBatteryActivity(Context context) {
        try {
            Uri uri = Uri.parse(hasInstallMiShop(context) ? "https://shop.example/battery-replacement?source=app" : "https://shop.example/battery-replacement?source=web");
            context.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (Exception e) {
            Log.e(TAG, "startMiShopBatteryActivity error: ", e);
        }
    }

    public static boolean isHealthOptimiseEnabled() {
        // True on the two named devices or when the vendor property is set. This switches both
        // level tables and the final combination in getBatteryHealthLevel.
        if (ConfigUtils.isDevice("shennong", "houji") || SystemPropUtils.getBoolean("persist.vendor.battery.health.optimise", false)) {
            return true;
        }
        return false;
    }

    public static boolean isSmartBatteryMonitor() {
        // When the V2 property is set it alone decides: the result is false for the obsidian
        // series or while PowerChargeState is active, and true otherwise. Only without it is the
        // older property consulted, and then only on non-international builds or four-level
        // models.
        if (SystemPropUtils.getBoolean("persist.vendor.smart.battMntor.V2", false)) {
            if (isObsidianSeries() || PowerChargeState.isActive()) {
                return false;
            }
            return true;
        } else if ((!Build.IS_INTERNATIONAL_BUILD || isFourLevelModel()) && SystemPropUtils.getBoolean("persist.vendor.smart.battMntor", false)) {
            return true;
        } else {
            return false;
        }
    }

    public static void writeDataToFile(String filePath, String data) {
        FileWriter fw = null;
        try {
            // Passing false truncates the file, so each call replaces its whole contents. Failures
            // are logged, not thrown.
            fw = new FileWriter(filePath, false);
            fw.write(data);
            try {
                fw.close();
            } catch (IOException e) {
                Log.e(TAG, "writeDataToFile fw close error!", e);
            }
        } catch (Exception e2) {
            Log.e(TAG, "writeDataToFile error:", e2);
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e3) {
                    Log.e(TAG, "writeDataToFile fw close error!", e3);
                }
            }
        } catch (Throwable th) {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e4) {
                    Log.e(TAG, "writeDataToFile fw close error!", e4);
                }
            }
            throw th;
        }
    }

    public static void packCycleCount(int[] sohArray, int cycleCount) {
        // Splits the count over two slots, low byte first. For example, 300 gives 44 in slot 1 and
        // 1 in slot 2. The high part is not masked, so counts above 65535 put more than eight bits
        // in slot 2. The array needs at least three slots.
        sohArray[1] = cycleCount & 255;
        sohArray[2] = cycleCount >> 8;
    }

    // Averages the positive raw values in groups of ten into slots 5..9 of the target array.
    public static void computeAverageSoh(int[] targetSohArray, int[] rowSohArray) {
        if (targetSohArray != null && targetSohArray.length == 11 && rowSohArray != null) {
            int groupSum = 0;
            int validCount = 0;
            int lastGroup = 0;
            for (int i = 0; i < rowSohArray.length; i++) {
                if (rowSohArray[i] > 0) {
                    groupSum += rowSohArray[i];
                    validCount++;
                }
                // While fewer than four groups are closed, the running average is written each
                // time i / 10 moves to a new group index. Once lastGroup reaches 4, the last group
                // is written only at the final element, so any elements past index 49 also fall
                // into slot 9.
                if (lastGroup < 4) {
                    int index = i / 10;
                    if (lastGroup != index) {
                        // A group with no positive values leaves its target slot unchanged instead
                        // of writing 0.
                        if (validCount > 0) {
                            targetSohArray[lastGroup + 5] = groupSum / validCount;
                        }
                        groupSum = 0;
                        validCount = 0;
                        lastGroup = index;
                    }
                } else if (i == rowSohArray.length - 1 && validCount > 0) {
                    targetSohArray[lastGroup + 5] = groupSum / validCount;
                }
            }
        }
    }

    public static void writeIntArrayToSettings(Context context, String key, int[] data) {
        if (!TextUtils.isEmpty(key) && data != null) {
            StringBuilder sb = new StringBuilder();
            // Each value gets a trailing "_", so {3, 40} is stored as "3_40_".
            for (int value : data) {
                sb.append(value);
                sb.append("_");
            }
            Settings.Secure.putString(context.getContentResolver(), key, sb.toString());
        }
    }

    private static boolean isAllMaxValues(int[] array) {
        return isAllEqual(array, 255);
    }

    private static boolean isAllEqual(int[] array, int value) {
        // Only 11-slot arrays can match, so a null or differently sized array is never reported as
        // all zero or all max.
        if (array == null || array.length != 11) {
            return false;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] != value) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAllZero(int[] array) {
        return isAllEqual(array, 0);
    }

    private static boolean isAllZeroOrMax(int[] array) {
        if (isAllZero(array) || isAllMaxValues(array)) {
            return true;
        }
        return false;
    }

    public static void updateBatteryHealthState() {
        // Sends the health level to the tracker only once. The flag is set after the first report
        // and is never cleared here.
        if (!FenriMexConfig.isHealthLevelTracked() && isBatteryLifeSupported()) {
            AnalyticsTracker.trackHealthLevel(getBatteryHealthLevel());
            FenriMexConfig.setHealthLevelTracked(true);
        }
    }

    // Returns 0 for an unset array, 1 if the last element matches the checksum of the first ten, else -1.
    public static int checkSohSum(int[] batterySohList) {
        if (batterySohList != null && batterySohList.length == 11) {
            // Arrays that are all 0 or all 255 count as not yet initialised. Without this check
            // they would fail the checksum; for example, ten 255s sum to 2550, and 255 - (2550 &
            // 255) is 9, not 255.
            if (isAllZeroOrMax(batterySohList)) {
                Log.i(TAG, "CHECK_SUM_CODE_INIT");
                return 0;
            }
            int sohSum = 0;
            for (int i = 0; i < batterySohList.length - 1; i++) {
                sohSum += batterySohList[i];
            }
            int result = -1;
            // The checksum is 255 minus the low byte of the sum of slots 0 to 9. For example, a
            // sum of 300 has low byte 44, so slot 10 must hold 211.
            if (255 - (sohSum & 255) == batterySohList[10]) {
                result = 1;
            }
            Log.i(TAG, "checkSohSumValid:" + result);
            return result;
        }
        Log.i(TAG, "checkSohSumValid: error");
        return -1;
    }

    public static String getBatteryCycleCount() {
        try {
            // Returns the "error" marker on any reflection failure. The call can also return null,
            // so callers check for both an empty value and "error".
            String cycleCount = (String) ReflectUtils.callMethod(ReflectUtils.callStaticMethod(Class.forName("miui.util.IMiCharge"), "getInstance", null), String.class, "getBatteryCycleCount", null);
            Log.i(TAG, "getBatteryCycleCount: " + cycleCount);
            return cycleCount;
        } catch (Exception e) {
            Log.e(TAG, "getBatteryCycleCount: ", e);
            return "error";
        }
    }

    public static int getBatteryHealthLevel() {
        if (!isBatteryLifeSupported()) {
            return -1;
        }
        String deviceName = Build.DEVICE;
        // Requires one of the listed devices or the vendor property, and also that the device is
        // absent from PelviBexHelper's list; anything else gives -1.
        if (("chopin".equals(deviceName) || "mona".equals(deviceName) || "odin".equals(deviceName) || "pissarro".equals(deviceName) || "pissarropro".equals(deviceName) || SystemPropUtils.getBoolean("persist.vendor.battery.health", false)) && !PelviBexHelper.getBatteryHealthDeviceList().contains(deviceName)) {
            int batteryHealthBySoh = getBatteryHealthBySoh();
            int batteryHealthByCycleCount = getBatteryHealthByCycleCount();
            int batteryHealthByUsingTime = getBatteryHealthByUsingTime();
            StringBuilder sb = new StringBuilder();
            sb.append("batteryHealthByUsingTime: ");
            sb.append(batteryHealthByUsingTime);
            sb.append(" batteryHealthByCycleCount: ");
            sb.append(batteryHealthByCycleCount);
            sb.append(" batteryHealthBySoh: ");
            sb.append(batteryHealthBySoh);
            Log.i(TAG, sb.toString());
            // The time-based level cannot fail because it returns 4 when there is no valid date,
            // so only the SOH and cycle levels can make the result -1.
            if (batteryHealthBySoh < 0 || batteryHealthByCycleCount < 0) {
                return -1;
            }
            if (isHealthOptimiseEnabled()) {
                return applyForceDownLimit(batteryHealthBySoh, batteryHealthByCycleCount);
            }
            // Takes the most favourable of the three levels. For example, levels of 2 by SOH, 3 by
            // cycles and 4 by time give 4.
            return Math.max(batteryHealthByUsingTime, Math.max(batteryHealthBySoh, batteryHealthByCycleCount));
        }
        return -1;
    }

    private static int getBatteryHealthByCycleCount() {
        boolean optimised;
        int level2Max = 600;
        String nowCycleCount = getBatteryCycleCount();
        if (TextUtils.isEmpty(nowCycleCount) || "error".equals(nowCycleCount)) {
            return -1;
        }
        try {
            int cycleCount = Integer.parseInt(nowCycleCount);
            AnalyticsTracker.trackCycleCount(cycleCount);
            if (isHealthOptimiseEnabled()) {
                optimised = true;
            } else {
                optimised = false;
            }
            // Thresholds: optimised mode gives level 4 up to 300 cycles, level 3 up to 600 and
            // level 2 up to 800; otherwise the limits are 100, 200 and 600. For example, 450
            // cycles gives 3 when optimised and 1 otherwise.
            int level4Max = optimised ? 300 : 100;
            int level3Max = optimised ? 600 : 200;
            if (optimised) {
                level2Max = 800;
            }
            if (cycleCount <= level4Max) {
                return 4;
            }
            if (cycleCount <= level3Max) {
                return 3;
            }
            if (cycleCount <= level2Max) {
                return 2;
            }
            return 1;
        } catch (NumberFormatException e) {
            Log.e(TAG, "getBatteryHealthByCycleCount: ", e);
            // A reading that cannot be parsed is treated as the best level, not as a failure. A
            // count that parses as negative also gives 4.
            return 4;
        }
    }

    private static int getBatteryHealthBySoh() {
        int level4Min;
        int level3Min;
        int level2Min;
        String nowSoh = getBatterySoh();
        if (TextUtils.isEmpty(nowSoh) || "error".equals(nowSoh)) {
            return -1;
        }
        try {
            int nowSohNum = Integer.parseInt(nowSoh);
            AnalyticsTracker.trackSoh(nowSohNum);
            boolean optimised = isHealthOptimiseEnabled();
            if (optimised) {
                level4Min = 92;
            } else {
                level4Min = 95;
            }
            if (optimised) {
                level3Min = 85;
            } else {
                level3Min = 90;
            }
            if (optimised) {
                level2Min = 78;
            } else {
                level2Min = 75;
            }
            // A negative SOH is treated as best. For example, 88 gives 2 normally (below 90, at
            // least 75) and 3 when optimised (at least 85).
            if (nowSohNum >= level4Min || nowSohNum < 0) {
                return 4;
            }
            if (nowSohNum >= level3Min) {
                return 3;
            }
            if (nowSohNum >= level2Min) {
                return 2;
            }
            return 1;
        } catch (NumberFormatException e) {
            Log.e(TAG, "getBatteryHealthBySoh: ", e);
            return 4;
        }
    }

    private static int getBatteryHealthByUsingTime() {
        long firstUseTime = getFirstUseTime();
        if (!StatusReporter.isValidTime(firstUseTime)) {
            return 4;
        }
        long usingMillis = System.currentTimeMillis() - firstUseTime;
        // Whole 30-day blocks since first use, rounded down. For example, 400 days gives 13, which
        // gives level 2. A first-use time in the future makes the value negative, which gives 4.
        int usingMonth = (int) (usingMillis / 2592000000L);
        AnalyticsTracker.trackUsingMonth(usingMonth);
        StringBuilder sb = new StringBuilder();
        sb.append("usingTimeByMonth: ");
        sb.append(usingMonth);
        Log.i(TAG, sb.toString());
        if (usingMonth >= 18) {
            return 1;
        }
        if (usingMonth >= 12) {
            return 2;
        }
        if (usingMonth >= 6) {
            return 3;
        }
        return 4;
    }

    public static String getBatterySoh() {
        try {
            String soh = (String) ReflectUtils.callMethod(ReflectUtils.callStaticMethod(Class.forName("miui.util.IMiCharge"), "getInstance", null), String.class, "getBatterySoh", null);
            Log.i(TAG, "getBatterySoh: " + soh);
            return soh;
        } catch (Exception e) {
            Log.e(TAG, "getBatterySoh: ", e);
            return "error";
        }
    }

    private static long getFirstUseTime() {
        // Takes the stored first-use date string and converts it to epoch milliseconds through
        // StatusReporter.
        return StatusReporter.parseDateToMillis(FenriMexConfig.getFirstUseTime());
    }

    public static int calculateUiSohSum(int[] sohData) {
        int checksum = 0;
        // The 0 returned for a bad array can also be a real checksum: first ten slots that sum to
        // 255 give 255 - 255 = 0.
        if (sohData == null || sohData.length != 11) {
            Log.i(TAG, "calculateUiSohSum: 0");
            return 0;
        }
        for (int i = 0; i < sohData.length - 1; i++) {
            checksum += sohData[i];
        }
        int calSum = 255 - (checksum & 255);
        Log.i(TAG, "calculateUiSohSum: " + calSum);
        return calSum;
    }

    public static int refreshBatteryHealthLevel() {
        int newHealthLevel = getBatteryHealthLevel();
        // Nothing is read or saved when the current level cannot be determined.
        if (newHealthLevel <= -1) {
            return -1;
        }
        int lastHealthLevel = getLastBatteryHealthLevel();
        // Reached only if -1 or lower was stored, because the getter already defaults to 4. Such a
        // value is replaced by the best level before the comparison.
        if (lastHealthLevel <= -1) {
            lastHealthLevel = 4;
        }
        // The stored level only goes down unless the battery was replaced.
        if (!isNewBattery()) {
            // For example, a stored 3 and a new reading of 4 give 3. After a battery swap the 4 is
            // kept and saved instead.
            newHealthLevel = Math.min(lastHealthLevel, newHealthLevel);
        }
        if (newHealthLevel != lastHealthLevel) {
            saveLastBatteryHealthLevel(newHealthLevel);
        }
        return newHealthLevel;
    }

    public static int getLastBatteryHealthLevel() {
        return Settings.Global.getInt(Application.getInstance().getContentResolver(), SETTINGS_PREF_KEY_LAST_BATTERY_HEALTH_LEVEL, 4);
    }

    public static int averageSohOfRange(int[] sohArr) {
        float sum = 0.0f;
        int validCount = 0;
        // Reads only slots 5 to 9, where computeAverageSoh writes its group averages, so the array
        // needs at least ten slots. The result is truncated: 90 and 91 give 90, and no positive
        // slot gives -1.
        for (int i = 5; i < 10; i++) {
            int soh = sohArr[i];
            if (soh > 0) {
                sum += (float) soh;
                validCount++;
            }
        }
        if (validCount > 0) {
            return (int) (sum / ((float) validCount));
        }
        return -1;
    }

    public static int getProviderUiSoh() {
        int batteryHealthValue;
        // Returns -1 when the provider gives no bundle or the bundle lacks the key.
        Bundle bundle = Application.getInstance().getContentResolver().call(Uri.parse("content://com.miui.fenrimex.provider"), "getBatteryHealthValue", null, null);
        if (bundle != null) {
            batteryHealthValue = bundle.getInt("key_get_battery_health_value", -1);
        } else {
            batteryHealthValue = -1;
        }
        Log.i(TAG, "getProviderUiSoh = " + batteryHealthValue);
        return batteryHealthValue;
    }

    public static int sohFromCapacityPercent(int capPrecent) {
        // Subtracts floor(capPrecent / 100 * 0.8) from 100 and clamps only from below. For
        // example, 500 gives 4, so the result is 96. Negative input can push the result above 100.
        return Math.max((int) (100.0d - Math.floor((double) ((((float) capPrecent) / 100.0f) * 0.8f))), 0);
    }

    public static int healthFromCapacityOffset(int capOffset) {
        // Subtracts ceil((capOffset - 100) / 25) from 100 and clamps to 0..100. For example, 150
        // gives 98, 110 gives 99 (0.4 rounds up to 1), and 0 gives 104, clamped to 100.
        return Math.max(Math.min((int) (100.0d - Math.ceil((double) (((float) capOffset - 100.0f) / 25.0f))), 100), 0);
    }

    public static int getUiSohFromUser0(Context context) {
        // Returns -1 when user 0 has no value stored under the key.
        int soh = GameSettingsUtils.getIntForUser(context.getContentResolver(), uiSohKey, -1, 0);
        Log.i(TAG, "getUiSohFromUser0: " + soh);
        return soh;
    }

    private static int applyForceDownLimit(int levelSoh, int levelCycle) {
        // Reads SOH and cycles again rather than reusing the passed levels, because the force-down
        // rules use the raw numbers.
        String soh = getBatterySoh();
        if (TextUtils.isEmpty(soh) || soh.equals("error")) {
            return -1;
        }
        String ctn = getBatteryCycleCount();
        if (TextUtils.isEmpty(ctn) || ctn.equals("error")) {
            return -1;
        }
        try {
            int sohValue = Integer.parseInt(soh);
            int ctnValue = Integer.parseInt(ctn);
            int levelForceDown = -1;
            // The rules are checked in order and a later match overwrites an earlier one, so the
            // harshest matching rule wins. For example, SOH 74 with 600 cycles gives 1.
            if (sohValue < 85 && ctnValue > 150) {
                levelForceDown = 3;
            }
            if (sohValue < 78 && ctnValue > 300) {
                levelForceDown = 2;
            }
            if (sohValue < 75 && ctnValue > 500) {
                levelForceDown = 1;
            }
            int maxLevel = Math.max(levelSoh, levelCycle);
            StringBuilder sb = new StringBuilder();
            sb.append("levelForceDown:");
            sb.append(levelForceDown);
            sb.append(",levelSohAndCycleMax:");
            sb.append(maxLevel);
            Log.i(TAG, sb.toString());
            if (levelForceDown == -1) {
                return maxLevel;
            }
            // The force-down level can only lower the better of the two levels, never raise it.
            // For example, SOH 80 with 400 cycles gives a force-down level of 3, level 2 by SOH
            // and level 3 by cycles, so the result is min(3, 3) = 3.
            return Math.min(levelForceDown, maxLevel);
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean hasInstallMiShop(Context context) {
        try {
            // An absent package makes getPackageInfo throw, which lands in the catch and returns
            // false.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo("com.xiaomi.shop", 1);
            if (pkgInfo != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "hasInstallMiShop: error:", e);
            return false;
        }
    }

    private static boolean isInternationalFourLevelSku() {
        // Unlike isAmethystInternational, this checks no build flag, only the device and the
        // region.
        boolean isO16USupport = ConfigUtils.isDevice("amethyst") && !"in".equals(miui.os.Build.getRegion());
        Log.i(TAG, "internationalFourLevelSkuSupport isO16USupport:" + isO16USupport);
        return isO16USupport;
    }

    public static boolean isFourLevelSupported() {
        // The device list differs from isFourLevelModel's, which gates the older smart-monitor
        // property instead.
        if (ConfigUtils.isDevice("obsidian", "malachite", "beryl", "citrine") || isInternationalFourLevelSku()) {
            return true;
        }
        return false;
    }

    private static boolean isFourLevelModel() {
        return ConfigUtils.isDevice("rothko", "degas", "tanzanite", "dada", "haotian", "amethyst");
    }

    /** Wireless charging (and its tips) on this device. */
    public static boolean isDorvoTiaSupported() {
        return ConfigUtils.isDorvoTiaSupported(Application.getInstance());
    }

    public static boolean isWirelessTipDismissed() {
        return FenriMexConfig.isWirelessRemindDisabled();
    }

    /** 1 while the phone charges on a wireless pad, else 0. */
    public static int getDorvoTiaState() {
        // Compares the plug type with BatteryManager's wireless constant; any other source, or
        // none, gives 0.
        return app.power.BatteryInfoProvider.getInstance().getPlugType() == android.os.BatteryManager.BATTERY_PLUGGED_WIRELESS ? 1 : 0;
    }

    public static void openDorvoTiaGuide(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, com.miui.fenrimex.dorvotia.DorvoTiaRemindActivity.class));
    }

    /** The file's first line, trimmed; null if it can't be read. */
    public static String readFile(String path) {
        // try-with-resources closes the reader on both the success and the error path. An empty
        // file gives null, just like a missing one.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isNumeric(String text) {
        // Same rule as isDigits: an empty string, a sign or any non-digit character gives false.
        return isDigits(text);
    }
}
