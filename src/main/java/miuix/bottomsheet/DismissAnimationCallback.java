/*
 * Exit-animation listener that ActivityBottomSheet.dismiss passes to the behavior. It marks the
 * owner hidden when the animation starts; when it ends, it cancels any pending enter runnable and
 * posts DismissRunnable to the decor view, which calls the owner's onHidden.
 */
package miuix.bottomsheet;

// 隐藏动画回调实现
class DismissAnimationCallback implements BottomSheetBehavior.AnimationListener {
    final ActivityBottomSheet owner;

    DismissAnimationCallback(ActivityBottomSheet sheet) {
        owner = sheet;
    }

    public static void runFinish(DismissAnimationCallback callback) {
        callback.finishHide();
    }

    @Override
    public void onAnimationStart() {
        owner.hidden = true;
    }

    @Override
    public void onAnimationEnd() {
        if (owner.enterAnimationRunnable != null) {
            owner.sheetView.removeCallbacks(owner.enterAnimationRunnable);
        }

        owner.rootView.post(new DismissRunnable(this));
    }

    private void finishHide() {
        owner.onHidden();
    }
}
