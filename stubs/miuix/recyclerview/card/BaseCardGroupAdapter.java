// Stand-in for the maker's miuix card-group adapter base, written from its callers in this tree.
package miuix.recyclerview.card;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall into groups (getItemViewGroup); BaseCardItemDecoration draws each run of rows of one
 * group as a card. Subclasses choose stable ids in setHasStableIds(), called on construction.
 */
public abstract class BaseCardGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView recyclerView;

    public BaseCardGroupAdapter() {
        setHasStableIds();
    }

    /** Rows share no group (and so no card) unless a subclass says otherwise. */
    public int getItemViewGroup(int position) {
        return Integer.MIN_VALUE;
    }

    /** Ids are not stable unless a subclass turns them on. */
    public void setHasStableIds() {
    }

    /** Rows need no binding of their own here: BaseCardItemDecoration draws the cards. */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    /** Redraws the cards after the groups changed. */
    public void updateGroupInfo() {
        if (recyclerView != null) recyclerView.invalidateItemDecorations();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView view) {
        super.onDetachedFromRecyclerView(view);
        recyclerView = null;
    }
}
