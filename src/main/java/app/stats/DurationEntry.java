/*
 * Duration-type entry keyed by package that overrides only the duration methods. Its count
 * therefore stays 0, and EntryCollection's instanceof check merges it by adding durations.
 */
package app.stats;

import java.util.Objects;

public class DurationEntry extends StatEntry {

    /**
     * Running total held as a long; isBelow compares it with an int threshold widened to long.
     */
    private long duration;

    public DurationEntry(String packageName, long duration) {
        super(TYPE_DURATION);
        setPackageName(packageName);
        this.duration = duration;
    }

    @Override
    public void addDuration(long duration) {
        this.duration += duration;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode());
    }

    @Override
    public String toString() {
        return "Type Duration: packageName:" + getPackageName() + ",duration:" + duration;
    }
}
