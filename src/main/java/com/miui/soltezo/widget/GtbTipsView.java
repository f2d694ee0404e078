/*
 * Overlay layout that paints a translucent black mask over itself except for a rounded hole around
 * one child container, alongside title, message and hint texts. The anchor methods set the
 * container's margins and size; onDraw then rebuilds the hole from the container's laid-out edges,
 * so the hole tracks the container, not the anchor. The views the setters touch are found in
 * onFinishInflate, so setters belong after inflation.
 */
package com.miui.soltezo.widget;

import app.common.ViewUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.miui.securitycenter.R;

@SuppressLint("AppCompatCustomView")
public class GtbTipsView extends ConstraintLayout {
    private View anchorView;
    private final Path clipPath;
    private View tipsContainer;
    private TextView primaryText;
    private TextView secondaryText;
    private TextView messageText;
    private TextView hintText;
    private final RectF targetRect = new RectF();
    private final int maskColor;
    private final int cornerRadius;

    public GtbTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GtbTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipPath = new Path();
        maskColor = Color.parseColor("#B2000000");
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.gtb_tips_view_corner_radius);
    }

    private void updateContainerLayout() {
        if (anchorView == null) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tipsContainer.getLayoutParams();
        layoutParams.width = anchorView.getWidth();
        layoutParams.height = (int) targetRect.height();
        layoutParams.topMargin = (int) targetRect.top;
        layoutParams.setMarginStart((int) targetRect.left);
        tipsContainer.setLayoutParams(layoutParams);
    }

    /**
     * Hides or shows both title lines together; GONE also frees their layout space.
     */
    public void setTextsHidden(boolean hidden) {
        int visibility = View.GONE;
        primaryText.setVisibility(hidden ? View.GONE : View.VISIBLE);
        View view = secondaryText;
        if (!hidden) {
            visibility = View.VISIBLE;
        }
        view.setVisibility(visibility);
    }

    public void setAnchorBounds(View anchor, int left, int top, int width, int height) {
        anchorView = anchor;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tipsContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.topMargin = top;
        layoutParams.setMarginStart(left);
        tipsContainer.setLayoutParams(layoutParams);
        invalidate();
    }

    /**
     * Window coordinates become the container's margins unchanged, so it lines up with the anchor
     * when this view's top-left sits at the window's top-left; both branches size the container
     * from the anchor's width and height.
     */
    public void anchorTo(View view, boolean usePosition) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (usePosition) {
            setAnchorAt(view, location[0], location[1]);
        } else {
            setAnchorBounds(view, location[0], location[1], view.getWidth(), view.getHeight());
        }
    }

    public void setAnchorAt(View anchor, int left, int top) {
        anchorView = anchor;
        // Only this rect's left, top and height reach the container, because updateContainerLayout
        // takes the width from anchor.getWidth(); onDraw later replaces the rect with the
        // container's edges.
        targetRect.set(left, top, anchor.getRight() + left, anchor.getHeight() + top);
        updateContainerLayout();
        invalidate();
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset so the path holds one rounded rect per frame instead of accumulating earlier
        // holes.
        clipPath.reset();
        // Read from the container's last layout, so a margin change from the anchor methods moves
        // the hole only after the next layout pass.
        targetRect.set(tipsContainer.getLeft(), tipsContainer.getTop(), tipsContainer.getRight(), tipsContainer.getBottom());
        Path path = clipPath;
        RectF rectF = targetRect;
        int radius = cornerRadius;
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to the mask fill, so the children drawn after onDraw are
        // not clipped.
        canvas.save();
        // Canvas.clipOutPath exists from API 26; below that the mask covers the whole view with no
        // hole.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CanvasClipHelper.clipOutPath(canvas, clipPath);
        }
        canvas.drawColor(maskColor);
        canvas.restore();
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipsContainer = findViewById(R.id.anchor_container);
        primaryText = findViewById(R.id.text_primary);
        secondaryText = findViewById(R.id.text_secondary);
        hintText = findViewById(R.id.text_continue_hint);
        messageText = findViewById(R.id.text_message);
    }

    public void setMessage(String message) {
        ViewUtils.setTextValue(messageText, message);
    }

    /**
     * Empties both titles but leaves their visibility as it was.
     */
    public void showHint(String message) {
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(message);
        primaryText.setText("");
        secondaryText.setText("");
    }

    /** Shows the continue hint under the titles, which stay as they are. */
    public void setButtonText(String text) {
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(text);
    }

    /** Gives both title lines the same fixed width. */
    public void setTipsWidth(int width) {
        // Edits the current layout params in place; requestLayout applies the new widths.
        primaryText.getLayoutParams().width = width;
        secondaryText.getLayoutParams().width = width;
        requestLayout();
    }

    public void setTitles(String primary, String secondary) {
        primaryText.setText(primary);
        secondaryText.setText(secondary);
    }

    public void setPrimaryMarginStart(int marginStart) {
        TextView textView = primaryText;
        // Guards calls made before onFinishInflate, which then do nothing.
        if (textView == null) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.setMarginStart(marginStart);
        primaryText.setLayoutParams(layoutParams);
    }
}
