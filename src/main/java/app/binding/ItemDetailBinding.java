/*
 * Binds one warning item row, rooted in a ConstraintLayout, to nineteen child references. These
 * include text views, images, two guidelines, a barrier and a plain divider view. inflate and
 * inflateAttached build the root from R.layout.item_detail and hand it to bind. bind can also wrap
 * a root inflated elsewhere, such as a reused row. bind records the ID it is about to search
 * before each lookup, so the NullPointerException always names the first absent child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

/**
 * All fields are final and fixed at construction. getRoot returns the same ConstraintLayout that
 * bind received.
 */
public final class ItemDetailBinding implements ViewBinding {
    /**
     * Barrier and Guideline are ConstraintLayout helpers rather than visible content, yet bind
     * still requires each to be present.
     */
    public final Barrier barrier;
    public final AppCompatTextView tvPublishTime;
    public final AppCompatTextView tvScale;
    public final TextView tvWarningLocation;
    public final TextView tvAreaName;
    public final Guideline startGuide;
    public final Guideline endGuide;
    public final AppCompatTextView tvWarningType;
    public final AppCompatTextView tvLevel;
    public final ImageView ivPreparedness;
    public final AppCompatTextView tvRss;
    public final ImageView ivDelete;
    /**
     * Typed as a plain View, so bind needs no cast for it and accepts any view class under that
     * ID.
     */
    public final View divider;
    public final TextView tvY;
    public final AppCompatImageView ivArrow;
    public final ImageView ivExpand;
    public final ImageView ivState;
    public final TextView tvAd;
    public final TextView tvW;
    private final ConstraintLayout rootView;

    /**
     * The argument order matches both the field order and the lookup order in bind. Several
     * adjacent parameters share a type, so a reordering compiles but swaps views between fields.
     */
    private ItemDetailBinding(ConstraintLayout rootView, Barrier barrier, AppCompatTextView tvPublishTime, AppCompatTextView tvScale, TextView tvWarningLocation, TextView tvAreaName, Guideline startGuide, Guideline endGuide, AppCompatTextView tvWarningType, AppCompatTextView tvLevel, ImageView ivPreparedness, AppCompatTextView tvRss, ImageView ivDelete, View divider, TextView tvY, AppCompatImageView ivArrow, ImageView ivExpand, ImageView ivState, TextView tvAd, TextView tvW) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.tvPublishTime = tvPublishTime;
        this.tvScale = tvScale;
        this.tvWarningLocation = tvWarningLocation;
        this.tvAreaName = tvAreaName;
        this.startGuide = startGuide;
        this.endGuide = endGuide;
        this.tvWarningType = tvWarningType;
        this.tvLevel = tvLevel;
        this.ivPreparedness = ivPreparedness;
        this.tvRss = tvRss;
        this.ivDelete = ivDelete;
        this.divider = divider;
        this.tvY = tvY;
        this.ivArrow = ivArrow;
        this.ivExpand = ivExpand;
        this.ivState = ivState;
        this.tvAd = tvAd;
        this.tvW = tvW;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Delegates with a null parent and no attach, leaving the root without parent-derived layout
     * params.
     */
    public static ItemDetailBinding inflate(LayoutInflater layoutInflater) {
        return inflateAttached(layoutInflater, null, false);
    }

    public static ItemDetailBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false here. When attachToParent is true, addView does the
        // attaching and needs viewGroup to be non-null.
        View inflate = layoutInflater.inflate(R.layout.item_detail, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Each step first stores the next ID in id and then looks that ID up. A null result skips
     * every deeper block and falls through to the throw, where id still holds the ID just
     * searched. Example: if the barrier, publish time and scale views exist but the warning
     * location does not, id equals item_detail_tv_warning_location when the throw runs.
     */
    public static ItemDetailBinding bind(View rootView) {
        // Starts at the first ID, so the throw names a valid ID even when the very first lookup
        // fails.
        int id = R.id.item_detail_barrier;
        Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, R.id.item_detail_barrier);
        if (barrier != null) {
            // Overwritten only after the barrier is confirmed present. This is why a failure
            // leaves id pointing at the lookup that failed rather than at one that succeeded.
            id = R.id.item_detail_tv_publish_time;
            AppCompatTextView tvPublishTime = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_tv_publish_time);
            if (tvPublishTime != null) {
                id = R.id.item_detail_tv_scale;
                AppCompatTextView tvScale = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_tv_scale);
                if (tvScale != null) {
                    id = R.id.item_detail_tv_warning_location;
                    TextView tvWarningLocation = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_tv_warning_location);
                    if (tvWarningLocation != null) {
                        id = R.id.item_detail_tv_area_name;
                        TextView tvAreaName = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_tv_area_name);
                        if (tvAreaName != null) {
                            id = R.id.item_detail_start_guide;
                            Guideline startGuide = (Guideline) ViewBindings.findChildViewById(rootView, R.id.item_detail_start_guide);
                            if (startGuide != null) {
                                id = R.id.item_detail_end_guide;
                                Guideline endGuide = (Guideline) ViewBindings.findChildViewById(rootView, R.id.item_detail_end_guide);
                                if (endGuide != null) {
                                    id = R.id.item_detail_tv_warning_type;
                                    AppCompatTextView tvWarningType = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_tv_warning_type);
                                    if (tvWarningType != null) {
                                        id = R.id.item_detail_tv_level;
                                        AppCompatTextView tvLevel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_tv_level);
                                        if (tvLevel != null) {
                                            id = R.id.item_detail_iv_preparedness;
                                            ImageView ivPreparedness = (ImageView) ViewBindings.findChildViewById(rootView, R.id.item_detail_iv_preparedness);
                                            if (ivPreparedness != null) {
                                                id = R.id.item_detail_tv_rss;
                                                AppCompatTextView tvRss = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_tv_rss);
                                                if (tvRss != null) {
                                                    id = R.id.item_detail_iv_delete;
                                                    ImageView ivDelete = (ImageView) ViewBindings.findChildViewById(rootView, R.id.item_detail_iv_delete);
                                                    if (ivDelete != null) {
                                                        id = R.id.item_detail_divider;
                                                        // No cast is needed, because findChildViewById
                                                        // already returns a View.
                                                        View divider = ViewBindings.findChildViewById(rootView, R.id.item_detail_divider);
                                                        if (divider != null) {
                                                            id = R.id.item_detail_tv_y;
                                                            TextView tvY = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_tv_y);
                                                            if (tvY != null) {
                                                                id = R.id.item_detail_iv_arrow;
                                                                AppCompatImageView ivArrow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.item_detail_iv_arrow);
                                                                if (ivArrow != null) {
                                                                    id = R.id.item_detail_iv_expand;
                                                                    ImageView ivExpand = (ImageView) ViewBindings.findChildViewById(rootView, R.id.item_detail_iv_expand);
                                                                    if (ivExpand != null) {
                                                                        id = R.id.item_detail_iv_state;
                                                                        ImageView ivState = (ImageView) ViewBindings.findChildViewById(rootView, R.id.item_detail_iv_state);
                                                                        if (ivState != null) {
                                                                            id = R.id.item_detail_tv_ad;
                                                                            TextView tvAd = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_tv_ad);
                                                                            if (tvAd != null) {
                                                                                id = R.id.item_detail_tv_w;
                                                                                TextView tvW = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_detail_tv_w);
                                                                                // Last lookup: id already holds item_detail_tv_w, so
                                                                                // a missing tvW is reported under that ID.
                                                                                if (tvW != null) {
                                                                                    // The root is cast only after all nineteen lookups
                                                                                    // succeed. A non-ConstraintLayout root therefore
                                                                                    // throws ClassCastException here, and only when no
                                                                                    // child is missing.
                                                                                    return new ItemDetailBinding((ConstraintLayout) rootView, barrier, tvPublishTime, tvScale, tvWarningLocation, tvAreaName, startGuide, endGuide, tvWarningType, tvLevel, ivPreparedness, tvRss, ivDelete, divider, tvY, ivArrow, ivExpand, ivState, tvAd, tvW);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only by falling out of the nested ifs. getResourceName turns id into a
        // package:type/entry name and throws Resources.NotFoundException for an ID the resources
        // do not know.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
