// Stand-in for the maker's miuix window-size info (package name kept from its caller), written from its callers in this tree.
package FeatureFlags;

import android.graphics.Point;

/** The window's size and the split-screen mode worked out from it. */
public class WindowSizeInfo {
    public final Point screenSize = new Point();
    public int splitScreenMode;
}
