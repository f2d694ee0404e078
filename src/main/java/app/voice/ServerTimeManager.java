/*
 * A single lazily created instance holds one sync point: a wall-clock time and an elapsed-clock
 * time, both taken together in syncServerTime. getCurrentTime projects that point forward. The
 * login and nickname queries go to AccountUtil on every call, and nothing is cached here.
 */
package app.voice;

import android.os.SystemClock;

import com.miui.securitycenter.Application;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.account2.AccountUtil;

/**
 * Account state of the voice changer and the clock its tips are dated by. The login state and the
 * nickname come from the device's account; the clock is the one last synced, carried forward by
 * the elapsed-time clock, and the device's own until the first sync.
 */
public class ServerTimeManager {
    private static ServerTimeManager instance;
    private long syncedTime;
    /**
     * Zero means syncServerTime has never run; getCurrentTime then uses the wall clock directly.
     */
    private long syncedElapsed;

    public static synchronized ServerTimeManager getInstance() {
        if (instance == null) {
            instance = new ServerTimeManager();
        }
        return instance;
    }

    public boolean isSupported() {
        return true;
    }

    public boolean isLogin() {
        return AccountUtil.getAccount(Application.getInstance()) != null;
    }

    public String getNickname() {
        return AccountUtil.getAccountName(Application.getInstance());
    }

    /**
     * Both clocks are read under the same lock, so their pair stays consistent for getCurrentTime.
     */
    public synchronized void syncServerTime() {
        this.syncedTime = System.currentTimeMillis();
        this.syncedElapsed = SystemClock.elapsedRealtime();
    }

    /** In the "yyyy-MM-dd HH:mm:ss" form that VoiceChangerTipsHelper parses. */
    public synchronized String getCurrentTime() {
        // For example, a sync at wall time 1,000,000 and elapsed 5,000, read again at elapsed
        // 8,000, gives 1,003,000. Changes to the wall clock after the sync do not move this
        // result.
        long now = this.syncedElapsed == 0 ? System.currentTimeMillis() : this.syncedTime + (SystemClock.elapsedRealtime() - this.syncedElapsed);
        // Locale.US keeps the digits ASCII for the parser. The time is formatted in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now));
    }
}
