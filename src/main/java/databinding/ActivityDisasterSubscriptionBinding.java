package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.miui.securitycenter.R;

/**
 * Binding for activity_disaster_subscription: the search box, the subscribed-areas fragment and the
 * search result list that replaces it while searching.
 */
public final class ActivityDisasterSubscriptionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View searchView;
    @NonNull
    public final View subscriptionContainer;
    @NonNull
    public final RecyclerView searchResultList;

    private ActivityDisasterSubscriptionBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.searchView = rootView.findViewById(R.id.subscription_search);
        this.subscriptionContainer = rootView.findViewById(R.id.disaster_subscription_list);
        this.searchResultList = rootView.findViewById(R.id.subscription_search_result);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDisasterSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityDisasterSubscriptionBinding((LinearLayout) inflater.inflate(R.layout.activity_disaster_subscription, null, false));
    }
}
