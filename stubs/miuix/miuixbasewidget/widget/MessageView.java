// Stand-in for the maker's miuix MessageView (a message bar with its text and an optional close icon at the end), written from its callers in this tree.
package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageView extends LinearLayout {
    /** Told when the end icon is tapped. */
    public interface c_2 {
        void a();
    }

    private final TextView mText;
    private final TextView mEndIcon;
    private c_2 mEndIconClickListener;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(pad);
        bg.setColor(0x1a0d84ff);
        setBackground(bg);
        mText = new TextView(context);
        addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mEndIcon = new TextView(context);
        mEndIcon.setText("\u00d7");
        mEndIcon.setPadding(pad, 0, 0, 0);
        mEndIcon.setVisibility(GONE);
        mEndIcon.setOnClickListener(v -> {
            if (mEndIconClickListener != null) mEndIconClickListener.a();
            else setVisibility(GONE);
        });
        addView(mEndIcon);
    }

    public void setMessage(CharSequence message) {
        mText.setText(message);
    }

    /** Shows the close icon at the end; tapping it hides the bar unless a listener takes it. */
    public void setClosable(boolean closable) {
        mEndIcon.setVisibility(closable ? VISIBLE : GONE);
    }

    public void setOnMessageViewEndIconClickListener(c_2 listener) {
        mEndIconClickListener = listener;
    }
}
