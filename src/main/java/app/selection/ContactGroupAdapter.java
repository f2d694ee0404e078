/*
 * Shows contact groups, loaded as JSON through ContactGroupUtils, as an expandable checkable list
 * and keeps a flat record of which contacts and groups are checked. All contacts go into one
 * children list; groupOffsets gives where each group starts and childCounts how many contacts it
 * has, so child (g, c) sits at offset(g) + c. checkedStates uses those flat indexes for contacts
 * and children.size() + g for group g. Selection changes reach the two hooks, which update
 * checkedStates, then the optional toggle view and the action bar title.
 */
package app.selection;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.miui.antispam.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sms.antispam.ContactGroupUtils;

public class ContactGroupAdapter extends CheckableExpandableAdapter {
    public List childCounts = new ArrayList();
    public List children = new ArrayList();
    public SparseBooleanArray checkedStates = new SparseBooleanArray();
    public List groupNames = new ArrayList();
    public List groupOffsets = new ArrayList();
    private int childTotal = 0;
    private ActionBar actionBar;
    /**
     * Maps a contact name to its group; for a repeated name the last group loaded wins.
     */
    private HashMap nameToGroup = new HashMap();
    private View toggleView;

    public class ContactEntry {
        public String group;
        public int count;
        public String name;

        public ContactEntry(String name, int count, String group) {
            this.name = name;
            this.count = count;
            this.group = group;
        }
    }

    public ContactGroupAdapter(Context context, View toggle, ActionBar actionBar) {
        super(context);
        if (toggle != null) {
            this.toggleView = toggle;
            this.actionBar = actionBar;
            // The toggle stays disabled until something is selected.
            toggle.setEnabled(false);
        }
        JSONArray jo = ContactGroupUtils.loadGroups(context);
        if (jo != null) {
            for (int i = 0; i < jo.length(); i++) {
                JSONObject group = jo.optJSONObject(i);
                // The offset is taken before addChildren advances childTotal: groups of 2 and 3
                // contacts get offsets 0 and 2, and childTotal ends at 5.
                groupOffsets.add(childTotal);
                groupNames.add(group.optString("n"));
                childCounts.add(addChildren(group.optJSONArray("l"), group.optString("n")));
            }
        }
    }

    protected int getChildCheckId() {
        return android.R.id.checkbox;
    }

    protected int getChildLayoutId() {
        return com.miui.antispam.R.layout.list_item_contact_layout;
    }

    public View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ((TextView) convertView.findViewById(R.id.name)).setText(((ContactEntry) getChild(groupPosition, childPosition)).name);
        return convertView;
    }

    protected int getGroupCheckId() {
        return android.R.id.checkbox;
    }

    protected int getGroupLayoutId() {
        return com.miui.antispam.R.layout.list_item_contact_group;
    }

    protected View bindGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView summary = (TextView) convertView.findViewById(R.id.summary);
        name.setText((String) getGroup(groupPosition));
        if (isExpanded) {
            convertView.findViewById(R.id.expand_button).setVisibility(View.GONE);
            convertView.findViewById(R.id.expand_button2).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.expand_button2).setVisibility(View.GONE);
            convertView.findViewById(R.id.expand_button).setVisibility(View.VISIBLE);
        }
        List checked = new ArrayList();
        int checkedCount = 0;
        // Collects checked contacts in list order, so the summary names the first two.
        for (int i = 0; i < ((Integer) childCounts.get(groupPosition)).intValue(); i++) {
            if (this.checkedStates.get(((Integer) groupOffsets.get(groupPosition)).intValue() + i)) {
                checkedCount++;
                checked.add(children.get(((Integer) groupOffsets.get(groupPosition)).intValue() + i));
            }
        }
        if (checkedCount == 0) {
            summary.setVisibility(View.GONE);
        } else if (checkedCount == ((Integer) childCounts.get(groupPosition)).intValue()) {
            summary.setText(this.context.getString(R.string.all_selected));
        } else if (checkedCount == 1) {
            summary.setText(context.getString(R.string.person, ((ContactEntry) checked.get(0)).name));
        } else if (checkedCount == 2) {
            summary.setText(context.getString(R.string.two_person, ((ContactEntry) checked.get(0)).name, ((ContactEntry) checked.get(1)).name));
        } else {
            summary.setText(context.getString(R.string.more_person, ((ContactEntry) checked.get(0)).name, ((ContactEntry) checked.get(1)).name, Integer.valueOf(checkedCount)));
        }
        return convertView;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children.get(((Integer) groupOffsets.get(groupPosition)).intValue() + childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return (long) (((Integer) groupOffsets.get(groupPosition)).intValue() + childPosition);
    }

    public int getChildrenCount(int groupPosition) {
        // A one-contact group reports no children, so the base class treats it as a single
        // checkable row whose contact sits at the group's offset.
        if (((Integer) childCounts.get(groupPosition)).intValue() == 1) {
            return 0;
        }
        return ((Integer) childCounts.get(groupPosition)).intValue();
    }

    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    public int getGroupCount() {
        return groupNames.size();
    }

    public long getGroupId(int groupPosition) {
        // Group ids begin after the last child index, so they never clash with child ids.
        return (long) (children.size() + groupPosition);
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    protected void onChildSelectionChanged(int groupPosition, int childPosition, boolean checked) {
        int checkedState = ((Integer) groupOffsets.get(groupPosition)).intValue();
        // The child's flag is written first; then the group flag becomes true if any of its
        // contacts is still checked.
        this.checkedStates.put(childPosition + checkedState, checked);
        boolean sparseArrayChecked = false;
        for (int i = 0; i < ((Integer) childCounts.get(groupPosition)).intValue(); i++) {
            if (this.checkedStates.get(checkedState + i)) {
                sparseArrayChecked = true;
                break;
            }
        }
        this.checkedStates.put(children.size() + groupPosition, sparseArrayChecked);
        updateActionBar();
    }

    protected void onGroupSelectionChanged(int groupPosition, boolean checked) {
        // Groups with children are already handled through the child hook, so only childless
        // groups are written here, at the offset index and the group index.
        if (getChildrenCount(groupPosition) == 0) {
            this.checkedStates.put(((Integer) groupOffsets.get(groupPosition)).intValue(), checked);
            this.checkedStates.put(children.size() + groupPosition, checked);
        }
        updateActionBar();
    }

    public int addChildren(JSONArray jsa, String group) {
        for (int i = 0; i < jsa.length(); i++) {
            JSONObject contactObj = jsa.optJSONObject(i);
            String name = contactObj.optString("n");
            int rawNumbers = contactObj.optInt("c");
            this.children.add(new ContactEntry(name, rawNumbers, group));
            this.nameToGroup.put(name, group);
            this.childTotal++;
        }
        // The returned length becomes the group's childCounts entry.
        return jsa.length();
    }

    public String getGroupNameOf(String groupSearchName) {
        // Unknown names give null.
        return (String) this.nameToGroup.get(groupSearchName);
    }

    public void updateActionBar() {
        if (this.toggleView != null) {
            this.toggleView.setEnabled(this.selectedCount > 0);
        }
        if (this.actionBar != null) {
            if (this.selectedCount > 0) {
                // The title shows the current selectedCount, for example 3 after selecting a
                // three-contact group.
                this.actionBar.setTitle(this.context.getResources().getString(R.string.actionbar_mode_select_format, new Object[]{Integer.valueOf(this.selectedCount)}));
            } else {
                this.actionBar.setTitle(R.string.actionbar_mode_select);
            }
        }
        notifyDataSetChanged();
    }
}
