/*
 * Decoration for the effect list that spaces rows by item type and draws one filled indicator bar.
 * It holds the list the rows come from and indexes it by adapter position, so that list must stay
 * in step with the adapter. Paint color and bar size come from resources read once in the
 * constructor through the application context, and the bar is centered on the width passed in
 * rather than the RecyclerView's own width.
 */
package app.voiceprint.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.model.DenoiseConfig;
import app.effect.model.EffectSwitchModel;
import app.effect.model.NoiseEffectModel;
import app.effect.model.ValueEffectModel;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.List;

public class IndicatorItemDecoration extends RecyclerView.ItemDecoration {
    private List items;
    private Paint paint;
    private int height;
    private int width;
    private int parentWidth;

    public IndicatorItemDecoration(List items, int width) {
        this.items = items;
        // Used only to center the bar: with parentWidth 1080 and bar width 120, left is (1080 -
        // 120) / 2 = 480 and right is 600.
        this.parentWidth = width;
        Context context = Application.I();
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        this.paint.setColor(context.getResources().getColor(R.color.indicator_color));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.height = context.getResources().getDimensionPixelSize(R.dimen.indicator_height);
        this.width = context.getResources().getDimensionPixelSize(R.dimen.indicator_width);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        int position = recyclerView.getChildAdapterPosition(view);
        // A view without an adapter position gets no offsets; other positions must be inside items.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        DenoiseConfig item = (DenoiseConfig) items.get(position);
        // Value rows get the segment height both above and below.
        if (item instanceof ValueEffectModel) {
            rect.bottom = view.getResources().getDimensionPixelSize(R.dimen.segment_height);
            rect.top = view.getResources().getDimensionPixelSize(R.dimen.segment_height);
        }
        // Switch and noise rows get the check-item margin below; on top, the first row in the list
        // gets that same margin and later rows the group-item height, the gap in which onDraw
        // places its bar for switch rows.
        if (item instanceof EffectSwitchModel || item instanceof NoiseEffectModel) {
            if (position == 0) {
                rect.top = view.getResources().getDimensionPixelSize(R.dimen.check_item_top_margin);
            } else {
                rect.top = view.getResources().getDimensionPixelSize(R.dimen.group_item_height);
            }
            rect.bottom = view.getResources().getDimensionPixelSize(R.dimen.check_item_top_margin);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
        int childCount = recyclerView.getChildCount();
        // Draws one centered indicator bar above the first switch item that is not at the top of the list
        for (int index = 0; index < childCount; index++) {
            View child = recyclerView.getChildAt(index);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            DenoiseConfig item = (DenoiseConfig) items.get(position);
            // A switch row at position 0 gets no bar, and noise or value rows never do.
            if (position == 0 || !(item instanceof EffectSwitchModel)) {
                continue;
            }
            int left = (this.parentWidth - this.width) / 2;
            // The bar starts tops_margin_6 above the child's top edge, inside the row's top
            // offset; the float dimension is truncated by the cast.
            int top = (int) (child.getTop() - child.getResources().getDimension(R.dimen.tops_margin_6));
            int right = left + this.width;
            int bottom = top + this.height;
            canvas.drawRect(left, top, right, bottom, this.paint);
            // Stopping at the first match among attached children means at most one bar per draw,
            // even when several switch rows are visible.
            break;
        }
    }
}
