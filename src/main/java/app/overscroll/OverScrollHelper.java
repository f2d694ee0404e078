/*
 * Static helpers for the over-scroll code that start the shared animation controller before
 * posting an action or a redraw to the view's next animation frame.
 */
package app.overscroll;

import android.view.View;

import app.animation.AnimationController;

/**
 * OverScrollHelper
 * 
 * 功能说明：
 * - 封装过度滚动模块内部常用的调度与重绘逻辑，在调度前确保动画循环处于运行状态。
 */
public abstract class OverScrollHelper {

    /**
     * 在下一帧执行指定动作。
     */
    public static void postAnimated(View view, Runnable action) {
        AnimationController.getInstance().ensureRunning();
        view.postOnAnimation(action);
    }

    /**
     * 请求重绘视图，过程会自动确保动画循环处于运行状态。
     */
    public static void invalidate(View view) {
        AnimationController.getInstance().ensureRunning();
        view.postInvalidateOnAnimation();
    }
}
