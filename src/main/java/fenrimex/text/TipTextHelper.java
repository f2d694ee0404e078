/*
 * Renders a short label as a styled badge bitmap and attaches it to the right side of a TextView
 * as a compound drawable, or clears the compound drawables when the label is null. The badge is an
 * off-screen TextView that is styled, measured at its natural size, laid out and captured through
 * its drawing cache before being wrapped in a BitmapDrawable.
 */
package fenrimex.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import com.miui.securitycenter.R;

public abstract class TipTextHelper {
    public static void setTextDrawable(Context context, TextView textView, CharSequence charSequence, CharSequence charSequence2) {
        // A null TextView or Context makes the call return without changing anything.
        if (textView != null && context != null) {
            // A null label removes all four compound drawables, not only the right one.
            if (charSequence2 == null) {
                textView.setCompoundDrawables(null, null, null, null);
            } else {
                TextView textView2 = new TextView(context);
                // Padding is given in left, top, right, bottom order, so one dimension sets both
                // horizontal sides and another sets both vertical sides.
                textView2.setPadding(context.getResources().getDimensionPixelSize(R.dimen.permission_apps_editor_height), context.getResources().getDimensionPixelSize(R.dimen.tip_text_helper_padding), context.getResources().getDimensionPixelSize(R.dimen.permission_apps_editor_height), context.getResources().getDimensionPixelSize(R.dimen.tip_text_helper_padding));
                textView2.setText(charSequence2);
                textView2.setBackgroundResource(R.drawable.tip_text_helper_text_drawable_background_resource);
                textView2.setTextColor(context.getColor(R.color.tip_text_helper_text_drawable_text_color));
                // getDimension already returns pixels, so the size is applied in the pixel unit to
                // avoid scaling it a second time.
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.spacing_item_decoration_top_spacing));
                textView2.setTypeface(Typeface.create("mipro-demibold", Typeface.NORMAL));
                textView2.destroyDrawingCache();
                textView2.setDrawingCacheEnabled(true);
                // UNSPECIFIED in both directions lets the badge take the size its text and padding
                // need; the layout call after it gives the view that size so the drawing cache is
                // not empty.
                textView2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                textView2.layout(0, 0, textView2.getMeasuredWidth(), textView2.getMeasuredHeight());
                textView2.buildDrawingCache();
                BitmapDrawable bitmapDrawable = new BitmapDrawable(Bitmap.createBitmap(textView2.getDrawingCache(true)));
                // setCompoundDrawables uses the drawable's own bounds, so they are set here to the
                // measured size; without them the badge would draw with empty bounds.
                bitmapDrawable.setBounds(0, 0, textView2.getMeasuredWidth(), textView2.getMeasuredHeight());
                textView.setCompoundDrawables(null, null, bitmapDrawable, null);
                textView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.dock_short_cut_menu_elevation));
            }
        }
    }
}
