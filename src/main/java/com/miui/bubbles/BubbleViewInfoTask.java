/*
 * Prepares a bubble's views, flyout message and app icon on an AsyncTask worker thread, then hands
 * the result back through the main executor. doInBackground fills a BubbleViewInfo using the
 * weakly held context, controller and stack view. onPostExecute then posts a task that stores the
 * info on the bubble with setViewInfo and calls the callback. If the task was cancelled or any
 * weak reference was cleared before the background step, nothing reaches the bubble.
 */
package com.miui.bubbles;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;

import com.miui.bubbles.databinding.BubbleViewBinding;
import com.miui.bubbles.utils.BubblesDimenUtils;
import com.miui.bubbles.views.BubbleImageView;
import com.miui.bubbles.views.BubbleMessageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * Builds a bubble's views, flyout message and app icon off the main thread, then hands them to
 * the bubble on the main executor and tells the callback.
 */
public class BubbleViewInfoTask extends AsyncTask<Void, Void, BubbleViewInfoTask.BubbleViewInfo> {
    private static final String TAG = "BubbleViewInfoTask";

    public interface Callback {
        void onBubbleViewsReady(Context context, Bubble bubble);
    }

    /**
     * Plain holder passed from the worker thread to the main thread. A null field means that part
     * was not built: the views when the bubble was already inflated, the icon when the package was
     * not found.
     */
    public static class BubbleViewInfo {
        public BubbleImageView imageView;
        public BubbleMessageView bubbleMessageView;
        public Bubble.FlyoutMessage flyoutMessage;
        public Bitmap appIconBitmap;
    }

    private final Bubble mBubble;
    /**
     * Weak references keep this task from holding a context, controller or stack view alive, and
     * each one is checked before use.
     */
    private final WeakReference<Context> mContext;
    private final WeakReference<BubbleController> mController;
    private final WeakReference<BubbleStackView> mStackView;
    private final Callback mCallback;
    private final Executor mMainExecutor;

    public BubbleViewInfoTask(Bubble bubble, Context context, BubbleController controller,
                              BubbleStackView stackView, Callback callback, Executor mainExecutor) {
        mBubble = bubble;
        mContext = new WeakReference<>(context);
        mController = new WeakReference<>(controller);
        mStackView = new WeakReference<>(stackView);
        mCallback = callback;
        mMainExecutor = mainExecutor;
    }

    @Override
    protected BubbleViewInfo doInBackground(Void... voids) {
        Context context = mContext.get();
        BubbleController controller = mController.get();
        // Returning null makes onPostExecute drop the result when any of the three is gone.
        if (context == null || controller == null || mStackView.get() == null) {
            return null;
        }
        BubbleViewInfo info = new BubbleViewInfo();
        // Views are built only for a bubble not yet inflated. Otherwise imageView and
        // bubbleMessageView stay null in the info.
        if (!mBubble.isInflated()) {
            // The stack view is given as the parent for layout params only, and attachToRoot false
            // leaves the new view unattached.
            info.imageView = BubbleViewBinding.inflate(LayoutInflater.from(context), mStackView.get(), false).getRoot();
            info.bubbleMessageView = new BubbleMessageView(context, controller.getPositioner());
        }
        info.flyoutMessage = Bubble.extractFlyoutMessage(mBubble.bubbleEntry);
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(mBubble.getPackageName());
            info.appIconBitmap = getBitmapByDrawable(icon, BubblesDimenUtils.getBubbleIconSize());
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no app icon for " + mBubble.getPackageName());
        }
        return info;
    }

    @Override
    protected void onPostExecute(BubbleViewInfo info) {
        if (isCancelled() || info == null) {
            return;
        }
        // The update is posted rather than run here. setViewInfo runs before the callback, so the
        // callback sees the new views on the bubble.
        mMainExecutor.execute(() -> {
            mBubble.setViewInfo(info);
            Context context = mContext.get();
            // The context is read again because it may have been cleared since the background
            // step.
            if (mCallback != null && context != null) {
                mCallback.onBubbleViewsReady(context, mBubble);
            }
        });
    }

    public static Bitmap getBitmapByDrawable(Drawable drawable, int size) {
        // Draws the drawable scaled into a square of side size. For example, size 96 gives a 96×96
        // ARGB bitmap whatever the drawable's own size.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }
}
