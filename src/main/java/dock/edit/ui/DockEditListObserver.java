/*
 * Lifecycle observer that casts each emitted value to a raw List and passes it, with the held
 * activity, to DockAppEditActivity.refreshQuickModels.
 */
package dock.edit.ui;

import androidx.lifecycle.Observer;

import com.miui.dock.edit.DockAppEditActivity;

import java.util.List;

public final class DockEditListObserver implements Observer {
    public final DockAppEditActivity activity;

    public DockEditListObserver(DockAppEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object o) {
        DockAppEditActivity.refreshQuickModels(activity, (List) o);
    }
}
