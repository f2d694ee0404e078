// Stand-in for the maker's miui.provider.BatchOperation, written from its callers in this tree.
package miui.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.util.Log;
import java.util.ArrayList;

/** Queues provider operations and applies them to one authority in a batch. */
public class BatchOperation {
    private final ContentResolver resolver;
    private final String authority;
    private final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

    public BatchOperation(ContentResolver resolver, String authority) {
        this.resolver = resolver;
        this.authority = authority;
    }

    public void add(ContentProviderOperation operation) {
        operations.add(operation);
    }

    public int size() {
        return operations.size();
    }

    public void execute() {
        try {
            resolver.applyBatch(authority, new ArrayList<>(operations));
        } catch (Exception e) {
            Log.e("BatchOperation", "applyBatch " + authority, e);
        } finally {
            operations.clear();
        }
    }
}
