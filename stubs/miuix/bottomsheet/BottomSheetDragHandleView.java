// Stand-in for the maker's miuix BottomSheetDragHandleView (the short bar drawn at the top of a sheet), written from its callers in this tree.
package miuix.bottomsheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BottomSheetDragHandleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BottomSheetDragHandleView(Context context) {
        this(context, null);
    }

    public BottomSheetDragHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x33000000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(h * 2, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density, w = 36 * d, t = 4 * d;
        float l = (getWidth() - w) / 2f, top = (getHeight() - t) / 2f;
        canvas.drawRoundRect(l, top, l + w, top + t, t / 2, t / 2, mPaint);
    }
}
