/*
 * Resolves the children of a ConstraintLayout-rooted detail panel: two buttons, a Flow helper, a
 * summary text, a nested scroll view and a spring-back container. inflate builds the layout
 * without attaching it, adds it to the parent if asked, and hands the root to bind. bind looks up
 * all six children, casts each to its declared type and stores it in a final public field. The
 * instance holds no other state, so a binding stays tied to the root it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miuix.core.widget.NestedScrollView;
import miuix.springback.view.SpringBackLayout;
import com.miui.securitycenter.R;

public final class DetailPanelBinding2
implements ViewBinding {
    public final Button actionButton;
    public final Flow contentFlow;
    public final Button secondaryButton;
    public final NestedScrollView scrollView;
    public final SpringBackLayout springBackLayout;
    public final TextView summaryText;
    /**
     * Private and exposed only through getRoot, which returns the narrower ConstraintLayout type
     * instead of View.
     */
    private final ConstraintLayout root;

    private DetailPanelBinding2(ConstraintLayout root, Button actionButton, Flow contentFlow, TextView summaryText, Button secondaryButton, NestedScrollView scrollView, SpringBackLayout springBackLayout) {
        this.root = root;
        this.actionButton = actionButton;
        this.contentFlow = contentFlow;
        this.summaryText = summaryText;
        this.secondaryButton = secondaryButton;
        this.scrollView = scrollView;
        this.springBackLayout = springBackLayout;
    }

    /**
     * The six lookups run in a fixed nested order and stop at the first null. id is reassigned
     * before each lookup, so the thrown message names exactly the view that failed. A child of the
     * wrong class fails at its cast with ClassCastException rather than with this message.
     */
    public static DetailPanelBinding2 bind(View view) {
        int id = R.id.detail_panel_binding2_action_button;
        Button actionButton = (Button) ViewBindings.findChildViewById(view, R.id.detail_panel_binding2_action_button);
        if (actionButton != null) {
            id = R.id.detail_panel_binding2_content_flow;
            Flow contentFlow = (Flow) ViewBindings.findChildViewById(view, R.id.detail_panel_binding2_content_flow);
            if (contentFlow != null) {
                id = R.id.detail_panel_binding2_summary_text;
                TextView summaryText = (TextView) ViewBindings.findChildViewById(view, R.id.detail_panel_binding2_summary_text);
                if (summaryText != null) {
                    id = R.id.detail_panel_binding2_secondary_button;
                    Button secondaryButton = (Button) ViewBindings.findChildViewById(view, R.id.detail_panel_binding2_secondary_button);
                    if (secondaryButton != null) {
                        id = R.id.detail_panel_binding2_scroll_view;
                        NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, R.id.detail_panel_binding2_scroll_view);
                        if (scrollView != null) {
                            id = R.id.detail_panel_binding2_spring_back_layout;
                            SpringBackLayout springBackLayout = (SpringBackLayout) ViewBindings.findChildViewById(view, R.id.detail_panel_binding2_spring_back_layout);
                            if (springBackLayout != null) {
                                // The root is cast only after every child was found, so a root
                                // that is not a ConstraintLayout surfaces here as
                                // ClassCastException.
                                return new DetailPanelBinding2((ConstraintLayout) view, actionButton, contentFlow, summaryText, secondaryButton, scrollView, springBackLayout);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into a readable package:type/entry name, and throws
        // Resources.NotFoundException if the id cannot be resolved.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    public static DetailPanelBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The inflater is always told false, so attaching is done by hand below. A true flag with
        // a null viewGroup fails at addView.
        View view = layoutInflater.inflate(R.layout.detail_panel_binding2_root, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return DetailPanelBinding2.bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
