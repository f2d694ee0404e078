package com.miui.autotask.fragment;

public final class MineTaskRunnable implements Runnable {
    public final MineTaskFragment.ActionModeCallback callback;

    public MineTaskRunnable(MineTaskFragment.ActionModeCallback actionModeCallback) {
        this.callback = actionModeCallback;
    }

    @Override
    public final void run() {
        this.callback.restoreAfterActionMode();
    }
}
