/*
 * Drives a RecyclerView of app groups, each of which can expand to list its app items with check
 * boxes, using two lists: the caller's group list, indexed by group position, and a private
 * flattened list of the visible rows. expandGroup and collapseGroup splice a group's children into
 * or out of the flattened list right after the group's row and send matching range notifications.
 * Binding maps a flat position back to a group and child index, which the view holders store and
 * tag on their views. Clicks and check-box changes come back through the adapter, which looks up
 * the model from those stored indices, updates checked flags and forwards the change to an
 * OnItemActionListener. The scan state set by setScanState decides what group rows show and
 * whether clicks and check boxes act.
 */
package app.scanlist;

import app.autotask.card.AccessibilityUtils;
import app.autotask.card.AccessibilityInfoCompat;

import model.AppGroup;
import model.AppItem;
import model.ScanState;
import model.LockState;

import app.cache2.AppInfoHelper;
import app.common.SizeFormatter;

import android.content.Context;
import android.os.Build;
import android.os.UserHandle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;
import com.miui.optimizemanage.view.StateCheckBox;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import miuix.androidbasewidget.widget.ProgressBar;

public class ExpandableAppAdapter extends RecyclerView.Adapter implements View.OnClickListener, StateCheckBox.OnStateChangeListener {
    /**
     * The caller's list, kept by reference; positions into it are group positions, and
     * getPositionOfChild casts every element to AppGroup.
     */
    private List<Object> allItems;
    private OnItemActionListener listener;
    /**
     * Read on each bind and click; until setScanState is called it is null, which matches none of
     * the states the code compares against.
     */
    private ScanState scanState;
    /**
     * Flattened rows in display order: each group followed by its children while it is expanded;
     * adapter positions index this list.
     */
    private List<Object> visibleItems;

    /**
     * onChildClicked receives a visible position, onGroupClicked a group position, and
     * onItemStateChanged the AppGroup or AppItem whose flag changed.
     */
    public interface OnItemActionListener {
        void onChildClicked(int i);

        void onGroupClicked(int i);

        void onItemStateChanged(Object obj);
    }

    /**
     * The visible list is a separate copy of the data, so splicing children into it never alters
     * the caller's list.
     */
    public ExpandableAppAdapter(List<Object> dataList) {
        this.allItems = dataList;
        ArrayList<Object> arrayList = new ArrayList<>();
        this.visibleItems = arrayList;
        arrayList.addAll(dataList);
    }

    /**
     * Rebinds every row, because group rows, check-box enabling and click handling all depend on
     * the state.
     */
    public void setScanState(ScanState scanState) {
        this.scanState = scanState;
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public Object getItem(int position) {
        return this.visibleItems.get(position);
    }

    /**
     * Takes a group position, not a visible one. Children are inserted right after the group's
     * current row: for a group at visible row 3 with 2 children, rows 4 and 5 are inserted and row
     * 3 is rebound so its indicator updates. Already-expanded groups and non-group items are
     * ignored, and a group without children is not marked expanded.
     */
    public void expandGroup(int groupPosition) {
        Object item = this.allItems.get(groupPosition);
        if (item != null && (item instanceof AppGroup)) {
            AppGroup group = (AppGroup) item;
            if (group.isExpanded()) {
                return;
            }
            int index = this.visibleItems.indexOf(item);
            int count = group.getChildCount();
            if (count > 0) {
                List<AppItem> children = group.getChildren();
                group.setExpanded(true);
                this.visibleItems.addAll(index + 1, children);
                notifyItemChanged(index);
                notifyItemRangeInserted(index + 1, children.size());
            }
        }
    }

    /**
     * Reverse of expandGroup: removes the group's child objects from the visible list and reports
     * them as the block right after the group's row, which holds because expandGroup placed them
     * there. A group with no children keeps its flag as it is.
     */
    public void collapseGroup(int groupPosition) {
        Object item = this.allItems.get(groupPosition);
        if (item != null && (item instanceof AppGroup)) {
            AppGroup group = (AppGroup) item;
            if (!group.isExpanded()) {
                return;
            }
            int index = this.visibleItems.indexOf(item);
            int count = group.getChildCount();
            if (count > 0) {
                List<AppItem> children = group.getChildren();
                group.setExpanded(false);
                this.visibleItems.removeAll(children);
                notifyItemChanged(index);
                notifyItemRangeRemoved(index + 1, children.size());
            }
        }
    }

    /**
     * 0 marks a group row and 1 a child row; onCreateViewHolder and onBindViewHolder branch on
     * these two values.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        Object item = this.visibleItems.get(position);
        if (item instanceof AppGroup) {
            return 0;
        }
        return 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.visibleItems.size();
    }

    /**
     * Returns null only when there is no group list; an out-of-range position throws.
     */
    public Object getGroup(int groupPos) {
        List<Object> list = this.allItems;
        if (list != null) {
            return list.get(groupPos);
        }
        return null;
    }

    /**
     * Assumes the element at groupPos is an AppGroup; returns null when that group has no child
     * list.
     */
    public Object getChild(int groupPos, int childPos) {
        AppGroup appGroup = (AppGroup) this.allItems.get(groupPos);
        if (appGroup.getChildren() != null) {
            return appGroup.getChildren().get(childPos);
        }
        return null;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.purify_item_group_item_layout, parent, false);
            return new GroupViewHolder(view, this);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.purify_item_child_item_layout, parent, false);
        return new ChildViewHolder(view, this);
    }

    /**
     * Returns -1 when the object is not currently shown, such as a child of a collapsed group.
     */
    public int getVisiblePosition(Object object) {
        return this.visibleItems.indexOf(object);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Child rows have to recover their owning group by scanning the groups in order, because
        // the flat position alone does not say which group a row belongs to.
        if (getItemViewType(position) != 0) {
            // the owning group is the one just before the first group listed after this position
            int groupPosition = -1;
            int i = 0;
            while (true) {
                if (i < this.allItems.size()) {
                    // Groups whose visible row is at or above the position are skipped. Example:
                    // G0 expanded with a and b, then G1, gives rows G0, a, b, G1; for position 2,
                    // G1 at row 3 is the first beyond it, so groupPosition becomes 0. A group
                    // missing from the visible list gives -1 and is also skipped.
                    if (this.visibleItems.indexOf(this.allItems.get(i)) <= position || (groupPosition = i - 1) < 0) {
                        i++;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            // No later group was found, so the row belongs to the last group, as does any child
            // listed after the final group's row.
            if (groupPosition == -1) {
                groupPosition = this.allItems.size() - 1;
            }
            // The child index is looked up in the owning group from the row's AppItem.
            int childPosition = ((AppGroup) getGroup(groupPosition)).indexOfChild((AppItem) this.visibleItems.get(position));
            ((ChildViewHolder) holder).bindChild(groupPosition, childPosition);
        } else {
            // Group rows map back by searching the group list for the row's object.
            int groupPosition = this.allItems.indexOf(this.visibleItems.get(position));
            ((GroupViewHolder) holder).bindGroup(groupPosition);
        }
    }

    /**
     * Partial rebind: only a child row whose first payload reads "check_state_change" skips the
     * full bind and refreshes just its check box. Every other case falls through to the full bind.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (!payloads.isEmpty() && (holder instanceof ChildViewHolder)) {
            Object pay = payloads.get(0);
            if ("check_state_change".equals(pay.toString())) {
                // The same owning-group scan as in the full bind.
                int groupPosition = -1;
                int i = 0;
                while (true) {
                    if (i < this.allItems.size()) {
                        if (this.visibleItems.indexOf(this.allItems.get(i)) <= position || (groupPosition = i - 1) < 0) {
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (groupPosition == -1) {
                    groupPosition = this.allItems.size() - 1;
                }
                int childPosition = ((AppGroup) getGroup(groupPosition)).indexOfChild((AppItem) this.visibleItems.get(position));
                ((ChildViewHolder) holder).updateCheckState(groupPosition, childPosition);
                return;
            }
        }
        onBindViewHolder(holder, position);
    }

    /**
     * Row views carry their holder as a tag, set during binding, and an untagged view is ignored.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        if (tag instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) tag;
            Object groupObject = getGroup(groupViewHolder.groupPosition);
            if (groupObject == null) {
                return;
            }
            AppGroup group = (AppGroup) groupObject;
            OnItemActionListener onItemActionListener = this.listener;
            // Group taps are forwarded only after scanning has finished and only for groups with
            // children; any expanding is left to the listener.
            if (onItemActionListener != null && group.getChildCount() > 0 && this.scanState == ScanState.STATE_SCAN_FINISHED) {
                onItemActionListener.onGroupClicked(groupViewHolder.groupPosition);
                return;
            }
            return;
        }
        // Any other tag is taken to be a child holder.
        ChildViewHolder childViewHolder = (ChildViewHolder) tag;
        Object groupObject = getGroup(childViewHolder.groupPosition);
        if (groupObject == null) {
            return;
        }
        AppGroup group = (AppGroup) groupObject;
        // Rows of locked groups do not respond to taps.
        if (group.getLockState() == LockState.LOCKED) {
            return;
        }
        // Stays -1 if the stored indices no longer resolve to a child, and the listener then
        // receives -1.
        int position = -1;
        Object childObject = getChild(childViewHolder.groupPosition, childViewHolder.childPosition);
        if (childObject != null) {
            position = getVisiblePosition(childObject);
            AppItem item = (AppItem) childObject;
            // Flips the model flag in every scan state, while the listener call below is skipped
            // during cleaning.
            item.checked = !item.checked ? true : false;
        }
        OnItemActionListener onItemActionListener = this.listener;
        if (onItemActionListener != null && this.scanState != ScanState.STATE_CLEANING) {
            onItemActionListener.onChildClicked(position);
        }
        // The check box view is flipped directly too, so the row shows the new state at once. On
        // Android R and later the new state is announced, because bindChild hides the box itself
        // from accessibility services.
        StateCheckBox stateCheckBox = (StateCheckBox) view.findViewById(R.id.check_box);
        if (stateCheckBox != null) {
            CheckBox checkBox = stateCheckBox.getStateCheckView();
            if (checkBox != null) {
                boolean checked = !checkBox.isChecked();
                checkBox.setChecked(checked);
                int sdkVersionInt = Build.VERSION.SDK_INT;
                if (sdkVersionInt >= Build.VERSION_CODES.R) {
                    view.announceForAccessibility(AccessibilityUtils.getStateDescription(checkBox));
                }
            }
        }
    }

    /**
     * Called by the StateCheckBox of either kind of holder, and the view's tag tells which kind of
     * row it is. Only CHECKED maps to true, so any other state clears the flag.
     */
    @Override
    public void onCheckStateChanged(View view, StateCheckBox.CheckState state) {
        Object object;
        Object item;
        Object tag = view.getTag();
        boolean selected = state == StateCheckBox.CheckState.CHECKED;
        boolean isGp = false;
        if (tag instanceof GroupViewHolder) {
            isGp = true;
        }
        if (isGp) {
            GroupViewHolder holder = (GroupViewHolder) tag;
            Object groupObject = getGroup(holder.groupPosition);
            if (groupObject == null) {
                return;
            }
            AppGroup group = (AppGroup) groupObject;
            // Whatever this does to the group's children is decided inside AppGroup.
            group.setChecked(selected);
            item = groupObject;
            if (this.listener == null || item == null) {
                return;
            } else {
                object = item;
            }
        } else {
            ChildViewHolder holder = (ChildViewHolder) tag;
            Object childObject = getChild(holder.groupPosition, holder.childPosition);
            if (childObject == null) {
                return;
            }
            AppItem appItem = (AppItem) childObject;
            appItem.checked = selected;
            item = childObject;
            if (this.listener == null || item == null) {
                return;
            } else {
                object = item;
            }
        }
        // The listener receives the model object, not a position.
        this.listener.onItemStateChanged(object);
    }

    /**
     * Returns the visible row of the group that contains the item, not the item's own row, or -1
     * when no group contains it. Every element of the group list must be an AppGroup, or the cast
     * throws.
     */
    public int getPositionOfChild(AppItem targetTask) {
        int index = -1;
        for (int i = 0; i < this.allItems.size(); i++) {
            AppGroup group = (AppGroup) this.allItems.get(i);
            index = group.indexOfChild(targetTask);
            if (index != -1) {
                return getVisiblePosition(this.allItems.get(i));
            }
        }
        return -1;
    }

    /**
     * Picks the group indicator drawable from a single flag; bindGroup passes whether the group
     * should be drawn expanded.
     */
    private int checkIconResource(boolean checked) {
        return checked ? R.drawable.icon_group_checked : R.drawable.icon_group_unchecked;
    }

    /**
     * groupPosition and childPosition are the indices that onClick and onCheckStateChanged use to
     * find this row's model, and they are set each time bindChild resolves an item.
     */
    private class ChildViewHolder extends RecyclerView.ViewHolder {
        public int childPosition;
        ImageView appIcon;
        TextView appName;
        TextView appSummary;
        StateCheckBox checkBox;
        final ExpandableAppAdapter adapter;
        public int groupPosition;

        /**
         * The adapter field always points to the enclosing adapter, while the passed adapter
         * receives both row clicks and check-box changes.
         */
        public ChildViewHolder(View view, ExpandableAppAdapter listener) {
            super(view);
            this.adapter = ExpandableAppAdapter.this;
            this.appIcon = (ImageView) view.findViewById(R.id.app_icon);
            this.appName = (TextView) view.findViewById(R.id.app_name);
            this.appSummary = (TextView) view.findViewById(R.id.app_size);
            this.checkBox = (StateCheckBox) view.findViewById(R.id.check_box);
            view.setOnClickListener(listener);
            this.checkBox.setOnStateChangeListener(listener);
        }

        /**
         * Lightweight refresh for the check_state_change payload: redraws only the box and its
         * enabled flag, and leaves rows of locked groups or unresolved children as they are.
         */
        public void updateCheckState(int groupPosition, int position) {
            Object groupObject = this.adapter.getGroup(groupPosition);
            if (groupObject == null) {
                return;
            }
            AppGroup group = (AppGroup) groupObject;
            Object childObj = this.adapter.getChild(groupPosition, position);
            AppItem item = null;
            if (childObj != null) {
                item = (AppItem) childObj;
            }
            if (item == null || group.getLockState() == LockState.LOCKED) {
                return;
            }
            this.checkBox.setVisibility(View.VISIBLE);
            this.checkBox.setState(item.checked ? StateCheckBox.CheckState.CHECKED : StateCheckBox.CheckState.UNCHECKED);
            // The box cannot be toggled while cleaning is in progress.
            this.checkBox.setCheckEnable(this.adapter.scanState != ScanState.STATE_CLEANING);
        }

        public void bindChild(int groupPosition, int position) {
            Context context = Application.getInstance();
            Object groupObject = this.adapter.getGroup(groupPosition);
            if (groupObject == null) {
                return;
            }
            AppGroup group = (AppGroup) groupObject;
            View convertView = super.itemView;
            // Tagging both the box and the row with this holder lets the adapter's listeners map
            // either view back to the stored indices.
            this.checkBox.setTag(this);
            convertView.setTag(this);
            AppInfoHelper appInfoHelper = AppInfoHelper.getInstance(context);
            Object childObj = this.adapter.getChild(groupPosition, position);
            AppItem item = null;
            if (childObj != null) {
                item = (AppItem) childObj;
            }
            if (item != null) {
                this.groupPosition = groupPosition;
                this.childPosition = position;
                String iconUri;
                // A uid whose user id is 999 loads its icon through the pkg_icon_xspace scheme and
                // every other uid through pkg_icon, with ic_app_search as the fallback image.
                if (UserHandle.getUserId(item.uid) == 999) {
                    iconUri = "pkg_icon_xspace://".concat(item.packageName);
                } else {
                    iconUri = "pkg_icon://".concat(item.packageName);
                }
                ImageLoader.displayImage(iconUri, this.appIcon, ImageLoader.DEFAULT_OPTIONS, R.drawable.ic_app_search);
                // If the label lookup throws, the name view is left unchanged.
                try {
                    String label = appInfoHelper.getAppInfo(item.packageName).getLabel();
                    this.appName.setText(label);
                } catch (Exception e) {
                }
                // Rows of locked groups show no box and no size summary and are not clickable,
                // matching the early return for locked groups in onClick.
                if (group.getLockState() == LockState.LOCKED) {
                    convertView.setFocusable(true);
                    this.checkBox.setVisibility(View.GONE);
                    this.appSummary.setVisibility(View.GONE);
                    convertView.setFocusable(true);
                    convertView.setClickable(false);
                } else {
                    // The summary shows the item's size, formatted by SizeFormatter, inside the
                    // found_task_summary string.
                    String size = SizeFormatter.formatSize(context, item.size);
                    String rst = context.getResources().getString(R.string.found_task_summary, new Object[]{size});
                    this.appSummary.setText(rst);
                    this.appSummary.setVisibility(View.VISIBLE);
                    convertView.setClickable(true);
                    this.checkBox.setVisibility(View.VISIBLE);
                    this.checkBox.setState(item.checked ? StateCheckBox.CheckState.CHECKED : StateCheckBox.CheckState.UNCHECKED);
                    this.checkBox.setCheckEnable(this.adapter.scanState != ScanState.STATE_CLEANING);
                }
            }
            // The box is hidden from accessibility so that the row is read as a single check box
            // node; the delegate below copies the box's state onto the row.
            this.checkBox.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (this.checkBox.getStateCheckView() != null) {
                this.checkBox.getStateCheckView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            super.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override // android.view.View.AccessibilityDelegate
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    int sdkVersionInt = Build.VERSION.SDK_INT;
                    // While the box is visible, the row reports itself as a CheckBox with the
                    // box's enabled and checked state and a description made of the name followed
                    // by the summary. Otherwise only the name is read.
                    if (ChildViewHolder.this.checkBox.getStateCheckView() != null && ChildViewHolder.this.checkBox.getVisibility() == View.VISIBLE) {
                        info.setCheckable(ChildViewHolder.this.checkBox.getStateCheckView().isEnabled());
                        info.setChecked(ChildViewHolder.this.checkBox.getStateCheckView().isChecked());
                        info.setClassName(CheckBox.class.getName());
                        StringBuilder description = new StringBuilder();
                        description.append(ChildViewHolder.this.appName.getText().toString());
                        description.append(ChildViewHolder.this.appSummary.getText().toString());
                        info.setContentDescription(description.toString());
                        if (sdkVersionInt >= Build.VERSION_CODES.R) {
                            AccessibilityInfoCompat.setStateDescription(info, AccessibilityUtils.getStateDescription(ChildViewHolder.this.checkBox.getStateCheckView()));
                        }
                    } else {
                        info.setContentDescription(ChildViewHolder.this.appName.getText().toString());
                    }
                }
            });
        }
    }

    /**
     * Row for one AppGroup: it shows scan progress while scanning, and afterwards a count summary,
     * an expand indicator and a group check box.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public StateCheckBox checkBox;
        public int groupPosition;
        public ImageView icon;
        public TextView title;
        final ExpandableAppAdapter adapter;
        public ProgressBar progressBar;
        public ImageView arrow;
        public TextView summary;
        public LockState state;

        /**
         * Like the child holder, it sends row clicks and check-box changes to the passed adapter
         * and keeps the enclosing adapter for lookups.
         */
        public GroupViewHolder(View view, ExpandableAppAdapter listener) {
            super(view);
            this.adapter = ExpandableAppAdapter.this;
            this.title = (TextView) view.findViewById(R.id.app_name);
            this.icon = (ImageView) view.findViewById(R.id.group_indicator);
            this.summary = (TextView) view.findViewById(R.id.app_size);
            this.progressBar = (ProgressBar) view.findViewById(R.id.app_scan_progress);
            this.arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            this.checkBox = (StateCheckBox) view.findViewById(R.id.check_box_group);
            view.setOnClickListener(listener);
            this.checkBox.setOnStateChangeListener(listener);
        }

        /**
         * The row is clickable only for a group with children, which is also one of the conditions
         * onClick checks before forwarding a group tap.
         */
        public void bindGroup(int position) {
            Object groupObject = this.adapter.getGroup(position);
            AppGroup group = null;
            if (groupObject != null) {
                group = (AppGroup) groupObject;
            }
            this.checkBox.setTag(this);
            super.itemView.setTag(this);
            super.itemView.setClickable(group != null && group.getChildCount() > 0);
            // Without a group or a child list, nothing beyond the tags and the clickable flag is
            // updated.
            if (group != null && group.getChildren() != null) {
                boolean expanded = group.isExpanded();
                this.checkBox.setState(group.getCheckState());
                this.state = group.getLockState();
                this.groupPosition = position;
                this.title.setText(group.getTitle());
                // While scanning or idle, a group with scan status 0 shows the progress bar and
                // any other status shows the arrow. The indicator is hidden, and the early return
                // leaves the summary and check box as they were.
                if (this.adapter.scanState == ScanState.STATE_SCANNING || this.adapter.scanState == ScanState.STATE_IDLE) {
                    if (group.getScanStatus() == 0) {
                        this.progressBar.setVisibility(View.VISIBLE);
                        this.arrow.setVisibility(View.GONE);
                    } else {
                        this.progressBar.setVisibility(View.GONE);
                        this.arrow.setVisibility(View.VISIBLE);
                    }
                    this.icon.setVisibility(View.INVISIBLE);
                    return;
                }
                this.progressBar.setVisibility(View.GONE);
                this.arrow.setVisibility(View.GONE);
                this.summary.setVisibility(View.VISIBLE);
                // Locked groups count all their children and keep the box's space while hiding it;
                // other groups count only checked children. With a count of 3, the plural form for
                // 3 is taken from found_group_content and 3 is formatted into it.
                boolean unCheckable = group.getLockState() == LockState.LOCKED;
                int count = unCheckable ? group.getChildCount() : group.getCheckedCount();
                this.checkBox.setVisibility(unCheckable ? View.INVISIBLE : View.VISIBLE);
                String rst = Application.getInstance().getResources().getQuantityString(R.plurals.found_group_content, count, new Object[]{Integer.valueOf(count)});
                this.summary.setText(rst);
                // The indicator shows the expanded drawable only when the group has children, is
                // expanded and no scan or clean is running; the same condition without the
                // expanded check enables the group box.
                boolean canShowIcon = group.getChildCount() > 0 && this.adapter.scanState != ScanState.STATE_SCANNING && this.adapter.scanState != ScanState.STATE_CLEANING;
                boolean showExpanded = false;
                this.icon.setVisibility(View.VISIBLE);
                ImageView imageView = this.icon;
                if (canShowIcon && expanded) {
                    showExpanded = true;
                }
                imageView.setImageResource(ExpandableAppAdapter.this.checkIconResource(showExpanded));
                this.checkBox.setCheckEnable(canShowIcon);
            }
        }
    }
}
