// Stand-in for the maker's miuix flexible-template resources (area ids, layouts, attributes), written from its callers in this tree.
package miuix.flexible.template;

import android.view.View;

public class AppResources {
    /** Ids of the template areas, made at run time since no layout names them. */
    public static final class ViewIds {
        public static final int AREA_START = View.generateViewId(), AREA_MAIN = View.generateViewId(),
                AREA_MAIN_END = View.generateViewId(), AREA_MAIN_END_EXTRA = View.generateViewId(),
                AREA_BOTTOM = View.generateViewId(), AREA_END = View.generateViewId(), AREA_LAST = View.generateViewId(),
                actionArea = View.generateViewId(), bottomArea = View.generateViewId(), endArea = View.generateViewId(),
                startArea = View.generateViewId(), titleArea = View.generateViewId(), title = View.generateViewId(),
                titleMark = View.generateViewId(), endMark = View.generateViewId(),
                horizontalSpacer = View.generateViewId(), verticalSpacer = View.generateViewId(),
                dockService = View.generateViewId(), dockType = View.generateViewId(), lastSidebar = View.generateViewId(),
                muted = View.generateViewId(), shortCutMenu = View.generateViewId(),
                shortCutMenuShowing = View.generateViewId(), windowManager = View.generateViewId();
    }

    /** The message template layouts; the maker's layouts are not in this build, so both are 0. */
    public static final class LayoutIds {
        public static final int messageNormal = 0, messageLarge = 0;
    }

    /** The template attributes: the view-stub flag at index 0; the maker's attribute is not in this build, so none is read. */
    public static final class Styleable {
        public static final int[] TEMPLATE_ATTRS = {};
        public static final int TEMPLATE_VIEW_STUB = 0;
    }
}
