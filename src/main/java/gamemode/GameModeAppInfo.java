/*
 * Extends the app list item with a gravity and a ratio string, and builds a GameModeConfig from
 * the item's package name and uid. The ratio string is only checked to choose between two ratio
 * constants. The config's gravity is always the center constant, so neither field's value is
 * copied into it.
 */
package gamemode;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.miui.soltezo.model.AppItem;

public class GameModeAppInfo extends AppItem {

    public int gravity;
    public String ratioString;

    public GameModeAppInfo(ApplicationInfo info, boolean exception, CharSequence title, Drawable icon) {
        super(info, exception, title, icon);
    }

    public GameModeConfig toGameModeInfo() {
        // A ratio string that is null, cannot be parsed, or is not above zero gives the fullscreen
        // ratio. Any positive value, such as "1.78", gives ratioDefault instead.
        if (!hasValidRatio()) {
            String pkgName = getAppInfo().packageName;
            int uid = getAppInfo().uid;
            int gravity = GameModeConstants.gravityCenter;
            String ratio = Float.toString(GameModeConstants.ratioFullscreen);
            return new GameModeConfig(pkgName, uid, gravity, ratio);
        }
        String pkgName = getAppInfo().packageName;
        int uid = getAppInfo().uid;
        int gravity = GameModeConstants.gravityCenter;
        String ratio = Float.toString(GameModeConstants.ratioDefault);
        return new GameModeConfig(pkgName, uid, gravity, ratio);
    }

    public boolean hasValidRatio() {
        try {
            return Float.parseFloat(ratioString) > 0.0f;
        } catch (Exception e) {
            return false;
        }
    }
}
