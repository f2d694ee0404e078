/*
 * Estimates the minutes left to charge from battery status intents, using device-matched config
 * tables, and learns from each finished charge by writing a blended current value back to
 * persisted config. initConfig must succeed first: it fills the below-35 and above-35 config maps
 * and the standard-time maps, then sets configReady, and until then getChargeTime returns -1000.
 * getChargeTime starts a session when status turns to charging and stamps each one-percent rise.
 * It then estimates from the standard time in the first five seconds, from current plus a
 * final-stretch term up to 89 percent, and from the final-stretch term alone above that. On the
 * change to discharging, onDischarging compares the achieved current with the config and may save
 * a new value, and the latest result is kept atomically for getChargeTimeMillis.
 */
package battery.health;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.common.utils.AssetTextReader;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.bean.ChargeCurrentConfig;
import com.miui.fenrimex.bean.ChargeTimeConfig;

import fastcharge.FeatureUtils;
import stats.MarkTimeRecorder;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only leftTimeResult and configReady are atomic; all other session state is held in plain fields
 * that getChargeTime and its helpers read and overwrite on every call.
 */
public class ChargeTimeEstimator {

    public static String TAG = "ChargeTimeV2Manager";
    /**
     * Reached only through getInstance; leftTimeResult starts at -1, the same value used elsewhere
     * for "no estimate".
     */
    private ChargeTimeEstimator() {
        this.disabled = false;
        this.leftTimeResult = new AtomicInteger(-1);
    }

    /**
     * Maps the two 0/1 flags to one of four keys, and below35 chooses the target map. A row whose
     * flags are not both 0 or 1 is dropped, and a later row with the same key replaces an earlier
     * one.
     */
    private void categorizeConfig(boolean below35, ChargeCurrentConfig chargeCurrentConfig) {
        if (chargeCurrentConfig.getIs_double_battery() == 0 && chargeCurrentConfig.getIs_fast_charge_mode() == 0) {
            putConfig(below35, "one_battery_balance", chargeCurrentConfig);
            return;
        }
        if (chargeCurrentConfig.getIs_double_battery() == 0 && chargeCurrentConfig.getIs_fast_charge_mode() == 1) {
            putConfig(below35, "one_battery_fast", chargeCurrentConfig);
            return;
        }
        if (chargeCurrentConfig.getIs_double_battery() == 1 && chargeCurrentConfig.getIs_fast_charge_mode() == 0) {
            putConfig(below35, "double_battery_balance", chargeCurrentConfig);
        } else if (chargeCurrentConfig.getIs_double_battery() == 1 && chargeCurrentConfig.getIs_fast_charge_mode() == 1) {
            putConfig(below35, "double_battery_fast", chargeCurrentConfig);
        }
    }

    /**
     * Copies the nine wattage fields into a map keyed by charger power (33 to 210). A null config
     * yields a null map, which getChargeTime treats the same as a missing key.
     */
    private ConcurrentHashMap<Integer, Integer> buildWattageMap(ChargeTimeConfig chargeTimeConfig) {
        if (chargeTimeConfig == null) {
            return null;
        }
        ConcurrentHashMap<Integer, Integer> concurrentHashMap = new ConcurrentHashMap<>();
        concurrentHashMap.put(33, Integer.valueOf(chargeTimeConfig.getWattage_33()));
        concurrentHashMap.put(45, Integer.valueOf(chargeTimeConfig.getWattage_45()));
        concurrentHashMap.put(55, Integer.valueOf(chargeTimeConfig.getWattage_55()));
        concurrentHashMap.put(65, Integer.valueOf(chargeTimeConfig.getWattage_65()));
        concurrentHashMap.put(67, Integer.valueOf(chargeTimeConfig.getWattage_67()));
        concurrentHashMap.put(90, Integer.valueOf(chargeTimeConfig.getWattage_90()));
        concurrentHashMap.put(100, Integer.valueOf(chargeTimeConfig.getWattage_100()));
        concurrentHashMap.put(120, Integer.valueOf(chargeTimeConfig.getWattage_120()));
        concurrentHashMap.put(210, Integer.valueOf(chargeTimeConfig.getWattage_210()));
        return concurrentHashMap;
    }

    /**
     * Records the estimate and the time when charging reaches startPercent+1, +20 and +40, but
     * only at or below 80. For example, a start of 30 marks at 31, 50 and 70. Each call at the
     * same percent overwrites that mark.
     */
    private void recordPercentTime(int percent, int leftMinutes) {
        if (percent <= 80) {
            if (percent - 1 == this.startPercent) {
                this.mark1Minutes = leftMinutes;
                this.mark1Time = SystemClock.elapsedRealtime();
            }
            if (percent - 20 == this.startPercent) {
                this.mark2Minutes = leftMinutes;
                this.mark2Time = SystemClock.elapsedRealtime();
            }
            if (percent - 40 == this.startPercent) {
                this.mark3Minutes = leftMinutes;
                this.mark3Time = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * power picks the below-35 map over the above-35 one, and boost and doubleCell reach
     * getConfigFromMap as isDouble and fastButterfly. A missing config or an unlisted
     * deviceStandardPower gives 0, which callers treat as "no value".
     */
    private int getWattageFromConfig(boolean power, boolean boost, boolean doubleCell, int deviceStandardPower) {
        ChargeCurrentConfig chargeCurrentConfig;
        if (power) {
            chargeCurrentConfig = getConfigFromMap(belowConfigs, boost, doubleCell);
        } else {
            chargeCurrentConfig = getConfigFromMap(aboveConfigs, boost, doubleCell);
        }
        int result = 0;
        if (chargeCurrentConfig != null) {
            switch (deviceStandardPower) {
                case 33:
                    result = chargeCurrentConfig.getWattage_33();
                    break;
                case 45:
                    result = chargeCurrentConfig.getWattage_45();
                    break;
                case 55:
                    result = chargeCurrentConfig.getWattage_55();
                    break;
                case 65:
                    result = chargeCurrentConfig.getWattage_65();
                    break;
                case 67:
                    result = chargeCurrentConfig.getWattage_67();
                    break;
                case 90:
                    result = chargeCurrentConfig.getWattage_90();
                    break;
                case 100:
                    result = chargeCurrentConfig.getWattage_100();
                    break;
                case 120:
                    result = chargeCurrentConfig.getWattage_120();
                    break;
                case 210:
                    result = chargeCurrentConfig.getWattage_210();
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public static ChargeTimeEstimator getInstance() {
        return InstanceHolder.getInstance();
    }

    // Estimates the minutes needed for the final stretch above 89 percent.
    private float computeLastPeriodTime(int percent) {
        float helpDelta;
        int remainCapacity;
        float rateFactor;
        float capacityFactor;
        // Slope divisor for the final stretch: the excluded-device case takes precedence over high
        // power (120 and up), and everything else uses the smallest divisor.
        boolean isExcludedDevice = ChargeTimeUtilsV2.isExcludedDevice();
        boolean highPower = this.deviceModePower >= 120;
        if (isExcludedDevice) {
            rateFactor = 8.5f;
        } else if (highPower) {
            rateFactor = 7.8f;
        } else {
            rateFactor = 3.2f;
        }
        remainCapacity = ChargeTimeUtilsV2.getRemainCapacity();
        // Stores fcc in the field that onDischarging also reads, so within a session fcc stays 0
        // until this method has run at least once.
        this.fcc = ChargeTimeUtilsV2.getFullChargeCapacity();
        if (highPower) {
            capacityFactor = 0.95f;
        } else {
            capacityFactor = 0.97f;
        }
        helpDelta = capacityFactor;
        // Example: rm 4000000, fcc 4500000, balance mode: 4000000/4500000/0.97*100+1 ≈ 92.64. At
        // 100 or more, one minute is returned directly.
        float rawSoc = (float) remainCapacity / this.fcc / capacityFactor * 100.0f + 1.0f;
        if (rawSoc >= 100.0f) {
            return 1.0f;
        }
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 92.64 becomes 92.6 before the table
        // lookup.
        BigDecimal scale = BigDecimal.valueOf(rawSoc).setScale(1, 4);
        float virtualSoc = scale.floatValue();
        Log.i(TAG, "getLastPeriodTime virtual_soc_by_calculate:" + virtualSoc + ",rm:" + remainCapacity + ",mFcc:" + this.fcc + ",help_delta:" + helpDelta);
        float[] socTable = isExcludedDevice ? this.socTableLaminated : highPower ? this.socTableFast : this.socTableBalance;
        int index = searchIndex(virtualSoc, socTable);
        Log.i(TAG, "searchIndex: " + index);
        // Above 89 percent with no table match, the previous result is reused instead of
        // recomputing. Up to 89, a miss needs no index because the index term is replaced by 0.
        if (percent > 89 && index == -1) {
            Log.i(TAG, "percent:" + percent + ",searchIndex == -1!!!, return mCurrentLastPeriodTime:" + this.lastPeriodTime);
            return this.lastPeriodTime;
        }
        // Each table step costs fcc*0.11399996/20*60/rateFactor/1e6 minutes. With fcc 4500000 and
        // divisor 3.2 that is about 0.481. Index 3 (92.6 near 92.5) leaves 21-4 = 17 steps, about
        // 8.2 minutes. At 89 percent or below, 20 steps are always counted.
        float result = (21 - ((percent > 89 ? index : 0) + 1)) * (this.fcc * 0.11399996f / 20.0f * 60.0f / rateFactor / 1000000.0f);
        this.lastPeriodTime = result;
        return result;
    }

    /**
     * Reads the persisted config again on every call, unlike getWattageFromConfig, which uses the
     * maps loaded from assets. Returns 0 when nothing is stored or the power is unlisted.
     */
    private int getStandardWattage(boolean power, boolean boost, int deviceStandardPower) {
        ChargeCurrentConfig config = loadConfig(power, boost);
        if (config != null) {
            if (deviceStandardPower == 33) {
                return config.getWattage_33();
            } else if (deviceStandardPower == 45) {
                return config.getWattage_45();
            } else if (deviceStandardPower == 55) {
                return config.getWattage_55();
            } else if (deviceStandardPower == 65) {
                return config.getWattage_65();
            } else if (deviceStandardPower == 67) {
                return config.getWattage_67();
            } else if (deviceStandardPower == 90) {
                return config.getWattage_90();
            } else if (deviceStandardPower == 100) {
                return config.getWattage_100();
            } else if (deviceStandardPower == 120) {
                return config.getWattage_120();
            } else if (deviceStandardPower == 210) {
                return config.getWattage_210();
            }
        }
        return 0;
    }

    /**
     * Chooses one of four persisted keys from power (below 35) and boost (fast). An empty or
     * absent string gives null, while malformed JSON surfaces as a Gson exception to the caller.
     */
    private ChargeCurrentConfig loadConfig(boolean power, boolean boost) {
        String readConfig;
        if (power && !boost) {
            readConfig = FenriMexConfig.readConfig("key_new_charge_current_balance_below_35");
        } else if (power && boost) {
            readConfig = FenriMexConfig.readConfig("key_new_charge_current_fast_below_35");
        } else if (!boost) {
            readConfig = FenriMexConfig.readConfig("key_new_charge_current_balance_above_35");
        } else if (boost) {
            readConfig = FenriMexConfig.readConfig("key_new_charge_current_fast_above_35");
        } else {
            readConfig = null;
        }
        ChargeCurrentConfig chargeCurrentConfig = null;
        if (!TextUtils.isEmpty(readConfig)) {
            chargeCurrentConfig = (ChargeCurrentConfig) new Gson().fromJson(readConfig, ChargeCurrentConfig.class);
        }
        return chargeCurrentConfig;
    }

    /**
     * Runs once on the change to discharging and clears the shown estimate. It learns only when
     * the charger state never changed in the session, the session is not disabled, and the charge
     * reached at least 80 percent.
     */
    private void onDischarging(int percent) {
        long offlimit;
        boolean doubleCell;
        this.leftTimeResult.set(-1);
        if (this.batteryUnchanged && !this.disabled && percent >= 80) {
            int confCurrent;
            // At or below 89, the measured span ends now. Above that, it ends at fullTime stamped
            // at 89, with percent clamped to 89, so the gain measured is startPercent to 89.
            if (percent <= 89) {
                offlimit = SystemClock.elapsedRealtime();
            } else {
                offlimit = this.fullTime;
                percent = 89;
            }
            // Example: start 30, clamp 89, fcc 4500000, 40 minutes: 0.59*4500*0.97*60/1000 ≈
            // 154.5, divided by 40 and times 1000 gives about 3863. With fcc still 0 this yields
            // 0, which never passes the check below.
            int reallyCurrent = (int) ((((percent - this.startPercent) / 100.0f) * (this.fcc / 1000.0f) * 0.97f * 60.0f) / 1000.0f / (((offlimit - this.lastResetTime) / 1000.0f) / 60.0f) * 1000.0f);

            // Sessions starting below 35 update the below-35 entry, and starts from 35 to 50
            // update the above-35 entry. Starts above 50 save nothing.
            if (this.startPercent < 35) {
                doubleCell = true;
                boolean isUsingFast = this.doubleBattery;
                boolean useFast = this.batteryType == 1;
                confCurrent = getWattageFromConfig(doubleCell, isUsingFast, useFast, this.chargeWattage);
                // Saves only when the config value is positive and the measured value exceeds half
                // of it. The saved value is their mean: config 4000 and measured 3863 give 3931,
                // written to the persisted store that getStandardWattage reads.
                if (confCurrent > 0 && reallyCurrent > (confCurrent * 0.5f)) {
                    saveWattage(true, this.batteryType == 1, (int) ((0.5f * reallyCurrent) + (0.5f * confCurrent)), this.chargeWattage);
                }
            } else if (this.startPercent <= 50) {
                doubleCell = false;
                boolean isUsingFast = this.doubleBattery;
                boolean useFast = this.batteryType == 1;
                confCurrent = getWattageFromConfig(doubleCell, isUsingFast, useFast, this.chargeWattage);
                if (confCurrent > 0 && reallyCurrent > (confCurrent * 0.5f)) {
                    saveWattage(false, this.batteryType == 1, (int) ((0.5f * reallyCurrent) + (0.5f * confCurrent)), this.chargeWattage);
                }
            }
        }
    }

    /**
     * Keeps rows that match the power and the double-battery, dual-speed and laminated flags.
     * fast_charge_mode 0 fills singleBatteryTimes and any other value fills doubleBatteryTimes. A
     * later match replaces an earlier one, and maps left from a previous call survive when nothing
     * matches.
     */
    private void loadStandardTimes(Context context, int standardPower) {
        int doubleBatteryFlag;
        int dualSpeedFlag;
        int laminatedFlag;
        boolean isDouble = this.doubleBattery;
        if (isDouble) {
            doubleBatteryFlag = 1;
        } else {
            doubleBatteryFlag = 0;
        }
        if (FeatureUtils.isSupported()) {
            dualSpeedFlag = 1;
        } else {
            dualSpeedFlag = 0;
        }
        if (ChargeTimeUtilsV2.isExcludedDevice()) {
            laminatedFlag = 1;
        } else {
            laminatedFlag = 0;
        }
        List<ChargeTimeConfig> loadChargeTimeConfig = ChargeTimeUtilsV2.loadChargeTimeConfig(context);
        if (loadChargeTimeConfig != null) {
            Iterator<ChargeTimeConfig> iterator = loadChargeTimeConfig.iterator();
            while (iterator.hasNext()) {
                ChargeTimeConfig chargeTimeConfig = iterator.next();
                if (chargeTimeConfig.getDevice_standard_power() == standardPower && chargeTimeConfig.getIs_double_battery() == doubleBatteryFlag && chargeTimeConfig.getIs_support_dual_speed() == dualSpeedFlag && chargeTimeConfig.getIs_laminated_cell() == laminatedFlag) {
                    if (chargeTimeConfig.getIs_fast_charge_mode() == 0) {
                        this.singleBatteryTimes = buildWattageMap(chargeTimeConfig);
                    } else {
                        this.doubleBatteryTimes = buildWattageMap(chargeTimeConfig);
                    }
                }
            }
        }
    }

    /**
     * Starts a charging session. The marks get the -1000 "not reached" sentinel, and batteryType
     * -1 stops the first charger reading counting as a change. Clearing disabled means a
     * setDisabled call made before charging starts has no effect on the session.
     */
    private void reset(int percent) {
        this.leftTimeResult.set(-1);
        this.lastResetTime = SystemClock.elapsedRealtime();
        this.startPercent = percent;
        this.timestamps.clear();
        this.lastPercent = -1;
        this.fullTime = 0L;
        this.fcc = 0;
        this.batteryType = -1;
        this.batteryUnchanged = true;
        this.lastPeriodTime = 0.0f;
        this.mark1Minutes = -1000;
        this.mark2Minutes = -1000;
        this.mark3Minutes = -1000;
        this.disabled = false;
    }

    // Binary search for the table entry lying within 0.5 of the given SoC.
    private int searchIndex(float soc, float[] table) {
        // The table must be ascending. Matches are inclusive within ±0.5, and since neighbours are
        // often closer than 1 apart, several entries can match; for example, 99.3 fits both 99.2
        // and 99.4, and probe order decides which is returned.
        int high = table.length - 1;
        int low = 0;
        while (low <= high) {
            int mid = ((high - low) / 2) + low;
            if (table[mid] - 0.5f <= soc && soc <= 0.5f + table[mid]) {
                return mid;
            }
            if (table[mid] > soc) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        return -1;
    }

    /**
     * Each of the four flag combinations maps to one key; a key absent from the map gives null.
     */
    private ChargeCurrentConfig getConfigFromMap(ConcurrentHashMap<String, ChargeCurrentConfig> concurrentHashMap, boolean isDouble, boolean fastButterfly) {
        ChargeCurrentConfig chargeCurrentConfig = null;
        if (!isDouble && !fastButterfly) {
            chargeCurrentConfig = concurrentHashMap.get("one_battery_balance");
        } else if (!isDouble && fastButterfly) {
            chargeCurrentConfig = concurrentHashMap.get("one_battery_fast");
        } else if (isDouble && !fastButterfly) {
            chargeCurrentConfig = concurrentHashMap.get("double_battery_balance");
        } else if (isDouble && fastButterfly) {
            chargeCurrentConfig = concurrentHashMap.get("double_battery_fast");
        }
        return chargeCurrentConfig;
    }

    /**
     * true stores into belowConfigs and false into aboveConfigs.
     */
    private void putConfig(boolean letter, String key, ChargeCurrentConfig config) {
        if (letter) {
            belowConfigs.put(key, config);
        } else {
            aboveConfigs.put(key, config);
        }
    }

    /**
     * Uses the same four keys and the same flag order as loadConfig, so a value saved here is what
     * loadConfig reads back.
     */
    private void saveConfig(boolean letter, boolean key, String config) {
        if (letter && !key) {
            FenriMexConfig.writeConfig("key_new_charge_current_balance_below_35", config);
        } else if (letter && key) {
            FenriMexConfig.writeConfig("key_new_charge_current_fast_below_35", config);
        } else if (!key) {
            FenriMexConfig.writeConfig("key_new_charge_current_balance_above_35", config);
        } else if (key) {
            FenriMexConfig.writeConfig("key_new_charge_current_fast_above_35", config);
        }
    }

    /**
     * Read-modify-write: loads the stored config or a blank one, sets only the field for
     * deviceStandardPower, and writes the whole object back. An unlisted power rewrites the config
     * unchanged.
     */
    private void saveWattage(boolean power, boolean boost, int watt, int deviceStandardPower) {
        ChargeCurrentConfig config = loadConfig(power, boost);
        if (config == null) {
            config = new ChargeCurrentConfig();
        }
        if (deviceStandardPower != 33) {
            if (deviceStandardPower != 45) {
                if (deviceStandardPower != 55) {
                    if (deviceStandardPower != 65) {
                        if (deviceStandardPower != 67) {
                            if (deviceStandardPower != 90) {
                                if (deviceStandardPower != 100) {
                                    if (deviceStandardPower != 120) {
                                        if (deviceStandardPower == 210) {
                                            config.setWattage_210(watt);
                                        }
                                    } else {
                                        config.setWattage_120(watt);
                                    }
                                } else {
                                    config.setWattage_100(watt);
                                }
                            } else {
                                config.setWattage_90(watt);
                            }
                        } else {
                            config.setWattage_67(watt);
                        }
                    } else {
                        config.setWattage_65(watt);
                    }
                } else {
                    config.setWattage_55(watt);
                }
            } else {
                config.setWattage_45(watt);
            }
        } else {
            config.setWattage_33(watt);
        }
        saveConfig(power, boost, new Gson().toJson(config));
    }

    /**
     * Called on the 98 to 99 step. For each mark reached, it reports the real minutes since the
     * mark minus the estimate taken there: estimated 50 and elapsed 55 gives 5. In a disabled
     * session, reached marks report -1000 instead.
     */
    private void reportMarkTimes() {
        long currentTime;
        if (!this.disabled) {
            currentTime = SystemClock.elapsedRealtime();
            int mark1Minutes = (int) ((currentTime - this.mark1Time) / 1000.0f / 60.0f);
            int mark2Minutes = (int)((currentTime - this.mark2Time) / 1000.0f / 60.0f);
            int mark3Minutes = (int)((currentTime - this.mark3Time) / 1000.0f / 60.0f);
            if (this.mark1Minutes != -1000) {
                MarkTimeRecorder.recordMark1(this.startPercent, mark1Minutes - this.mark1Minutes);
            }
            if (this.mark2Minutes != -1000) {
                MarkTimeRecorder.recordMark2(this.startPercent, mark2Minutes - this.mark2Minutes);
            }
            if (this.mark3Minutes != -1000) {
                MarkTimeRecorder.recordMark3(this.startPercent, mark3Minutes - this.mark3Minutes);
                return;
            }
            return;
        }
        if (this.mark1Minutes != -1000) {
            MarkTimeRecorder.recordMark1(this.startPercent, -1000);
        }
        if (this.mark2Minutes != -1000) {
            MarkTimeRecorder.recordMark2(this.startPercent, -1000);
        }
        if (this.mark3Minutes != -1000) {
            MarkTimeRecorder.recordMark3(this.startPercent, -1000);
        }
    }

    public int getChargeTime(Intent intent) {
        int result;
        if (!this.configReady.get()) {
            Log.i(TAG, "getBatteryChargeTimeNew invalid");
            return -1000;
        }
        // These are Android BatteryManager extras; status 2 means charging and 3 means
        // discharging.
        int status = intent.getIntExtra("status", -1);
        int level = intent.getIntExtra("level", -1);
        // Integer percent: level 45 of scale 50 gives 90.
        int percent = (level * 100) / intent.getIntExtra("scale", -1);
        // Only the change into charging starts a session, so repeated charging intents keep the
        // current session.
        if (status != this.lastStatus && status == 2) {
            reset(percent);
        }
        // Stamps only an exact one-percent rise. Keeping at most 11 stamps leaves the last ten
        // steps for measuredCurrent.
        if (this.lastPercent + 1 == percent) {
            if (this.timestamps.size() == 11) {
                this.timestamps.remove(0);
            }
            this.timestamps.add(SystemClock.elapsedRealtime());
        }
        if (status == 2) {
            this.chargeWattage = ChargeTimeUtilsV2.getPowerMax();
            int chargeState = ChargeTimeUtilsV2.getChargerState();
            // Any change of charger state within a session clears batteryUnchanged, which blocks
            // learning in onDischarging.
            if (this.batteryType != -1 && chargeState != this.batteryType) {
                this.batteryUnchanged = false;
            }
            this.batteryType = chargeState;
            int chargeFullDesign = (int) (ChargeTimeUtilsV2.getChargeFullDesign() / 1000.0f);
            boolean below_35 = this.startPercent < 35;
            int wattageFromConfig = getWattageFromConfig(below_35, this.doubleBattery, this.batteryType == 1, this.chargeWattage);
            // Every update at 89 moves fullTime forward, so it ends up holding the last time seen
            // at 89.
            if (percent == 89) {
                this.fullTime = SystemClock.elapsedRealtime();
            }
            // Current measured over the last ten percent steps, or -1 when not enough samples exist.
            int measuredCurrent = -1;
            if (this.timestamps.size() == 11) {
                // Example: design 4500 gives (4300/10)*0.95 = 408.5. If ten steps took 20 minutes,
                // 408.5/20*60 ≈ 1225.
                measuredCurrent = (int) ((((chargeFullDesign - 200) / 10.0f) * 0.95f) / (((this.timestamps.get(10) - this.timestamps.get(0)) / 1000.0f) / 60.0f) * 60.0f);
            }
            int intValue = 0;
            // batteryType 1 reads doubleBatteryTimes and any other type reads singleBatteryTimes;
            // an absent map or power leaves 0.
            if (this.batteryType == 1) {
                ConcurrentHashMap<Integer, Integer> timesMap = this.doubleBatteryTimes;
                if (timesMap != null && timesMap.containsKey(this.chargeWattage)) {
                    intValue = this.doubleBatteryTimes.get(this.chargeWattage).intValue();
                }
            } else {
                ConcurrentHashMap<Integer, Integer> timesMap = this.singleBatteryTimes;
                if (timesMap != null && timesMap.containsKey(this.chargeWattage)) {
                    intValue = this.singleBatteryTimes.get(this.chargeWattage).intValue();
                }
            }
            Log.i(TAG, "standard_time =" + intValue + ", isDoubleBattery: " + this.doubleBattery);
            if (intValue == 0) {
                this.leftTimeResult.set(-1);
                Log.i(TAG, "resultLeftChargeTime:-1");
                // Returns before lastPercent and lastStatus are updated, so the next charging
                // intent still differs from lastStatus and resets the session again.
                return -1;
            }
            float referenceCapacity = 4400.0f;
            // Scales the table time by (design-100)/4400. A design of 4500 with a table value of
            // 60 stays at 60.
            int standardLeftTime = (int) ((((chargeFullDesign - 100) / referenceCapacity) * intValue));
            if (SystemClock.elapsedRealtime() - this.lastResetTime < 5000) {
                // Within five seconds of a reset, the estimate is a linear share: 60 minutes at 30
                // percent gives 60*70/100 = 42.
                result = (standardLeftTime * (100 - percent)) / 100;
            } else if (percent <= 89) {
                int standardWattage;
                // Prefers the learned value from the persisted store and falls back to the asset
                // config when none is stored.
                if (this.startPercent < 35) {
                    standardWattage = getStandardWattage(true, this.batteryType == 1, this.chargeWattage);
                    if (standardWattage == 0) {
                        standardWattage = wattageFromConfig;
                    }
                } else {
                    standardWattage = getStandardWattage(false, this.batteryType == 1, this.chargeWattage);
                    if (standardWattage == 0) {
                        standardWattage = wattageFromConfig;
                    }
                }
                int virtual_current = standardWattage;
                int current_by10 = -1;
                if (measuredCurrent != -1) {
                    int round = measuredCurrent;
                    // Measured current is floored at 30 percent of the config value, and the
                    // smaller of this and the standard value is used.
                    if (round < wattageFromConfig * 0.3f) {
                        round = (int) (wattageFromConfig * 0.3f);
                    }
                    virtual_current = Math.min(standardWattage, round);
                    current_by10 = round;
                }
                Log.i(TAG, "virtual_current:" + virtual_current + ",current_by_10:" + current_by10 + ",configCurrent:" + wattageFromConfig);
                if (virtual_current == 0) {
                    this.leftTimeResult.set(-1);
                    Log.i(TAG, "virtual_current=0,resultLeftChargeTime:-1");
                    return -1;
                }
                // Example: 50 percent, design 4500, current 2000: 0.39*4400/2000*60 ≈ 51.5, plus
                // the final-stretch minutes.
                result = (int) (((((89 - percent) / 100.0f) * (chargeFullDesign - 100)) / virtual_current) * 60.0f + computeLastPeriodTime(percent));
                recordPercentTime(percent, result);
            } else {
                result = (int) computeLastPeriodTime(percent);
                // Reports only on a one-step rise from 98 to 99, so the mark times are reported
                // once per session.
                if (percent == 99 && this.lastPercent == 98) {
                    reportMarkTimes();
                }
            }
        } else if (this.lastStatus == status || status != 3) {
            result = -1;
        } else {
            onDischarging(percent);
            result = -1;
        }
        this.lastPercent = percent;
        this.leftTimeResult.set(result);
        Log.i(TAG, "resultLeftChargeTime:" + result);
        this.lastStatus = status;
        return result;
    }

    public int getChargeTimeMillis() {
        // Converts the stored minutes to milliseconds, so -1 becomes -60000.
        return (int) (this.leftTimeResult.get() * 60 * 1000L);
    }

    /**
     * An early return or an exception leaves configReady as it was. Both config maps are cleared
     * before reloading, and a row lands in the below-35 map when is_above_35 is 0. Readiness
     * requires at least one standard-time map, since getChargeTime cannot estimate without one.
     */
    public void initConfig(Context context) {
        if (!ChargeTimeUtilsV2.isSupportNewChargeTime(false)) {
            return;
        }
        try {
            this.deviceModePower = ChargeTimeUtilsV2.getBatteryCapacity();
            this.doubleBattery = ChargeTimeUtilsV2.isHighPowerSupported();
            Log.i(TAG, "mDeviceModePower = " + this.deviceModePower + ", isDoubleBattery:  " + this.doubleBattery);
            if (this.deviceModePower == 0) {
                return;
            }
            List<ChargeCurrentConfig> configList = (List) new Gson().fromJson(AssetTextReader.readAssetText(context, "charge_current_config.json"), (TypeToken.getParameterized(List.class, new Type[]{ChargeCurrentConfig.class}).getType()));
            this.belowConfigs.clear();
            this.aboveConfigs.clear();
            Log.i(TAG, "configList is null:  " + (configList == null));
            if (configList != null) {
                boolean supported = FeatureUtils.isSupported();
                int dualSpeedFlag = 0;
                boolean excluded = ChargeTimeUtilsV2.isExcludedDevice();
                if (supported) {
                    dualSpeedFlag = 1;
                }
                int laminatedFlag = 0;
                if (excluded) {
                    laminatedFlag = 1;
                }
                Iterator<ChargeCurrentConfig> iterator = configList.iterator();
                while (iterator.hasNext()) {
                    ChargeCurrentConfig config = iterator.next();
                    if (this.deviceModePower == config.getDevice_standard_power() && dualSpeedFlag == config.getIs_support_dual_speed() && laminatedFlag == config.getIs_laminated_cell()) {
                        categorizeConfig(config.getIs_above_35() == 0, config);
                    }
                }
            }
            loadStandardTimes(context, this.deviceModePower);
            if (this.singleBatteryTimes == null && this.doubleBatteryTimes == null) {
                return;
            }
            Log.i(TAG, "initBatteryChargeConfig success");
            this.configReady.set(true);
        } catch (Exception e) {
            Log.e(TAG, "initBatteryChargeConfig error", e);
        }
    }

    /**
     * reset clears this flag at each charging start. While it is set, onDischarging skips learning
     * and reportMarkTimes reports -1000.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    boolean disabled;
    /**
     * Last estimate in minutes, with -1 meaning none; read by getChargeTimeMillis.
     */
    private final AtomicInteger leftTimeResult;
    private long lastResetTime = 0;
    private int lastStatus = 0;
    private int lastPercent;
    /**
     * Elapsed-realtime stamps of one-percent rises, at most 11.
     */
    private final List<Long> timestamps = new ArrayList<>();
    private long fullTime;
    private int startPercent;
    private int fcc;
    private int batteryType;
    boolean doubleBattery = false;
    boolean batteryUnchanged = true;
    private float lastPeriodTime;
    /**
     * Ascending SoC tables for searchIndex; the entry count sets how many final-stretch steps an
     * index leaves.
     */
    private final float[] socTableFast = {89.0f, 90.0f, 90.5f, 91.0f, 91.7f, 92.4f, 93.0f, 93.7f, 94.4f, 95.0f, 95.7f, 96.1f, 97.0f, 97.7f, 98.4f, 99.0f, 99.2f, 99.4f, 99.6f, 99.8f, 100.0f};
    private final float[] socTableBalance = {89.0f, 90.0f, 91.0f, 92.5f, 93.5f, 94.0f, 94.5f, 95.5f, 96.0f, 96.5f, 97.5f, 98.0f, 98.5f, 99.0f, 99.2f, 99.4f, 99.6f, 99.8f, 100.0f};
    private final float[] socTableLaminated = {89.0f, 90.0f, 91.0f, 92.0f, 93.0f, 94.0f, 95.0f, 96.0f, 97.0f, 98.0f, 98.5f, 99.0f, 100.0f};
    private final ConcurrentHashMap<String, ChargeCurrentConfig> belowConfigs = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ChargeCurrentConfig> aboveConfigs = new ConcurrentHashMap<>();
    private int deviceModePower = 0;
    /**
     * Estimated minutes at each mark, with -1000 meaning the mark was not reached.
     */
    private int mark1Minutes;
    private int mark2Minutes;
    private int mark3Minutes;
    private long mark1Time;
    private long mark2Time;
    private long mark3Time;
    private int chargeWattage;
    private ConcurrentHashMap<Integer, Integer> singleBatteryTimes = null;
    private ConcurrentHashMap<Integer, Integer> doubleBatteryTimes = null;
    private final AtomicBoolean configReady = new AtomicBoolean(false);

    /**
     * The instance is created when this holder class is first used, which happens on the first
     * getInstance call.
     */
    private static abstract class InstanceHolder {
        static ChargeTimeEstimator getInstance() {
            return INSTANCE;
        }

        private static final ChargeTimeEstimator INSTANCE = new ChargeTimeEstimator();
    }
}
