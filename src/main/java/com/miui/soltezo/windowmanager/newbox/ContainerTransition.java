/*
 * A process-wide singleton that moves views between containers and runs a horizontal slide between
 * two views. showPanel adds a view to a cleared group, starts a slide, and ignores further calls
 * until that slide ends or is cancelled. replaceView detaches a view and then slides another one
 * in. Only one AnimatorSet runs at a time: starting a new slide cancels the previous one. The
 * set's listener shows or hides the views at start and end, depending on the direction.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.animation2.ElasticInterpolator;
import com.miui.soltezo.aihelper.GameToolBox2BuryPoint;
import com.miui.soltezo.utils.AnimatorEndListener;
import com.miui.securitycenter.R;

// 容器过渡动画，单例动画控制器
public class ContainerTransition {

    private static ContainerTransition instance = null;
    private AnimatorSet animatorSet;
    /**
     * Set by showPanel and cleared only when a non-clamped slide ends or is cancelled.
     */
    private boolean animating = false;

    private ContainerTransition() {
    }

    /**
     * Static setter that lets the anonymous listener clear the flag.
     */
    static void setAnimating(ContainerTransition transition, boolean animating) {
        transition.animating = animating;
    }

    public static ContainerTransition getInstance() {
        // Lazy creation under a class lock, so concurrent first calls all get the same instance.
        synchronized (ContainerTransition.class) {
            if (instance == null) {
                ContainerTransition.instance = new ContainerTransition();
            }
            return ContainerTransition.instance;
        }
    }

    public void addView(View view, ViewGroup group) {
        addViewSafely(view, group, false);
    }

    public void addViewSafely(View view, ViewGroup group, boolean clearFirst) {
        if (group == null || view == null) {
            return;
        }

        try {
            if (clearFirst) {
                // clearFirst empties the target group before the add; showPanel passes true.
                group.removeAllViews();
            }

            // A view can have only one parent, and ViewGroup.addView throws if the view already
            // has one, so it is detached first.
            removeFromParent(view);

            GameToolBox2BuryPoint.enterChildView(view);
            group.addView(view);
        } catch (Exception e) {
            // Any failure is logged and swallowed; in that case the view may end up detached
            // without being added.
            Log.e("GameTurboPannelManager", "addView error", e);
        }
    }

    public void replaceView(View container, View oldT, View newT) {
        removeFromParent(container);
        // A clamped slide: the old view moves right out of place and the new view moves in from
        // the left.
        animateSwap(oldT, newT, true);
    }

    public void showPanel(View container, ViewGroup group, View visibleView) {
        if (animating) return;

        animating = true;
        addViewSafely(container, group, true);
        // This slide is non-clamped, so its end or cancel clears the animating flag that was set
        // above.
        animateSwap(group, visibleView, false);
    }

    // 执行替换动画，将旧视图移出并显示新视图
    public void animateSwap(View outView, View inView, boolean clamped) {
        if (animatorSet != null) {
            // Cancelling a running set fires its cancel and end callbacks, so a replaced
            // non-clamped slide still clears animating and hides its inView.
            animatorSet.cancel();
        }

        // 获取偏移距离
        int w = inView.getResources().getDimensionPixelOffset(R.dimen.container_transition_animate_swap);
        // 弹性插值器参数
        ElasticInterpolator elastic = new ElasticInterpolator();
        // The damping and period shape the elastic curve that both animators share.
        elastic.setDamping(0.8f).setPeriod(0.5f);

        // 旧视图偏移动画
        float from = clamped ? 0 : w;
        float to = clamped ? w : 0;
        // Example with w = 100: clamped moves the out view 0→100 and the in view -100→0;
        // non-clamped moves the out view 100→0 and the in view 0→-100.
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(outView, "translationX", from, to);

        // 新视图偏移动画
        from = clamped ? -w : 0;
        to = clamped ? 0 : -w;
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(inView, "translationX", from, to);

        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (!clamped) {
                    ContainerTransition.setAnimating(ContainerTransition.this, false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, a clamped slide hides the outgoing view; a non-clamped slide clears
                // the flag and hides the incoming view.
                if (clamped) {
                    if (outView != null) outView.setVisibility(View.INVISIBLE);
                } else {
                    ContainerTransition.setAnimating(ContainerTransition.this, false);
                    if (inView != null) inView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // At the start, a clamped slide shows the incoming view before it moves; a
                // non-clamped slide shows the outgoing view.
                if (clamped) {
                    if (inView != null) inView.setVisibility(View.VISIBLE);
                } else {
                    if (outView != null) outView.setVisibility(View.VISIBLE);
                }
            }
        });

        // 800 ms applies to both animators, which play together.
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(elastic);
        animatorSet.play(outAnim).with(inAnim);

        animatorSet.start();
    }

    public void removeFromParent(View container) {
        if (container != null) {
            ViewParent parent = container.getParent();
            // The view is removed only from a ViewGroup parent; a view with no parent is left
            // alone.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(container);
            }
        }
    }
}
