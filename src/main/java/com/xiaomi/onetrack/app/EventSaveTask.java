/*
 * Runnable that, when run, builds a basic event from the four captured strings through
 * EventFactory and hands it to the shared EventDispatcher with the flag true, where EventSendTask
 * passes false.
 */
package com.xiaomi.onetrack.app;

import com.xiaomi.onetrack.core.EventDispatcher;
import com.xiaomi.onetrack.event.EventFactory;

final class EventSaveTask implements Runnable{

    final String appId;
    final String eventName;
    final String category;
    final String content;

    EventSaveTask(String appId, String eventName, String category, String content){
        this.appId = appId;
        this.eventName = eventName;
        this.category = category;
        this.content = content;
    }

    @Override
    public void run() {
        BaseEvent event = EventFactory.createBasicEvent(appId,eventName,category,content);
        EventDispatcher.getInstance().dispatch(event,true);
    }
}
