/*
 * Holds typed references to the children of a detail panel layout whose root is a RelativeLayout,
 * so callers read fields instead of searching by ID. It has twenty-three public view fields, and
 * one of them is the root itself. The only way to build one is bind. bind takes an already
 * inflated root, looks up each child in a fixed order and passes them all to the private
 * constructor, after which the instance never changes. No inflate method exists here, so the
 * caller inflates the layout and hands its root to bind. A missing child stops the lookup at the
 * first gap and raises a NullPointerException naming that ID.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

/**
 * Every public field is final and set once by the constructor, so a binding stays tied to the one
 * view tree it was built from. To cover another inflated panel, bind that root to get a new
 * instance.
 */
public final class DetailPanelBinding implements ViewBinding {
    public final TextView amountText;
    public final RelativeLayout bottomBar;
    public final ConstraintLayout footer;
    public final LinearLayout contentLayout;
    public final TextView dateText;
    /**
     * This is the same RelativeLayout object as rootView, because bind passes the cast root for
     * both arguments. Changing the header's layout params or visibility therefore changes the
     * whole panel.
     */
    public final RelativeLayout header;
    public final TextView hintText;
    public final ImageView iconLeft;
    public final ImageView iconRight;
    public final AppCompatTextView labelThree;
    public final Flow tagFlow;
    public final TextView titleView;
    public final TextView totalText;
    public final AppCompatTextView labelOne;
    public final AppCompatTextView labelTwo;
    public final AppCompatTextView labelFive;
    public final AppCompatTextView labelSix;
    public final AppCompatTextView labelFour;
    public final NestedScrollView scrollView;
    public final CheckBox toggle;
    public final TextView statusText;
    public final AppCompatTextView labelSeven;
    public final AppCompatTextView labelEight;
    /**
     * Kept private and returned through getRoot, which declares it as a RelativeLayout so callers
     * keep that type.
     */
    private final RelativeLayout rootView;

    /**
     * The parameter order differs from the field declaration order. bind's single call must match
     * this list position by position. Many neighbouring parameters share a type, so a swap still
     * compiles but wires the wrong view into a field.
     */
    private DetailPanelBinding(RelativeLayout rootView, NestedScrollView scrollView, TextView titleView, LinearLayout contentLayout, RelativeLayout header, AppCompatTextView labelOne, AppCompatTextView labelTwo, AppCompatTextView labelThree, AppCompatTextView labelFour, AppCompatTextView labelFive, AppCompatTextView labelSix, AppCompatTextView labelSeven, AppCompatTextView labelEight, ConstraintLayout footer, ImageView iconLeft, ImageView iconRight, TextView hintText, Flow tagFlow, CheckBox toggle, TextView statusText, RelativeLayout bottomBar, TextView amountText, TextView totalText, TextView dateText) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.titleView = titleView;
        this.contentLayout = contentLayout;
        this.header = header;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
        this.footer = footer;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.hintText = hintText;
        this.tagFlow = tagFlow;
        this.toggle = toggle;
        this.statusText = statusText;
        this.bottomBar = bottomBar;
        this.amountText = amountText;
        this.totalText = totalText;
        this.dateText = dateText;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Precondition: view must be the root of this layout and must be a RelativeLayout. Each
     * ViewBindings.findChildViewById call searches the root's descendants for one ID. A null
     * result ends the nested chain, and the matching else branch records that ID for the error
     * message. As a result, only the first missing view is reported, even when several are absent.
     */
    public static DetailPanelBinding bind(View view) {
        // Set on exactly one failure branch before the throw; the success path returns before this
        // variable is ever read.
        int id;
        // Each cast is not checked against the layout. A view found under the ID but of another
        // class throws ClassCastException at the cast. An absent view yields null and takes the
        // else branch instead.
        NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, R.id.detail_panel_scroll_view);
        if (nestedScrollView != null) {
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.detail_panel_title_view);
            if (textView != null) {
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.detail_panel_content_layout);
                if (linearLayout != null) {
                    // The root cast comes after the first three lookups. If the root is not a
                    // RelativeLayout, the ClassCastException appears only when the scroll view,
                    // title and content layout all exist; otherwise the missing-view exception is
                    // thrown first.
                    RelativeLayout relativeLayout = (RelativeLayout) view;
                    AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.detail_panel_label_one);
                    if (appCompatTextView != null) {
                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.detail_panel_label_two);
                        if (appCompatTextView2 != null) {
                            AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.detail_panel_label_three);
                            if (appCompatTextView3 != null) {
                                AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.detail_panel_label_four);
                                if (appCompatTextView4 != null) {
                                    AppCompatTextView appCompatTextView5 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.detail_panel_label_five);
                                    if (appCompatTextView5 != null) {
                                        AppCompatTextView appCompatTextView6 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.detail_panel_label_six);
                                        if (appCompatTextView6 != null) {
                                            AppCompatTextView appCompatTextView7 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.detail_panel_label_seven);
                                            if (appCompatTextView7 != null) {
                                                AppCompatTextView appCompatTextView8 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.detail_panel_label_eight);
                                                if (appCompatTextView8 != null) {
                                                    ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.detail_panel_footer);
                                                    if (constraintLayout != null) {
                                                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.detail_panel_icon_left);
                                                        if (imageView != null) {
                                                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.detail_panel_icon_right);
                                                            if (imageView2 != null) {
                                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.detail_panel_hint_text);
                                                                if (textView2 != null) {
                                                                    Flow flow = (Flow) ViewBindings.findChildViewById(view, R.id.detail_panel_tag_flow);
                                                                    if (flow != null) {
                                                                        CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(view, R.id.detail_panel_toggle);
                                                                        if (checkBox != null) {
                                                                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.detail_panel_status_text);
                                                                            if (textView3 != null) {
                                                                                RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.detail_panel_bottom_bar);
                                                                                if (relativeLayout2 != null) {
                                                                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.detail_panel_amount_text);
                                                                                    if (textView4 != null) {
                                                                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.detail_panel_total_text);
                                                                                        if (textView5 != null) {
                                                                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.detail_panel_date_text);
                                                                                            if (textView6 != null) {
                                                                                                // relativeLayout is passed twice, as rootView and
                                                                                                // again as header, and relativeLayout2 becomes
                                                                                                // bottomBar. Apart from that repeat, the arguments
                                                                                                // follow the same order as the lookups above.
                                                                                                return new DetailPanelBinding(relativeLayout, nestedScrollView, textView, linearLayout, relativeLayout, appCompatTextView, appCompatTextView2, appCompatTextView3, appCompatTextView4, appCompatTextView5, appCompatTextView6, appCompatTextView7, appCompatTextView8, constraintLayout, imageView, imageView2, textView2, flow, checkBox, textView3, relativeLayout2, textView4, textView5, textView6);
                                                                                            }
                                                                                            // Reached only when every earlier view was found and
                                                                                            // the date text alone is missing.
                                                                                            id = R.id.detail_panel_date_text;
                                                                                        } else {
                                                                                            id = R.id.detail_panel_total_text;
                                                                                        }
                                                                                    } else {
                                                                                        id = R.id.detail_panel_amount_text;
                                                                                    }
                                                                                } else {
                                                                                    id = R.id.detail_panel_bottom_bar;
                                                                                }
                                                                            } else {
                                                                                id = R.id.detail_panel_status_text;
                                                                            }
                                                                        } else {
                                                                            id = R.id.detail_panel_toggle;
                                                                        }
                                                                    } else {
                                                                        id = R.id.detail_panel_tag_flow;
                                                                    }
                                                                } else {
                                                                    id = R.id.detail_panel_hint_text;
                                                                }
                                                            } else {
                                                                id = R.id.detail_panel_icon_right;
                                                            }
                                                        } else {
                                                            id = R.id.detail_panel_icon_left;
                                                        }
                                                    } else {
                                                        id = R.id.detail_panel_footer;
                                                    }
                                                } else {
                                                    // Example: if the first seven labels exist and label
                                                    // eight does not, control lands here and the message
                                                    // names detail_panel_label_eight. This happens even
                                                    // if the footer and every later view are missing
                                                    // too, because they are never looked up.
                                                    id = R.id.detail_panel_label_eight;
                                                }
                                            } else {
                                                id = R.id.detail_panel_label_seven;
                                            }
                                        } else {
                                            id = R.id.detail_panel_label_six;
                                        }
                                    } else {
                                        id = R.id.detail_panel_label_five;
                                    }
                                } else {
                                    id = R.id.detail_panel_label_four;
                                }
                            } else {
                                id = R.id.detail_panel_label_three;
                            }
                        } else {
                            id = R.id.detail_panel_label_two;
                        }
                    } else {
                        id = R.id.detail_panel_label_one;
                    }
                } else {
                    id = R.id.detail_panel_content_layout;
                }
            } else {
                id = R.id.detail_panel_title_view;
            }
        } else {
            // An absent scroll view is reported before anything else, since it is the first
            // lookup.
            id = R.id.detail_panel_scroll_view;
        }
        // getResourceName turns the integer ID into a package:type/entry string so the message
        // names the view readably. It throws Resources.NotFoundException if the ID is unknown to
        // the view's resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
