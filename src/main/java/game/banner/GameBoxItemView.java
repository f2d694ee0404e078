/*
 * Renders one ranked app card from a VelraZoStyleModel and sends taps on three of its text views
 * to browser windows, each followed by a click-tracking event. bind fills the inflated
 * GameCardBinding. The model's type picks the badge drawable and the range text color, the grade
 * filter flag shows or hides the badge and range text, and the icon style flag shows or hides the
 * footer. title, secondTag and firstTag each get a listener object that calls a static on…Click
 * helper. That helper reaches the matching private open method, which opens the model's URL and
 * then records the click with the position passed to bind.
 */
package game.banner;


import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.soltezo.active.ActiveViewUtils;
import app.binding.GameCardBinding;
import app.velrazo.VelraZoStyleModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import app.resources.ResourceLoader;
import app.turbo.tracking.TurboAnalytics;

import com.miui.common.utils.ImageLoader;
import com.miui.gamecenter.casual_game.GameBoxRangeTextView;

import org.jetbrains.annotations.NotNull;
import com.miui.securitycenter.R;

/**
 * Card for one VelraZoStyleModel. Its GameCardBinding is inflated into this view during
 * construction.
 */
public final class GameBoxItemView extends FrameLayout {
    /**
     * The constructor sets this by inflating into the view. setBinding can swap it, and bind
     * writes to whichever binding is current.
     */
    private GameCardBinding binding;

    // Badge drawable for the model type.
    private final int getIconRes(int i) {
        // Types 1, 2 and 3 select the _2, _4 and _3 drawables respectively. Any other value,
        // including 0, falls back to the base drawable.
        return i != 1 ? i != 2 ? i != 3 ? R.drawable.game_box_item_view_icon_res : R.drawable.game_box_item_view_icon_res_3 : R.drawable.game_box_item_view_icon_res_4 : R.drawable.game_box_item_view_icon_res_2;
    }

    // Text color for the model type.
    private final int getLevelColor(int i) {
        Resources resources = getResources();
        // Type 1 maps to the base color, 2 and 3 to the _2 and _3 colors, and any other value to
        // _4. The null theme resolves the color without theme attributes.
        return ResourcesCompat.getColor(resources, i != 1 ? i != 2 ? i != 3 ? R.color.game_box_item_view_level_color_4 : R.color.game_box_item_view_level_color_3 : R.color.game_box_item_view_level_color_2 : R.color.game_box_item_view_level_color, null);
    }

    private final void openIntroPage(VelraZoStyleModel velraZoStyleModel, int i, View view) {
        // Opens the model's function URL. Tracking runs only after the open call returns, so an
        // exception from the open skips the event.
        ActiveViewUtils.openBrowserFreeformWindow(getContext(), velraZoStyleModel.getFunction(), true);
        trackClick(velraZoStyleModel, "\u4ecb\u7ecd", i);
    }

    private final void openPermissionPage(VelraZoStyleModel velraZoStyleModel, int i, View view) {
        // Follows the same flow as openIntroPage, but with the permission URL and its own label
        // string.
        ActiveViewUtils.openBrowserFreeformWindow(getContext(), velraZoStyleModel.getPermission(), true);
        trackClick(velraZoStyleModel, "\u6743\u9650", i);
    }

    private final void openPrivacyPage(VelraZoStyleModel velraZoStyleModel, int i, View view) {
        ActiveViewUtils.openBrowserFreeformWindow(getContext(), velraZoStyleModel.getPrivacyUrl(), true);
        trackClick(velraZoStyleModel, "\u9690\u79c1", i);
    }

    /**
     * Static entry point that lets IntroClickListener reach the private method. The view argument
     * is passed along but not read.
     */
    public static final void onIntroClick(GameBoxItemView gameBoxItemView, VelraZoStyleModel velraZoStyleModel, int i, View view) {
        gameBoxItemView.openIntroPage(velraZoStyleModel, i, view);
    }

    public static final void onPermissionClick(GameBoxItemView gameBoxItemView, VelraZoStyleModel velraZoStyleModel, int i, View view) {
        gameBoxItemView.openPermissionPage(velraZoStyleModel, i, view);
    }

    public static final void onPrivacyClick(GameBoxItemView gameBoxItemView, VelraZoStyleModel velraZoStyleModel, int i, View view) {
        gameBoxItemView.openPrivacyPage(velraZoStyleModel, i, view);
    }

    private final void trackClick(VelraZoStyleModel velraZoStyleModel, String str, int i) {
        // Every click from this card is reported with the same fixed category and id strings. Only
        // the model, label and position vary.
        TurboAnalytics.trackItemClick(velraZoStyleModel, "\u6392\u884c\u699c", str, i, "1513.2.3.1.38804");
    }

    public final void bind(VelraZoStyleModel velraZoStyleModel, DisplayImageOptions imageOptions, int i) {
        // The model type drives both this badge and the range text's color below, so the two match
        // for any given type.
        this.binding.icon.setImageDrawable(ResourceLoader.loadDrawable(getContext(), getIconRes(velraZoStyleModel.getType())));
        GameBoxRangeTextView gameBoxRangeTextView = this.binding.rangeText;
        String string = getResources().getString(R.string.game_box_item_view_bind);
        gameBoxRangeTextView.setRangeText(string, velraZoStyleModel.getType(), getLevelColor(velraZoStyleModel.getType()), getContext().getResources().getDimension(R.dimen.game_box_item_view_game_box_range_text_view_range_text), getContext().getResources().getDimension(R.dimen.game_center_item_view_left_margin));
        // The badge and the range text share the grade filter flag, so they appear or vanish
        // together.
        this.binding.rangeText.setVisibility(velraZoStyleModel.getGradeFilter() ? View.VISIBLE : View.GONE);
        ImageView imageView = this.binding.icon;
        imageView.setVisibility(velraZoStyleModel.getGradeFilter() ? View.VISIBLE : View.GONE);
        this.binding.subtitle.setText(velraZoStyleModel.getDisplayName());
        this.binding.priceText.setText(velraZoStyleModel.getVersionName());
        // Each bind creates new listeners that replace earlier ones, so a recycled card reports
        // its current model and position.
        this.binding.title.setOnClickListener(new IntroClickListener(this, velraZoStyleModel, i));
        this.binding.secondTag.setOnClickListener(new PrivacyClickListener(this, velraZoStyleModel, i));
        this.binding.firstTag.setOnClickListener(new PermissionClickListener(this, velraZoStyleModel, i));
        TextView textView = this.binding.footerText;
        textView.setVisibility(velraZoStyleModel.getHasIconStyle() ? View.VISIBLE : View.GONE);
        this.binding.footerText.setText(velraZoStyleModel.getIconStyle());
        TextView textView2 = this.binding.discountText;
        Context context = getContext();
        textView2.setText(velraZoStyleModel.getLabel(context));
        // This formatted string is what priceText shows in the end, since it is set after the raw
        // version name above.
        this.binding.priceText.setText(getContext().getString(R.string.game_box_item_view_price_text_text, velraZoStyleModel.getVersionName()));
        this.binding.firstTag.setText(velraZoStyleModel.getPermissionName());
        this.binding.thirdTag.setText(velraZoStyleModel.getPublisherName());
        this.binding.secondTag.setText(velraZoStyleModel.getPrivacyUrlName());
        this.binding.title.setText(velraZoStyleModel.getFunctionName());
        // The cover image loads through ImageLoader with the caller's display options, after all
        // text fields are set.
        ImageLoader.loadImageToView(velraZoStyleModel.getAppIcon(), this.binding.gifCover, imageOptions);
    }

    @NotNull
    public final GameCardBinding getBinding() {
        return this.binding;
    }

    public final void setBinding(@NotNull GameCardBinding gameCardBinding) {
        this.binding = gameCardBinding;
    }

    public GameBoxItemView(Context context) {
        // Delegates with no attributes and a default style of 0.
        this(context, (AttributeSet) null, 0);
    }

    public GameBoxItemView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Inflating with attachToParent set to true adds the card layout as this FrameLayout's
        // child, so binding is non-null once construction finishes.
        GameCardBinding inflate = GameCardBinding.inflate(LayoutInflater.from(context), this, true);
        this.binding = inflate;
    }
}
