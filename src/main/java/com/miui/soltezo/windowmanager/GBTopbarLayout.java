/*
 * Builds a title bar with a back button by inflating layout_gb_topbar into this constraint layout
 * from the constructor. The title comes from the first attribute of the view's styleable set and
 * is held in a field until onFinishInflate. When this view is inflated from XML, onFinishInflate
 * runs after its children are added; it finds the back button and the title text and applies the
 * title. Clicks on the back button go to an optional OnBackListener, and setTitle can later
 * replace the text with a string resource.
 */
package com.miui.soltezo.windowmanager;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.miui.securitycenter.R;

public class GBTopbarLayout extends ConstraintLayout implements View.OnClickListener {

    public interface OnBackListener {
        void onBackClick(View view);
    }

    private String title;
    private TextView titleView;
    private OnBackListener backListener;

    private Context context;

    public GBTopbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        // Index 0 of the GBTopbarLayout styleable is read as the title, which stays null when the
        // attribute is absent.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, ElectricMaskStyleable.GBTopbarLayout);
        if (obtainStyledAttributes != null) {
            title = obtainStyledAttributes.getString(0);
            obtainStyledAttributes.recycle();
        }
        // Inflating with this view as root attaches the layout's views directly as children, so
        // findViewById in onFinishInflate can reach them.
        LayoutInflater.from(this.context).inflate(R.layout.layout_gb_topbar, this);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void onClick(View view) {
        // Only the back button is handled, and with no listener set the click is dropped.
        if (view.getId() == R.id.back) {
            OnBackListener onBackListener = this.backListener;
            if (onBackListener != null) {
                onBackListener.onBackClick(view);
            }
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        View findViewById = findViewById(R.id.back);
        this.titleView = (TextView) findViewById(R.id.text_view_activity_title);
        if (findViewById != null) {
            findViewById.setOnClickListener(this);
            // Screen readers announce the back view as a Button labelled with the back string,
            // whatever its real view class.
            findViewById.setAccessibilityDelegate(new View.AccessibilityDelegate() {

                public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                    accessibilityNodeInfo.setContentDescription(GBTopbarLayout.this.getResources().getString(R.string.back));
                    accessibilityNodeInfo.setClassName(Button.class.getName());
                }
            });
        }
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(this.title);
        }
    }

    public void setOnBackListener(@Nullable OnBackListener onBackListener) {
        this.backListener = onBackListener;
    }

    /**
     * Has no effect until onFinishInflate has found the title view, and it leaves the stored title
     * field unchanged.
     */
    public void setTitle(@StringRes int i) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(i);
        }
    }
}
