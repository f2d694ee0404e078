/*
 * Singleton that marks the voice service as started and asks the manager to refresh user info.
 * stop only clears the mark and logs, at most once per start.
 */
package voice;

import android.util.Log;

/**
 * The game voice changer service while a game runs, over VoiceChangeManager.
 */
public class VoiceService {
    private static final String TAG = "VoiceService";
    private static final VoiceService sInstance = new VoiceService();
    private boolean mStarted;

    private VoiceService() {
    }

    public static VoiceService getInstance() {
        return sInstance;
    }

    public synchronized void start() {
        mStarted = true;
        VoiceChangeManager.getInstance().refreshUserInfo();
    }

    public synchronized void stop() {
        if (mStarted) {
            mStarted = false;
            Log.i(TAG, "stopped");
        }
    }

    /** Loads the voice changer ahead of the service start. */
    public static class Loader {
        /**
         * The returned list is discarded; only the side effects of the call matter.
         */
        public static void preload() {
            VoiceChangeManager.getInstance().loadVoiceModels();
        }
    }
}
