/*
 * Turns always-on display on or off through secure settings, then passes the touch feature a
 * keycode-goto mode value derived from the new state. execute applies the stored switch value and
 * revert applies its opposite, and both go through applyAodState. applyAodState refuses to turn
 * the display on while color inversion is on. Otherwise setAodMode writes the two settings and
 * then calls setTouchKeycodeGoto. That last step reads back the mode that was just written,
 * together with the show style, so the writes must come first. The touch call is made through
 * reflection on ITouchFeature, and any failure ends as a logged false rather than an exception.
 */
package com.miui.autotask.taskitem;

import app.turbo.util.ReflectUtils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.provider.Settings;
import android.util.Log;

import com.miui.securitycenter.Application;

import miui.os.Build;
import miui.util.FeatureParser;
import miui.util.ITouchFeature;

import miuix.core.util.SystemProperties;
import com.miui.securitycenter.R;

public class ScreenDisplayResultItem extends SwitchTypeItem {
    private static final int AOD_SHOW_STYLE_ALWAYS = 2;
    private static final String AOD_SHOW_STYLE = "aod_show_style";
    /**
     * The setting key depends on the platform: Android 9 (P) and later use "doze_always_on", older
     * releases use "aod_mode". setAodMode builds the same key inline, so the value it writes is
     * the one isAodModeEnabled reads.
     */
    private static final String AOD_MODE = VERSION.SDK_INT >= VERSION_CODES.P ? "doze_always_on" : "aod_mode";
    private static final String AOD_MODE_USER_SET = "aod_mode_user_set";
    private static final String TAG = "TaskItem_ScreenDisplayResultItem";
    /**
     * These are values of the aod_show_style setting, compared against in getAodShowStyle and
     * isAodTemporaryStyle.
     */
    private static final int AOD_SHOW_STYLE_TEMPORARY = 0;
    private static final int AOD_SHOW_STYLE_SCHEDULED = 1;
    private static final int MODE_AOD_NEED_KEYCODE_GOTO = 11;

    @Override
    public int getIconResId() {
        return R.drawable.screen_display_result_item_icon_res_id;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.screen_display_result_item_small_icon_res_id;
    }

    @Override
    public String getKey() {
        return "key_screen_display_result_item";
    }

    @Override
    public String getTitle() {
        return getStringRes(isSwitchOn() ? R.string.auto_task_dialogs_first_19 : R.string.auto_task_dialogs_second_19);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_wake_choice_dialog_title);
    }

    @Override
    public int getImageResId() {
        return R.drawable.screen_display_result_item_image_res_id;
    }

    @Override
    public void execute() {
        applyAodState(isSwitchOn());
    }

    @Override
    public void revert() {
        applyAodState(!isSwitchOn());
    }

    private void applyAodState(boolean open) {
        if (open) {
            // Turning on is skipped entirely while display inversion is 1, so neither setting nor
            // the touch mode changes; a missing setting counts as 0. Turning off always goes
            // ahead.
            if (Settings.Secure.getInt(Application.getInstance().getContentResolver(), "accessibility_display_inversion_enabled", 0) == 1) {
                return;
            }
            setAodMode(true);
            return;
        }
        setAodMode(false);
    }

    private void setAodMode(boolean enable) {
        Context context = Application.getInstance();
        // The mode and the user-set flag always receive the same 1 or 0.
        Settings.Secure.putInt(context.getContentResolver(), VERSION.SDK_INT >= VERSION_CODES.P ? "doze_always_on" : "aod_mode", enable ? 1 : 0);
        Settings.Secure.putInt(context.getContentResolver(), "aod_mode_user_set", enable ? 1 : 0);
        // touchId is 1 only when the property persist.sys.muiltdisplay_type is 2 and the screen is
        // not large. For example, property 2 on a normal layout gives 1, property 2 on a large
        // layout gives 0, and property 0 gives 0.
        setTouchKeycodeGoto(
                (SystemProperties.getInt("persist.sys.muiltdisplay_type", 0) != 2 || isLargeScreen()) ? 0 : 1,
                context
        );
    }

    /**
     * Logs the request, obtains the ITouchFeature singleton reflectively and calls setTouchMode on
     * it. Returns false when getInstance yields null or any reflective step throws.
     */
    private boolean invokeSetTouchMode(int touchId, int state, int oneFingerMode) {
        Class<?> cls = ITouchFeature.class;
        try {
            Log.i(TAG, "setTouchMode: " + "touchId" + touchId + " mode:" + state + " value" + oneFingerMode);
            Object getInstanceMethodResult = ReflectUtils.invokeStatic(cls, "getInstance", null);
            Object obj = getInstanceMethodResult;
            if (getInstanceMethodResult == null) {
                return false;
            }
            // Before API 30 the touch id parameter is not taken
            if (VERSION.SDK_INT >= VERSION_CODES.R) {
                // The cast unboxes the returned Boolean; a null result throws
                // NullPointerException, which the catch below turns into false.
                return (Boolean) ReflectUtils.invokeMethod(obj, "setTouchMode", new Class[] {int.class, int.class, int.class}, touchId, state, oneFingerMode);
            } else {
                return (Boolean) ReflectUtils.invokeMethod(obj, "setTouchMode", new Class[] {int.class, int.class}, state, oneFingerMode);
            }
        } catch (Exception exception) {
            Log.i(TAG, exception.toString());
            return false;
        }
    }

    /**
     * True only when Build.DEVICE exactly and case-sensitively equals one of the four listed
     * names; the loop bound 4 matches the array length.
     */
    private static boolean isSpecialDevice() {
        String deviceName = Build.DEVICE;
        String[] strArr = new String[]{"monet", "atom", "vangogh", "bomb"};
        for (int i = 0; i < 4; i++) {
            if (deviceName.equals(strArr[i])) {
                return true;
            }
        }
        return false;
    }
    private void setTouchKeycodeGoto(int touchId, Context context) {
        // Sends 1 only when always-on display is enabled and the style is temporary, otherwise 0.
        // Because setAodMode has just written the mode, a turn-off call always sends 0.
        invokeSetTouchMode(touchId, MODE_AOD_NEED_KEYCODE_GOTO, isAodTemporaryStyle(context) ? 1 : 0);
    }

    /**
     * Computed once at class load: 0 (temporary) when the device is keycode-goto-only or has the
     * is_default_temporary_style feature flag, otherwise 1.
     */
    private static final int AOD_SHOW_STYLE_DEF = isDefaultTemporaryStyle() ? 0 : 1;
    private static boolean isDefaultTemporaryStyle() {
        return (isKeycodeGotoOnly() ||
                FeatureParser.getBoolean("is_default_temporary_style", false)
        );
    }

    private static boolean isKeycodeGotoOnly() {
        return (FeatureParser.getBoolean("is_only_support_keycode_goto", false) || isSpecialDevice());
    }

    /**
     * The style is chosen in this order of precedence. miui_optimization equal to 0 forces style
     * 2. Otherwise a keycode-goto-only device forces 0. Otherwise the stored aod_show_style is
     * used, falling back to AOD_SHOW_STYLE_DEF. A missing miui_optimization setting counts as 1.
     */
    private int getAodShowStyle(Context context) {
        if (Settings.Secure.getInt(context.getContentResolver(), "miui_optimization", 1) == 0) {
            return AOD_SHOW_STYLE_ALWAYS;
        } else if (isKeycodeGotoOnly()) {
            return AOD_SHOW_STYLE_TEMPORARY;
        } else {
            return Settings.Secure.getInt(context.getContentResolver(), AOD_SHOW_STYLE, AOD_SHOW_STYLE_DEF);
        }
    }

    private static boolean isLargeScreen() {
        // Masks screenLayout with SCREENLAYOUT_SIZE_MASK (15) and compares it to
        // SCREENLAYOUT_SIZE_LARGE (3), so only the large size class matches; xlarge (4) does not.
        return (Resources.getSystem().getConfiguration().screenLayout & 15) == 3;
    }

    private boolean isAodModeEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), AOD_MODE, 0) == 1;
    }

    private boolean isAodTemporaryStyle(Context context) {
        return (
                isAodModeEnabled(context) &&
                        getAodShowStyle(context) == AOD_SHOW_STYLE_TEMPORARY
        );
    }
}
