/*
 * Base RecyclerView adapter for checkable rows. It keeps rows in a plain list, inflates one fixed
 * row layout for every view type, and on each bind switches a row between its normal look and a
 * selection look. The selection state comes from the inSelectionMode field inherited from
 * ActionModeSelectAdapter, whose bind runs first. setData replaces the rows and addData appends
 * them, and each sends the matching change notice so the RecyclerView redraws. Row text is not set
 * here, and the flags below only change visibility or trigger full rebinds.
 */
package app.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sms.antispam.SettingsManager;
import com.miui.securitycenter.R;

public abstract class CallLogAdapter extends ActionModeSelectAdapter  {
    protected Context context;
    /**
     * Backing rows, untyped. getItem and the add and set methods read and change this list
     * directly, and its indices are the adapter positions.
     */
    protected List items = new ArrayList();
    /**
     * Read only on bind, outside selection mode, where it decides whether actionView is shown;
     * starts true.
     */
    private boolean checkBoxVisible = true;
    /**
     * Stored by setSelectMode, but the bind code here reads the inherited inSelectionMode instead.
     */
    protected boolean selectMode = false;
    /**
     * Shared settings instance fetched in the constructor for use by subclasses.
     */
    protected SettingsManager settings;

    protected boolean showAllFilter = true;

    public CallLogAdapter(Context context) {
        this.settings = SettingsManager.getInstance(context);
        this.context = context;
    }

    /**
     * Runs the parent bind first. It then shows either the content layout with actionView, or only
     * the checkbox in selection mode. Example: outside selection mode with checkBoxVisible false,
     * the content is VISIBLE, actionView is GONE and the checkbox is GONE.
     */
    public void onBindViewHolder(final CheckableItemHolder checkableItemHolder, int position) {
        super.onBindViewHolder(checkableItemHolder,position);
        int visibility = View.VISIBLE;
        if (!super.inSelectionMode) {
            checkableItemHolder.contentLayout.setVisibility(View.VISIBLE);
            TextView textView = checkableItemHolder.actionView;
            if (!checkBoxVisible) {
                visibility = View.GONE;
            }
            textView.setVisibility(visibility);
            checkableItemHolder.checkBox.setVisibility(View.GONE);
        } else {
            checkableItemHolder.contentLayout.setVisibility(View.GONE);
            checkableItemHolder.checkBox.setVisibility(View.VISIBLE);
        }
        // A new delegate is set on every bind. It reads inSelectionMode when accessibility asks
        // for node info, not at bind time, so long-click is offered only while not selecting.
        checkableItemHolder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                if (inSelectionMode) {
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                    info.setLongClickable(false);
                } else {
                    info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                    info.setLongClickable(true);
                }
            }
        });
    }

    public CheckableItemHolder inflateItemHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored, so every row uses the same layout. attachToRoot is false because
        // RecyclerView attaches the row itself.
        CheckableItemHolder checkableItemHolder = new CheckableItemHolder(LayoutInflater.from(context).inflate(R.layout.call_log_adapter_checkable_item_holder_1,viewGroup, false));
        return checkableItemHolder;
    }

    /**
     * Only turning the mode on forces a full rebind; turning it off just stores the flag.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (selectMode) {
            notifyDataSetChanged();
        }
    }

    /**
     * This flag drives actionView visibility, not the checkbox, and it rebinds every row.
     */
    public void setCheckBoxVisible(boolean visible) {
        checkBoxVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * Appends rows and notifies just the new range. With 3 rows and 2 added, positions 3 and 4 are
     * inserted. A null list does nothing.
     */
    public void addData(List list) {
        if (list != null) {
            int oldSize = items.size();
            items.addAll(list);
            notifyItemRangeInserted(oldSize, list.size());
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Object getItem(int position) {
        Object obj = items.get(position);
        return obj;
    }

    /**
     * The second argument is the view type, passed on to inflateItemHolder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return inflateItemHolder(viewGroup, position);
    }

    /**
     * Replaces all rows, and a null list leaves it empty. The refresh always covers the whole list
     * because old and new rows are not compared.
     */
    public void setData(List list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Whether the "all" filter is active, so rows of every type are listed together. */
    public void setShowAllFilter(boolean showAllFilter) {
        this.showAllFilter = showAllFilter;
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views, each looked up once by id when the holder is created; the
     * checkbox uses the platform checkbox id.
     */
    public static class CheckableItemHolder extends RecyclerView.ViewHolder {
        public final TextView countView;
        public final CheckBox checkBox;
        public final LinearLayout contentLayout;
        public final TextView subtitleView;
        public final TextView titleView;
        public final TextView actionView;

        public CheckableItemHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.subtitleView = (TextView) view.findViewById(R.id.subtitle);
            this.countView = (TextView) view.findViewById(R.id.count);
            this.actionView = (TextView) view.findViewById(R.id.action);
            this.contentLayout = (LinearLayout) view.findViewById(R.id.content);
            this.checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
        }
    }


}
