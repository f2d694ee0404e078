package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miuix.recyclerview.widget.RecyclerView;

/**
 * Binds three required child views under a LinearLayout root. bind throws if any of them is
 * missing.
 */
public final class FragmentListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FragmentContainerView container;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final View viewStatusBar;

    private FragmentListBinding(@NonNull LinearLayout rootView, @NonNull FragmentContainerView container, @NonNull RecyclerView recyclerView, @NonNull View viewStatusBar) {
        this.rootView = rootView;
        this.container = container;
        this.recyclerView = recyclerView;
        this.viewStatusBar = viewStatusBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentListBinding bind(@NonNull View rootView) {
        // This starting value is the ID reported when the container lookup fails, because that
        // branch has no else that assigns its own ID.
        int resourceId = 2131428036;
        FragmentContainerView container = (FragmentContainerView)ViewBindings.findChildViewById(rootView, 2131428036);
        if (container != null) {
            RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, 2131430043);
            if (recyclerView != null) {
                // viewStatusBar is kept as a plain View, so any view type with this ID is
                // accepted.
                View viewStatusBar = ViewBindings.findChildViewById(rootView, 2131430047);
                if (viewStatusBar != null) {
                    return new FragmentListBinding((LinearLayout)rootView, container, recyclerView, viewStatusBar);
                }

                resourceId = 2131430047;
            } else {
                resourceId = 2131430043;
            }
        }

        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static FragmentListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and is never attached. The
        // caller has to add it to a hierarchy.
        return inflate(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static FragmentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must not be null, or addView below fails.
        View root = inflater.inflate(2131625369, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
