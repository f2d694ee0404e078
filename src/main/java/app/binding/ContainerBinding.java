/*
 * Wraps a FrameLayout root that holds a RecyclerView and exposes both through typed fields. bind
 * is the only entry point: it requires the child with ID container_recycler_view and throws a
 * NullPointerException naming that ID when it is absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public final class ContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Takes the root and the container as separate parameters even though bind passes the same
     * FrameLayout for both.
     */
    private ContainerBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.container = container;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ContainerBinding bind(@NonNull View rootView) {
        RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, R.id.container_recycler_view);
        if (recyclerView != null) {
            // The root view doubles as the container
            FrameLayout root = (FrameLayout)rootView;
            return new ContainerBinding(root, recyclerView, root);
        } else {
            // With a single required child, the error always names container_recycler_view, so no
            // tracking variable is needed.
            String resourceName = rootView.getResources().getResourceName(R.id.container_recycler_view);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
