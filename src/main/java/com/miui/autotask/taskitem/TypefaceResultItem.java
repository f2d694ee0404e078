/*
 * Result that applies user-chosen font size mode and font weight, and restores the earlier values
 * on revert. execute first snapshots the current values into originValues and then applies
 * defineValues. revert applies originValues. Both paths share applyFontScale, which writes through
 * FontDefaults and broadcasts a theme configuration change reflectively through MiuiConfiguration.
 */
package com.miui.autotask.taskitem;

import android.content.res.MiuiConfiguration;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.miui.securitycenter.Application;

import app.autotask.FontDefaults;

import java.lang.reflect.Method;
import com.miui.securitycenter.R;

public class TypefaceResultItem extends TaskItem {
    private static final String TAG = "TaskItem_TypefaceResultItem";
    /**
     * Index 0 holds the font size mode and index 1 the font weight. Serialized as "d", so the
     * snapshot survives a save and reload before revert.
     */
    @SerializedName("d")
    private int[] originValues = new int[2];
    /**
     * Same layout as originValues, serialized as "c". A null or shorter-than-two array makes
     * applyFontScale throw, and that exception is caught and logged.
     */
    @SerializedName("c")
    private int[] defineValues;

    @Override
    public int getIconResId() {
        return R.drawable.typeface_result_item_icon_res_id;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.typeface_result_item_small_icon_res_id;
    }

    @Override
    public String getKey() {
        return "key_typeface_result_item";
    }

    @Override
    public String getTitle() {
        return getStringRes(R.string.typeface_result_item_title);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_font_settings_dialog_title);
    }

    @Override
    public int getImageResId() {
        return R.drawable.typeface_result_item_image_res_id;
    }

    @Override
    public boolean hasSwitch() {
        // Reports a switch only when defineValues is non-null and non-empty.
        return (getDefineValues() == null || getDefineValues().length <= 0) ? false : true;
    }

    @Override
    public void execute() {
        Application application = Application.getInstance();
        int fontSize = FontDefaults.getFontSizeMode();
        // Despite the name fontScale, this holds the font weight.
        int fontScale = FontDefaults.getFontWeight(application);
        this.originValues[0] = fontSize;
        this.originValues[1] = fontScale;
        // The snapshot has to be taken before applying, or revert would restore the new values
        // instead of the old ones.
        applyFontScale(true);
    }

    @Override
    public void revert() {
        applyFontScale(false);
    }

    public int[] getDefineValues() {
        return this.defineValues;
    }

    public void setDefineValues(int[] defineValues) {
        this.defineValues = defineValues;
    }

    private void applyFontScale(boolean isExecute) {
        try {
            int fontSize = isExecute ? this.defineValues[0] : this.originValues[0];
            int fontScale = isExecute ? this.defineValues[1] : this.originValues[1];
            Application application = Application.getInstance();
            // Order of steps: set the weight, read the bundle key and the theme flag from
            // MiuiConfiguration, set the size mode, then send the change message carrying the
            // weight.
            FontDefaults.setFontWeight(application, fontScale);
            String keyFontScale = (String) MiuiConfiguration.class.getField("KEY_VAR_FONT_SCALE").get(null);
            // For a static field, the object passed to getLong is ignored.
            long themeFlagFontScale = MiuiConfiguration.class.getField("THEME_FLAG_VAR_FONT").getLong(MiuiConfiguration.class);
            Bundle bundle = new Bundle();
            bundle.putInt(keyFontScale, fontScale);
            Class cls = MiuiConfiguration.class;
            Method method = cls.getMethod("sendThemeConfigurationChangeMsg", new Class[]{Long.TYPE, Bundle.class});
            FontDefaults.setFontSizeMode(application, fontSize);
            // Static method, so the receiver passed to invoke is ignored.
            method.invoke(cls, new Object[]{Long.valueOf(themeFlagFontScale), bundle});
            int originFontSize = this.originValues[0];
            int originFontWeight = this.originValues[1];
            int defineFontSize = this.defineValues[0];
            int defineFontWeight = this.defineValues[1];
            Log.i(TAG, String.format("isExecute=%b,originFontSize=%d,originFontWeight=%d,defineFontSize=%d,defineFontWeight=%d", Boolean.valueOf(isExecute), Integer.valueOf(originFontSize), Integer.valueOf(originFontWeight), Integer.valueOf(defineFontSize), Integer.valueOf(defineFontWeight)));
        } catch (Exception e) {
            // Any failure stops the remaining steps, and steps already completed, such as
            // setFontWeight, stay applied.
            Log.e(TAG, "change font fail", e);
        }
    }
}
