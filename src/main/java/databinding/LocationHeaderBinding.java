package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.miui.securitycenter.R;

/** Binding for location_header, the "current location" row of the area subscription list. */
public final class LocationHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView locationTitle;
    @NonNull
    public final TextView relocateView;
    @NonNull
    public final TextView unsupportedTip;

    private LocationHeaderBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.locationTitle = rootView.findViewById(R.id.location_title);
        this.relocateView = rootView.findViewById(R.id.relocate_view);
        this.unsupportedTip = rootView.findViewById(R.id.unsupported_tip);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LocationHeaderBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.location_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LocationHeaderBinding((LinearLayout) root);
    }
}
