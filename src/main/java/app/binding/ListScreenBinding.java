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

/**
 * Has no inflate method. It only wraps an existing view whose root is a MotionLayout.
 */
public final class ListScreenBinding
implements ViewBinding {
    public final LinearLayout contentLayout;
    public final ImageView emptyImage;
    public final RecyclerView listView;
    public final SpringBackLayout refreshLayout;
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
     * Six required lookups in fixed order. The first absent child is the one named in the
     * exception.
     */
    public static ListScreenBinding bind(View view) {
        int id = 16908290;
        // refreshLayout must be the miuix SpringBackLayout. Any other class under this ID throws
        // ClassCastException, not the missing-view error.
        SpringBackLayout refreshLayout = (SpringBackLayout) ViewBindings.findChildViewById(view, 16908290);
        if (refreshLayout != null) {
            id = 2131428637;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131428637);
            if (contentLayout != null) {
                id = 2131429880;
                ImageView emptyImage = (ImageView) ViewBindings.findChildViewById(view, 2131429880);
                if (emptyImage != null) {
                    id = 2131429882;
                    // listView is the miuix RecyclerView, not the androidx one, and the cast
                    // requires that class or a subclass.
                    RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(view, 2131429882);
                    if (listView != null) {
                        id = 2131429888;
                        AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(view, 2131429888);
                        if (titleView != null) {
                            id = 2131430305;
                            TextView footerText = (TextView) ViewBindings.findChildViewById(view, 2131430305);
                            if (footerText != null) {
                                // The root cast comes last, so a non-MotionLayout root is detected
                                // only after all six children are found.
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
