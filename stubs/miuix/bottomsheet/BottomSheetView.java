// Stand-in for the maker's miuix BottomSheetView (the sheet panel: an optional drag handle above the content), written from its callers in this tree.
package miuix.bottomsheet;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class BottomSheetView extends FrameLayout {
    private LinearLayout mPanel;
    private FrameLayout mContent;
    private BottomSheetDragHandleView mDragHandle;
    private boolean mDragHandleEnabled = true;

    public BottomSheetView(Context context) {
        this(context, null);
    }

    public BottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float r = 24 * getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        TypedValue tv = new TypedValue();
        bg.setColor(context.getTheme().resolveAttribute(android.R.attr.colorBackground, tv, true) && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT ? tv.data : 0xffffffff);
        bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        setBackground(bg);
        setClickable(true);
    }

    /** One look only here: the theme's background colour. */
    public void setThemeType(int themeType) {
    }

    public boolean isMaterialEnabled() {
        return false;
    }

    /** No material here, as isMaterialEnabled says. */
    public material.Material getCurrentMaterial() {
        return null;
    }

    public boolean isEffectEnabled() {
        return false;
    }

    public void setDragHandleViewEnabled(boolean enabled) {
        mDragHandleEnabled = enabled;
        if (mDragHandle != null) mDragHandle.setVisibility(enabled ? VISIBLE : GONE);
    }

    /** Builds the handle and content area once; later calls empty the content area. */
    public void prepareContent() {
        if (mPanel == null) {
            mPanel = new LinearLayout(getContext());
            mPanel.setOrientation(LinearLayout.VERTICAL);
            mDragHandle = new BottomSheetDragHandleView(getContext());
            mDragHandle.setId(BottomSheetViewIds.dragHandleId);
            mPanel.addView(mDragHandle, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mContent = new FrameLayout(getContext());
            mPanel.addView(mContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mDragHandle.setVisibility(mDragHandleEnabled ? VISIBLE : GONE);
        mContent.removeAllViews();
    }

    public void addContentView(View view) {
        addContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (mContent == null) prepareContent();
        mContent.addView(view, params);
    }
}
