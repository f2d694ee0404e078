/*
 * Builds each row in code from its view type, binds it from the item at that position, and reports
 * checks by adapter position to one optional SelectionListener. A type 0 row gets an icon, a title
 * and a radio that is not clickable; a type 2 row gets a title and a clickable switch; any other
 * type gets only a title. Only type 0 rows use the subclass hooks bindText and bindIcon.
 */
package app.autotask.card;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.bean.SelectableItem;
import com.miui.autotask.bean.SwitchItem;

import java.util.List;

/**
 * Rows of a single-choice list: type 1 a header, type 2 the radio switch row (checked while the
 * radio is on), and type 0 a choosable entry (checked while it is the chosen one). Subclasses fill
 * in an entry's text and icon.
 */
public abstract class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.RowHolder> {
    public interface SelectionListener {
        void onItemCheckedChanged(int position, boolean checked);
    }

    protected final List<SelectableItem> items;
    /**
     * Null until setSelectionListener is called; while it is null, checks are dropped.
     */
    private SelectionListener selectionListener;

    protected SelectAdapter(Context context, List<SelectableItem> items) {
        this.items = items;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    abstract void bindText(TextView textView, SelectableItem item);

    abstract void bindIcon(ImageView imageView, SelectableItem item);

    @Override
    public int getItemViewType(int position) {
        // A type 2 item must also be a SwitchItem, or binding fails with a cast error.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Gives 16dp horizontal and 8dp vertical padding; at density 2.0 that is 32 px and 16 px.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        return new RowHolder(row, viewType);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        SelectableItem item = items.get(position);
        holder.title.setText(item.getName());
        if (holder.toggle instanceof Switch) {
            SwitchItem switchItem = (SwitchItem) item;
            // Removing the listener before setChecked stops a recycled row's old listener from
            // reporting the programmatic check as a user change.
            holder.toggle.setOnCheckedChangeListener(null);
            holder.toggle.setChecked(switchItem.isVibrate());
            // The switch shows isVibrate and can be toggled only while isSilent is true.
            holder.toggle.setEnabled(switchItem.isSilent());
            holder.toggle.setOnCheckedChangeListener((button, checked) -> notifyChecked(holder, checked));
        } else if (holder.toggle != null) {
            holder.toggle.setChecked(item.isEnabled());
            // The radio itself is not clickable, so a tap anywhere on the row reports it as
            // checked; this path never reports false, and the radio changes only when the row is
            // bound again.
            holder.itemView.setOnClickListener(v -> notifyChecked(holder, true));
            bindText(holder.title, item);
            bindIcon(holder.icon, item);
        }
    }

    private void notifyChecked(RowHolder holder, boolean checked) {
        // Reads the position at click time rather than at bind time, so a row that moved after
        // binding still reports its current index; NO_POSITION, as during removal, is ignored.
        int position = holder.getBindingAdapterPosition();
        if (selectionListener != null && position != RecyclerView.NO_POSITION) {
            selectionListener.onItemCheckedChanged(position, checked);
        }
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final CompoundButton toggle;

        RowHolder(LinearLayout row, int viewType) {
            super(row);
            icon = viewType == 0 ? new ImageView(row.getContext()) : null;
            if (icon != null) {
                row.addView(icon);
            }
            title = new TextView(row.getContext());
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            toggle = viewType == 2 ? new Switch(row.getContext()) : viewType == 0 ? new RadioButton(row.getContext()) : null;
            if (toggle != null) {
                toggle.setClickable(viewType == 2);
                row.addView(toggle);
            }
        }
    }
}
