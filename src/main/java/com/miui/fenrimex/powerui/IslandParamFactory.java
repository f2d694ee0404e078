/*
 * Builds IslandParam values for four battery-related states: a general battery island, a charging
 * island, a power-save island and a video island. Each IslandParam is a pair of IslandImageText
 * slots, a first and a second. Each slot holds optional colored text and an optional icon,
 * described by a resource name plus a type and folder string such as png and drawable, or mp4 and
 * raw. The factory holds only the context it is given and reads colors, strings and resource entry
 * names from it. Where the caller passes no level, the battery level comes from
 * BatteryInfoProvider's shared instance.
 */
package com.miui.fenrimex.powerui;

import battery.health.BatteryStateUtils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.power.BatteryInfoProvider;
import com.miui.securitycenter.R;

public final class IslandParamFactory {
    private final Context context;

    public IslandParamFactory(Context context) {
        this.context = context;
    }

    /**
     * The first slot is text only, the charging label in white. The second pairs the current
     * level, as a percent string, with the app icon, whose entry name is looked up from its
     * resource id at call time.
     */
    public final IslandParam createBatteryIsland() {
        int colorPrimaryWhite = ContextCompat.getColor(context, R.color.island_param_factory_color_primary_white);
        String chargingText = context.getString(R.string.dynamic_island_normal_in_power_high_text);
        IslandParam.IslandImageText firstImageText = new IslandParam.IslandImageText(new IslandParam.IslandText(chargingText, colorPrimaryWhite), null);
        String percentageText = BatteryStateUtils.getPercentString(context, BatteryInfoProvider.getInstance().getLevel());
        IslandParam.IslandText text = new IslandParam.IslandText(percentageText, colorPrimaryWhite);
        String appIconResourceName = context.getResources().getResourceEntryName(R.drawable.ic_app_icon);
        IslandParam.IslandIcon appIcon = new IslandParam.IslandIcon(0, appIconResourceName, "png", "drawable");
        IslandParam.IslandImageText secondImageText = new IslandParam.IslandImageText(text, appIcon);
        return new IslandParam(firstImageText, secondImageText);
    }

    public final IslandParam createChargingIsland(int batteryTemp, int percentage) {
        // batteryTemp is used as a drawable resource id, not as a temperature value; an id that
        // does not exist makes getResourceEntryName throw Resources.NotFoundException.
        String iconResourceName = context.getResources().getResourceEntryName(batteryTemp);
        IslandParam.IslandIcon lastImageIcon = new IslandParam.IslandIcon(0, iconResourceName, "png", "drawable");
        // Unlike createBatteryIsland, the icon goes in the first slot and the percent text in the
        // second.
        IslandParam.IslandImageText firstImageText = new IslandParam.IslandImageText(null, lastImageIcon);
        int colorPrimaryWhite = ContextCompat.getColor(context, R.color.dynamic_island_color_primary_white);

        String percentageText = BatteryStateUtils.getPercentString(context, percentage);
        IslandParam.IslandText text = new IslandParam.IslandText(percentageText, colorPrimaryWhite);
        IslandParam.IslandImageText secondImageText = new IslandParam.IslandImageText(text, null);
        return new IslandParam(firstImageText, secondImageText);
    }

    public final IslandParam createPowerSaveIsland() {
        int colorPrimaryYellow = ContextCompat.getColor(context, R.color.dynamic_island_color_primary_yellow);
        String label = context.getString(R.string.lowpower_is_power_save_mode);
        IslandParam.IslandImageText firstImageText = new IslandParam.IslandImageText(new IslandParam.IslandText(label, colorPrimaryYellow), null);
        String percentage = BatteryStateUtils.getPercentString(context, BatteryInfoProvider.getInstance().getLevel());
        // The percent text gets a null color here, while the label is yellow. The icon is named
        // directly as a shader in raw rather than looked up by id.
        IslandParam.IslandText percentText = new IslandParam.IslandText(percentage, null);
        IslandParam.IslandIcon powerIcon = new IslandParam.IslandIcon(0, "power_save_mode", "shader", "raw");
        IslandParam.IslandImageText secondImageText = new IslandParam.IslandImageText(percentText, powerIcon);
        return new IslandParam(firstImageText, secondImageText);
    }

    /**
     * level is shown as given, with no percent formatting; iconRes is a raw resource name used
     * as-is, not an id.
     */
    public final IslandParam createVideoIsland(String iconRes, String level) {
        IslandParam.IslandIcon playerLottieIcon = new IslandParam.IslandIcon(0, iconRes, "mp4", "raw");
        IslandParam.IslandImageText firstImageText = new IslandParam.IslandImageText(null, playerLottieIcon);
        int colorPrimaryWhite = ContextCompat.getColor(context, R.color.dynamic_island_color_primary_white);
        IslandParam.IslandText temperatureText = new IslandParam.IslandText(level, colorPrimaryWhite);
        IslandParam.IslandImageText secondImageText = new IslandParam.IslandImageText(temperatureText, null);
        return new IslandParam(firstImageText, secondImageText);
    }
}
