/*
 * Array adapter for multi-choice dialog lists. For each row it pushes the initial checked state
 * from mCheckedItems into the ListView, turns off view styling and attaches the multi-choice
 * accessibility delegate.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

class AlertController$AlertParams$2 extends ArrayAdapter<CharSequence> {
    final AlertController.AlertParams params;
    final ListView listView;

    AlertController$AlertParams$2(final AlertController.AlertParams params, final Context context, final int resource,
            final int textViewResourceId, final CharSequence[] objects, final ListView listView) {
        super(context, resource, textViewResourceId, objects);
        this.params = params;
        this.listView = listView;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        final View itemView = super.getView(position, view, viewGroup);
        // mCheckedItems must be at least as long as the item list when set, or indexing throws. A
        // true entry marks the row checked; a false one leaves the ListView's state unchanged.
        if (params.mCheckedItems != null && params.mCheckedItems[position]) {
            listView.setItemChecked(position, true);
        }
        miuix.view.ViewStyleHelper.setStyleEnabled(itemView, false);
        // The delegate is attached again on every bind because recycled views are returned here
        // too.
        AlertController.AlertParams.setAccessibilityDelegate(itemView, AlertController.AlertParams.ItemType.CHOICE_MULTI, params.mItemsProvider);
        return itemView;
    }
}
