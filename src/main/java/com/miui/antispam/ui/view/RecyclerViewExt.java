/*
 * Extends RecyclerView only with constructors. Its nested types are the contract that adapters
 * use: listener interfaces that add a per-row selection or checked-state callback to
 * ActionMode.Callback, and a cursor-backed adapter base that maps position n to cursor row n.
 */
package com.miui.antispam.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.ActionMode;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The spam lists' RecyclerView, with the callbacks its selectable adapters report to.
 */
public class RecyclerViewExt extends RecyclerView {
    public RecyclerViewExt(Context context) {
        super(context);
    }

    public RecyclerViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Action-mode callback that also hears each row's selection change. */
    public interface SelectionListener extends ActionMode.Callback {
        void onItemSelectionChanged(ActionMode mode, int position, boolean selected);
    }

    /** Action-mode callback that also hears each row's checked-state change. */
    public interface OnSelectListener extends ActionMode.Callback {
        void onItemCheckedStateChanged(ActionMode mode, int position, boolean checked);
    }

    /**
     * Adds nothing to OnSelectListener; it is a second name for the same callbacks.
     */
    public interface MultiChoiceListener extends OnSelectListener {
    }

    /** Binds the rows of a cursor, one row a position. */
    public abstract static class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Cursor cursor;

        /**
         * context and flags are not kept; only the cursor is stored.
         */
        public CursorRecyclerAdapter(Context context, Cursor cursor, int flags) {
            this.cursor = cursor;
        }

        public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position);

        protected abstract void onContentChanged();

        public Cursor swapCursor(Cursor newCursor) {
            // The old cursor is returned, not closed, so closing it stays with the caller.
            Cursor old = cursor;
            cursor = newCursor;
            notifyDataSetChanged();
            return old;
        }

        @Override
        public int getItemCount() {
            // A null or closed cursor counts as empty, so a cursor closed elsewhere hides all
            // rows.
            return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A position the cursor cannot reach leaves the holder unbound.
            if (cursor.moveToPosition(position)) {
                bindViewHolder(holder, cursor, position);
            }
        }
    }
}
