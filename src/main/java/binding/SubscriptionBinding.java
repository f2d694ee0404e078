/*
 * Wraps a root view that is already inflated and looks up its recycler view once, at construction.
 * bind inflates nothing, so the caller must supply a view from the subscription layout.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.miui.securitycenter.R;

/** Binding for preference_flexbox_subscription: the list of subscribed areas. */
public final class SubscriptionBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final RecyclerView recyclerView;

    private SubscriptionBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView.findViewById(R.id.recyclerview);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SubscriptionBinding bind(@NonNull View rootView) {
        return new SubscriptionBinding(rootView);
    }
}
