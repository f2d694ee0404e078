// Stand-in for the maker's miui.app.MiuiFreeFormManager, written from its callers in this tree.
package miui.app;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemProperties;
import java.util.ArrayList;
import java.util.List;

/**
 * Small (freeform) windows. The stock window manager has no such windows, so there are no stacks,
 * pinning is not supported and requests on a stack fail. A test may put the windows that the user
 * has open in {@link #STACKS}; a pinned one of them can then be unpinned.
 */
public class MiuiFreeFormManager {
    /** The small windows on screen (none on a stock device). */
    public static final List<MiuiFreeFormStackInfo> STACKS = new ArrayList<>();

    public static class MiuiFreeFormStackInfo {
        public int stackId;
        public int userId;
        public int windowState;
        public String packageName;
        public boolean inPinMode;
        public Rect bounds = new Rect();
        public Rect smallWindowBounds = new Rect();
        public Rect pinFloatingWindowPos = new Rect();
        public float freeFormScale = 1f;
        public float windowScaleX = 1f;
        public float windowScaleY = 1f;
        public float windowRoundCorner;

        public boolean isInFreeFormMode() {
            return windowState == 0;
        }

        public boolean isInMiniFreeFormMode() {
            return windowState == 1;
        }
    }

    /** The freeform feature's version, from "ro.config.miui_freeform_version" (0: none). */
    public static int getMiuiFreeformVersion() {
        return SystemProperties.getInt("ro.config.miui_freeform_version", 0);
    }

    public static boolean isSupportPin() {
        return false;
    }

    public static List<MiuiFreeFormStackInfo> getAllFreeFormStackInfosOnDisplay(int displayId) {
        return new ArrayList<>(STACKS);
    }

    public static List<MiuiFreeFormStackInfo> getAllPinedFreeFormStackInfosOnDisplay(int displayId) {
        List<MiuiFreeFormStackInfo> pinned = new ArrayList<>();
        for (MiuiFreeFormStackInfo info : STACKS) {
            if (info.inPinMode) {
                pinned.add(info);
            }
        }
        return pinned;
    }

    public static String getMiuiFreeformStackPackageName(Context context) {
        return null;
    }

    /** -1: no small window is shown. */
    public static int getMiuiFreeformStackShowState(Context context) {
        return -1;
    }

    public static void registerFreeformCallback(IFreeformCallback callback) {
    }

    public static void unregisterFreeformCallback(IFreeformCallback callback) {
    }

    /** Brings a pinned window back to the given bounds; false where no such window is pinned. */
    public static boolean unPinFloatingWindow(Rect bounds, int stackId, int velocityX, int velocityY, boolean animate) {
        for (MiuiFreeFormStackInfo info : STACKS) {
            if (info.stackId == stackId && info.inPinMode) {
                info.inPinMode = false;
                info.bounds.set(bounds);
                return true;
            }
        }
        return false;
    }

    public static void hidePinFloatingWindow(int stackId) {
    }

    public static void updatePinFloatingWindowPos(Rect bounds, int stackId) {
    }

    public static void showFreeFormTipView(int type, int x, int y, int gravity) {
    }

    public static void removeFreeFormTipView(int type) {
    }
}
