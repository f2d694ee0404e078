package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycenter.R;

/** Spaces the cards of a task list apart and keeps the page's extra side padding. */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private int horizontalPadding;

    public ListSpacingDecoration(Context context) {
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.task_manager_bottom_area_margin);
    }

    public void updateHorizontalPadding(int padding, RecyclerView recyclerView) {
        if (this.horizontalPadding != padding) {
            this.horizontalPadding = padding;
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(this.horizontalPadding, position > 0 ? this.spacing : 0, this.horizontalPadding, 0);
    }
}
