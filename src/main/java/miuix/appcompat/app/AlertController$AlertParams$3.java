/*
 * Cursor adapter for multi-choice dialog lists. Each row's label and checked state are read from
 * two named columns, mLabelColumn and mIsCheckedColumn. New rows are inflated from the
 * controller's multi-choice layout, and the values are copied into the ListView's checked state on
 * every bind.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;

class AlertController$AlertParams$3 extends CursorAdapter {
    /**
     * The column indices are resolved once at construction; a missing column makes
     * getColumnIndexOrThrow throw there.
     */
    private final int mIsCheckedIndex;
    private final int mLabelIndex;
    final AlertController.AlertParams params;
    final AlertController dialog;
    final ListView listView;

    AlertController$AlertParams$3(final AlertController.AlertParams params, final Context context, final Cursor cursor,
            final boolean autoRequery, final ListView listView, final AlertController dialog) {
        super(context, cursor, autoRequery);
        this.params = params;
        this.listView = listView;
        this.dialog = dialog;
        // Needs a non-null cursor, since the column lookups run on it immediately.
        final Cursor adapterCursor = getCursor();
        mLabelIndex = adapterCursor.getColumnIndexOrThrow(params.mLabelColumn);
        mIsCheckedIndex = adapterCursor.getColumnIndexOrThrow(params.mIsCheckedColumn);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        ((CheckedTextView)view.findViewById(android.R.id.text1)).setText((CharSequence)cursor.getString(mLabelIndex));
        // Only an integer value of exactly 1 counts as checked. Values such as 0 or 2 leave the
        // row unchecked.
        listView.setItemChecked(cursor.getPosition(), cursor.getInt(mIsCheckedIndex) == 1);
        AlertController.AlertParams.setAccessibilityDelegate(view, AlertController.AlertParams.ItemType.CHOICE_MULTI, params.mItemsProvider);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
        // Inflated against the parent for its layout params but not attached; the adapter adds it.
        final View inflate = params.mInflater.inflate(dialog.mMultiChoiceItemLayout, viewGroup, false);
        miuix.view.ViewStyleHelper.setStyleEnabled(inflate, false);
        return inflate;
    }
}
