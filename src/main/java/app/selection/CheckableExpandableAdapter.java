/*
 * Base for an expandable list whose group rows carry a checkbox that selects or clears all of that
 * group's children at once. selections maps a group position to the set of its marked child
 * positions, and selectedCount counts selected children plus selected childless groups. Subclasses
 * supply layouts, checkbox ids and binding, plus two hooks that receive each change. Every view is
 * inflated fresh, and its checkbox is set from selections before the subclass binds the rest.
 */
package app.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class CheckableExpandableAdapter extends BaseExpandableListAdapter implements OnClickListener {
    protected Context context;
    protected int selectedCount = 0;
    /**
     * A missing key means the group is unselected; a childless group is selected when its key is
     * present, even with an empty set.
     */
    private Map selections = new HashMap();

    protected abstract View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent);

    protected abstract View bindGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent);

    protected abstract int getChildCheckId();

    protected abstract int getChildLayoutId();

    protected abstract int getGroupCheckId();

    protected abstract int getGroupLayoutId();

    protected abstract void onChildSelectionChanged(int groupPosition, int childPosition, boolean checked);

    protected abstract void onGroupSelectionChanged(int groupPosition, boolean checked);

    public CheckableExpandableAdapter(Context context) {
        this.context = context;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new view without a parent.
        View view = LayoutInflater.from(this.context).inflate(getChildLayoutId(), null);
        ((CheckBox) view.findViewById(getChildCheckId())).setChecked(isChildChecked(groupPosition, childPosition));
        return bindChildView(groupPosition, childPosition, isLastChild, view, parent);
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(getGroupLayoutId(), null);
        CheckBox checkbox = (CheckBox) view.findViewById(getGroupCheckId());
        // The tag carries the group position for the shared onClick handler.
        checkbox.setTag(Integer.valueOf(groupPosition));
        checkbox.setOnClickListener(this);
        getChildrenCount(groupPosition);
        // A childless group cannot be toggled from its own checkbox here and shows checked only
        // while its key exists.
        if (getChildrenCount(groupPosition) == 0) {
            checkbox.setClickable(false);
            checkbox.setChecked(this.selections.containsKey(Integer.valueOf(groupPosition)));
        } else {
            boolean hasSelection;
            // A group with children shows checked when at least one child is marked.
            if (!this.selections.containsKey(Integer.valueOf(groupPosition)) || ((Set) this.selections.get(Integer.valueOf(groupPosition))).size() <= 0) {
                hasSelection = false;
            } else {
                hasSelection = true;
            }
            checkbox.setChecked(hasSelection);
        }
        return bindGroupView(groupPosition, isExpanded, view, parent);
    }

    public void onClick(View v) {
        CheckBox checkbox = (CheckBox) v;
        int groupPosition = ((Integer) checkbox.getTag()).intValue();
        // The local sets are updated before the subclass hook runs, so it sees the new selection
        // count.
        setGroupChecked(groupPosition, checkbox.isChecked());
        onGroupSelectionChanged(groupPosition, checkbox.isChecked());
    }

    private void setGroupChecked(int groupPosition, boolean checked) {
        if (checked) {
            Set set = new HashSet();
            if (!this.selections.containsKey(Integer.valueOf(groupPosition))) {
                this.selections.put(Integer.valueOf(groupPosition), set);
                if (getChildrenCount(groupPosition) == 0) {
                    // A childless group adds one to the count, and only when its key is first
                    // created.
                    this.selectedCount++;
                }
            }
            int i = 0;
            // For groups reporting zero children this loop adds nothing; such a group is counted
            // once above instead.
            while (i < getChildrenCount(groupPosition)) {
                // For a group of 3 children this adds 3 to selectedCount and calls the child hook
                // for 0, 1 and 2.
                this.selectedCount++;
                set.add(Integer.valueOf(i));
                onChildSelectionChanged(groupPosition, i, checked);
                i++;
            }
        } else {
            // The group must already be in selections; each stored child lowers the count and gets
            // the child hook.
            for (Object childPosition : (Set) this.selections.get(Integer.valueOf(groupPosition))) {
                this.selectedCount--;
                onChildSelectionChanged(groupPosition, ((Integer) childPosition).intValue(), checked);
            }
            if (getChildrenCount(groupPosition) == 0) {
                this.selectedCount--;
            }
            this.selections.remove(Integer.valueOf(groupPosition));
        }
        notifyDataSetChanged();
    }

    protected boolean isChildChecked(int groupPosition, int childPosition) {
        // False when the group has no entry.
        return this.selections.containsKey(Integer.valueOf(groupPosition)) && ((Set) this.selections.get(Integer.valueOf(groupPosition))).contains(Integer.valueOf(childPosition));
    }
}
