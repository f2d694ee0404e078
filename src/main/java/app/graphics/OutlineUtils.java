/*
 * Applies a Path as an Outline's shape through one static helper.
 */
package app.graphics;

import android.graphics.Outline;
import android.graphics.Path;

public abstract class OutlineUtils {
    public static void setOutlinePath(Outline outline, Path path) {
        outline.setPath(path);
    }
}
