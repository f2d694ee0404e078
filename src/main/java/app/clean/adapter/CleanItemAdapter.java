/*
 * Binds CleanItem rows to three RecyclerView layouts in a card-group list. getItemViewType takes
 * the layout number from the item's ItemType, and createItemHolder turns that number into an
 * inflated layout wrapped in a ViewHolder. bindItemHolder then runs two passes: the first sets
 * whether the row is clickable, and the second fills in its texts, icon and arrow. The item is
 * stored as the row view's tag, and onClick reads it back to notify the registered listener.
 */
package app.clean.adapter;

import app.common.ViewUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.card.BaseCardGroupAdapter;

import app.common.SizeFormatter;

public class CleanItemAdapter extends BaseCardGroupAdapter
        implements View.OnClickListener {
    private OnItemClickListener listener;
    /**
     * Replaced by the constructor's list, which is held by reference, so the adapter reads
     * whatever that list contains at bind time.
     */
    private List items = new ArrayList();

    public CleanItemAdapter(List items) {
        this.items = items;
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Splits rows into two groups: the header and the four size rows return 0, and every other
     * type returns 1.
     */
    public int getItemViewGroup(int position) {
        switch (((CleanItem) this.items.get(position)).getItemType()) {
            case HEADER:
            case APP_SIZE:
            case CACHE_SIZE:
            case TOTAL_SIZE:
            case USER_DATA_SIZE:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * The ItemType's view type must be 0, 1 or 2 to match createItemHolder; any other value leaves
     * the inflated view null.
     */
    public int getItemViewType(int position) {
        return ((CleanItem) this.items.get(position)).getItemType().getViewType();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItemHolder((ViewHolder) holder, position);
    }

    /**
     * The tag is the CleanItem set at the end of bindItemHolder; with no listener registered the
     * click is ignored.
     */
    public void onClick(View view) {
        OnItemClickListener onItemClickListener = this.listener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick((CleanItem) view.getTag());
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemHolder(parent, viewType);
    }

    /**
     * Each branch sets clickability explicitly, because a recycled view may still carry the
     * listener or enabled state left by a different row type.
     */
    public void bindItemHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CleanItem item = (CleanItem) this.items.get(position);
        Application application = Application.getInstance();
        switch (item.getItemType()) {
            // A negative size greys the row out and drops its listener, for example a size of -1.
            // A size of 0 or more keeps it clickable, with this adapter as the listener.
            case CLEAR_ALL_DATA:
                if (item.getSize() >= 0L) {
                    ViewUtils.setClickListenerEnabled(holder.itemView, this);
                    ViewUtils.setEnabledState(holder.itemView, true);
                } else {
                    ViewUtils.disableClick(holder.itemView);
                    ViewUtils.setEnabledState(holder.itemView, false);
                }
                break;
            case APP_CLEANER:
            case APP_WECHAT_CLEANER:
            case MANAGER_STORAGE_SELF:
                ViewUtils.setClickListenerEnabled(holder.itemView, this);
                break;
            case CLEAR_CACHE:
                if (item.getSize() >= 0L) {
                    ViewUtils.setClickListenerEnabled(holder.itemView, this);
                    ViewUtils.setEnabledState(holder.itemView, true);
                } else {
                    ViewUtils.disableClick(holder.itemView);
                    ViewUtils.setEnabledState(holder.itemView, false);
                }
                break;
            // Size rows and the header are never clickable; disabling here clears any listener
            // left from a recycled action row.
            default:
                ViewUtils.disableClick(holder.itemView);
                break;
        }
        switch (item.getItemType()) {
            case APP_SIZE:
            case CACHE_SIZE:
            case TOTAL_SIZE:
            case USER_DATA_SIZE:
                // getUid holds the title string resource, and the byte size is formatted for
                // display by SizeFormatter.
                ViewUtils.setTextRes(holder.titleView, item.getUid());
                ViewUtils.setTextValue(holder.sizeView, SizeFormatter.formatSize(application, item.getSize()));
                // The arrow is hidden and the size is shown explicitly, because the same layout
                // also serves action rows that show the arrow.
                ViewUtils.setVisibilityIfPresent(holder.arrowView, View.GONE);
                ViewUtils.setVisibilityIfPresent(holder.sizeView, View.VISIBLE);
                break;
            case APP_CLEANER:
            case APP_WECHAT_CLEANER:
            case CLEAR_ALL_DATA:
            case CLEAR_CACHE:
                ViewUtils.setTextRes(holder.titleView, item.getUid());
                ViewUtils.setVisibilityIfPresent(holder.arrowView, View.VISIBLE);
                break;
            case MANAGER_STORAGE_SELF:
                ViewUtils.setTextValue(holder.titleView, item.getTitle());
                ViewUtils.setVisibilityIfPresent(holder.arrowView, View.VISIBLE);
                break;
            case HEADER:
                // The header icon is loaded from the package name with the preview options, and
                // the title and subtitle come from the item's text fields.
                ImageLoader.displayImageMaybeGif(item.getPackageName(), holder.iconView, ImageLoader.previewOptions);
                ViewUtils.setTextValue(holder.headerTitleView, item.getTitle());
                ViewUtils.setTextValue(holder.subtitleView, item.getSubtitle());
                break;
            default:
                break;
        }
        // Set last so that onClick can recover the bound item from the clicked view.
        holder.itemView.setTag(item);
    }

    /**
     * Maps view type 0 to gd_item_type_1, 1 to gd_item_type_2 and 2 to the app header layout.
     */
    public CleanItemAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType != 0) {
            if (viewType != 1) {
                if (viewType != 2) {
                    view = null;
                } else {
                    view = inflater.inflate(R.layout.gd_item_header_app, parent, false);
                }
            } else {
                view = inflater.inflate(R.layout.gd_item_type_2, parent, false);
            }
        } else {
            view = inflater.inflate(R.layout.gd_item_type_1, parent, false);
        }

        return new ViewHolder(view);
    }

    public void setHasStableIds() {
        super.setHasStableIds(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(CleanItem item);
    }

    /**
     * Each layout holds only some of these ids, so any field whose id is missing from the inflated
     * layout stays null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView arrowView;
        public ImageView iconView;
        public TextView titleView;
        public TextView sizeView;
        public TextView subtitleView;
        public TextView headerTitleView;

        public ViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.clean_item_head_title);
            this.sizeView = (TextView) view.findViewById(R.id.clean_item_size_text);
            this.iconView = (ImageView) view.findViewById(R.id.header_icon);
            this.subtitleView = (TextView) view.findViewById(R.id.subtitle);
            this.headerTitleView = (TextView) view.findViewById(R.id.title);
            this.arrowView = (ImageView) view.findViewById(R.id.arrow_view);
        }
    }
}
