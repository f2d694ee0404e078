// Stand-in for the maker's miuix AlphabetIndexer (a column of section letters: touching one scrolls the list there, scrolling the list marks its letter), written from its callers in this tree.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

public class AlphabetIndexer extends View {
    /** The list the indexer drives. */
    public interface e_2 {
        /** Offset added to a section's position. */
        int a();

        /** Stop the list's scrolling. */
        void b();

        /** Scroll the list to the position. */
        void c(int position);

        /** The list's first visible position. */
        int d();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SectionIndexer mSectionIndexer;
    private e_2 mAdapter;
    private int mCurrent = -1;

    public AlphabetIndexer(Context context) {
        this(context, null);
    }

    public AlphabetIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSectionIndexer(SectionIndexer indexer) {
        mSectionIndexer = indexer;
        requestLayout();
        invalidate();
    }

    public void n(e_2 adapter) {
        mAdapter = adapter;
    }

    /** The list's scroll state changed; at rest the marked letter follows the list. */
    public void M(int state) {
        if (state == 0) N(0, 0);
    }

    /** The list scrolled; marks the letter of its first visible item. */
    public void N(int dx, int dy) {
        if (mSectionIndexer == null || mAdapter == null) return;
        int first = mAdapter.d();
        int section = first < 0 ? -1 : mSectionIndexer.getSectionForPosition(first);
        if (section != mCurrent) {
            mCurrent = section;
            invalidate();
        }
    }

    private Object[] sections() {
        Object[] s = mSectionIndexer == null ? null : mSectionIndexer.getSections();
        return s == null ? new Object[0] : s;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (24 * d), widthMeasureSpec),
                resolveSize((int) (sections().length * 18 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Object[] s = sections();
        if (s.length == 0) return;
        float h = getHeight() / (float) s.length;
        for (int i = 0; i < s.length; i++) {
            mPaint.setColor(i == mCurrent ? 0xff0d84ff : 0x99000000);
            canvas.drawText(String.valueOf(s[i]), getWidth() / 2f, h * i + (h - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] s = sections();
        if (s.length == 0 || mAdapter == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mAdapter.b();
            case MotionEvent.ACTION_MOVE:
                int section = Math.max(0, Math.min(s.length - 1, (int) (event.getY() * s.length / getHeight())));
                if (section != mCurrent) {
                    mCurrent = section;
                    mAdapter.c(mSectionIndexer.getPositionForSection(section) + mAdapter.a());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return false;
    }
}
