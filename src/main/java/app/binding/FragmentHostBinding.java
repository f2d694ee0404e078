/*
 * Binds a layout whose root is itself a FragmentContainerView, so no child lookups are needed.
 * Both inflate variants end in bind, which stores the same view as root and as fragmentContainer.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import com.miui.securitycenter.R;

public final class FragmentHostBinding
implements ViewBinding {
    private final FragmentContainerView root;
    public final FragmentContainerView fragmentContainer;

    private FragmentHostBinding(FragmentContainerView root, FragmentContainerView fragmentContainer) {
        this.root = root;
        this.fragmentContainer = fragmentContainer;
    }

    public static FragmentHostBinding bind(View view) {
        // Only null is rejected here. A root of another class fails with ClassCastException at the
        // cast below.
        if (view != null) {
            FragmentContainerView container = (FragmentContainerView) view;
            return new FragmentHostBinding(container, container);
        }
        throw new NullPointerException("rootView");
    }

    public static FragmentHostBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent, so the root gets no parent-generated layout parameters and is
        // never attached.
        return FragmentHostBinding.inflateInto(layoutInflater, null, false);
    }

    public static FragmentHostBinding inflateInto(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.fragment_host, viewGroup, false);
        // With attachToParent true, viewGroup must be non-null because addView is called on it.
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return FragmentHostBinding.bind(view);
    }

    @Override
    public FragmentContainerView getRoot() {
        return this.root;
    }
}
