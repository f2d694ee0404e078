/*
 * Public fields with no behaviour. pids is final and starts empty, so process ids are added to it
 * and the list itself is never replaced.
 */
package apps;

import java.util.ArrayList;
import java.util.List;

/**
 * One running app as the memory clean sees it: its processes, the memory they hold in bytes, and
 * whether the user locked it against cleaning.
 */
public class AppItem {
    public String packageName;
    public int userId;
    public final List<Integer> pids = new ArrayList<>();
    public long memorySize;
    public boolean locked;
}
