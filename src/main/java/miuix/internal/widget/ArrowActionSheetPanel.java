/*
 * Lays out a popup panel made of an arrow image and a content group, so that the arrow sits on one
 * edge of the content, either at its middle or near a corner. The mode given to setArrowMode is
 * turned into a case number through ArrowModeIndexMap, and that number picks the arrow drawable,
 * the way the panel is sized and where both children go. During measure the arrow drawable is
 * loaded if it is missing, then the content height is capped and the panel is sized to content
 * plus arrow along one axis. During layout the arrow point is computed first and the content point
 * is derived from it. In right-to-left layouts the horizontal positions and the side drawables are
 * mirrored.
 */
package miuix.internal.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import miuix.appcompat.R;
import miuix.internal.widget.ArrowActionSheet.ArrowMode;
import app.resources.ResourceLoader;
import app.common.ViewUtils;

public class ArrowActionSheetPanel extends FrameLayout {
    private AppCompatImageView arrowView;
    private Context context;
    /**
     * Distance in pixels from a content corner to the near edge of the arrow, used by the corner
     * modes along the edge the arrow lies on.
     */
    private int linkOffset;
    private int contentPanelRadius;
    private ViewGroup contentView;
    private int arrowLongSide;
    private int arrowShortSide;
    /**
     * Upper bound in pixels for the content's height; for top and bottom modes measureSelf first
     * subtracts the arrow height from it.
     */
    private int contentMaxHeight;
    /**
     * Null until setArrowMode is called. Measure and layout both read it, and the drawable lookup
     * calls ordinal() on it, so it must be set before the first measure pass.
     */
    private ArrowMode arrowMode;

    /**
     * Returns the arrow's top-left corner in panel coordinates. Top modes use y 0 and bottom modes
     * use the content's measured height. Left and right modes use x 0 or the content's measured
     * width, swapped in right-to-left layouts, so the arrow lies beside the content on the chosen
     * side. Corner modes sit linkOffset in from the start or end of that edge. A mode with no case
     * number returns (0, 0).
     */
    private Point calculateArrowPoint(ArrowMode arrowMode) {
        Point arrowPoint = new Point();
        boolean isLayoutRtl = ViewUtils.isLayoutRtl(this);
        switch (ArrowModeIndexMap.modeIndex[arrowMode.ordinal()]) {
            case 1:
                // Centered on the content: with content 300 wide and arrow 40 wide, x = 150 - 20 =
                // 130.
                arrowPoint.x = contentView.getMeasuredWidth() / 2 - arrowView.getWidth() / 2;
                arrowPoint.y = 0;
                return arrowPoint;
            case 2:
                // Right-to-left mirrors the start corner to the end, so linkOffset is measured
                // from the right edge: 300 - 16 - 40 = 244 for content 300, offset 16, arrow 40.
                if (isLayoutRtl) {
                    arrowPoint.x = (contentView.getMeasuredWidth() - linkOffset) - arrowView.getWidth();
                    arrowPoint.y = 0;
                    return arrowPoint;
                }
                arrowPoint.x = linkOffset;
                arrowPoint.y = 0;
                return arrowPoint;
            case 3:
                if (isLayoutRtl) {
                    arrowPoint.x = linkOffset;
                    arrowPoint.y = 0;
                    return arrowPoint;
                }
                // The end corner keeps the arrow's right edge linkOffset in from the content's
                // right edge.
                arrowPoint.x = (contentView.getMeasuredWidth() - linkOffset) - arrowView.getWidth();
                arrowPoint.y = 0;
                return arrowPoint;
            case 4:
                arrowPoint.x = contentView.getMeasuredWidth() / 2 - arrowView.getWidth() / 2;
                // Bottom modes start the arrow right below the content, which later sits at y 0.
                arrowPoint.y = contentView.getMeasuredHeight();
                return arrowPoint;
            case 5:
                if (isLayoutRtl) {
                    arrowPoint.x = (contentView.getMeasuredWidth() - linkOffset) - arrowView.getWidth();
                    arrowPoint.y = contentView.getMeasuredHeight();
                    return arrowPoint;
                }
                arrowPoint.x = linkOffset;
                arrowPoint.y = contentView.getMeasuredHeight();
                return arrowPoint;
            case 6:
                if (isLayoutRtl) {
                    arrowPoint.x = linkOffset;
                    arrowPoint.y = contentView.getMeasuredHeight();
                    return arrowPoint;
                }
                arrowPoint.x = (contentView.getMeasuredWidth() - linkOffset) - arrowView.getWidth();
                arrowPoint.y = contentView.getMeasuredHeight();
                return arrowPoint;
            case 7:
                if (isLayoutRtl) {
                    // In right-to-left the left modes put the arrow past the content's right edge,
                    // which matches the right-pointing drawable chosen in updateArrowDrawable.
                    arrowPoint.x = contentView.getMeasuredWidth();
                    arrowPoint.y = (contentView.getMeasuredHeight() / 2) - (arrowView.getHeight() / 2);
                    return arrowPoint;
                }
                arrowPoint.x = 0;
                // Vertically centered: with content 200 high and arrow 40 high, y = 100 - 20 = 80.
                arrowPoint.y = (contentView.getMeasuredHeight() / 2) - (arrowView.getHeight() / 2);
                return arrowPoint;
            case 8:
                if (isLayoutRtl) {
                    arrowPoint.x = contentView.getMeasuredWidth();
                    arrowPoint.y = linkOffset;
                    return arrowPoint;
                }
                arrowPoint.x = 0;
                arrowPoint.y = linkOffset;
                return arrowPoint;
            case 9:
                if (isLayoutRtl) {
                    arrowPoint.x = contentView.getMeasuredWidth();
                    arrowPoint.y = (contentView.getMeasuredHeight() - linkOffset) - arrowView.getMeasuredHeight();
                    return arrowPoint;
                }
                arrowPoint.x = 0;
                // The arrow ends linkOffset above the content's bottom: with content 200, offset
                // 16 and arrow 40, y = 200 - 16 - 40 = 144.
                arrowPoint.y = (contentView.getMeasuredHeight() - linkOffset) - arrowView.getHeight();
                return arrowPoint;
            case 10:
                if (isLayoutRtl) {
                    arrowPoint.x = 0;
                    arrowPoint.y = (contentView.getMeasuredHeight() / 2) - (arrowView.getHeight() / 2);
                    return arrowPoint;
                }
                // Right modes in left-to-right put the arrow just past the content's width.
                arrowPoint.x = contentView.getMeasuredWidth();
                arrowPoint.y = (contentView.getMeasuredHeight() / 2) - (arrowView.getHeight() / 2);
                return arrowPoint;
            case 11:
                if (isLayoutRtl) {
                    arrowPoint.x = 0;
                    arrowPoint.y = linkOffset;
                    return arrowPoint;
                }
                arrowPoint.x = contentView.getMeasuredWidth();
                arrowPoint.y = linkOffset;
                return arrowPoint;
            case 12:
                if (isLayoutRtl) {
                    arrowPoint.x = 0;
                    arrowPoint.y = (contentView.getMeasuredHeight() - linkOffset) - arrowView.getHeight();
                    return arrowPoint;
                }
                arrowPoint.x = contentView.getMeasuredWidth();
                arrowPoint.y = (contentView.getMeasuredHeight() - linkOffset) - arrowView.getMeasuredHeight();
                return arrowPoint;
            default:
                return arrowPoint;
        }
    }

    /**
     * Derives the content's top-left corner from the arrow point by removing the offset that
     * calculateArrowPoint added along the arrow's edge. On the other axis the content is placed
     * beside the arrow, after it or before it. Example, top mode with content 300x200 and arrow
     * 40x20: arrow x 130 gives content x = 130 - (300 - 40) / 2 = 0, and y = 0 + 20 = 20, just
     * below the arrow.
     */
    private Point calculateContentPoint(ArrowMode arrowMode, Point arrowPoint) {
        Point contentPoint = new Point();
        boolean isLayoutRtl = ViewUtils.isLayoutRtl(this);
        switch (ArrowModeIndexMap.modeIndex[arrowMode.ordinal()]) {
            case 1:
                contentPoint.x = arrowPoint.x - ((contentView.getMeasuredWidth() - arrowView.getMeasuredWidth()) / 2);
                contentPoint.y = arrowPoint.y + arrowView.getMeasuredHeight();
                return contentPoint;
            case 2:
                if (isLayoutRtl) {
                    // Trace for right-to-left top-left: arrow x 244 gives 244 - (300 - 40 - 16) =
                    // 0.
                    contentPoint.x = arrowPoint.x - ((contentView.getMeasuredWidth() - arrowView.getMeasuredWidth()) - this.linkOffset);
                    contentPoint.y = arrowPoint.y + arrowView.getMeasuredHeight();
                    return contentPoint;
                }
                // Left-to-right top-left: arrow x 16 minus linkOffset 16 gives 0.
                contentPoint.x = arrowPoint.x - this.linkOffset;
                contentPoint.y = arrowPoint.y + arrowView.getMeasuredHeight();
                return contentPoint;
            case 3:
                if (isLayoutRtl) {
                    contentPoint.x = arrowPoint.x - this.linkOffset;
                    contentPoint.y = arrowPoint.y + arrowView.getMeasuredHeight();
                    return contentPoint;
                }
                contentPoint.x = arrowPoint.x - ((contentView.getMeasuredWidth() - arrowView.getMeasuredWidth()) - this.linkOffset);
                contentPoint.y = arrowPoint.y + arrowView.getMeasuredHeight();
                return contentPoint;
            case 4:
                contentPoint.x = arrowPoint.x - ((contentView.getMeasuredWidth() - arrowView.getMeasuredWidth()) / 2);
                // Bottom modes place the content above the arrow: an arrow at y 200 with content
                // 200 high gives y 0.
                contentPoint.y = arrowPoint.y - contentView.getMeasuredHeight();
                return contentPoint;
            case 5:
                if (isLayoutRtl) {
                    contentPoint.x = arrowPoint.x - ((contentView.getMeasuredWidth() - arrowView.getMeasuredWidth()) - this.linkOffset);
                    contentPoint.y = arrowPoint.y - contentView.getMeasuredHeight();
                    return contentPoint;
                }
                contentPoint.x = arrowPoint.x - this.linkOffset;
                contentPoint.y = arrowPoint.y - contentView.getMeasuredHeight();
                return contentPoint;
            case 6:
                if (isLayoutRtl) {
                    contentPoint.x = arrowPoint.x - this.linkOffset;
                    contentPoint.y = arrowPoint.y - contentView.getMeasuredHeight();
                    return contentPoint;
                }
                contentPoint.x = arrowPoint.x - ((contentView.getMeasuredWidth() - arrowView.getMeasuredWidth()) - this.linkOffset);
                contentPoint.y = arrowPoint.y - contentView.getMeasuredHeight();
                return contentPoint;
            case 7:
                if (isLayoutRtl) {
                    // The arrow was placed at x = content width, so the content starts one content
                    // width to its left: 300 - 300 = 0.
                    contentPoint.x = arrowPoint.x - contentView.getMeasuredWidth();
                    contentPoint.y = arrowPoint.y - ((contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2);
                    return contentPoint;
                }
                // The content starts right after the arrow's width, so a panel with arrow 20 wide
                // puts the content at x 20.
                contentPoint.x = arrowPoint.x + arrowView.getMeasuredWidth();
                contentPoint.y = arrowPoint.y - ((contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2);
                return contentPoint;
            case 8:
                if (isLayoutRtl) {
                    contentPoint.x = arrowPoint.x - contentView.getMeasuredWidth();
                    contentPoint.y = arrowPoint.y - this.linkOffset;
                    return contentPoint;
                }
                contentPoint.x = arrowPoint.x + arrowView.getMeasuredWidth();
                contentPoint.y = arrowPoint.y - this.linkOffset;
                return contentPoint;
            case 9:
                if (isLayoutRtl) {
                    contentPoint.x = arrowPoint.x - contentView.getMeasuredWidth();
                    // Example: arrow y 144, content 200, arrow 40, offset 16 gives 144 - (200 - 40
                    // - 16) = 0.
                    contentPoint.y = arrowPoint.y - ((contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) - this.linkOffset);
                    return contentPoint;
                }
                contentPoint.x = arrowPoint.x + arrowView.getMeasuredWidth();
                contentPoint.y = arrowPoint.y - ((contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) - this.linkOffset);
                return contentPoint;
            case 10:
                if (isLayoutRtl) {
                    contentPoint.x = arrowPoint.x + arrowView.getMeasuredWidth();
                    contentPoint.y = arrowPoint.y - ((contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2);
                    return contentPoint;
                }
                // In left-to-right, right modes place the content to the left of the arrow, ending
                // where the arrow begins.
                contentPoint.x = arrowPoint.x - contentView.getMeasuredWidth();
                contentPoint.y = arrowPoint.y - ((contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) / 2);
                return contentPoint;
            case 11:
                if (isLayoutRtl) {
                    contentPoint.x = arrowPoint.x + arrowView.getMeasuredWidth();
                    contentPoint.y = arrowPoint.y - this.linkOffset;
                    return contentPoint;
                }
                contentPoint.x = arrowPoint.x - contentView.getMeasuredWidth();
                contentPoint.y = arrowPoint.y - this.linkOffset;
                return contentPoint;
            case 12:
                if (isLayoutRtl) {
                    contentPoint.x = arrowPoint.x + arrowView.getMeasuredWidth();
                    contentPoint.y = arrowPoint.y - ((contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) - this.linkOffset);
                    return contentPoint;
                }
                contentPoint.x = arrowPoint.x - contentView.getMeasuredWidth();
                contentPoint.y = arrowPoint.y - ((contentView.getMeasuredHeight() - arrowView.getMeasuredHeight()) - this.linkOffset);
                return contentPoint;
            default:
                return contentPoint;
        }
    }

    /**
     * Chains to the three-argument constructor with no default style attribute.
     */
    public ArrowActionSheetPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are looked up by id after inflation. The inflated layout must contain an
        // image view and a view group with these ids, or later measure and layout calls fail on
        // null fields.
        this.arrowView = (AppCompatImageView) findViewById(R.id.action_sheet_arrow_view);
        this.contentView = (ViewGroup) findViewById(R.id.action_sheet_content);
    }

    public ArrowActionSheetPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // All sizes are read once here from dimension resources as whole pixels.
        this.contentPanelRadius = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_content_panel_radius);
        this.linkOffset = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_icon_link_offset);
        this.arrowLongSide = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_icon_long_side);
        this.arrowShortSide = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_icon_short_side);
        this.contentMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_action_sheet_arrow_content_panel_max_height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout positions the children first, and the two calls below then override those
        // positions. The arrow goes first because the content point is derived from the arrow
        // point.
        super.onLayout(changed, l, t, r, b);
        Point arrowPoint = layoutArrowView();
        layoutContentView(arrowPoint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The drawable is loaded only while the arrow has none, and before super.onMeasure so the
        // image view is measured against the drawable's size. A later setArrowMode therefore does
        // not reload it.
        if (this.arrowView.getDrawable() == null) {
            updateArrowDrawable(this.arrowMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after FrameLayout has measured the children and replaces the panel's measured size.
        measureSelf();
    }

    /**
     * Places the arrow at its computed point at its measured size, and returns that point for
     * layoutContentView.
     */
    private Point layoutArrowView() {
        Point arrowPoint = calculateArrowPoint(this.arrowMode);
        AppCompatImageView appCompatImageView = this.arrowView;
        int i = arrowPoint.x;
        appCompatImageView.layout(i, arrowPoint.y, this.arrowView.getMeasuredWidth() + i, arrowPoint.y + this.arrowView.getMeasuredHeight());
        return arrowPoint;
    }

    /**
     * Places the content at its measured size, which measureSelf may have capped.
     */
    private void layoutContentView(Point arrowPoint) {
        Point contentPoint = calculateContentPoint(this.arrowMode, arrowPoint);
        ViewGroup viewGroup = this.contentView;
        int i = contentPoint.x;
        viewGroup.layout(i, contentPoint.y, this.contentView.getMeasuredWidth() + i, contentPoint.y + this.contentView.getMeasuredHeight());
    }

    /**
     * Top and bottom modes each load one drawable, while side modes swap the left and right
     * drawables in right-to-left layouts. Night mode selects the dark variant. A mode whose case
     * number is 0 leaves drawable null, which clears the image.
     */
    private void updateArrowDrawable(ArrowMode mode) {
        Drawable drawable = null;
        boolean isNight = ViewUtils.isNightMode(this.context);
        boolean isLayoutRtl = ViewUtils.isLayoutRtl(this);
        switch (ArrowModeIndexMap.modeIndex[mode.ordinal()]) {
            case 1:
            case 2:
            case 3:
                drawable = ResourceLoader.loadDrawable(this.context, isNight ? R.drawable.miuix_appcompat_arrow_action_sheet_top_dark : R.drawable.miuix_appcompat_arrow_action_sheet_top_light);
                break;
            case 4:
            case 5:
            case 6:
                drawable = ResourceLoader.loadDrawable(this.context, isNight ? R.drawable.miuix_appcompat_arrow_action_sheet_bottom_dark : R.drawable.miuix_appcompat_arrow_action_sheet_bottom_light);
                break;
            case 7:
            case 8:
            case 9:
                if (isLayoutRtl) {
                    drawable = ResourceLoader.loadDrawable(this.context, isNight ? R.drawable.miuix_appcompat_arrow_action_sheet_right_dark : R.drawable.miuix_appcompat_arrow_action_sheet_right_light);
                    break;
                } else {
                    drawable = ResourceLoader.loadDrawable(this.context, isNight ? R.drawable.miuix_appcompat_arrow_action_sheet_left_dark : R.drawable.miuix_appcompat_arrow_action_sheet_left_light);
                    break;
                }
            case 10:
            case 11:
            case 12:
                if (isLayoutRtl) {
                    drawable = ResourceLoader.loadDrawable(this.context, isNight ? R.drawable.miuix_appcompat_arrow_action_sheet_left_dark : R.drawable.miuix_appcompat_arrow_action_sheet_left_light);
                    break;
                } else {
                    drawable = ResourceLoader.loadDrawable(this.context, isNight ? R.drawable.miuix_appcompat_arrow_action_sheet_right_dark : R.drawable.miuix_appcompat_arrow_action_sheet_right_light);
                    break;
                }
        }
        this.arrowView.setImageDrawable(drawable);
    }

    // Caps the content height at the panel's max height and sizes the panel to hold content and arrow.
    private void measureSelf() {
        int arrowWidth = this.arrowView.getMeasuredWidth();
        int arrowHeight = this.arrowView.getMeasuredHeight();
        int contentWidth = this.contentView.getMeasuredWidth();
        int contentHeight = this.contentView.getMeasuredHeight();
        // Top and bottom modes stack the arrow and the content vertically, so the arrow height
        // counts against the height limit.
        if (this.arrowMode == ArrowMode.ARROW_TOP_LEFT_MODE || this.arrowMode == ArrowMode.ARROW_TOP_RIGHT_MODE || this.arrowMode == ArrowMode.ARROW_BOTTOM_LEFT_MODE || this.arrowMode == ArrowMode.ARROW_BOTTOM_RIGHT_MODE || this.arrowMode == ArrowMode.ARROW_TOP_MODE || this.arrowMode == ArrowMode.ARROW_BOTTOM_MODE) {
            if (contentHeight > this.contentMaxHeight - arrowHeight) {
                // Remeasures the content with its width fixed at the current measured width (exact
                // mode) and its height bounded by the limit (at-most mode). Example: a limit of
                // 500, arrow 20 and content 600 give a bound of 480.
                int widthMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth, 1073741824);
                int heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.contentMaxHeight - arrowHeight, Integer.MIN_VALUE);
                measureChild(this.contentView, widthMeasureSpec, heightMeasureSpec);
                // Reads back the capped height so that the panel size below uses it.
                contentHeight = this.contentView.getMeasuredHeight();
            }
        } else if (this.arrowMode == ArrowMode.ARROW_LEFT_MODE || this.arrowMode == ArrowMode.ARROW_RIGHT_MODE || this.arrowMode == ArrowMode.ARROW_LEFT_TOP_MODE || this.arrowMode == ArrowMode.ARROW_LEFT_BOTTOM_MODE || this.arrowMode == ArrowMode.ARROW_RIGHT_TOP_MODE || this.arrowMode == ArrowMode.ARROW_RIGHT_BOTTOM_MODE) {
            // Side modes put the arrow beside the content, so the content gets the whole limit.
            if (contentHeight > this.contentMaxHeight) {
                int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(contentWidth, 1073741824);
                int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(this.contentMaxHeight, Integer.MIN_VALUE);
                measureChild(this.contentView, widthMeasureSpec2, heightMeasureSpec2);
                contentHeight = this.contentView.getMeasuredHeight();
            }
        }
        // Vertical modes make the panel as wide as the content and as tall as arrow plus content.
        // Example: content 300x200 with arrow 40x20 in top mode gives 300x220.
        if (this.arrowMode == ArrowMode.ARROW_TOP_LEFT_MODE || this.arrowMode == ArrowMode.ARROW_TOP_RIGHT_MODE || this.arrowMode == ArrowMode.ARROW_BOTTOM_LEFT_MODE || this.arrowMode == ArrowMode.ARROW_BOTTOM_RIGHT_MODE || this.arrowMode == ArrowMode.ARROW_TOP_MODE || this.arrowMode == ArrowMode.ARROW_BOTTOM_MODE) {
            setMeasuredDimension(contentWidth, arrowHeight + contentHeight);
        } else if (this.arrowMode == ArrowMode.ARROW_LEFT_MODE || this.arrowMode == ArrowMode.ARROW_RIGHT_MODE || this.arrowMode == ArrowMode.ARROW_LEFT_TOP_MODE || this.arrowMode == ArrowMode.ARROW_LEFT_BOTTOM_MODE || this.arrowMode == ArrowMode.ARROW_RIGHT_TOP_MODE || this.arrowMode == ArrowMode.ARROW_RIGHT_BOTTOM_MODE) {
            // Side modes add the arrow width instead. Example: content 300x200 with arrow 20x40
            // gives 320x200.
            setMeasuredDimension(arrowWidth + contentWidth, contentHeight);
        }
    }

    /**
     * Only stores the mode. It takes effect at the next measure and layout, and picks the arrow
     * drawable only if none is set yet.
     */
    public void setArrowMode(ArrowMode mode) {
        this.arrowMode = mode;
    }
}
