/*
 * Shows call or message log entries as rows with a title, subtitle, badge, type summary and
 * checkbox, and lets the user pick rows in selection mode. setData fills the item list. Each bind
 * resolves the entry's number to a display name through a lookup that may answer at once or later
 * through a callback. Rows whose name starts with asterisks are retitled from the group lookup of
 * a ContactGroupAdapter. Outside selection mode a click goes to the item listener unless it comes
 * within 500 ms of the last accepted click; inside it toggles the row's checkbox and selection.
 */
package app.selection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.antispam.R;
import com.miui.antispam.ui.view.SelectableAdapter;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

import sms.antispam.MultiSimUtils;
import sms.antispam.NumberInfoManager;

public final class CallListAdapter extends SelectableAdapter {
    private NumberInfoManager nameResolver;
    private OnItemClickListener listener;
    /**
     * One timestamp shared by all rows, so a quick click on a different row also counts as a
     * double click.
     */
    public long lastClickTime;
    /**
     * Built without a toggle view or action bar, so here it serves only for group-name lookups.
     */
    public ContactGroupAdapter groupAdapter;
    protected List items = new ArrayList();
    private boolean blockMode;
    private boolean supportsMulti;

    /**
     * name holds the number or masked string shown in the title; group is used only for names
     * starting with three asterisks.
     */
    public static class ListItem {
        public int count;
        public String group;
        public long id;
        public String name;
        public int type;
        public int flags = 0;
        public ListItem(long id, int cnt, String n, int type, String group, int flags) {
            this.id = id;
            this.count = cnt;
            this.name = n;
            this.type = type;
            this.group = group;
            this.flags = flags;
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final TextView badge;
        public final TextView subtitle;
        public final TextView summary;
        public final TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.name);
            this.subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            this.summary = (TextView) itemView.findViewById(R.id.call_list_adapter_summary);
            this.badge = (TextView) itemView.findViewById(R.id.badge);
            this.checkBox = (CheckBox) itemView.findViewById(android.R.id.checkbox);
        }
    }

    public CallListAdapter(Context context, boolean isBlockMode) {
        this.blockMode = isBlockMode;
        this.supportsMulti = MultiSimUtils.isMultiSim();
        this.nameResolver = NumberInfoManager.getInstance(context);
        this.groupAdapter = new ContactGroupAdapter(context, null, null);
    }

    /**
     * With a single SIM or separate SIM settings, type 0 gives blocked or sent, 1 gives spam or
     * inbox, 2 gives rejected or missed, and any other type gives an empty string, the first
     * choice in each pair applying in block mode. With shared multi-SIM settings the type is
     * ignored: block mode gives spam, otherwise inbox.
     */
    private String getTypeLabel(int msgType) {
        int resId = R.string.msg_spam;
        if (!this.supportsMulti || MultiSimUtils.isSimSettingsSeparated()) {
            switch (msgType) {
                case 0:
                    if (this.blockMode) {
                        resId = R.string.msg_blocked;
                        break;
                    }
                    resId = R.string.msg_sent;
                    break;
                case 1:
                    if (!this.blockMode) {
                        resId = R.string.msg_inbox;
                        break;
                    }
                    // In block mode type 1 keeps the default spam label.
                    break;
                case 2:
                    if (this.blockMode) {
                        resId = R.string.msg_rejected;
                        break;
                    }
                    resId = R.string.msg_missed;
                    break;
                default:
                    return "";
            }
        } else if (!this.blockMode) {
            resId = R.string.msg_inbox;
        }
        return ((Context) Application.I()).getString(resId);
    }

    public boolean isDoubleClick() {
        long clickTime = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime: clicks at 1000, 1300 and 1450 ms leave it at
        // 1000, so the last two are doubles; a click at 1600 is accepted and stores 1600.
        if (clickTime - this.lastClickTime < 500) {
            return true;
        }
        this.lastClickTime = clickTime;
        return false;
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final ItemViewHolder viewHolder = holder;
        final int itemViewPosition = position;
        final ListItem item = (ListItem) this.items.get(itemViewPosition);
        // Summary and checkbox swap visibility, so only one of them shows for a given mode.
        viewHolder.summary.setVisibility(this.selectionMode ? View.GONE : View.VISIBLE);
        viewHolder.checkBox.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);
        viewHolder.title.setText(item.name);
        // The tag records which number this holder was bound for, so a late lookup result for a
        // recycled holder can be recognised and dropped.
        viewHolder.title.setTag(item.name);
        // Spaces out the digits so screen readers read the number digit by digit
        String contentDescName = item.name;
        if (!TextUtils.isEmpty(contentDescName)) {
            // For example "123 45" becomes "1 2 3 4 5 ": each digit not already followed by
            // whitespace gets a trailing space.
            contentDescName = item.name.replaceAll("(\\d)(?!\\s)", "$1 ");
        }
        if ((Build.IS_INTERNATIONAL_BUILD || item.group == null) && !TextUtils.isEmpty(item.name)) {
            viewHolder.title.setContentDescription(contentDescName);
        }
        // Holders are recycled, so the subtitle and badge are reset before any lookup result is
        // applied.
        viewHolder.subtitle.setText("");
        viewHolder.badge.setVisibility(View.GONE);
        // Names containing an asterisk skip the number lookup entirely.
        if (!item.name.contains("*")) {
            if (!TextUtils.isEmpty(item.name)) {
                viewHolder.title.setContentDescription(contentDescName);
                viewHolder.badge.setContentDescription(contentDescName);
            }
            // A non-null return is applied immediately below; the callback applies a result that
            // arrives later.
            Pair ret = this.nameResolver.queryNumberInfo(item.name, new NumberInfoManager.Callback() {
                public void onResult(String name, Pair result) {
                    // A result is applied only if the title tag still names the queried number.
                    if (result != null && name.equals(viewHolder.title.getTag())) {
                        if (!TextUtils.isEmpty((CharSequence) result.first)) {
                            viewHolder.title.setText((CharSequence) result.first);
                            viewHolder.title.setContentDescription(((String) result.first).replaceAll("(\\d)(?!\\s)", "$1 "));
                            viewHolder.badge.setVisibility(View.VISIBLE);
                            // The resolved name takes the title while the raw number moves to the
                            // badge.
                            viewHolder.badge.setText(name);
                        }
                        if (!TextUtils.isEmpty((CharSequence) result.second)) {
                            viewHolder.subtitle.setText((CharSequence) result.second);
                        }
                    }
                }
            });
            if (ret != null) {
                if (!TextUtils.isEmpty((CharSequence) ret.first)) {
                    viewHolder.title.setText((CharSequence) ret.first);
                    viewHolder.title.setContentDescription(((String) ret.first).replaceAll("(\\d)(?!\\s)", "$1 "));
                    viewHolder.badge.setVisibility(View.VISIBLE);
                    viewHolder.badge.setText(item.name);
                }
                if (!TextUtils.isEmpty((CharSequence) ret.second)) {
                    viewHolder.subtitle.setText((CharSequence) ret.second);
                }
            }
        }
        // For a name starting with "***" and a group, the title becomes the looked-up name alone
        // when it equals the group, else "lookup - group"; the one literal group name tested below
        // always gets the combined form.
        if (item.name.indexOf("***") == 0 && item.group != null) {
            String detectedGroup = this.groupAdapter.getGroupNameOf(item.group);
            TextView textView = viewHolder.title;
            if (!item.group.equals(detectedGroup) || item.group.equals("吉林")) {
                detectedGroup = detectedGroup + " - " + item.group;
            } else {
                detectedGroup = item.group;
            }
            textView.setText(detectedGroup);
        }
        viewHolder.summary.setText(getTypeLabel(item.type));
        viewHolder.itemView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Outside selection mode the click opens the item, unless it is a double click or
                // no listener is set.
                if (!CallListAdapter.this.selectionMode) {
                    if (!CallListAdapter.this.isDoubleClick() && CallListAdapter.this.listener != null) {
                        CallListAdapter.this.listener.onItemClick(itemViewPosition);
                    }
                    return;
                }
                // The checkbox is flipped first and its new state is what gets recorded as the
                // selection.
                viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                CallListAdapter.this.setItemSelected(itemViewPosition, viewHolder.checkBox.isChecked(), false);
            }
        });
        // Restores the checkbox from the stored selection on each bind, since the holder may have
        // shown another row.
        viewHolder.checkBox.setChecked(isSelected(itemViewPosition));
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_normal_layout, parent, false));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * A null list clears the items.
     */
    public void setData(List data) {
        // Copies into the adapter's own list, so later changes to the caller's list do not reach
        // the rows.
        this.items.clear();
        if (data != null) {
            this.items.addAll(data);
        }
        notifyDataSetChanged();
    }
}
