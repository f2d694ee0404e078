package app.resourceids;

import com.miui.securitycenter.R;

public abstract class LayoutIds {
    /**
     * These are compile-time constants that callers inline, so changing one requires recompiling
     * those callers.
     */
    public static final int LAYOUT_1 = R.layout.drawable_ids_drawable_1;
    public static final int LAYOUT_2 = R.layout.drawable_ids_drawable_2;
    public static final int LAYOUT_3 = R.layout.drawable_ids_drawable_3;
    public static final int LAYOUT_4 = R.layout.drawable_ids_drawable_4;
    public static final int LAYOUT_5 = R.layout.drawable_ids_drawable_5;
}
