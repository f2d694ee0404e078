/*
 * Base Runnable tied to an activity or fragment. It calls runOnUiThread only while its host is
 * still available.
 */
package app.ui.task;

import android.app.Activity;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

public abstract class UiThreadTask extends ContextWrapper implements Runnable {
    private Activity mActivity;
    private Fragment mFragment;

    public UiThreadTask(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    public UiThreadTask(Fragment fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
    }

    protected abstract void runOnUiThread();

    @Override // java.lang.Runnable
    public void run() {
        // Only one of the two fields is set by each constructor. For a fragment, the work is
        // skipped once getActivity returns null, for example after the fragment is detached.
        Fragment fragment = this.mFragment;
        if (fragment != null) {
            if (fragment.getActivity() != null) {
                runOnUiThread();
            }
        } else if (this.mActivity != null) {
            runOnUiThread();
        }
    }
}
