// Stand-in for the push SDK's topic client: no push service here, so topics are only kept on the
// device (what the app subscribed to), and no message ever arrives through them.
package push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushTopicClient {
    private static PushTopicClient sInstance;
    private final SharedPreferences mPrefs;

    private PushTopicClient(Context context) {
        mPrefs = context.getSharedPreferences("push_topics", Context.MODE_PRIVATE);
    }

    public static synchronized PushTopicClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushTopicClient(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized List<String> getAllTopics() {
        return new ArrayList<>(mPrefs.getStringSet("topics", new HashSet<>()));
    }

    public synchronized void subscribe(String topic, String category) {
        Set<String> topics = new HashSet<>(mPrefs.getStringSet("topics", new HashSet<>()));
        topics.add(topic);
        mPrefs.edit().putStringSet("topics", topics).apply();
    }

    public synchronized void unsubscribe(String topic, String category) {
        Set<String> topics = new HashSet<>(mPrefs.getStringSet("topics", new HashSet<>()));
        topics.remove(topic);
        mPrefs.edit().putStringSet("topics", topics).apply();
    }
}
