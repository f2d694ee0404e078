/*
 * Runs on the decor view's message queue and finishes a dismissal through
 * DismissAnimationCallback.runFinish, which calls the owner's onHidden.
 */
package miuix.bottomsheet;

// 在主线程执行隐藏操作的Runnable
public final class DismissRunnable implements Runnable {
    public final DismissAnimationCallback target;

    public DismissRunnable(DismissAnimationCallback target) {
        this.target = target;
    }

    @Override
    public final void run() {
        DismissAnimationCallback.runFinish(target);
    }
}
