/*
 * Orders ActiveModel entries by ascending priority, using subtraction, so after sorting
 * getActiveModel checks the smallest priority value first.
 */
package app.soltezo.active;

import com.miui.gamebooster.model.ActiveModel;

import java.util.Comparator;

public class PriorityComparator implements Comparator {
    public int comparePriority(ActiveModel activeModel1, ActiveModel activeModel2) {
        return activeModel1.getPriority() - activeModel2.getPriority();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return comparePriority((ActiveModel) o1, (ActiveModel) o2);
    }
}
