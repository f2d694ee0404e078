// Stand-in for the maker's miuix card item decoration, written from its callers in this tree.
package miuix.recyclerview.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import miuix.theme.token.SizeTokens;

/**
 * Insets the rows of a BaseCardGroupAdapter by a start and end margin, separates groups by a gap and
 * draws each run of rows of one group on a rounded card of the theme's floating background color.
 */
public class BaseCardItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int gap;
    private int marginStart;
    private int marginEnd;

    public BaseCardItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        marginStart = marginEnd = gap = (int) (SizeTokens.smallSize * density);
        radius = SizeTokens.mediumSize * density;
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorBackgroundFloating});
        paint.setColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
    }

    /** Start margin in pixels. */
    public void w(int margin) {
        marginStart = margin;
    }

    /** End margin in pixels. */
    public void v(int margin) {
        marginEnd = margin;
    }

    private static int group(RecyclerView parent, int position) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter instanceof BaseCardGroupAdapter && position >= 0 && position < adapter.getItemCount()
                ? ((BaseCardGroupAdapter) adapter).getItemViewGroup(position) : 0;
    }

    @Override
    public void getItemOffsets(@NonNull Rect out, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        out.set(rtl ? marginEnd : marginStart, position > 0 && group(parent, position) != group(parent, position - 1)
                ? gap : 0, rtl ? marginStart : marginEnd, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        float top = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0) continue;
            if (i == 0 || group(parent, position) != group(parent, position - 1)) top = child.getTop() + child.getTranslationY();
            boolean lastOfRun = i == parent.getChildCount() - 1 || group(parent, position) != group(parent, position + 1);
            if (lastOfRun) {
                c.drawRoundRect(child.getLeft(), top, child.getRight(), child.getBottom() + child.getTranslationY(),
                        radius, radius, paint);
            }
        }
    }
}
