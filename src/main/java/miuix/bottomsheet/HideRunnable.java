/*
 * Runs on the decor view's message queue and finishes hiding through
 * HideAnimationCallback.runFinish, which calls the owner's onHidden.
 */
package miuix.bottomsheet;

// 在主线程执行隐藏操作的Runnable
public final class HideRunnable implements Runnable {
    public final HideAnimationCallback target;

    public HideRunnable(HideAnimationCallback target) {
        this.target = target;
    }

    @Override
    public final void run() {
        HideAnimationCallback.runFinish(target);
    }
}
