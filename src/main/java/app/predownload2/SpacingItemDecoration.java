package app.predownload2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

/**
 * RecyclerView item decoration that adds top spacing to every item except the first.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Top spacing in pixels between each item in the list.
     */
    private int topSpacing = Application.getAppResources()
            .getDimensionPixelSize(R.dimen.spacing_item_decoration_top_spacing);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reset first because the rect may hold offsets from an earlier call.
        outRect.set(0, 0, 0, 0);
        // Views reporting NO_POSITION (-1) also get the spacing.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = topSpacing;
        }
    }
}
