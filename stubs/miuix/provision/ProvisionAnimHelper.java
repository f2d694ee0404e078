// Stand-in for the maker's miuix provision animation helper (plays the page-turn animation of a setup page and reports its start and end), written from its callers in this tree.
package miuix.provision;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class ProvisionAnimHelper {
    public interface AnimCallback {
        void onAnimStart();

        void onAnimEnd();

        /** The primary button's animation ended: do its action. */
        void onPrimaryAction2();

        /** The secondary button's animation ended: do its action. */
        void onSecondaryAction();

        /** The back animation ended: go back. */
        void onBackRequested();
    }

    private final Activity mActivity;
    private final Handler mHandler;
    private AnimCallback mCallback;
    private ValueAnimator mAnimator;
    private View mContent;
    private int mHeight;

    public ProvisionAnimHelper(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public void init() {
        mContent = mActivity.findViewById(android.R.id.content);
    }

    public void setCallback(AnimCallback callback) {
        mCallback = callback;
    }

    /** The distance the page moves. */
    public void setHeight(int height) {
        mHeight = height;
    }

    public boolean isAnimFinished() {
        return mAnimator == null || !mAnimator.isRunning();
    }

    /** Moves the page up and back in (0 for the primary button, 1 for the secondary one). */
    public void startAnimation(int which) {
        run(-mHeight, which);
    }

    /** Moves the page down and back in. */
    public void startBackAnimation() {
        run(mHeight, -1);
    }

    /** which: 0 primary, 1 secondary, -1 back. */
    private void run(int distance, int which) {
        if (mContent == null || !isAnimFinished()) return;
        final View content = mContent;
        mAnimator = ValueAnimator.ofFloat(0f, 1f, 0f).setDuration(400);
        mAnimator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            content.setTranslationY(distance * f * 0.2f);
            content.setAlpha(1f - f * 0.5f);
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mCallback != null) mCallback.onAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                content.setTranslationY(0f);
                content.setAlpha(1f);
                mHandler.post(() -> {
                    if (mCallback == null) return;
                    mCallback.onAnimEnd();
                    if (which == 0) mCallback.onPrimaryAction2();
                    else if (which == 1) mCallback.onSecondaryAction();
                    else mCallback.onBackRequested();
                });
            }
        });
        mAnimator.start();
    }

    public void release() {
        if (mAnimator != null) mAnimator.cancel();
        mCallback = null;
        mContent = null;
    }
}
