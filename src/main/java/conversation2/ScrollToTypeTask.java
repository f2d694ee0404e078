/*
 * Runnable posted by ItemAdapter.scrollToTypeLater; when run, it hands the saved adapter, feature
 * and RecyclerView to ItemAdapter.scrollToTypeOnLayout, so the holder lookup happens after posting
 * rather than immediately.
 */
package conversation2;

import androidx.recyclerview.widget.RecyclerView;

import app.feature2.ToolFeature;

public final class ScrollToTypeTask implements Runnable {
    public final ItemAdapter adapter;
    public final ToolFeature type;
    public final RecyclerView recyclerView;

    public ScrollToTypeTask(ItemAdapter adapter, ToolFeature toolFeature, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.type = toolFeature;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        ItemAdapter.scrollToTypeOnLayout(this.adapter, this.type, this.recyclerView);
    }
}
