/*
 * Binds a ConstraintLayout-rooted screen that holds a Flow, two buttons, eight text views, a
 * nested scroll view and a spring-back layout. inflateAttached inflates R.layout.scroll_flow and
 * passes the root to bind. bind fetches the thirteen children in a fixed order, stops at the first
 * missing one and throws a NullPointerException naming it. The instance keeps only final
 * references; it sets no listeners and no content.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import miuix.core.widget.NestedScrollView;
import miuix.springback.view.SpringBackLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.miui.securitycenter.R;

/**
 * The field declaration order differs from the constructor order. The constructor's parameter list
 * is the one bind must follow.
 */
public final class ScrollFlowBinding implements ViewBinding {
    public final Button actionButton;
    public final Button button;
    public final TextView captionView;
    public final TextView counterView;
    public final TextView footerView;
    public final Flow flow;
    public final TextView hintView;
    public final TextView infoView;
    /**
     * This NestedScrollView comes from miuix.core.widget, not androidx. The layout must use that
     * class under the scroll view ID, or the cast in bind fails.
     */
    public final NestedScrollView scrollView;
    /**
     * Typed as the miuix SpringBackLayout; bind requires it to be present like every other child.
     */
    public final SpringBackLayout refreshLayout;
    private final ConstraintLayout rootView;
    public final TextView statusView;
    public final TextView subtitleView;
    public final TextView titleView;

    /**
     * The parameters follow the lookup order in bind: button, flow, four text views, the second
     * button, the scroll view, the spring-back layout, then four more text views.
     */
    private ScrollFlowBinding(ConstraintLayout rootView, Button button, Flow flow, TextView titleView, TextView subtitleView, TextView infoView, TextView statusView, Button actionButton, NestedScrollView scrollView, SpringBackLayout refreshLayout, TextView hintView, TextView captionView, TextView footerView, TextView counterView) {
        this.rootView = rootView;
        this.button = button;
        this.flow = flow;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.infoView = infoView;
        this.statusView = statusView;
        this.actionButton = actionButton;
        this.scrollView = scrollView;
        this.refreshLayout = refreshLayout;
        this.hintView = hintView;
        this.captionView = captionView;
        this.footerView = footerView;
        this.counterView = counterView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ScrollFlowBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot false leaves attachment to the attachToParent flag. Passing true for that
        // flag with a null viewGroup throws at addView.
        View inflate = layoutInflater.inflate(R.layout.scroll_flow, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Precondition: view is this layout's root and is a ConstraintLayout. The lookup IDs carry two
     * different prefixes, and each is used exactly as written. Whichever lookup first returns null
     * decides the ID in the error.
     */
    public static ScrollFlowBinding bind(View view) {
        int id;
        // The view under detail_panel_binding2_action_button goes into the field named button. The
        // one under detail_panel_binding2_secondary_button goes into actionButton. Check the
        // constructor positions before renaming either field.
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.detail_panel_binding2_action_button);
        if (button != null) {
            Flow flow = (Flow) ViewBindings.findChildViewById(view, R.id.detail_panel_binding2_content_flow);
            if (flow != null) {
                TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.scroll_flow_title_view);
                if (textView != null) {
                    // The view under detail_panel_binding2_summary_text is stored as subtitleView.
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.detail_panel_binding2_summary_text);
                    if (textView2 != null) {
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.scroll_flow_info_view);
                        if (textView3 != null) {
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.scroll_flow_status_view);
                            if (textView4 != null) {
                                Button button2 = (Button) ViewBindings.findChildViewById(view, R.id.detail_panel_binding2_secondary_button);
                                if (button2 != null) {
                                    NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, R.id.detail_panel_binding2_scroll_view);
                                    if (nestedScrollView != null) {
                                        SpringBackLayout springBackLayout = (SpringBackLayout) ViewBindings.findChildViewById(view, R.id.detail_panel_binding2_spring_back_layout);
                                        if (springBackLayout != null) {
                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.scroll_flow_hint_view);
                                            if (textView5 != null) {
                                                TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.scroll_flow_caption_view);
                                                if (textView6 != null) {
                                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(view, R.id.scroll_flow_footer_view);
                                                    if (textView7 != null) {
                                                        TextView textView8 = (TextView) ViewBindings.findChildViewById(view, R.id.scroll_flow_counter_view);
                                                        if (textView8 != null) {
                                                            // The root is cast only here, after all thirteen
                                                            // children are found. A wrong root type is therefore
                                                            // reported as ClassCastException only when nothing
                                                            // is missing.
                                                            return new ScrollFlowBinding((ConstraintLayout) view, button, flow, textView, textView2, textView3, textView4, button2, nestedScrollView, springBackLayout, textView5, textView6, textView7, textView8);
                                                        }
                                                        id = R.id.scroll_flow_counter_view;
                                                    } else {
                                                        id = R.id.scroll_flow_footer_view;
                                                    }
                                                } else {
                                                    id = R.id.scroll_flow_caption_view;
                                                }
                                            } else {
                                                id = R.id.scroll_flow_hint_view;
                                            }
                                        } else {
                                            id = R.id.detail_panel_binding2_spring_back_layout;
                                        }
                                    } else {
                                        id = R.id.detail_panel_binding2_scroll_view;
                                    }
                                } else {
                                    id = R.id.detail_panel_binding2_secondary_button;
                                }
                            } else {
                                id = R.id.scroll_flow_status_view;
                            }
                        } else {
                            id = R.id.scroll_flow_info_view;
                        }
                    } else {
                        id = R.id.detail_panel_binding2_summary_text;
                    }
                } else {
                    id = R.id.scroll_flow_title_view;
                }
            } else {
                id = R.id.detail_panel_binding2_content_flow;
            }
        } else {
            // Example: an empty ConstraintLayout fails on the first lookup and lands here, so the
            // message names the action button ID.
            id = R.id.detail_panel_binding2_action_button;
        }
        // getResourceName yields a package:type/entry string and throws
        // Resources.NotFoundException for an unknown ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
