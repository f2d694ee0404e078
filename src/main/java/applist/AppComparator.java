/*
 * Orders CountedKey objects by passing both to AppBehaviorUtils.compareCountedKeys; arguments of
 * any other type fail the cast.
 */
package applist;

import app.tally.CountedKey;

import java.util.Comparator;

public final class AppComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        return AppBehaviorUtils.compareCountedKeys((CountedKey) obj, (CountedKey) obj2);
    }
}
