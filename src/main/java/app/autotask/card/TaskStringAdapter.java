/*
 * Lists scene keys as cards, turning each string into an icon, title and summary resource through
 * AutoTaskUtils. Row taps report the row's layout position to an optional ItemClickListener. Every
 * item is its own group, and binding casts each entry to String.
 */
package app.autotask.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.autotask.AutoTaskUtils;

import com.miui.autotask.R;

import java.util.List;

public class TaskStringAdapter extends miuix.recyclerview.card.BaseCardGroupAdapter {
    /**
     * Holds the click listener given to the constructor; it may be null, and notifyClick checks it
     * before each call.
     */
    private ItemClickListener adapter;

    public interface ItemClickListener {
        void onItemClick(View view, int i);
    }

    /**
     * Non-static, so notifyClick can read the enclosing adapter's listener field; the row click
     * listener is set once, when the holder is created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView subtitle;
        TextView title;

        ItemViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.summary);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            view.setOnClickListener(new HolderClickListener(this, view));
        }

        public static void dispatchClick(ItemViewHolder holder, View view, View clickedView) {
            holder.notifyClick(view, clickedView);
        }

        /**
         * The clicked view is ignored; the row view stored when the listener was built is reported
         * with the current layout position.
         */
        private void notifyClick(View view, View ignored) {
            if (TaskStringAdapter.this.adapter != null) {
                TaskStringAdapter.this.adapter.onItemClick(view, getLayoutPosition());
            }
        }
    }

    private List items;

    @Override
    public void setHasStableIds() {
    }

    public TaskStringAdapter(List list, ItemClickListener listener) {
        items = list;
        adapter = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Puts every item in a group of its own numbered by its position: item 2 is group 2.
     */
    @Override
    public int getItemViewGroup(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((ItemViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    /**
     * Runs the base bind first; the entry must be a String or the cast throws, and that one key
     * selects all three resources for the row.
     */
    public void bindItem(ItemViewHolder itemViewHolder, int i) {
        super.onBindViewHolder(itemViewHolder, i);
        String str = (String) items.get(i);
        itemViewHolder.icon.setImageResource(AutoTaskUtils.getSceneIconRes(str));
        itemViewHolder.title.setText(AutoTaskUtils.getSceneTitleRes(str));
        itemViewHolder.subtitle.setText(AutoTaskUtils.getSceneSummaryRes(str));
    }

    /**
     * Inflates the condition row layout without attaching it to the parent, as RecyclerView
     * requires.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_autotask_condition, viewGroup, false));
    }
}
