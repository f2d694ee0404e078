package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.miui.securitycenter.R;

/** Binding for earthquake_warning_monitor_open: the eight digit views of the volunteer count. */
public final class EarthquakeWarningMonitorOpenBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView numberDigit1, numberDigit2, numberDigit3, numberDigit4, numberDigit5, numberDigit6, numberDigit7, numberDigit8;

    private EarthquakeWarningMonitorOpenBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.numberDigit1 = rootView.findViewById(R.id.number_digit_1);
        this.numberDigit2 = rootView.findViewById(R.id.number_digit_2);
        this.numberDigit3 = rootView.findViewById(R.id.number_digit_3);
        this.numberDigit4 = rootView.findViewById(R.id.number_digit_4);
        this.numberDigit5 = rootView.findViewById(R.id.number_digit_5);
        this.numberDigit6 = rootView.findViewById(R.id.number_digit_6);
        this.numberDigit7 = rootView.findViewById(R.id.number_digit_7);
        this.numberDigit8 = rootView.findViewById(R.id.number_digit_8);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static EarthquakeWarningMonitorOpenBinding bind(@NonNull View rootView) {
        return new EarthquakeWarningMonitorOpenBinding(rootView);
    }
}
