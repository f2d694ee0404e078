/*
 * A transparent overlay view that forwards touch events to its SidebarWrapper, and also generic
 * motion events when the device supports them and the wrapper is mirrored. The wrapper's return
 * value decides whether each event is consumed. Log output skips move and hover-move events.
 */
package com.miui.dock.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.miui.common.utils.DeviceUtils;

/**
 * Transparent view that forwards touch and generic motion events to its sidebar wrapper.
 */
public class SidebarCoverView extends View implements View.OnTouchListener, View.OnGenericMotionListener {

    private static final String TAG = "SidebarCoverView";
    private SidebarWrapper sidebarView;

    /**
     * This constructor sets no wrapper and registers no listeners, so events reach the wrapper
     * only through the two-argument constructor.
     */
    public SidebarCoverView(Context context) {
        super(context);
    }

    public SidebarCoverView(Context context, SidebarWrapper view) {
        this(context);
        sidebarView = view;
        setOnTouchListener(this);
        if (DeviceUtils.isGenericMotionSupported() && sidebarView.isMirrored()) {
            setOnGenericMotionListener(this);
        }
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_HOVER_MOVE) {
            Log.i(TAG, "onGenericMotion : " + event.getAction());
        }
        return sidebarView.dispatchGenericMotion(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            Log.i(TAG, "onTouch : " + event.getAction());
        }
        return sidebarView.dispatchTouch(event);
    }
}
