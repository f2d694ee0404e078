package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.miui.securitycenter.R;

import miuix.miuixbasewidget.widget.FilterSortView2;

/** Binding for earthquake_warning_list: the two tabs and the pager of the warning history. */
public final class EarthquakeWarningListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FilterSortView2 filterSortView;
    @NonNull
    public final ViewPager2 viewPager;

    private EarthquakeWarningListBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.filterSortView = rootView.findViewById(R.id.earthquake_warning_list_filter_sort);
        this.viewPager = rootView.findViewById(R.id.earthquake_warning_list_pager);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EarthquakeWarningListBinding inflate(@NonNull LayoutInflater inflater) {
        return new EarthquakeWarningListBinding((LinearLayout) inflater.inflate(R.layout.earthquake_warning_list, null, false));
    }
}
