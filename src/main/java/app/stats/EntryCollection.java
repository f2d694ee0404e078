/*
 * Keeps entries in insertion order and merges each new one into the first stored entry it equals.
 */
package app.stats;

import java.util.ArrayList;
import java.util.List;

public class EntryCollection {

    private final List<StatEntry> entries = new ArrayList<>();

    public void addEntry(int type, StatEntry entry) {
        if (entry == null) return;
        // indexOf scans the list with equals, so each add takes time linear in the list size.
        int index = entries.indexOf(entry);
        if (index == -1) {
            entries.add(entry);
        } else {
            if (entry instanceof DurationEntry) {
                entries.get(index).addDuration(entry.getDuration());
            } else {
                entries.get(index).addCount(entry.getCount());
            }
        }
    }

    public List<StatEntry> getEntries() {
        // Returns the backing list itself, not a copy.
        return entries;
    }
}
