/*
 * Reads the enabled flag once in init and, only when enabled, prepares the paint and either a
 * string (Chinese, China locale) or a bitmap, along with its measured width. onSizeChanged records
 * the size that onDraw and dragTo centre on. onTouchEvent tracks a single pointer: down reports a
 * touch, moves shift the window layout params under the finger, and up reports a click. The owner
 * can toggle the window touch flags and hide the label through the paint.
 */
package app.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.zenneto.ZenneToStatus;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.Locale;

/**
 * Draggable label that draws either text or a bitmap centred in itself, and draws nothing extra
 * when ZenneToStatus reports it disabled.
 */
public class FloatingTextView extends TextView
{
    private String text;
    private android.graphics.Bitmap icon;
    private float contentWidth;
    private float textOffsetY;
    private Paint textPaint;
    private float iconOffsetY;
    private int viewWidth;
    private int viewHeight;
    /**
     * -1 means no pointer is tracked; only one pointer drives a drag at a time.
     */
    private int activePointerId = -1;
    /**
     * Snapshot taken in init; when it is false, the paint, text and icon stay unset and onDraw
     * draws only the base TextView.
     */
    private boolean enabled;
    private boolean drawText;
    private FloatingButtonListener listener;
    /**
     * Chooses the short text or drawable; the compact constructor sets it before calling init
     * again, so those resources are the ones picked.
     */
    private boolean compact;

    public FloatingTextView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
        init(context);
    }

    public FloatingTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FloatingTextView(@NonNull Context context, boolean compact)
    {
        this(context, (AttributeSet) null);
        this.compact = compact;
        init(context);
    }

    /**
     * Full line height: top sits above the baseline and is negative, so top -30 and bottom 8 give
     * 38.
     */
    private float textHeight(Paint paint)
    {
        var metrics = paint.getFontMetrics();
        return (metrics.bottom - metrics.top);
    }

    private float measureWidth(String string, Paint paint)
    {
        return paint.measureText(string);
    }

    private void notifyTouchDown(MotionEvent e)
    {
        if (listener != null) listener.onTouchDown(this);
    }

    private void dragTo(MotionEvent e)
    {
        int x = (int) e.getRawX(), y = (int) e.getRawY();
        var layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        // Places the top-left corner so that the view's centre lies under the finger: raw x 500
        // with width 120 gives x 440. Only the fields are written before onTouchMove is called.
        layoutParams.x =(int) ((x) - (viewWidth * .5)); // width of the view()
layoutParams.y =(int) ((y) - (viewHeight * .5)); // height of the view()
        if (listener != null) listener.onTouchMove(this);
    }

    private void notifyTouchUp(MotionEvent e)
    {
        if (listener != null) listener.onFloatingClick(this);
    }

    private void init(@NonNull Context context)
    {
        enabled = ZenneToStatus.getInstance().isEnabled();
        if (!enabled) return;
        textPaint = new Paint();
        textPaint.setTextSize((float) getResources().getDimensionPixelOffset(R.dimen.miuix_appcompat_text_size_body1));
        textPaint.setColor(getResources().getColor(R.color.miuix_appcompat_color_accent));
        textPaint.setStyle(Paint.Style.FILL);
        iconOffsetY = getResources().getDimensionPixelOffset(R.dimen.floating_text_icon_offset_y);
        // The Chinese (China) locale draws the string; every other locale, or a lookup that
        // throws, uses the bitmap.
        drawText = isChineseLocale();
        if (drawText)
        {
            var id = compact ? R.string.floating_text_short : R.string.floating_text;
            text = context.getResources().getString(id);
            contentWidth = measureWidth(text, textPaint);
            textOffsetY = textHeight(textPaint);
        }
        else
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int id = compact ? R.drawable.floating_text_short : R.drawable.floating_text;
            // Passing options lets decodeResource fill outWidth and outHeight, which are then used
            // as the drawn width and height.
            icon = BitmapFactory.decodeResource(getResources(), id, options);
            contentWidth = options.outWidth;
            textOffsetY = options.outHeight;
        }
    }

    public static boolean isChineseLocale()
    {
        try
        {

            // 获取当前应用的Context
            Context context = Application.I();
            Locale currentLocale = context.getApplicationContext().getResources().getConfiguration().locale;
            // 获取当前的国家和语言
            String country = currentLocale.getCountry();
            String language = currentLocale.getLanguage();

            // Both language and country must match, so zh with TW or with no country returns
            // false.
            return TextUtils.equals("zh", language) && TextUtils.equals("CN", country);
        }
        catch (Exception ignore)
        {
        }

        return false;
    }

    public Point getCenterPoint()
    {
        int[] arr = new int[2];
        getLocationOnScreen(arr);
        // Screen centre: a view at left 100 with width 60 yields x 130, and the same holds
        // vertically.
        return new Point(arr[0] + getWidth() / 2, arr[1] + getHeight() / 2);
    }

    public void setHighlighted(boolean highlighted)
    {
        if (highlighted) textPaint.setColor(getResources().getColor(R.color.miuix_appcompat_color_accent));
        else textPaint.setColor(Color.TRANSPARENT);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (!enabled) return;
        // x centres the content: width 200 and content 80 give 60. The text baseline or bitmap top
        // sits below the vertical midpoint by textOffsetY or iconOffsetY.
        if (drawText) canvas.drawText(text, viewWidth / 2 - contentWidth / 2f, viewHeight / 2 + textOffsetY, textPaint);
        else canvas.drawBitmap(icon, viewWidth / 2 - contentWidth / 2f, viewHeight / 2 + iconOffsetY, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent e)
    {
        final int action = e.getAction();
        final int actionIndex = e.getActionIndex();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // A second pointer going down while one is already tracked is ignored.
                if (activePointerId != -1) return false;
                activePointerId = e.getPointerId(actionIndex);
                notifyTouchDown(e);
                return false;
            }
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != -1) dragTo(e);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Any up ends tracking and counts as a click, whichever pointer lifted; a cancel
                // clears tracking without a click.
                if (activePointerId != -1)
                {
                    notifyTouchUp(e);
                    activePointerId = -1;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                return false;
        }
        // Every path returns false, so this view never reports the event as consumed.
        return false;
    }

    public void setActionEventListener(FloatingButtonListener l)
    {
        listener = l;
    }

    public void setTouchable(boolean b)
    {
        // Only window layout params carry these flags; they are written to the params object, and
        // the window is not updated here.
        if (!(getLayoutParams() instanceof WindowManager.LayoutParams)) return;
        var params = (WindowManager.LayoutParams) getLayoutParams();
        if (params == null) return;
        // Not touchable sets both the not-focusable and not-touchable bits; touchable clears both
        // and leaves other flags unchanged.
        if (!b) params.flags |= (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        else params.flags &= ((~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) & (~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
    }

    public interface FloatingButtonListener
    {
        void onTouchDown(FloatingTextView view);

        void onTouchMove(FloatingTextView view);

        void onFloatingClick(FloatingTextView view);
    }
}
