/*
 * Click listener that forwards every click, with the clicked view, to the static
 * DockAppEditActivity.onDoneClick for the held activity.
 */
package dock.edit.ui;

import android.view.View;

import com.miui.dock.edit.DockAppEditActivity;

public final class DockEditClickListener implements View.OnClickListener {
    public final DockAppEditActivity activity;

    public DockEditClickListener(DockAppEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DockAppEditActivity.onDoneClick(activity, view);
    }
}
