/*
 * Maps each bean's type to one of two holders: a TextView header or a stacked icon cell built by
 * AppItemViews. Binding casts by holder kind, so a TYPE_HEAD item must be an
 * AppClassificationHeadBean and every other item an AppClassificationContentBean, or the casts
 * throw ClassCastException. Taps report the holder's adapter position at tap time to the single
 * optional listener.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.apppredict.bean.AppClassificationBaseBean;
import com.miui.apppredict.bean.AppClassificationContentBean;
import com.miui.apppredict.bean.AppClassificationHeadBean;
import com.miui.common.utils.ImageLoader;

import java.util.List;

/**
 * The grouped list of all apps: a full-width letter header (type 1) before each section, then one
 * grid cell per app (type 0). The list is held by reference; the owner changes it and notifies.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<?> items;
    private OnItemClickListener onItemClickListener;

    public AppListAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be an AppClassificationBaseBean, and the bean's type value doubles as
        // the view type.
        return ((AppClassificationBaseBean) items.get(position)).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_HEAD gets an app cell, so unknown types are bound as apps.
        if (viewType == AppClassificationBaseBean.TYPE_HEAD) {
            return new HeadHolder(new TextView(context));
        }
        return new AppHolder(AppItemViews.create(context, LinearLayout.VERTICAL, 48));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof HeadHolder) {
            ((HeadHolder) holder).title.setText(((AppClassificationHeadBean) item).getHeadName());
            return;
        }
        AppHolder appHolder = (AppHolder) holder;
        AppClassificationContentBean bean = (AppClassificationContentBean) item;
        appHolder.name.setText(bean.getName());
        ImageLoader.displayImage(bean.getIconPath(), appHolder.icon);
        // A new listener is set on each bind. It looks up the position on tap instead of capturing
        // position, so it stays right after inserts or moves without rebinding. It also reads
        // onItemClickListener at tap time, so a listener set after binding still applies.
        appHolder.itemView.setOnClickListener(v -> {
            int clicked = appHolder.getAdapterPosition();
            // NO_POSITION means the row is being removed or the data changed before the next
            // layout, so the tap is ignored.
            if (onItemClickListener != null && clicked != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(clicked);
            }
        });
    }

    static class HeadHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeadHolder(TextView itemView) {
            super(itemView);
            int padding = AppItemViews.dp(itemView.getContext(), 16);
            // Vertical padding is half the horizontal, by integer division: 16 dp at density
            // 1.33125 rounds to 21 px, giving 10 px top and bottom.
            itemView.setPadding(padding, padding / 2, padding, padding / 2);
            title = itemView;
        }
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(LinearLayout itemView) {
            super(itemView);
            // These indices follow the order in which AppItemViews.create adds the icon and the
            // name.
            icon = (ImageView) itemView.getChildAt(0);
            name = (TextView) itemView.getChildAt(1);
        }
    }
}
