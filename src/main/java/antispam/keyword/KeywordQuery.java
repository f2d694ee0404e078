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

    /**
     * Returns false when the query returns null or throws, so a provider error looks the same as
     * "no such cloudUid".
     */
    public boolean existsByCloudUid(String uid) {
        Cursor query = null;
        try {
            query = context.getContentResolver().query(getContentUri(), null, "cloudUid = ? ", new String[]{uid}, null);
            if (query != null) {
                return query.getCount() > 0;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Index 0 holds entries to insert, 1 entries to update and 2 entries to delete.
     */
    public void applyChanges(SparseArray sparseArray) {
        // Each of the three indexes must hold a list, which may be empty. A missing index yields
        // null, and the loop over it throws NullPointerException.
        List list = (List) sparseArray.get(0);
        List list2 = (List) sparseArray.get(1);
        List list3 = (List) sparseArray.get(2);
        for (KeywordEntry entry : (List<KeywordEntry>) list) {
            batchOperation.add(ContentProviderOperation.newInsert(getContentUri()).withValue("data", entry.getData()).withValue("type", entry.getType()).withValue("cloudUid", entry.getCloudUid()).build());
            // Flushes once more than 100 operations are queued, which keeps each batch bounded.
            if (batchOperation.size() > 100) {
                batchOperation.execute();
            }
        }
        for (KeywordEntry entry2 : (List<KeywordEntry>) list2) {
            batchOperation.add(ContentProviderOperation.newUpdate(getContentUri()).withValue("data", entry2.getData()).withValue("type", entry2.getType()).withSelection("cloudUid = ? ", new String[]{entry2.getCloudUid()}).build());
            if (batchOperation.size() > 100) {
                batchOperation.execute();
            }
        }
        for (KeywordEntry entry3 : (List<KeywordEntry>) list3) {
            batchOperation.add(ContentProviderOperation.newDelete(getContentUri()).withSelection("cloudUid = ? ", new String[]{entry3.getCloudUid()}).build());
            if (batchOperation.size() > 100) {
                batchOperation.execute();
            }
        }
        // Sends the remainder that stayed under the threshold.
        if (batchOperation.size() > 0) {
            batchOperation.execute();
        }
        // Only updates trigger the change notification. Inserts or deletes on their own do not.
        if (!list2.isEmpty()) {
            SyncHelper.getInstance(context).getDataManager().notifyKeywordsChanged();
        }
    }
}
