/*
 * Runnable that GameCenterListView.bind posts so the role-icon list reaches setItems, and so the
 * adapter, on a later turn of the view's queue.
 */
package app.gamecenter.ui;

import java.util.List;

public final class ListUpdateTask implements Runnable {
    public final GameCenterListView view;
    public final List items;

    public ListUpdateTask(GameCenterListView view, List items) {
        this.view = view;
        this.items = items;
    }

    @Override
    public final void run() {
        GameCenterListView.setItems(view, items);
    }
}
