/*
 * Collects OptimizeItems in insertion order, along with a finished flag and a count. getItemCount
 * reports the list size rather than the value passed to setCount, and getItems returns the live
 * list.
 */
package app.optimize;

import java.util.ArrayList;
import java.util.List;

public class OptimizeResult {
    private int count;
    private boolean finished = false;
    private List items = new ArrayList();

    public void addItem(OptimizeItem optimizeItem) {
        this.items.add(optimizeItem);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public List getItems() {
        return this.items;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
