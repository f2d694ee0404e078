/*
 * Holds one process-wide list of filters and answers whether something is allowed. It is allowed
 * only when no filter matches, and an empty list allows everything.
 */
package app.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {
    private static FilterManager instance;
    private List<Filter> filters;

    private FilterManager(Context context) {
        this.filters = new ArrayList();
        this.filters.add(new ForumAppFilter(context));
    }

    public static FilterManager getInstance(Context context) {
        FilterManager filterManager;
        synchronized (FilterManager.class) {
            // Only the first caller's context builds the filters; contexts passed on later calls
            // are ignored.
            if (instance == null) {
                instance = new FilterManager(context);
            }
            filterManager = instance;
        }
        return filterManager;
    }

    public boolean isAllowed() {
        for (Filter filter : this.filters) {
            if (filter.matches()) {
                return false;
            }
        }
        return true;
    }
}
