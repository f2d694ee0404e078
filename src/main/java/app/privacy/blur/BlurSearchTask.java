/*
 * Filters a copied app list down to the BlurAppItem rows whose name contains the query, ignoring
 * case. Headers and other row types are dropped.
 */
package app.privacy.blur;

import app.permission.item.BlurAppItem;
import app.task.BlurDataSource;

import java.util.ArrayList;
import java.util.List;

public class BlurSearchTask extends BlurDataSource {
    private List apps;
    private String query;

    public BlurSearchTask(List list, String str, BlurDataSource.DataCallback dataCallback) {
        super(dataCallback);
        ArrayList arrayList = new ArrayList();
        this.apps = arrayList;

        // Copying keeps the caller's list intact while filterApps removes entries.
        arrayList.addAll(list);
        this.query = str.toLowerCase();
    }

    @Override
    protected Object computeResult() {
        return filterApps();
    }

    protected List filterApps() {
        // Walking backwards keeps the indices of unvisited entries stable as items are removed.
        for (int i = this.apps.size() - 1; i > -1; i--) {
            if (!(this.apps.get(i) instanceof BlurAppItem) || !((BlurAppItem) this.apps.get(i)).name.toLowerCase().contains(this.query)) {
                this.apps.remove(i);
            }
        }

        return apps;
    }
}
