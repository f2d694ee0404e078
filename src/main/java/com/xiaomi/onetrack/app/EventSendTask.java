/*
 * Runnable that, when run, builds a custom event from the captured app id, name, category and JSON
 * content string and dispatches it with the flag false.
 */
package com.xiaomi.onetrack.app;

import com.xiaomi.onetrack.core.EventDispatcher;
import com.xiaomi.onetrack.event.EventFactory;

final class EventSendTask implements Runnable{

    final String appId;
    final String eventName;
    final String category;
    final String content;
    
    EventSendTask(String appId,String eventName,String category,String content){
        this.appId = appId;
        this.eventName = eventName;
        this.category = category;
        this.content = content;
    }
    
    @Override
    public void run() {
        BaseEvent event = EventFactory.createCustomEvent(appId,eventName,category,content);
        EventDispatcher.getInstance().dispatch(event,false);
    }
}
