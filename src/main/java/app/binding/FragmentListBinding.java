/*
 * Binds the fragment_list layout, a LinearLayout root holding a fragment container, a RecyclerView
 * and a status-bar view. Two inflate overloads lead to bind: the one-argument form inflates with
 * no parent and no attachment, and the three-argument form can add the root to a parent. bind
 * looks up the three children in order and throws a NullPointerException naming the first one it
 * cannot find.
 */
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
import com.miui.securitycenter.R;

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
        // This value is reported when the container lookup fails, since that branch has no else;
        // the later failures overwrite it.
        int resourceId = R.id.fragment_list_container;
        FragmentContainerView container = (FragmentContainerView)ViewBindings.findChildViewById(rootView, R.id.fragment_list_container);
        if (container != null) {
            RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, R.id.fragment_list_recycler_view);
            if (recyclerView != null) {
                View viewStatusBar = ViewBindings.findChildViewById(rootView, R.id.fragment_list_view_status_bar);
                if (viewStatusBar != null) {
                    // The cast requires the root to be a LinearLayout.
                    return new FragmentListBinding((LinearLayout)rootView, container, recyclerView, viewStatusBar);
                }

                resourceId = R.id.fragment_list_view_status_bar;
            } else {
                resourceId = R.id.fragment_list_recycler_view;
            }
        }

        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static FragmentListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build the root's layout parameters
        // from, and the caller must attach the root later.
        return inflate(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static FragmentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps attachment under this method's control; with attachToParent true,
        // parent must not be null.
        View root = inflater.inflate(R.layout.fragment_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
