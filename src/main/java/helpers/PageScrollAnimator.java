package helpers;

/**
 * Carries the page-entry progress of the memory optimize screen (0 at the start, 1 when the page
 * has settled) to the listeners of the result page. The listeners are static, so the page must
 * clear them when it goes away.
 */
public abstract class PageScrollAnimator {
    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public interface OnTranslateListener {
        void onTranslateProgress(float progress);
    }

    private static OnProgressListener progressListener;
    private static OnTranslateListener translateListener;

    public static void setProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public static void setTranslateListener(OnTranslateListener listener) {
        translateListener = listener;
    }

    public static void clearProgressListener() {
        progressListener = null;
    }

    public static void clearTranslateListener() {
        translateListener = null;
    }

    /** Hands the page's current progress to both listeners, where set. */
    public static void dispatchProgress(float progress) {
        OnProgressListener p = progressListener;
        if (p != null) {
            p.onProgress(progress);
        }
        OnTranslateListener t = translateListener;
        if (t != null) {
            t.onTranslateProgress(progress);
        }
    }
}
