/*
 * Binds a ConstraintLayout-rooted screen holding a recycler list and a custom top bar. inflate
 * creates it unattached, adds it to the parent when asked, and hands it to bind. bind resolves the
 * list and then the top bar, and throws naming the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miui.soltezo.windowmanager.GBTopbarLayout;
import com.miui.securitycenter.R;

public final class RecyclerTopbarBinding
implements ViewBinding {
    /**
     * Typed as the AndroidX RecyclerView, a different class from the RecyclerView imported by the
     * list panel and list screen bindings, so their list fields are not interchangeable.
     */
    public final RecyclerView list;
    private final ConstraintLayout root;
    public final GBTopbarLayout topbar;

    private RecyclerTopbarBinding(ConstraintLayout root, RecyclerView list, GBTopbarLayout topbar) {
        this.root = root;
        this.list = list;
        this.topbar = topbar;
    }

    /**
     * If the list is missing, the top bar is never searched and the message names the list id.
     */
    public static RecyclerTopbarBinding bind(View view) {
        int id = R.id.recycler_topbar_list;
        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_topbar_list);
        if (list != null) {
            id = R.id.recycler_topbar_topbar;
            GBTopbarLayout topbar = (GBTopbarLayout) ViewBindings.findChildViewById(view, R.id.recycler_topbar_topbar);
            if (topbar != null) {
                return new RecyclerTopbarBinding((ConstraintLayout) view, list, topbar);
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    public static RecyclerTopbarBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Telling the inflater not to attach makes it return the layout root, which is what bind
        // expects.
        View view = layoutInflater.inflate(R.layout.recycler_topbar, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return RecyclerTopbarBinding.bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
