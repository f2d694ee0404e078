/*
 * Runs a result-activity callback for one SizeLevels item, captured at construction, whenever the
 * thread's message queue goes idle.
 */
package app.common.ui;

import android.os.MessageQueue;

import com.miui.optimizecenter.storage.FboResultActivity;

import fbo.SizeLevels;

public final class FboIdleHandler implements MessageQueue.IdleHandler
{
    public final FboResultActivity activity;

    public final SizeLevels item;

    public FboIdleHandler(FboResultActivity activity, SizeLevels item)
    {
        this.activity = activity;
        this.item = item;
    }

    public final boolean queueIdle()
    {
        // Returning true keeps this handler registered for later idle moments, and false removes
        // it.
        return activity.handleQueueIdle(item);
    }
}
