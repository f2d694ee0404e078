/*
 * Links a touch-settings panel to game settings stored per package and per user. The constructor
 * builds a range bean for each supported touch mode from SolteZoConfig. addSettingsView inflates
 * one of three views, chosen by the V3 flag and mode-2 support. loadDbValues then fills the stored
 * values from a cursor, and applyToViews pushes ranges and values into the view. Changes from the
 * view come back through onTouchValueChanged or the mode listener and are written on
 * TaskScheduler. The intended order is setPackageAndUser, addSettingsView with a non-null
 * container, loadDbValues, then applyToViews, because applyToViews dereferences the inflated view.
 */
package com.miui.soltezo.ui.touch;

import melveNo.TaskScheduler;

import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import com.miui.common.utils.DeviceUtils;
import com.miui.soltezo.utils.SolteZoConfig;
import com.miui.soltezo.utils.GameSettingsHelper;
import com.miui.soltezo.utils.HardwareSupportUtils;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import app.soltezo.touch.TouchMode;
import app.soltezo.touch.TouchValueCallback;

import reflect.ReflectionUtils;

public class AdvTouchDelegate implements TouchValueCallback {
    private static final String TAG = "AdvTouchDelegate";

    /**
     * Which beans exist depends on flags fixed at construction: mode0 and mode1 always; mode2 only
     * with mode-2 support and no V3; mode3 with V3 or mode-2 support. The others stay null.
     */
    private TouchBean mode0Bean;
    private TouchBean mode1Bean;
    private TouchBean mode2Bean;
    private TouchBean mode3Bean;

    private String pkgName;
    private GbAdvTouchSettingsViewV1 settingsViewV1;
    private GbAdvTouchSettingsViewV2 settingsViewV2;
    private GbAdvTouchSettingsViewV3 settingsViewV3;
    /**
     * Starts at 3 under the V3 layout, otherwise 0. In the mode-2 branch, loadDbValues overwrites
     * it.
     */
    private int touchMode = 0;

    private final boolean useV3Layout;

    /**
     * A value of -1 makes onTouchValueChanged drop every change. It is 0 until setPackageAndUser
     * is called.
     */
    private int userId;

    private final boolean supportsTouchMode2 = SolteZoConfig.supportsTouchModes();

    private boolean showDetail;

    public static class TouchBean {
        public int maxValue = -1;
        public int minValue = -1;
        public int defaultValue = -1;
        public int customValue = -1;

        /**
         * Falls back to the default whenever customValue is outside [min, max]. With min 0, max
         * 100 and default 50: custom 30 gives 30, while 120 or the unset -1 gives 50.
         */
        public int getClampedValue() {
            int i = this.customValue;
            return (i < this.minValue || i > this.maxValue) ? this.defaultValue : i;
        }

        @Override
        public String toString() {
            return "TouchBean{max=" + this.maxValue +
                    ", min=" + this.minValue +
                    ", def=" + this.defaultValue +
                    ", custom=" + this.customValue + '}';
        }
    }

    public AdvTouchDelegate() {
        // The flag must be set before initModeBeans runs, because it decides which beans are
        // created.
        boolean useV3 = SolteZoConfig.getInstance().isV3TouchSettings();
        this.useV3Layout = useV3;
        if (useV3) {
            this.touchMode = 3;
        }
        this.initModeBeans();
    }

    public static int getDisplayIndex(boolean isFlat) {
        // A foldable that is flat always uses index 0. Otherwise a large screen uses index 1 and
        // anything else uses 0.
        if (DeviceUtils.isFoldable() && isFlat) {
            return 0;
        }
        return HardwareSupportUtils.isLargeScreen(Application.getInstance()) ? 1 : 0;
    }

    private TouchBean createModeBean(TouchMode sf) {
        SolteZoConfig g = SolteZoConfig.getInstance();
        TouchBean tb = new TouchBean();
        int mode = sf.getValue();
        if (!this.supportsTouchMode2) {
            // Without mode support, modes 0 and 1 map to the legacy mode values
            SolteZoConfig.getInstance();
            if (sf == TouchMode.TOUCH_MODE0) {
                mode = SolteZoConfig.LEGACY_MODE0;
            } else if (sf == TouchMode.TOUCH_MODE1) {
                mode = SolteZoConfig.LEGACY_MODE1;
            }
        }

        // createModeBean always passes true, so a foldable always reads the index-0 ranges here.
        int x = getDisplayIndex(true);
        tb.maxValue = g.getMaxValue(x, mode);
        tb.minValue = g.getMinValue(x, mode);
        tb.defaultValue = g.getDefaultValue(x, mode);
        return tb;
    }

    private void handlerModeChanged(int mode) {
        // The save is queued before touchMode changes, but it saves the mode passed in, so the
        // order does not affect what is stored.
        TaskScheduler.getInstance().execute(() -> this.saveTouchMode(mode));

        this.touchMode = mode;
        Log.i(TAG, "handlerModeChanged: pkg=" + pkgName + "\t" + mode);
        if (this.settingsViewV2 != null) {
            // All four beans are passed, and any that were never created are null.
            this.settingsViewV2.setModeAndRanges(this.touchMode, this.mode0Bean, this.mode1Bean, this.mode2Bean, this.mode3Bean);
        }

        this.reportModeName(mode);
    }

    private void initModeBeans() {
        if (this.useV3Layout) {
            this.mode0Bean = this.createModeBean(TouchMode.TOUCH_MODE0);
            this.mode1Bean = this.createModeBean(TouchMode.TOUCH_MODE1);
            this.mode3Bean = this.createModeBean(TouchMode.TOUCH_MODE3);
            return;
        }
        if (this.supportsTouchMode2) {
            this.mode0Bean = this.createModeBean(TouchMode.TOUCH_MODE0);
            this.mode1Bean = this.createModeBean(TouchMode.TOUCH_MODE1);
            this.mode2Bean = this.createModeBean(TouchMode.TOUCH_MODE2);
            this.mode3Bean = this.createModeBean(TouchMode.TOUCH_MODE3);
            return;
        }
        this.mode0Bean = this.createModeBean(TouchMode.TOUCH_MODE0);
        this.mode1Bean = this.createModeBean(TouchMode.TOUCH_MODE1);
    }

    private void saveTouchMode(int mode) {
        // The mode is stored under the same "settings_touch_mode" column that loadDbValues reads
        // back.
        GameSettingsHelper.saveSetting(Application.getInstance(), this.pkgName, this.userId, "settings_touch_mode", mode);
    }

    private void persistSettingValue(String s, int v, int mode) {
        GameSettingsHelper.saveSetting(Application.getInstance(), this.pkgName, this.userId, s, v);
        // Tracking records the value as a string alongside the mode it belongs to.
        TouchPrefUtils.trackTouchSetting(this.pkgName, mode, String.valueOf(v));
    }

    private void saveUserSettings(int v, String key, int mode) {
        Log.i(TAG, "saveUserSettings: key=" + key + "\tvalue=" + v + "\tmode=" + mode);
        // The lambda captures key, v and mode, but pkgName and userId are read only when the task
        // runs.
        TaskScheduler.getInstance().execute(() -> this.persistSettingValue(key, v, mode));
    }

    private void setSeekBarMin(SeekBar seekBar, int min) {
        // The minimum is set through reflection only on API 28 and above. A failure is logged and
        // leaves the bar's existing minimum in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ReflectionUtils.invokeMethod(AbsSeekBar.class, seekBar, "setMin",
                        new Class[]{Integer.TYPE}, min);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    private void reportModeName(int mode) {
        String modeName = "";
        // Mode 3, or any other value, reports an empty name.
        if (mode == 0) {
            modeName = "classic_mode";
        } else if (mode == 1) {
            modeName = "expert_mode";
        } else if (mode == 2) {
            modeName = "customize";
        }
        TouchPrefUtils.Touch.trackModeName(modeName);
    }

    private void bindSeekBar(TouchBean bean, SeekBar seekBar) {
        if (bean == null || seekBar == null) return;
        // The minimum is applied only for a non-empty range. The progress is clamped, so with min
        // 10, max 60, default 30 and custom 70, the bar shows 30.
        if (bean.minValue < bean.maxValue) {
            this.setSeekBarMin(seekBar, bean.minValue);
        }
        seekBar.setMax(bean.maxValue);
        seekBar.setProgress(bean.getClampedValue());
    }

    @Override
    public void onTouchValueChanged(int mode, int v) {
        // Changes are ignored while userId is -1, so nothing is written for an unset user.
        if (this.userId == -1) return;
        // Keys come from SolteZoConfig.TOUCH_SETTING_KEYS by mode; a mode with no key or an
        // empty key is dropped without saving.
        String key = (String) SolteZoConfig.TOUCH_SETTING_KEYS.get(mode);
        if (TextUtils.isEmpty(key)) return;
        this.saveUserSettings(v, key, mode);
    }

    public void addSettingsView(ViewGroup container, boolean detail) {
        this.showDetail = detail;
        if (container == null) return;
        LayoutInflater inf = LayoutInflater.from(container.getContext());

        // The V3 panel gets match-parent width and wrap-content height and receives only value
        // callbacks, with no mode listener.
        if (this.useV3Layout) {
            this.settingsViewV3 = (GbAdvTouchSettingsViewV3) inf.inflate(
                    R.layout.layout_adv_touch_settings_view_v2, container, false);
            this.settingsViewV3.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            container.addView(this.settingsViewV3);
            this.settingsViewV3.setITouchValueChangedCallback(this);
            return;
        }
        // Under mode-2 support, the detail flag picks the full or the compact layout.
        // handlerModeChanged is wired in as the mode listener.
        if (this.supportsTouchMode2) {
            int layoutId = detail
                    ? R.layout.layout_adv_touch_settings_view_v1
                    : R.layout.layout_adv_touch_op_settings_view_v2;
            this.settingsViewV2 = (GbAdvTouchSettingsViewV2) inf.inflate(layoutId, container, false);
            this.settingsViewV2.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            container.addView(this.settingsViewV2);
            this.settingsViewV2.setIModeChangeListener(this::handlerModeChanged);
            this.settingsViewV2.setITouchValueChangedCallback(this);

        }else{
            int layoutId = detail
                    ? R.layout.layout_adv_touch_settings_view_v1_old
                    : R.layout.layout_adv_touch_op_settings_view_v2_old;
            // The older V1 view keeps its inflated layout params and gets no mode listener, so
            // touchMode never changes from 0 there.
            this.settingsViewV1 = (GbAdvTouchSettingsViewV1) inf.inflate(layoutId, container, false);
            this.settingsViewV1.setITouchValueChangedCallback(this);
            container.addView(this.settingsViewV1);
        }
    }

    public void loadDbValues(Cursor cursor) {
        // The cursor must already be positioned on a row; it is not moved here. A missing column
        // throws from getColumnIndexOrThrow and is caught, so the fields read before it keep their
        // values and later ones stay -1.
        if (cursor == null) return;
        try {
            this.mode0Bean.customValue = cursor.getInt(
                    cursor.getColumnIndexOrThrow("settings_gs"));
            this.mode1Bean.customValue = cursor.getInt(
                    cursor.getColumnIndexOrThrow("settings_ts"));

            if (this.useV3Layout) {
                this.mode3Bean.customValue = cursor.getInt(
                        cursor.getColumnIndexOrThrow("settings_op_stability"));
            } else if (this.supportsTouchMode2) {
                int mode = cursor.getInt(cursor.getColumnIndexOrThrow("settings_touch_mode"));
                this.touchMode = mode;
                // Only modes 0, 1 and 2 are kept. A stored 3, or any other value, becomes 0.
                if (mode != 0 && mode != 2 && mode != 1) {
                    this.touchMode = 0;
                }
                this.mode2Bean.customValue = cursor.getInt(
                        cursor.getColumnIndexOrThrow("settings_sensitivity"));
                this.mode3Bean.customValue = cursor.getInt(
                        cursor.getColumnIndexOrThrow("settings_op_stability"));
            }
        } catch (Exception e) {
            Log.e(TAG, "initDbValues: ", e);
        }

        Log.i(TAG,"initDbValues: t_mode="+this.touchMode+"\tt0="+this.mode0Bean+"\tt1="+this.mode1Bean+
                "\tt2="+this.mode2Bean+
                "\tt3="+this.mode3Bean);

    }

    public void applyToViews() {
        if (this.useV3Layout) {
            // Only the mode0 and mode3 beans are handed to the V3 view.
            this.settingsViewV3.setTouchRanges(this.mode0Bean, this.mode3Bean);
            return;
        }
        if (this.supportsTouchMode2) {
            // The mode is set first, then the ranges and values for every bean.
            this.settingsViewV2.setTouchMode(this.touchMode);
            this.settingsViewV2.setModeAndRanges(this.touchMode, this.mode0Bean, this.mode1Bean,
                    this.mode2Bean, this.mode3Bean);
        } else {
            // The legacy view gets two plain seek bars, and a null bar or bean is skipped inside
            // bindSeekBar.
            this.bindSeekBar(this.mode0Bean, this.settingsViewV1.getTouchView0());
            this.bindSeekBar(this.mode1Bean, this.settingsViewV1.getTouchView1());
        }
    }

    /**
     * Should be called before values change, as saves read pkgName and userId when the background
     * task runs.
     */
    // Entry points for the app.soltezo.touch tasks and listener
    public static void dispatchSaveTouchMode(AdvTouchDelegate delegate, int mode) {
        // Runs synchronously on the caller's thread, unlike the queued save in handlerModeChanged.
        delegate.saveTouchMode(mode);
    }

    public static void dispatchModeChanged(AdvTouchDelegate delegate, int mode) {
        delegate.handlerModeChanged(mode);
    }

    public static void writeSettingValue(AdvTouchDelegate delegate, String key, int value, int mode) {
        // Writes and tracks on the caller's thread, bypassing the userId and empty-key checks in
        // onTouchValueChanged.
        delegate.persistSettingValue(key, value, mode);
    }

    public void setPackageAndUser(String packageName, int userId) {
        // Both fields are read later by the background save tasks. Changing them before a queued
        // task runs redirects that save to the new package and user.
        this.pkgName = packageName;
        this.userId = userId;
    }
}
