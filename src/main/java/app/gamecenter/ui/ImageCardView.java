/*
 * Renders one card with a title, a summary and an icon. The constructor builds image-loading
 * options once and inflates its layout into itself, keeping the child views in fields. bind fills
 * the two texts from a model block and adds a left margin on odd positions. It does not load the
 * icon directly: it posts a DeferredActionTask, built from the icon path and this view, to the
 * view's message queue. loadImage passes a path, the card's icon view and its stored options to
 * ImageLoader.
 */
package app.gamecenter.ui;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velrazo.VelraZoHomeModel;
import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;

public final class ImageCardView extends LinearLayout {

    /**
     * Built once per card and reused for every icon load made through loadImage.
     */
    private final DisplayImageOptions imageOptions;
    private LinearLayout container;
    private ImageView iconView;
    private TextView summaryView;
    private TextView titleView;

    public ImageCardView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        Intrinsics.checkNotNullParameter(context, "context");
        // RGB_565 stores 2 bytes per pixel instead of 4, and IN_SAMPLE_INT shrinks large images by
        // a whole-number factor. Results are cached in memory and on disk, and EXIF orientation is
        // honored.
        DisplayImageOptions options = (new DisplayImageOptions.Builder()).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        this.imageOptions = options;
        LayoutInflater.from(context).inflate(R.layout.image_card_view_view, this);
        this.container = (LinearLayout)this.findViewById(R.id.image_card_view_container);
        this.titleView = (TextView)this.findViewById(R.id.game_toast_manager_content_view);
        this.summaryView = (TextView)this.findViewById(R.id.image_card_view_summary_view);
        this.iconView = (ImageView)this.findViewById(R.id.image_card_view_icon_view);
    }

    // Default-arguments constructor: mask bit 2 drops attrs, bit 4 resets the style to 0
    public ImageCardView(Context context, AttributeSet attrs, int i, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : i);
    }

    private static final void applyImage(final String path, final ImageCardView view) {
        ImageView iconView = view.iconView;
        DisplayImageOptions options = view.imageOptions;
        ImageLoader.displayImageWithOptions(path, iconView, options);
    }

    public static final void loadImage(String path, ImageCardView view) {
        applyImage(path, view);
    }

    public final void bind(VelraZoHomeModel.VelraZoBlock model, int position) {
        Intrinsics.checkNotNullParameter(model, "model");
        // Odd positions get the left margin: 3 % 2 is 1, and -1 % 2 is -1, which is also nonzero.
        // Even positions leave whatever margin the container already has.
        if (position % 2 != 0) {
            // A null container or layout params without margins skip the margin step without
            // error.
            android.view.ViewGroup.LayoutParams layoutParams = this.container != null ? this.container.getLayoutParams() : null;
            MarginLayoutParams marginParams = null;
            if (layoutParams instanceof MarginLayoutParams) {
                marginParams = (MarginLayoutParams)layoutParams;
            }

            if (marginParams != null) {
                marginParams.leftMargin = this.getContext().getResources().getDimensionPixelSize(R.dimen.game_center_item_view_left_margin);
            }
        }

        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText((CharSequence)model.getSubTitle());
        }

        textView = this.summaryView;
        if (textView != null) {
            textView.setText((CharSequence)model.getMainTitle());
        }

        // A null icon posts nothing, so the icon view keeps whatever it already shows.
        String icon = model.getIcon();
        if (icon != null) {
            Runnable task = (Runnable)(new DeferredActionTask(icon, this));
            this.post(task);
        }

    }
}
