/*
 * Writes cloud-synced keyword changes to the Keyword provider table and matches rows by cloudUid;
 * it can also check whether a cloudUid already has a row. applyChanges queues inserts, then
 * updates, then deletes into the inherited BatchOperation, flushing it as it grows and once more
 * at the end.
 */
package antispam.keyword;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import model.KeywordEntry;

import sync.SyncHelper;

import java.util.List;

import miui.provider.ExtraTelephony.Keyword;

public class KeywordQuery extends BaseCursorQuery {
    public Uri getContentUri() {
        return Keyword.CONTENT_URI;
    }

    @Override
    public KeywordEntry parseRow(Cursor cursor) {
        return null;
    }

    public boolean existsByCloudUid(String uid) {
        Cursor cursor = null;
        try {
            // A query error is printed and reported as false, and a null cursor also gives false;
            // the cursor is closed on every path.
            cursor = context.getContentResolver().query(getContentUri(), null, "cloudUid = ? ", new String[]{uid}, null);
            if (cursor != null) {
                return cursor.getCount() > 0;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Index 0 holds entries to insert, 1 entries to update and 2 entries to delete.
     */
    public void applyChanges(SparseArray sparseArray) {
        // All three indexes must hold a list, possibly empty: a missing index yields null and the
        // loop over it throws.
        List added = (List) sparseArray.get(0);
        List updated = (List) sparseArray.get(1);
        List deleted = (List) sparseArray.get(2);
        for (KeywordEntry entry : (List<KeywordEntry>) added) {
            batchOperation.add(ContentProviderOperation.newInsert(getContentUri()).withValue("data", entry.getData()).withValue("type", entry.getType()).withValue("cloudUid", entry.getCloudUid()).build());
            // Flushes as soon as more than 100 operations are queued, so each batch stays bounded;
            // the same check follows every add below.
            if (batchOperation.size() > 100) {
                batchOperation.execute();
            }
        }
        for (KeywordEntry entry : (List<KeywordEntry>) updated) {
            batchOperation.add(ContentProviderOperation.newUpdate(getContentUri()).withValue("data", entry.getData()).withValue("type", entry.getType()).withSelection("cloudUid = ? ", new String[]{entry.getCloudUid()}).build());
            if (batchOperation.size() > 100) {
                batchOperation.execute();
            }
        }
        for (KeywordEntry entry : (List<KeywordEntry>) deleted) {
            batchOperation.add(ContentProviderOperation.newDelete(getContentUri()).withSelection("cloudUid = ? ", new String[]{entry.getCloudUid()}).build());
            if (batchOperation.size() > 100) {
                batchOperation.execute();
            }
        }
        if (batchOperation.size() > 0) {
            batchOperation.execute();
        }
        // Only a non-empty updated list triggers notifyKeywordsChanged; inserts or deletes alone
        // do not.
        if (!updated.isEmpty()) {
            SyncHelper.getInstance(context).getDataManager().notifyKeywordsChanged();
        }
    }
}
