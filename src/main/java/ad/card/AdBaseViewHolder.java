/*
 * Base holder for recommendation rows: bindData routes to bindView, which makes the RecommendItem
 * the row's click listener. The state and size hooks are empty for subclasses to override.
 */
package ad.card;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of one recommendation row. Binding hands the row's clicks to its item; the state
 * hooks (paused download, download state, size) do nothing unless a row shows them.
 */
public class AdBaseViewHolder extends RecyclerView.ViewHolder {

    public AdBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bindData(View item, RecommendItem model, int position) {
        bindView(item, model, position);
    }

    public void bindView(View itemView, RecommendItem item, int position) {
        // RecommendItem serves as a View.OnClickListener, so any tap on the row goes to the item.
        itemView.setOnClickListener(item);
    }

    public void bindPauseState(View itemView, RecommendItem item) {
    }

    public void updateState(View item, RecommendItem model) {
    }

    public void updateSize(View item, RecommendItem model) {
    }
}
