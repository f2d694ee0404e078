/*
 * Binds an already inflated screen whose root is a MotionLayout. It exposes a spring-back refresh
 * container, a content column, an empty-state image, a recycler list, a title and a footer text.
 * There is no inflate method, so the caller inflates the layout elsewhere and passes its root to
 * bind. bind resolves all six children once and builds the binding only when each is present.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miuix.recyclerview.widget.RecyclerView;
import miuix.springback.view.SpringBackLayout;
import com.miui.securitycenter.R;

public final class ListScreenBinding
implements ViewBinding {
    public final LinearLayout contentLayout;
    public final ImageView emptyImage;
    public final RecyclerView listView;
    public final SpringBackLayout refreshLayout;
    /**
     * Typed as MotionLayout, so getRoot gives callers the motion API without a cast at the call
     * site.
     */
    private final MotionLayout root;
    public final AppCompatTextView titleView;
    public final TextView footerText;

    private ListScreenBinding(MotionLayout root, SpringBackLayout refreshLayout, LinearLayout contentLayout, ImageView emptyImage, RecyclerView listView, AppCompatTextView titleView, TextView footerText) {
        this.root = root;
        this.refreshLayout = refreshLayout;
        this.contentLayout = contentLayout;
        this.emptyImage = emptyImage;
        this.listView = listView;
        this.titleView = titleView;
        this.footerText = footerText;
    }

    /**
     * Lookups follow a fixed order: content, content layout, empty image, list, title, footer. id
     * is moved forward before each one, so a root that lacks only the footer throws with the
     * footer's resource name.
     */
    public static ListScreenBinding bind(View view) {
        // The refresh container is found by the framework content id, not by a layout-specific id,
        // and only the cast checks its type.
        int id = android.R.id.content;
        SpringBackLayout refreshLayout = (SpringBackLayout) ViewBindings.findChildViewById(view, android.R.id.content);
        if (refreshLayout != null) {
            id = R.id.list_screen_content_layout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.list_screen_content_layout);
            if (contentLayout != null) {
                id = R.id.list_screen_empty_image;
                ImageView emptyImage = (ImageView) ViewBindings.findChildViewById(view, R.id.list_screen_empty_image);
                if (emptyImage != null) {
                    id = R.id.list_screen_list_view;
                    RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.list_screen_list_view);
                    if (listView != null) {
                        id = R.id.list_screen_title_view;
                        AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.list_screen_title_view);
                        if (titleView != null) {
                            id = R.id.list_screen_footer_text;
                            TextView footerText = (TextView) ViewBindings.findChildViewById(view, R.id.list_screen_footer_text);
                            if (footerText != null) {
                                // The root is cast last. A root that is not a MotionLayout fails
                                // here with ClassCastException after all children were found.
                                return new ListScreenBinding((MotionLayout) view, refreshLayout, contentLayout, emptyImage, listView, titleView, footerText);
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public MotionLayout getRoot() {
        return this.root;
    }
}
