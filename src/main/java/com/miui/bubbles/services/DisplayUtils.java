/*
 * Returns a BubbleRemoteService's display by casting it to Service, so the argument has to be a
 * Service instance.
 */
package com.miui.bubbles.services;

import android.app.Service;
import android.view.Display;

public abstract class DisplayUtils {
    public static Display getServiceDisplay(BubbleRemoteService bubbleRemoteService) {
        return ((Service) bubbleRemoteService).getDisplay();
    }
}
