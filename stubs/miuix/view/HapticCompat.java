// Stand-in for the maker's miuix haptic helper, written from its callers in this tree.
package miuix.view;

import android.view.View;

public class HapticCompat {
    private static final String VERSION = "1.0";

    public static boolean c(String version) {
        return VERSION.compareTo(version) >= 0;
    }

    public static boolean performHapticFeedback(View view, int feedback) {
        return view.performHapticFeedback(feedback);
    }

    public static boolean performHapticFeedback(View view, int feedback, int fallback) {
        return view.performHapticFeedback(feedback) || view.performHapticFeedback(fallback);
    }

    public static boolean f(View view, int feedback, int fallback) {
        return performHapticFeedback(view, feedback, fallback);
    }

    public static void performHapticFeedbackAsync(View view, int feedback, int fallback) {
        view.post(() -> performHapticFeedback(view, feedback, fallback));
    }
}
