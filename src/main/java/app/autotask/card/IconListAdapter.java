/*
 * Creates a bare wrap-content ImageView per row and binds each position to the resource id at the
 * same index, so the item count always equals the list size.
 */
package app.autotask.card;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Shows a task's condition and action icons in one row, one icon per resource id. */
public class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.IconHolder> {
    /**
     * Held by reference, not copied: after changing the caller's list, call a notify method on
     * this adapter before the row redraws.
     */
    private final List<Integer> iconResIds;

    public IconListAdapter(List<Integer> iconResIds) {
        this.iconResIds = iconResIds;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new IconHolder(imageView);
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(iconResIds.get(position));
    }

    @Override
    public int getItemCount() {
        return iconResIds.size();
    }

    /**
     * Adds nothing to ViewHolder; the ImageView is reached through itemView.
     */
    static class IconHolder extends RecyclerView.ViewHolder {
        IconHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
