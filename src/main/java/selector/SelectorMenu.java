/*
 * Shows a modal single-choice list of strings under an anchor view and reports the row that was
 * tapped. Callers set the items, anchor, selected index and callback, then call show, which builds
 * a new popup on every call. A tap records the index, closes the popup and only then calls the
 * callback, so the next show checks the newly picked row.
 */
package selector;

import android.content.Context;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/** A drop-down list anchored to a view; the picked row is reported to the callback. */
public class SelectorMenu {
    private final Context context;
    /**
     * The menu keeps its own copy: setItems empties it and copies the given list in, so later
     * changes to the caller's list are not seen.
     */
    private final List<String> items = new ArrayList<>();
    private View anchor;
    private int selectedIndex;
    private String levelLimitItem;
    private String usageLimitItem;
    private Callback callback;

    public interface Callback {
        void onItemSelected(SelectorMenu menu, int index);
    }

    public SelectorMenu(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /** The row whose text carries the level limit. */
    public void setLevelLimitItem(String item) {
        this.levelLimitItem = item;
    }

    /** The row whose text carries the usage limit. */
    public void setUsageLimitItem(String item) {
        this.usageLimitItem = item;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public void setOnItemSelectedListener(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        popup.setAnchorView(anchor);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            selectedIndex = position;
            popup.dismiss();
            if (callback != null) {
                callback.onItemSelected(this, position);
            }
        });
        popup.show();
        // The popup's list view exists only once show has run, so the checked row is set after it;
        // setItemChecked draws its check only in single-choice mode.
        if (popup.getListView() != null) {
            popup.getListView().setChoiceMode(android.widget.AbsListView.CHOICE_MODE_SINGLE);
            popup.getListView().setItemChecked(selectedIndex, true);
        }
    }
}
