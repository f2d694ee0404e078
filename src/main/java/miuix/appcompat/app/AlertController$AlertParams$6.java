/*
 * Click handler for multi-choice dialog lists. It copies the row's checked state from the ListView
 * into mCheckedItems and reports the position and state to mOnCheckboxClickListener.
 */
package miuix.appcompat.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class AlertController$AlertParams$6 implements AdapterView.OnItemClickListener {
    final AlertController.AlertParams params;
    final AlertController dialog;
    final ListView listView;

    AlertController$AlertParams$6(final AlertController.AlertParams params, final ListView listView, final AlertController dialog) {
        this.params = params;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Keeps the caller's array in step with the list, so it holds the latest selection. The
        // write is skipped when no array was given.
        if (params.mCheckedItems != null) {
            params.mCheckedItems[position] = listView.isItemChecked(position);
        }
        // The listener receives the state as the ListView holds it for the clicked position.
        params.mOnCheckboxClickListener.onClick(dialog.mDialog, position, listView.isItemChecked(position));
    }
}
