/*
 * A flexible mark holding a list of views and an orientation that defaults to 1; getViews returns
 * the live list, so callers add views to it directly, and the Orientation annotation declares no
 * values or range.
 */
package miuix.flexible.mark;

import marks.FlexibleMark;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ViewList extends FlexibleMark {

    private final List views = new ArrayList<>();

    @Orientation
    private int orientation = 1;

    public List getViews() {
        return views;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }
}
