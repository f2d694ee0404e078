package app.permission.wakepath;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

/**
 * Keeps only the root view, so there is nothing to bind.
 */
public final class WakePathPlaceholderViewHolder extends ViewHolder {
    private final View rootView;

    public WakePathPlaceholderViewHolder(View view) {
        super(view);
        Za.n_2.e(view, "view");
        this.rootView = view;
    }
}
