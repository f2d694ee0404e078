/*
 * Orders map entries by handing both, cast as String-to-Float entries, to
 * ModelUtils.comparePkgScoreDesc.
 */
package app.recmodel;

import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Comparator {
    @Override
    public final int compare(Object arg0, Object arg1) {
        return ModelUtils.comparePkgScoreDesc(
                (Map.Entry<String, Float>)arg0, (Map.Entry<String, Float>) arg1);
    }
}
