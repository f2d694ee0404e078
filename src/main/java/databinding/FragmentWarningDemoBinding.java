package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.miui.privacyapps.view.ViewPagerIndicator;
import com.miui.securitycenter.R;

/** Binding for fragment_warning_demo, the earthquake-warning demo pages. */
public final class FragmentWarningDemoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ViewPager2 assistantSidebar;
    @NonNull
    public final Button dragTipsPopup;
    @NonNull
    public final Button skipButton;
    @NonNull
    public final ViewPagerIndicator indicator;

    private FragmentWarningDemoBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.assistantSidebar = rootView.findViewById(R.id.assistant_sidebar);
        this.dragTipsPopup = rootView.findViewById(R.id.drag_tips_popup);
        this.skipButton = rootView.findViewById(R.id.skip_button);
        this.indicator = rootView.findViewById(R.id.indicator);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWarningDemoBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_warning_demo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentWarningDemoBinding((ConstraintLayout) root);
    }
}
