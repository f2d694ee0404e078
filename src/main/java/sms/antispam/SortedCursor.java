/*
 * Presents a cursor's rows in a comparator-defined order. The constructor stores each row's
 * sort-column value and original index in a Row and sorts those Rows. moveToPosition then maps a
 * sorted position to the original one, so inherited getters read the mapped row.
 */
package sms.antispam;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// Exposes the wrapped cursor's rows in the order defined by the comparator.
public class SortedCursor extends CursorWrapper {
    private Cursor cursor;
    /**
     * Position in sorted order, with -1 meaning before the first row.
     */
    private int position = -1;
    private List rows = new ArrayList();

    public class Row {
        public String sortKey;
        public int originalIndex;
    }

    /**
     * The comparator receives Row objects: with keys c, a, b at indexes 0–2 sorted by sortKey,
     * moveToPosition(0) lands on original row 1.
     */
    public SortedCursor(Cursor cursor, String str, Comparator comparator) {
        super(cursor);
        this.cursor = cursor;
        if (cursor != null && cursor.getCount() > 0) {
            this.cursor.moveToFirst();
            int i = 0;
            while (!this.cursor.isAfterLast()) {
                Row row = new Row();
                row.sortKey = cursor.getString(this.cursor.getColumnIndex(str));
                row.originalIndex = i;
                this.rows.add(row);
                this.cursor.moveToNext();
                i++;
            }
            Collections.sort(this.rows, comparator);
        }
    }

    public int getPosition() {
        return this.position;
    }

    public boolean move(int i) {
        return moveToPosition(this.position + i);
    }

    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    public boolean moveToLast() {
        return moveToPosition(getCount() - 1);
    }

    public boolean moveToNext() {
        return moveToPosition(this.position + 1);
    }

    public boolean moveToPosition(int i) {
        // Out-of-range targets are still passed to the wrapped cursor, which returns false.
        if (i < 0 || i >= this.rows.size()) {
            if (i < 0) {
                this.position = -1;
            }
            if (i > this.rows.size()) {
                this.position = this.rows.size();
            }
            return this.cursor.moveToPosition(i);
        }
        this.position = i;
        return this.cursor.moveToPosition(((Row) this.rows.get(i)).originalIndex);
    }

    public boolean moveToPrevious() {
        return moveToPosition(this.position - 1);
    }
}
