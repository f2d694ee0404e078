// Stand-in for the maker's miuix GuidePopupWindow (a popup bubble with a guide text beside an anchor), written from its callers in this tree.
package miuix.popupwidget.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class GuidePopupWindow extends PopupWindow {
    private final TextView mText;
    private int mArrowMode;

    public GuidePopupWindow(Context context) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        mText = new TextView(context);
        mText.setTextColor(0xffffffff);
        mText.setPadding((int) (14 * d), (int) (10 * d), (int) (14 * d), (int) (10 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xe6000000);
        bg.setCornerRadius(12 * d);
        mText.setBackground(bg);
        setContentView(mText);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
    }

    public void setGuideText(int resId) {
        mText.setText(resId);
    }

    public void setGuideText(String text) {
        mText.setText(text);
    }

    /** Where the bubble points; modes of 32 and above put the bubble beside the anchor, lower ones below it. */
    public void setArrowMode(int arrowMode) {
        // Here the mode only moves the bubble; no arrow is drawn, unlike the miuix window, which
        // draws an arrow toward the anchor.
        mArrowMode = arrowMode;
    }

    /** Shows the bubble at the anchor, moved by x and y; animate fades it in. */
    public void show(View anchor, int x, int y, boolean animate) {
        setAnimationStyle(animate ? android.R.style.Animation_Dialog : 0);
        if (mArrowMode >= 32) {
            mText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            showAsDropDown(anchor, x, y - (anchor.getHeight() + mText.getMeasuredHeight()) / 2, Gravity.START);
        } else {
            showAsDropDown(anchor, x, y, Gravity.START);
        }
    }
}
