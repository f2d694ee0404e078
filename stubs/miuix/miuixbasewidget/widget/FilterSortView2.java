// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.miuixbasewidget.widget;

public class FilterSortView2 extends android.widget.LinearLayout {
    public FilterSortView2(android.content.Context context) {
        super(context);
    }

    public FilterSortView2(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
