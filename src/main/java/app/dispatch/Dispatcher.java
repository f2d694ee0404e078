/*
 * Contract for delivering an event to a target under a label, or executing a labeled call and
 * returning its result.
 */
package app.dispatch;

import app.model.Labeled;

/**
 * 事件分发器
 */
public interface Dispatcher {

    void dispatch(Object target, Labeled label, Object event);

    Object execute(Object target, Labeled label);
}
