/*
 * A RecyclerView adapter over its own list of ItemRecords, with cells built in code. Each cell
 * shows an icon looked up by the record's key and a checkbox that cannot be clicked, showing the
 * record's label and selected state. A tap passes the holder's current position to the callback,
 * which can call toggleSelection to flip the record and rebind that row.
 */
package app.lock.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.account.ItemRecord;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The first-use guide's grid of recommended apps: icon, name and a tick; a tap reports the row. */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.Holder> {
    private final Function1<Integer, Unit> onRowClicked;
    private final List<ItemRecord> items = new ArrayList<>();

    public RecommendAdapter(Function1<Integer, Unit> onRowClicked) {
        this.onRowClicked = onRowClicked;
    }

    public List<ItemRecord> getData() {
        // Returns the live list, so changes made through it skip the adapter's notifications.
        return items;
    }

    public void setItems(List<ItemRecord> list) {
        items.clear();
        // A null list leaves the grid empty.
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public void toggleSelection(int row) {
        ItemRecord item = items.get(row);
        item.setSelected(!item.isSelected());
        notifyItemChanged(row);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        // These sizes are in pixels, not dp.
        cell.addView(icon, new LinearLayout.LayoutParams(120, 120));
        CheckBox check = new CheckBox(context);
        // The checkbox ignores touches, so the cell's click listener receives them and selection
        // changes only through the data.
        check.setClickable(false);
        cell.addView(check);
        return new Holder(cell, icon, check);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ItemRecord item = items.get(position);
        PackageManager pm = holder.itemView.getContext().getPackageManager();
        try {
            holder.icon.setImageDrawable(pm.getApplicationIcon(item.getKey()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        holder.check.setText(item.getLabel());
        holder.check.setChecked(item.isSelected());
        // Reads the adapter position at tap time rather than the bound position, so it stays
        // correct after moves; it can be NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(v -> onRowClicked.invoke(holder.getAdapterPosition()));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final CheckBox check;

        Holder(LinearLayout itemView, ImageView icon, CheckBox check) {
            super(itemView);
            this.icon = icon;
            this.check = check;
        }
    }
}
