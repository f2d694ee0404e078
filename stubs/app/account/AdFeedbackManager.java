// Stand-in for the Xiaomi system ad solution's feedback client (the "close ad" dialog), absent here.
package app.account;

import android.content.Context;

import com.xiaomi.ad.feedback.IAdFeedbackListener;

/**
 * No ad feedback service is present, so feedback is never supported and nothing is shown.
 */
public class AdFeedbackManager {
    private static final AdFeedbackManager INSTANCE = new AdFeedbackManager();

    public static AdFeedbackManager getInstance() {
        return INSTANCE;
    }

    public boolean isFeedbackSupported(Context context) {
        return false;
    }

    public void showFeedbackDialog(Context context, IAdFeedbackListener listener) {
    }

    public void dismissFeedback(Context context) {
    }

    /** No feedback service to connect to. */
    public boolean connect(Context context) {
        return false;
    }

    public void disconnect(Context context) {
    }

    public void showDislikeWindow(Context context, IAdFeedbackListener listener, String packageName, String srcPackageName, String ex) {
    }
}
