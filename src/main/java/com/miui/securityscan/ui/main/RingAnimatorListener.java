/*
 * Handles the end of the shrink animation that setType starts. If it ended uncancelled, it decodes
 * the new ring bitmap on a ThreadPoolUtil thread. It then posts back to the UI thread to restart
 * the ring with its grow-in intro while scanning, or to run stopScanning otherwise.
 */
package com.miui.securityscan.ui.main;

import android.animation.Animator;

import miuix.animation.internal.ThreadPoolUtil;

class RingAnimatorListener implements Animator.AnimatorListener {
    /**
     * Animator calls onAnimationEnd after onAnimationCancel too, so this flag keeps a cancelled
     * shrink from triggering a reload.
     */
    private boolean cancelled;
    final GlowingRingAnimView owner;

    RingAnimatorListener(GlowingRingAnimView view) {
        owner = view;
        cancelled = false;
    }

    private void restartCycle() {
        if (GlowingRingAnimView.isScanning(owner)) {
            GlowingRingAnimView.startRingAnimation(owner, true);
        } else {
            // Not scanning, so the ring grows to 1.6 and the scan-finish listener is notified.
            owner.stopScanning();
        }
    }

    // Runs on a worker thread; the animation is restarted back on the UI thread
    private void reloadAndRestart() {
        GlowingRingAnimView.loadRingBitmap(owner);
        owner.post(() -> restartCycle());
    }

    static void triggerReload(RingAnimatorListener listener) {
        listener.reloadAndRestart();
    }

    static void triggerResume(RingAnimatorListener listener) {
        listener.restartCycle();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            // Removing the listeners makes each instance act at most once.
            animation.removeAllListeners();
            ThreadPoolUtil.post(() -> reloadAndRestart());
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
