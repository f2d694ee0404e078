package app.predict2;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders entries by Integer count, largest first.
 */
public final class EntryCountComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return AppTransitionModel.compareByValue((Map.Entry) obj, (Map.Entry) obj2);
    }
}
