/*
 * A chain interceptor for scene tasks. It reads the TaskInfo from the chain, passes disabled tasks
 * to the next link, and for enabled tasks checks every condition before notifying.
 */
package chainhandler;

import app.chain.Chain;

import com.miui.autotask.bean.TaskInfo;
import com.miui.autotask.taskitem.TaskItem;

import taskchain.Interceptor;

import updateAssistantSidebar.TaskChangeNotifier;

/**
 * The last handler for an enabled scene task that one of its conditions woke: once all its
 * conditions hold, the scene's own app, which runs the actions, is told through the task
 * provider's uri, with the scene id as the last segment. A disabled scene is passed on.
 */
public class DefaultChainHandler implements Interceptor<TaskInfo, Boolean> {
    @Override
    public Boolean handle(Chain<TaskInfo, Boolean> chain) {
        TaskInfo info = chain.request();
        // Only an enable value of 1 counts as enabled. Any other value goes on down the chain, and
        // the chain's result is returned.
        if (info.getEnable() != 1) {
            return chain.proceed(info);
        }
        for (Object condition : info.getConditions()) {
            // Returns TRUE at the first unmet condition, so the chain stops here without notifying
            // and no later handler sees the task.
            if (!((TaskItem) condition).isConditionMet()) {
                return Boolean.TRUE;
            }
        }
        // An enabled task with an empty condition list also reaches this line, since no condition
        // can fail.
        TaskChangeNotifier.getInstance().notifyChange(info.getSceneId());
        return Boolean.TRUE;
    }
}
