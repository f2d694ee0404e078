/*
 * Single-view-type adapter that binds each result as a side-by-side row with a 40 dp icon from
 * AppItemViews. It reports taps to an optional listener by adapter position.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.apppredict.bean.AppClassificationContentBean;
import com.miui.common.utils.ImageLoader;

import java.util.List;

/**
 * One row (icon and name) per app matching the search query. The list is held by reference; the
 * owner refills it and notifies.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<?> results;
    private OnItemClickListener onItemClickListener;

    public SearchResultAdapter(Context context, List<?> results) {
        this.context = context;
        this.results = results;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new ResultHolder(AppItemViews.create(context, LinearLayout.HORIZONTAL, 40));
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        // Every result must be an AppClassificationContentBean, or the cast throws
        // ClassCastException.
        AppClassificationContentBean bean = (AppClassificationContentBean) results.get(position);
        holder.name.setText(bean.getName());
        ImageLoader.displayImage(bean.getIconPath(), holder.icon);
        // The position is looked up at tap time and skipped when it is NO_POSITION, so a tap on a
        // row that is being removed, or not yet laid out after a refill, reports nothing.
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            if (onItemClickListener != null && clicked != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(clicked);
            }
        });
    }

    /**
     * Public because it is the adapter's declared holder type.
     */
    public static class ResultHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ResultHolder(LinearLayout itemView) {
            super(itemView);
            icon = (ImageView) itemView.getChildAt(0);
            name = (TextView) itemView.getChildAt(1);
        }
    }
}
