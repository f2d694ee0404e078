/*
 * Sends a content change notification on the task provider's third-app uri, with the reason
 * appended as one more path segment. Observers registered on the base uri with descendants enabled
 * can read the reason from the last segment.
 */
package updateAssistantSidebar;

import android.net.Uri;

import com.miui.common.AppContextHolder;

/**
 * Tells the apps that read the task list through AutoTaskServiceProvider that the user's tasks
 * changed; the reason (for example "userDelete") is the last path segment of the notified uri.
 */
public class TaskChangeNotifier {
    private static final TaskChangeNotifier INSTANCE = new TaskChangeNotifier();

    public static TaskChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyChange(String reason) {
        Uri uri = Uri.parse("content://com.miui.autotask.provider.auto_task_service/condition_associated_third_apps")
                .buildUpon().appendPath(reason).build();
        // A null observer excludes no observer, so every registered one is told.
        AppContextHolder.getContext().getContentResolver().notifyChange(uri, null);
    }
}
