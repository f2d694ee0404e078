/*
 * Base for queries against the antispam provider: subclasses turn one cursor row into an object
 * and share a BatchOperation bound to that authority.
 */
package antispam.keyword;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;

import miui.provider.BatchOperation;

public abstract class BaseCursorQuery {
    protected BatchOperation batchOperation;

    /**
     * Field initializers run before the constructor body, so context is already set when the
     * BatchOperation is built.
     */
    protected Context context = Application.getInstance();

    public abstract Object parseRow(Cursor cursor);

    public BaseCursorQuery() {
        ContentResolver contentResolver = context.getContentResolver();
        batchOperation = new BatchOperation(contentResolver, "antispam");
    }

    public List readAll(Cursor cursor) {
        List list = new ArrayList();
        // A null cursor gives an empty list. Otherwise the cursor is closed even if parseRow
        // throws.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(parseRow(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }
}
