/*
 * Exit-animation listener used by animateDismiss when the sheet hides itself through state 5 or a
 * release animation. It marks the owner hidden at the start; at the end it cancels any pending
 * enter runnable and posts HideRunnable, so onHidden runs on a later pass of the decor view's
 * queue rather than inside the animation callback.
 */
package miuix.bottomsheet;

class HideAnimationCallback implements BottomSheetBehavior.AnimationListener {
    // 持有外部类实例的引用
    final ActivityBottomSheet owner;

    // 构造函数 - 需要传入外部类实例
    HideAnimationCallback(ActivityBottomSheet sheet) {
        owner = sheet;
    }

    public static void runFinish(HideAnimationCallback callback) {
        callback.finishHide();
    }

    @Override
    public void onAnimationStart() {
        // 通过owner访问外部类的成员
        owner.hidden = true;
    }

    @Override
    public void onAnimationEnd() {
        // 通过owner访问外部类的成员
        if (owner.enterAnimationRunnable != null) {
            // Stops a still-queued enter runnable from starting an enter animation once the sheet
            // has been torn down.
            owner.sheetView.removeCallbacks(owner.enterAnimationRunnable);
        }

        owner.rootView.post(new HideRunnable(this));
    }

    private void finishHide() {
        // 通过owner调用外部类的方法
        owner.onHidden();
    }
}
