/*
 * Draws an on or off status badge and attaches it to the end of a title view. A hidden TextView is
 * styled for the state, measured at its natural size, laid out, and rendered through its drawing
 * cache into a bitmap. That bitmap becomes the title view's right compound drawable.
 */
package com.miui.electricrisk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import com.miui.securitycenter.R;

public abstract class RiskBadgeHelper {
    public static void applyBadge(Context context, TextView titleView, CharSequence baseTitle, boolean enabled) {
        // Either value missing makes this a no-op, so calls made before a view is bound are
        // harmless.
        if (titleView == null || context == null) {
            return;
        }
        TextView tv = new TextView(context);
        // The same right and top paddings are reused for the left and bottom, so the badge is
        // padded evenly on opposite sides.
        tv.setPadding(context.getResources().getDimensionPixelSize(R.dimen.electric_risk_textview_padding_right), context.getResources().getDimensionPixelSize(R.dimen.electric_risk_textview_padding_top), context.getResources().getDimensionPixelSize(R.dimen.electric_risk_textview_padding_right), context.getResources().getDimensionPixelSize(R.dimen.electric_risk_textview_padding_top));
        tv.setText(enabled ? R.string.electric_risk_item_summary_on : R.string.electric_risk_item_summary_off);
        // Enabled uses the on text with a red color and the freeze-warning background, and
        // disabled uses the off text with a blue color and the free-warning background.
        tv.setBackgroundResource(enabled ? R.drawable.preference_freeze_warning : R.drawable.preference_free_warning);
        tv.setTextColor(context.getColor(enabled ? R.color.couple_icon_red : R.color.couple_icon_blue));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.electric_risk_textview_text_size));
        tv.setTypeface(Typeface.create("mipro-demibold", Typeface.NORMAL));
        // Render the badge view into a bitmap so it can be shown as a compound drawable
        tv.destroyDrawingCache();
        tv.setDrawingCacheEnabled(true);
        // UNSPECIFIED lets the badge take the size its text and padding need; the layout call that
        // follows then gives it those bounds, which must be set before the drawing cache is built.
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        tv.buildDrawingCache();
        BitmapDrawable drawable = new BitmapDrawable(Bitmap.createBitmap(tv.getDrawingCache(true)));
        // Explicit bounds are needed because setCompoundDrawables draws the drawable at its
        // current bounds instead of its intrinsic size.
        drawable.setBounds(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.electric_risk_textview_compound_padding));
    }
}
