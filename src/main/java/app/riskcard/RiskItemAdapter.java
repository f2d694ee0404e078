/*
 * Plain RecyclerView adapter for the nested list inside a risk card, showing
 * ResultFactory.DetailItem entries as a title, a summary and an optional icon, all from one
 * layout. The owning NestedListHolder calls setItems on each bind, which copies the entries and
 * redraws every row.
 */
package app.riskcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.permcenter.detection.model.ResultFactory;

import java.util.ArrayList;
import java.util.List;
import com.miui.securitycenter.R;

public class RiskItemAdapter extends RecyclerView.Adapter {
    /**
     * Holds DetailItem entries, and adapter positions index straight into it.
     */
    private List items = new ArrayList();

    public static class RiskItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView summaryView;
        private TextView titleView;

        public RiskItemHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.risk_item_adapter_icon_view);
            this.titleView = (TextView) view.findViewById(R.id.risk_item_adapter_title_view);
            this.summaryView = (TextView) view.findViewById(R.id.risk_item_adapter_summary_view);
        }

        public void bind(ResultFactory.DetailItem entry) {
            this.titleView.setText(entry.title5);
            // A count of 0 means the entry has no number to highlight, so the plain summary is
            // shown instead of the formatted one.
            if (entry.count == 0L) {
                this.summaryView.setText(entry.summary5);
            } else {
                TextView textView = this.summaryView;
                // A non-zero count uses DetailItem.buildSummary with the
                // risk_item_adapter_bind_index color taken from the view's context.
                textView.setText(entry.buildSummary(ContextCompat.getColor(textView.getContext(), R.color.risk_item_adapter_bind_index)));
            }
            int iconRes = entry.iconRes;
            // Only a positive resource id shows the icon; 0 or a negative value sets the icon to
            // GONE, so it takes no space in the row.
            if (iconRes > 0) {
                this.iconView.setImageResource(iconRes);
                this.iconView.setVisibility(View.VISIBLE);
                return;
            }
            this.iconView.setVisibility(View.GONE);
        }
    }

    /**
     * viewType is ignored, so all rows share one layout.
     */
    public RiskItemHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        return new RiskItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.risk_item_adapter_item_holder_1, viewGroup, false));
    }

    public void bindItem(RiskItemHolder riskItemHolder, int position) {
        riskItemHolder.bind((ResultFactory.DetailItem) this.items.get(position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RiskItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public void setItems(List list) {
        this.items.clear();
        // A null or empty list clears the adapter, and every call redraws all rows.
        if (list != null && list.size() > 0) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }
}
