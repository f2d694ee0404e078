/*
 * A lazily created process-wide singleton for sending power messages to other devices. publish
 * only writes the topic and base data to the log, and it never calls the result callback, so
 * callers should not wait for it.
 */
package publisher;

import android.content.Context;
import android.util.Log;

import com.miui.common.continuity.bean.ContinuityMessageData;
import com.xiaomi.continuity.messagecenter.PublisherManager;

/**
 * Sends power messages to the user's other devices through the interconnect message centre. The
 * message centre in this build reaches no peer, so a message is logged and goes no further.
 */
public class MessagePublisher {
    private static final String TAG = "power_channel_PUBLISH";
    /**
     * Volatile, so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile MessagePublisher sInstance;
    private final Context context;

    private MessagePublisher(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller's
        // activity or service.
        this.context = context.getApplicationContext();
    }

    public static MessagePublisher getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MessagePublisher.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used; any context passed in later calls
                    // is ignored.
                    sInstance = new MessagePublisher(context);
                }
            }
        }
        return sInstance;
    }

    public void publish(ContinuityMessageData data, PublisherManager.IPublishResult result) {
        // The result callback is never invoked and data must not be null, because getTopic is
        // called on it.
        Log.i(TAG, "publish " + data.getTopic() + " " + data.getBaseData() + ": no peer device");
    }
}
