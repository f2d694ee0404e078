package fenrimex.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public abstract class TipTextHelper {
    /**
     * Renders charSequence2 as a badge at the end of textView. A null textView or context does
     * nothing, and a null badge removes all four compound drawables.
     */
    public static void setTextDrawable(Context context, TextView textView, CharSequence charSequence, CharSequence charSequence2) {
        if (textView != null && context != null) {
            if (charSequence2 == null) {
                textView.setCompoundDrawables(null, null, null, null);
            } else {
                TextView textView2 = new TextView(context);
                textView2.setPadding(context.getResources().getDimensionPixelSize(2131167879), context.getResources().getDimensionPixelSize(2131167315), context.getResources().getDimensionPixelSize(2131167879), context.getResources().getDimensionPixelSize(2131167315));
                textView2.setText(charSequence2);
                textView2.setBackgroundResource(2131234709);
                textView2.setTextColor(context.getColor(2131103128));
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(2131166143));
                textView2.setTypeface(Typeface.create("mipro-demibold", Typeface.NORMAL));
                textView2.destroyDrawingCache();
                textView2.setDrawingCacheEnabled(true);
                // UNSPECIFIED lets the badge take its natural size. Layout must follow before the
                // drawing cache can be built.
                textView2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                textView2.layout(0, 0, textView2.getMeasuredWidth(), textView2.getMeasuredHeight());
                textView2.buildDrawingCache();
                BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap.createBitmap(textView2.getDrawingCache(true)));
                // setCompoundDrawables uses the drawable's own bounds, so they must match the
                // measured size.
                bitmapDrawable.setBounds(0, 0, textView2.getMeasuredWidth(), textView2.getMeasuredHeight());
                textView.setCompoundDrawables(null, null, bitmapDrawable, null);
                textView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(2131167632));
            }
        }
    }
}
