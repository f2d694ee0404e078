/*
 * A Runnable that passes the list given at construction to
 * OperationListCollectService.updateTaskList, so the update can be posted to another thread or
 * executor.
 */
package service.collect;

import com.miui.ai.service.OperationListCollectService;

import java.util.List;

public final class CollectTask implements Runnable {

    public final List items;

    public CollectTask(List list) {
        this.items = list;
    }

    @Override
    public final void run() {
        OperationListCollectService.updateTaskList(items);
    }
}
