/*
 * Back-button listener for a top bar. It captures a function item, two containers, a side flag and
 * a position when it is built. On each back click it calls refreshFunctionItem on the main view
 * with those five values plus the clicked view.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.view.View;
import android.view.ViewGroup;

import com.miui.soltezo.model.FunctionItem;
import com.miui.soltezo.windowmanager.GBTopbarLayout;

// 主视图顶栏监听器，简单的回调封装
public final class MainViewTopbarListener implements GBTopbarLayout.OnBackListener {

    public final GameToolboxMainView mainView;
    public final FunctionItem model;
    /**
     * All fields are final, so one listener always refreshes the same item into the same
     * containers; a different item needs a new listener.
     */
    public final ViewGroup firstContainer;
    public final ViewGroup secondContainer;
    public final boolean leftSide;
    public final int position;

    public MainViewTopbarListener(GameToolboxMainView mainView, FunctionItem model,
                                  ViewGroup firstContainer, ViewGroup secondContainer,
                                  boolean leftSide, int position) {
        this.mainView = mainView;
        this.model = model;
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
        this.leftSide = leftSide;
        this.position = position;
    }

    // <editor-fold defaultstate="collapsed" desc="onBackClick override">
    @Override
    public final void onBackClick(View view) {
        // The clicked view is forwarded unchanged, and the main view does the refresh.
        mainView.refreshFunctionItem(model, firstContainer, secondContainer, leftSide, position, view);
    }
    // </editor-fold>
}
