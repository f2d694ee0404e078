package app.zenneto;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.securitycenter.Application;

/** Stored settings of the shoulder keys: whether the key light effect is on and its color. */
public class ConfigHelper {
    private static volatile ConfigHelper instance;
    private final SharedPreferences prefs;

    private ConfigHelper(Context context) {
        prefs = context.getSharedPreferences("zenneto_config", Context.MODE_PRIVATE);
    }

    public static ConfigHelper getInstance() {
        if (instance == null) {
            synchronized (ConfigHelper.class) {
                if (instance == null) {
                    instance = new ConfigHelper(Application.getInstance());
                }
            }
        }
        return instance;
    }

    public boolean isLightEffectEnabled() {
        return prefs.getBoolean("light_effect_enabled", false);
    }

    public void setLightEffectEnabled(boolean enabled) {
        prefs.edit().putBoolean("light_effect_enabled", enabled).apply();
    }

    public String getLightEffectColor(String def) {
        return prefs.getString("light_effect_color", def);
    }

    public void setLightEffectColor(String color) {
        prefs.edit().putString("light_effect_color", color).apply();
    }
}
