/*
 * Simple cursor adapter for plain or single-choice dialog lists. It runs item view setup on each
 * newly inflated row and attaches an accessibility delegate for the ItemType given at construction
 * to every row it returns.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import itemview.ItemViewHelper;

class AlertController$AlertParams$4 extends SimpleCursorAdapter {
    final AlertController.AlertParams params;
    final AlertController.AlertParams.ItemType type;

    AlertController$AlertParams$4(final AlertController.AlertParams params, final Context context, final int layout,
            final Cursor cursor, final String[] from, final int[] to, final AlertController.AlertParams.ItemType type) {
        super(context, layout, cursor, from, to);
        this.params = params;
        this.type = type;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        // The base adapter inflates a new row when view is null and otherwise rebinds the recycled
        // one.
        final View itemView = super.getView(position, view, viewGroup);
        // only freshly created item views are initialized
        if (view == null) {
            ItemViewHelper.initItemView(itemView);
        }
        // Runs for recycled rows too, so each returned row carries the delegate for this adapter's
        // type.
        AlertController.AlertParams.setAccessibilityDelegate(itemView, type, params.mItemsProvider);
        return itemView;
    }
}
