/*
 * Feeds a RecyclerView a grid made of a header view, one cell per GridFunctionData and footer
 * filler views, and reports taps on cells to the supplied Handler. Adapter position 0 is the
 * header, positions 1 to items.size() map to list index position - 1, and any later position is a
 * footer. Because getItemCount is fixed at 7, at most six items appear and the remaining slots are
 * footers. Callers change the list through replaceItems, addItem and removeItem, each of which
 * then notifies the view.
 */
package app.grid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.miui.common.card.GridFunctionData;
import com.miui.common.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import com.miui.securitycenter.R;

public class GridFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; onCreateViewHolder picks a layout from them.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    private static final int FOOTER = 2;

    private final Context context;

    /**
     * Receives message 403 with the tapped item's GridFunctionData as obj.
     */
    private final Handler handler;

    /**
     * Backing list owned by the adapter; getItems returns it directly, so changes made through
     * that reference skip the notify calls.
     */
    private final List<GridFunctionData> items = new ArrayList<>();

    public GridFunctionAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder has its own option set. The default shortcut icon shows while loading, for
         * an empty URI and on failure. The view is reset first so a recycled cell doesn't show the
         * previous image. RGB_565 uses two bytes per pixel instead of four.
         */
        private final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.palm_home_full_screen_top_large_shortcut_default_icon)
                .showImageForEmptyUri(R.drawable.palm_home_full_screen_top_large_shortcut_default_icon)
                .showImageOnFail(R.drawable.palm_home_full_screen_top_large_shortcut_default_icon)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        private final ImageView icon;
        private final TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.palm_grid_function_view_icon);
            this.title = itemView.findViewById(R.id.palm_grid_function_view_title);

            // The new-feature badge is shown on every item cell; it is set once here, and bind
            // never changes it.
            ImageView promptIcon = itemView.findViewById(R.id.palm_grid_function_new_feature_icon);
            promptIcon.setVisibility(View.VISIBLE);
            promptIcon.setImageResource(R.drawable.palm_home_full_screen_top_large_blue_point);

            // 辅助功能
            ViewCompat.setAccessibilityDelegate(itemView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Screen readers announce the cell as a button named by its title, and
                    // clearing the collection item info drops the grid position from the
                    // announcement.
                    info.setClassName(Button.class.getName());
                    info.setContentDescription(title.getText());
                    info.setCollectionItemInfo(null);
                }
            });
            // Replaces the spoken label of the click action with a string resource, passing no
            // command of its own.
            ViewCompat.replaceAccessibilityAction(itemView, new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, ""), itemView.getContext().getString(R.string.txt_develop_items_developer_container), null);

            itemView.setOnClickListener(v -> sendTagMessage(v));
        }

        private void sendTagMessage(View v) {
            // The tag is set in bind, so a cell that has never been bound sends nothing.
            if (icon.getTag() != null) {
                Message msg = handler.obtainMessage(403);
                msg.obj = icon.getTag();
                msg.sendToTarget();
            }
        }

        public void bind(GridFunctionData info) {
            // The data is carried on the icon's tag so the click listener, created once per
            // holder, sends whichever item is currently bound.
            icon.setTag(info);
            title.setText(info.getTitle());
            // A local resource takes precedence over the remote icon; otherwise ImageLoader loads
            // info.getIcon() with this holder's options.
            if (info.isUseLocalPic()) {
                icon.setImageResource(info.getLocalPicResoourceId());
            } else {
                ImageLoader.displayImageMaybeGif(info.getIcon(), icon, options);
            }
        }
    }

    public void replaceItems(List<GridFunctionData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The header shifts items by one, so the new item sits at adapter position size: the third
     * item lands at position 3. It is reported as changed, not inserted, because the slot count
     * never moves.
     */
    public void addItem(GridFunctionData data) {
        this.items.add(data);
        //尾部添加
        notifyItemChanged(this.items.size());
    }

    public List<GridFunctionData> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item holders bind data; position - 1 undoes the header offset, so position 1 shows
        // items.get(0). Header and footer views have nothing to bind.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(items.get(position - 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three items, position 0 is the header, positions 1 to 3 are items and positions 4
        // to 6 are footers.
        if (position == 0) {
            return HEADER;
        } else if (position > items.size()) {
            return FOOTER;
        } else {
            // 这个position是从1开始的
            return ITEM;
        }
    }

    /**
     * Any item after the sixth has no slot and is never bound.
     */
    @Override
    public int getItemCount() {
        // fixed number of slots: header, items and footer placeholders
        return 7;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Any type other than HEADER or FOOTER inflates an item cell.
        if (viewType == HEADER) {
            View parentView = LayoutInflater.from(context)
                    .inflate(R.layout.palm_grid_function_header, parent, false);
            holder = new HeaderViewHolder(parentView);
        } else if (viewType == FOOTER) {
            View parentView = LayoutInflater.from(context)
                    .inflate(R.layout.palm_grid_function_footer, parent, false);
            holder = new FooterViewHolder(parentView);
        } else {
            View parentView = LayoutInflater.from(context)
                    .inflate(R.layout.palm_grid_function_layout, parent, false);
            holder = new ItemViewHolder(parentView);
        }
        return holder;
    }

    public void removeItem(GridFunctionData updateData) {
        // Walks backward so that removing index i doesn't shift the indices still to be checked.
        // Every item whose action equals the given one is dropped, duplicates included.
        for (int i = items.size() - 1; i >= 0; i--) {
            GridFunctionData data = items.get(i);
            if (data.getAction().equals(updateData.getAction())) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
    }
}
