/*
 * Binds a LinearLayout-rooted panel holding a recycler list and a text view, found by the
 * framework ids list and title. inflate creates the layout and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public final class ListPanelBinding
implements ViewBinding {
    public final TextView emptyText;
    public final RecyclerView listView;
    private final LinearLayout root;

    private ListPanelBinding(LinearLayout root, RecyclerView listView, TextView emptyText) {
        this.root = root;
        this.listView = listView;
        this.emptyText = emptyText;
    }

    /**
     * The list is checked before the text, so when both are missing the message names only
     * android:id/list. The title view is stored as emptyText. Nothing here changes its visibility;
     * that is left to the caller.
     */
    public static ListPanelBinding bind(View view) {
        int id = android.R.id.list;
        RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(view, android.R.id.list);
        if (listView != null) {
            id = android.R.id.title;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(view, android.R.id.title);
            if (emptyText != null) {
                return new ListPanelBinding((LinearLayout) view, listView, emptyText);
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    public static ListPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached; the addView below is the only path that attaches it.
        View view = layoutInflater.inflate(R.layout.list_panel, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return ListPanelBinding.bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }
}
