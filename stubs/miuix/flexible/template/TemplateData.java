// Stand-in for the maker's miuix template data (the cells of a template, in order), written from its callers in this tree.
package miuix.flexible.template;

import android.view.View;

public class TemplateData {
    /** One cell: its view and its place in the order. */
    public static class TemplateItem {
        public final View view;
        public final int order;

        public TemplateItem(View view, int order) {
            this.view = view;
            this.order = order;
        }
    }
}
