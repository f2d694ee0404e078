// Stand-in for the maker's miuix three-level layout template (level 1 normal, 2 for large fonts, 3 when narrow), written from its callers in this tree.
package miuix.flexible.template;

import android.content.res.Configuration;
import android.view.ViewGroup;

public class TernaryLayoutTemplate {
    private int mLevel = 1;

    static int levelOf(TernaryLayoutTemplate template) {
        return template.mLevel;
    }

    /** Before a draw, re-reads the level from the group; a change lays the group out again and skips this frame. */
    static boolean handlePreDraw(TernaryLayoutTemplate template, ViewGroup group) {
        Configuration c = group.getResources().getConfiguration();
        float d = group.getResources().getDisplayMetrics().density;
        int level = group.getWidth() > 0 && group.getWidth() / d < 300 ? 3 : c.fontScale > 1.3f ? 2 : 1;
        if (level == template.mLevel) return true;
        template.mLevel = level;
        group.requestLayout();
        return false;
    }
}
