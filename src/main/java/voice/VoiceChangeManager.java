/*
 * Singleton that answers the voice changer's queries with fixed values: nothing available, user
 * status 0, empty tips and no voices. Trial requests always report -1 to the given callback,
 * openWebPage reports dismissal at once, and switchVoice only stores the module as the current
 * voice. The single stored callback is used only by refreshUserInfo.
 */
package voice;

import android.util.Log;

import com.miui.gamebooster.service.MiuiVoiceChangeCallback;
import com.miui.soltezo.utils.VoiceChangerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The online voice changer of the accelerator service. It needs a signed-in user and the
 * accelerator's voice service, which is not present here: it offers no voices and no trial, and a
 * trial request is answered as failed. Local voices still switch.
 */
public class VoiceChangeManager {
    private static final String TAG = "VoiceChangeManager";
    private static final VoiceChangeManager INSTANCE = new VoiceChangeManager();
    private MiuiVoiceChangeCallback callback;

    public static VoiceChangeManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(MiuiVoiceChangeCallback callback) {
        this.callback = callback;
    }

    public boolean isXunyouAvailable() { return false; }
    public boolean isTrialAvailable() { return false; }
    public boolean shouldSelectFirstVoice() { return false; }
    /** 0: not signed in. */
    public int getUserStatus() { return 0; }
    public String getStatusTips() { return ""; }

    /**
     * Returns a new empty list on every call, so a caller may change it without affecting later
     * calls.
     */
    public List getVoiceModels() { return new ArrayList(); }
    public List loadVoiceModels() { return getVoiceModels(); }

    public void switchVoice(String module, int uid) {
        VoiceChangerUtils.setCurrentVoice(module, "");
    }

    public void requestTrial(MiuiVoiceChangeCallback cb) {
        fail(cb);
    }

    public void requestTrialWithKey(String key, MiuiVoiceChangeCallback cb) {
        fail(cb);
    }

    private void fail(MiuiVoiceChangeCallback cb) {
        // Exceptions from the callback, including one from a null cb, are logged and swallowed, so
        // a trial request does not throw.
        try {
            cb.onRequestTrialResult(-1);
        } catch (Exception e) {
            Log.e(TAG, "requestTrial", e);
        }
    }

    public void openWebPage(int module, MiuiVoiceChangeCallback cb) {
        cb.onWebPageDismiss();
    }

    public void refreshUserInfo() {
        // Nothing is sent until setCallback has supplied a callback.
        if (callback != null) {
            callback.onUserInfoRefresh();
        }
    }

    public void onStatusUpdated() {
        Log.i(TAG, "status shown");
    }
}
