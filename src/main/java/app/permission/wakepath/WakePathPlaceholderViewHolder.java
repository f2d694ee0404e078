/*
 * Wraps an item view without looking up any children or offering getters, so the row needs no
 * binding beyond what its layout shows.
 */
package app.permission.wakepath;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class WakePathPlaceholderViewHolder extends ViewHolder {
    private final View rootView;

    public WakePathPlaceholderViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.rootView = view;
    }
}
