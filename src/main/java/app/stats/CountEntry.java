/*
 * Count-type entry whose identity is only its type and package name. EntryCollection therefore
 * folds every CountEntry for one package into a single running count.
 */
package app.stats;

import java.util.Objects;

public class CountEntry extends StatEntry {
    private int count;

    public CountEntry(String packageName, int count) {
        super(TYPE_COUNT);
        setPackageName(packageName);
        this.count = count;
    }

    @Override
    public void addCount(int count) {
        this.count += count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Wrapping the base hash gives a different number than StatEntry's own, but equal entries
        // still hash alike.
        return Objects.hash(super.hashCode());
    }

    @Override
    public String toString() {
        return "Type Count: packageName:" + getPackageName() + ",count:" + count;
    }
}
