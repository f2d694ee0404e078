/*
 * Turns VelraZoStyleModel entries into GameBoxItemView rows for a soltezo adapter. The constructor
 * builds one image-loader option set. Its post-processor reads the delegate's corner radius and
 * stroke width each time it runs, so it sees the values the constructor sets after building.
 * bindRankItem puts RankClickListener on the row and, except for special-type items,
 * RankButtonClickListener on the footer text. Both listeners call the static handlers into private
 * open and install paths that end in reportRankClick.
 */
package app.recommend;

import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import app.velrazo.VelraZoBaseModel;
import app.velrazo.VelraZoStyleModel;
import app.turbo.tracking.TurboAnalytics;
import game.banner.GameBoxItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.miui.gamebooster.common.MarketDownloadV2Activity;
import com.miui.soltezo.utils.FeatureSupportUtils;
import com.miui.securitycenter.R;

/**
 * Adapter item type for rank entries: binds VelraZoStyleModel data to a GameBoxItemView and
 * routes row and install-button clicks to analytics, opening or market download.
 */
public class RankItemDelegate implements ItemType {
    private final Context context;
    /**
     * Shared by every bound row and built once; the anonymous post-processor inside it keeps a
     * reference to this delegate.
     */
    private final DisplayImageOptions imageOptions;
    /**
     * Both values are in pixels from dimension resources; the post-processor reads them through
     * the static accessors at the bottom of the class.
     */
    private final float cornerRadius;
    private final float strokeWidth;

    public RankItemDelegate(Context context) {
        // Images decode as RGB_565, are down-sampled by a whole-number factor and are cached in
        // memory and on disk. The post-processor then copies each one into an ARGB_4444 bitmap, so
        // the area outside the rounded corners can be transparent.
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_image_background)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .postProcessor(new com.nostra13.universalimageloader.core.process.BitmapProcessor() {
                    // Draws a translucent rounded border, then the bitmap as a rounded rect inside it.
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        // Worked example, a 100x80 bitmap with strokeWidth 4: the border rect is
                        // (2,2,98,78) and its line is 2 wide, so the line covers 1 to 3 pixels in
                        // from each edge.
                        float halfStroke = getStrokeWidth(RankItemDelegate.this) / 2;
                        float width = (float) bitmap.getWidth();
                        float height = (float) bitmap.getHeight();
                        RectF rectF = new RectF(halfStroke, halfStroke, width - halfStroke, height - halfStroke);
                        Canvas canvas = new Canvas(bitmap2);
                        paint.setColor(Color.parseColor("#33FFFFFF"));
                        paint.setStrokeWidth(getStrokeWidth(RankItemDelegate.this) / 2);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRoundRect(rectF, getCornerRadius(RankItemDelegate.this), getCornerRadius(RankItemDelegate.this), paint);
                        // The image rect is inset by the full stroke width, giving (4,4,96,76) in
                        // the same example, so the image never overlaps the border line.
                        float strokeWidth2 = getStrokeWidth(RankItemDelegate.this);
                        float strokeWidth3 = getStrokeWidth(RankItemDelegate.this);
                        float strokeWidth4 = getStrokeWidth(RankItemDelegate.this);
                        float strokeWidth5 = getStrokeWidth(RankItemDelegate.this);
                        RectF rectF2 = new RectF(strokeWidth2, strokeWidth3, width - strokeWidth4, height - strokeWidth5);
                        Paint paint2 = new Paint();
                        paint2.setAntiAlias(true);
                        // The shader is not scaled, so source pixels keep their positions and the
                        // outer strokeWidth-wide band of the image is simply not drawn.
                        paint2.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                        paint2.setStyle(Paint.Style.FILL);
                        canvas.drawRoundRect(rectF2, getCornerRadius(RankItemDelegate.this), getCornerRadius(RankItemDelegate.this), paint2);
                        return bitmap2;
                    }
                })
                .considerExifParams(true)
                .build();
        // context, cornerRadius and strokeWidth are assigned after the options are built; this
        // works because the processor runs only later, when an image loads.
        this.context = context;
        cornerRadius = context.getResources().getDimension(R.dimen.recommend_recycler_game_box_item_corner_radius);
        strokeWidth = context.getResources().getDimension(R.dimen.recommend_recycler_box_stroke_width);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public boolean matches(Object data, int position) {
        // The cast assumes every adapter item is a VelraZoBaseModel.
        return isRankItem((VelraZoBaseModel) data, position);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, Object data, int position) {
        bindRankItem(holder, (VelraZoBaseModel) data, position);
    }

    @Override
    public View getItemView() {
        return new GameBoxItemView(context);
    }

    public void bindRankItem(ItemViewHolder holder, VelraZoBaseModel item, int position) {
        // Returns without binding or attaching listeners when the item is not a VelraZoStyleModel,
        // which leaves the recycled view as it was.
        if (!(item instanceof VelraZoStyleModel)) return;
        VelraZoStyleModel velraZoStyleModel = (VelraZoStyleModel) item;
        GameBoxItemView gameBoxItemView = (GameBoxItemView) holder.itemView;
        gameBoxItemView.bind(velraZoStyleModel, imageOptions, position);
        gameBoxItemView.setOnClickListener(new RankClickListener(this, item, position));
        // Special-type items get no install-button listener; one from an earlier bind is cleared, and
        // taps on the footer reach the row as on a new card.
        if (!velraZoStyleModel.isSpecialType()) {
            gameBoxItemView.getBinding().footerText.setOnClickListener(new RankButtonClickListener(this, velraZoStyleModel, item, position));
        } else {
            gameBoxItemView.getBinding().footerText.setOnClickListener(null);
            gameBoxItemView.getBinding().footerText.setClickable(false);
        }
    }

    @Override
    public boolean isClickable() {
        // AdapterHelper decides per item type whether rows respond to taps, not per item.
        return AdapterHelper.isItemEnabled(this);
    }

    public boolean isRankItem(VelraZoBaseModel item, int position) {
        return item instanceof VelraZoStyleModel;
    }

    private void openRankDetail(VelraZoBaseModel item, int position, View view) {
        reportRankClick(item, position, false);
    }

    /**
     * The market download starts first and the install click is logged after; the item itself is
     * not opened.
     */
    private void installRankApp(VelraZoStyleModel downloadItem, VelraZoBaseModel item, int position, View view) {
        MarketDownloadV2Activity.start(context, downloadItem.getInstallLink());
        reportRankClick(item, position, true);
    }

    /**
     * Same flow as the banner delegate but with the rank-list label. Install clicks are only
     * logged. Detail clicks also open the item, then call FeatureSupportUtils with the context and
     * null.
     */
    public void reportRankClick(VelraZoBaseModel item, int position, boolean clickInstall) {
        TurboAnalytics.trackItemClick(item, "排行榜", clickInstall ? "安装按钮" : "游戏详情页", position, "1513.2.3.1.38804");
        if (!clickInstall) {
            item.open();
            FeatureSupportUtils.ensureFeatureSupported(context, null);
        }
    }

    public static void handleButtonClick(RankItemDelegate delegate, VelraZoStyleModel velraZoStyleModel, VelraZoBaseModel velraZoBaseModel, int position, View view) {
        delegate.installRankApp(velraZoStyleModel, velraZoBaseModel, position, view);
    }

    public static void handleItemClick(RankItemDelegate delegate, VelraZoBaseModel item, int position, View v) {
        delegate.openRankDetail(item, position, v);
    }

    /**
     * Package-level accessors that the anonymous post-processor uses to read the private fields.
     */
    static float getStrokeWidth(RankItemDelegate delegate) {
        return delegate.strokeWidth;
    }
    static float getCornerRadius(RankItemDelegate delegate) {
        return delegate.cornerRadius;
    }
}
