/*
 * Binds a list of toggle items to two kinds of RecyclerView rows: view type 0 is a switch row, and
 * any other type is a check row with an icon, a title and a checkbox. onCreateViewHolder picks the
 * layout by type and onBindViewHolder casts the holder by the same type, so the two must agree.
 * Taps on either kind of row go to one click listener along with the row position.
 * selectionEnabled controls whether the checkboxes can be used and sets the title colour of check
 * rows.
 */
package app.appswitch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import app.model.ToggleItem;

public class ToggleItemAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied; setItems swaps it without notifying, so no rebind happens
     * until the adapter is notified.
     */
    private List items;
    private boolean selectionEnabled;
    private OnItemClickListener clickListener;
    private Context context;

    public ToggleItemAdapter(Context context, ArrayList<ToggleItem> items) {
        this.selectionEnabled = false;
        this.context = context;
        this.items = items;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public int getItemViewType(int i) {
        return ((ToggleItem) this.items.get(i)).getViewType();
    }

    public ToggleItem getItem(int i) {
        return (ToggleItem) this.items.get(i);
    }

    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    public void setItems(List list) {
        this.items = list;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Captured by the click listeners, so a tap reports the position from the latest bind of
        // this holder.
        final int position = i;
        int itemViewType = getItemViewType(position);
        ToggleItem item = getItem(position);
        if (itemViewType == 0) {
            SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
            boolean isSwitchChecked = item.isSwitchChecked();
            switchViewHolder.switchButton.setChecked(isSwitchChecked);
            if (isSwitchChecked) {
                switchViewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.toggle_switch_checked_color));
            } else {
                switchViewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.toggle_title_color));
            }
            // On switch rows the tap target is the divider view, not the whole row; the switch
            // itself only gets its checked state here.
            switchViewHolder.divider.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (ToggleItemAdapter.this.clickListener != null) {
                        ToggleItemAdapter.this.clickListener.onItemClick(position);
                    }
                }
            });
            return;
        }
        CheckViewHolder checkViewHolder = (CheckViewHolder) holder;
        ImageLoader.displayImageWithResource(item.getIconUrl(), checkViewHolder.icon, ImageLoader.previewOptions, R.drawable.miui_game_default_cover_new);
        checkViewHolder.title.setText(item.getTitle());
        // When selection is off, the checkbox is disabled but still shows the item's checked
        // state.
        checkViewHolder.checkBox.setEnabled(this.selectionEnabled);
        boolean isChecked = item.isChecked();
        checkViewHolder.checkBox.setChecked(isChecked);
        if (this.selectionEnabled) {
            checkViewHolder.title.setTextColor(this.context.getResources().getColor(R.color.toggle_datacollection_title_color));
        } else {
            checkViewHolder.title.setTextColor(this.context.getResources().getColor(R.color.toggle_title_color));
        }
        checkViewHolder.root.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ToggleItemAdapter.this.clickListener != null) {
                    ToggleItemAdapter.this.clickListener.onItemClick(position);
                }
            }
        });
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;
        // Type 0 gets the simple switch layout; every other type, including unexpected ones, gets
        // the icon layout with a checkbox.
        if (i == 0) {
            viewHolder = new SwitchViewHolder(LayoutInflater.from(this.context).inflate(R.layout.toggle_simple_view, viewGroup, false));
        } else {
            viewHolder = new CheckViewHolder(LayoutInflater.from(this.context).inflate(R.layout.toggle_game_icon_view, viewGroup, false));
        }
        return viewHolder;
    }

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }
}
