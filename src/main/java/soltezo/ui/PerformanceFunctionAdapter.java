/*
 * RecyclerView adapter that shows BaseFunctionModel items, each with an icon, title and summary in
 * one fixed layout. Binding enables or dims type 1 items by the current package's performance
 * level and attaches a ModelClickListener built from the adapter, position and model.
 * handleItemClick passes a click to the optional OnItemClickListener and then to the model's own
 * onClicked. Updates that carry payloads rebind a row only for an Integer 0 payload.
 */
package soltezo.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.animation2.PressFeedbackHelper;

import com.miui.soltezo.model.BaseFunctionModel;
import com.miui.soltezo.utils.GameTitleStore;
import com.miui.soltezo.utils.TextStyleUtils;
import com.miui.securitycenter.R;

import java.util.List;

public class PerformanceFunctionAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Each element is cast to BaseFunctionModel on bind, and getItemCount reads the size, so the
     * list must not be null.
     */
    List items;
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener  {
        void onItemClick(View view, int position, BaseFunctionModel model);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    // Entry point for the item click listener created in bindItem
    public static void handleItemClick(PerformanceFunctionAdapter adapter, int position, BaseFunctionModel basef, View view) {
        adapter.notifyItemClicked(position, basef, view);
    }

    private void notifyItemClicked(int position, BaseFunctionModel basef, View view) {
        // The listener is optional, but the model's onClicked runs after it on each call, even
        // when no listener is set.
        OnItemClickListener listener = this.onItemClickListener;
        if (listener != null) {
            listener.onItemClick(view, position, basef);
        }
        basef.onClicked();
    }

    public PerformanceFunctionAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(FunctionViewHolder item, int position) {
        BaseFunctionModel basef = (BaseFunctionModel) items.get(position);
        ImageView imgIcon = (ImageView) item.itemView.findViewById(R.id.performance_function_adapter_img_icon);
        TextView tvTitle = (TextView) item.itemView.findViewById(R.id.performance_function_adapter_tv_title);
        TextView tvSubtitle = (TextView) item.itemView.findViewById(R.id.performance_function_adapter_tv_subtitle);
        // Type 1 items follow the current package's performance level: enabled only at level 1,
        // otherwise dimmed to 0.3 alpha. Other types are shown enabled at full alpha.
        if (basef.getType() == 1) {
            int level = GameTitleStore.getPerformanceConfigLevel(GameTitleStore.getCurrentPackage());
            StringBuilder builder = new StringBuilder();
            builder.append("onBindViewHolder: level = ");
            builder.append(level);
            Log.i("PerformanceFunctionAdapter", builder.toString());
            // Example: level 2 gives enabled false, so the row is disabled, all three views drop
            // to alpha 0.3 and the model is marked disabled.
            boolean enabled = (level == 1);

            item.itemView.setEnabled(enabled);
            // The model's enabled flag is set only in this branch; models of other types keep
            // whatever flag they already had.
            basef.setEnabled(enabled);
            float enabledAlpha = (enabled ? 1.0f : 0.3f);
            imgIcon.setAlpha(enabledAlpha);
            float textAlpha = (enabled ? 1.0f : 0.3f);
            tvTitle.setAlpha(textAlpha);
            float subtitleAlpha = (enabled ? 1.0f : 0.3f);
            tvSubtitle.setAlpha(subtitleAlpha);
        } else {
            item.itemView.setEnabled(true);
            imgIcon.setAlpha(1.0f);
            tvTitle.setAlpha(1.0f);
            tvSubtitle.setAlpha(1.0f);
        }
        imgIcon.setImageResource(basef.getIconRes());
        tvTitle.setText(basef.getTitle());
        tvSubtitle.setText(basef.getSummary());
        TextStyleUtils.applyStyle(tvTitle);
        TextStyleUtils.applyStyle(tvSubtitle);
        // Each bind replaces the previous listener with one that captures this position and model.
        item.itemView.setOnClickListener(new ModelClickListener(this, position, basef));
        PressFeedbackHelper.attach(item.itemView);
    }

    public void bindItemWithPayloads(FunctionViewHolder item, int position, List payloads) {
        // Empty payloads mean a full bind. Otherwise each Integer 0 payload triggers a full bind
        // and any other payload is ignored. Example: payloads 0 and 0 bind twice, while a single
        // String payload leaves the row as it was.
        if (payloads.isEmpty()) {
            bindItem(item, position);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof Integer && ((Integer) payload).intValue() == 0) {
                    bindItem(item, position);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns FunctionViewHolder.
        bindItem((FunctionViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayloads((FunctionViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return createItemViewHolder(parent, viewType);
    }

    public FunctionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.greader_atom_function_item, parent, false);
        return new FunctionViewHolder(view);
    }

    public static class FunctionViewHolder extends RecyclerView.ViewHolder {
        public FunctionViewHolder(View view) {
            super(view);
        }
    }
}
