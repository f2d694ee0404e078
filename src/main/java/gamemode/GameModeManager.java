/*
 * Tracks the current game through onEnterGame and onExitGame and answers mode queries from that
 * and the system setting. Both callbacks are called right away on the calling thread.
 */
package gamemode;

import android.content.Context;
import android.provider.Settings;

import com.miui.securitycenter.Application;

/**
 * Tells the toolbox whether the "wild" (performance) mode is on while a game runs. The mode is the
 * system performance mode ("power_performance_mode_open" = 1).
 */
public class GameModeManager {
    private static final String KEY_PERFORMANCE = "power_performance_mode_open";
    private static final GameModeManager INSTANCE = new GameModeManager();

    /** Gets (status, isWildMode); status is false when no game is current. */
    public interface ModeStatusCallback {
        void onModeStatus(boolean status, boolean isWildMode);
    }

    /** Gets (isIgnored, isOn); isIgnored is true when no game is current. */
    public interface WildModeCallback {
        void onResult(boolean isIgnored, boolean isOn);
    }

    private Context context;
    private String gamePkg;
    private int gameUid;

    public static GameModeManager getInstance() {
        return INSTANCE;
    }

    public static boolean isWildModeOn() {
        // Only 1 counts as on; an unset setting reads as 0.
        return Settings.System.getInt(Application.getInstance().getContentResolver(), KEY_PERFORMANCE, 0) == 1;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onEnterGame(String pkg, int uid) {
        // A null package here means no game is current.
        gamePkg = pkg;
        gameUid = uid;
    }

    public void onExitGame() {
        gamePkg = null;
        gameUid = 0;
    }

    public void checkWildMode(WildModeCallback callback) {
        if (callback != null) {
            // isIgnored is gamePkg == null, the inverse of the status in requestModeStatus; a null
            // callback is skipped.
            callback.onResult(gamePkg == null, isWildModeOn());
        }
    }

    public void requestModeStatus(ModeStatusCallback callback) {
        // Unlike checkWildMode, this callback must not be null.
        callback.onModeStatus(gamePkg != null, isWildModeOn());
    }
}
