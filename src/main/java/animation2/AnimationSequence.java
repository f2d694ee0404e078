/*
 * Plays a list of view animations one after another on the main thread. add queues items and start
 * posts the first one. Each animation reports back to this sequence, which forwards the event to
 * that item's own listener. It also disables the view while the animation runs, re-enables it at
 * the end and posts the next item. The index field is the shared cursor that both the posted
 * runnable and every callback read.
 */
package animation2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

public class AnimationSequence implements Animation.AnimationListener {

    public static class AnimationItem {
        private View view;
        private Animation animation;
        private Animation.AnimationListener listener;

        public AnimationItem(View view, Animation animation, Animation.AnimationListener listener) {
            this.view = view;
            this.animation = animation;
            this.listener = listener;
        }
    }

    private ArrayList items = new ArrayList();
    private int index;
    private Handler handler;

    /**
     * Shows the item at index and then animates it; the sequence itself, not the item's listener,
     * is set as the animation listener so it can advance the cursor.
     */
    private final Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            AnimationItem item = (AnimationItem) items.get(index);
            View v = item.view;
            Animation a = item.animation;

            a.setAnimationListener(AnimationSequence.this);
            v.setVisibility(View.VISIBLE);
            v.startAnimation(a);
        }
    };

    /**
     * The handler is tied to the main looper, so start can be called from any thread and the
     * animations still begin on the UI thread.
     */
    public AnimationSequence(Context context) {
        Looper looper = context.getMainLooper();
        handler = new Handler(looper);
    }

    public AnimationSequence add(View view, Animation animation, Animation.AnimationListener listener) {
        items.add(new AnimationItem(view, animation, listener));
        return this;
    }

    public void start() {
        if (items.size() == 0) {
            return;
        }

        // Resetting the cursor lets start replay the same list from the first item.
        index = 0;
        handler.post(advanceRunnable);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (index >= items.size()) {
            return;
        }

        AnimationItem item = (AnimationItem) items.get(index);
        View v = item.view;
        Animation.AnimationListener l = item.listener;

        if (l != null) {
            l.onAnimationEnd(animation);
        }

        // The cursor moves past the finished item before the next post. With two items, the first
        // end sets index to 1 and posts; the second end sets it to 2 and posts nothing, so later
        // callbacks return at the size guard.
        if (++index < items.size()) {
            handler.post(advanceRunnable);
        }

        // v was read before the increment, so this re-enables the view that just finished, not the
        // next one.
        v.setEnabled(true);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (index >= items.size()) {
            return;
        }

        AnimationItem item = (AnimationItem) items.get(index);
        View v = item.view;
        Animation.AnimationListener l = item.listener;

        // Input on the view stays off while it animates until onAnimationEnd turns it back on.
        v.setEnabled(false);

        if (l != null) {
            l.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (index >= items.size()) {
            return;
        }

        AnimationItem item = (AnimationItem) items.get(index);
        Animation.AnimationListener l = item.listener;
        if (l != null) {
            l.onAnimationRepeat(animation);
        }
    }
}
