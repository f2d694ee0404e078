/*
 * A preference row of five operator buttons. Two parallel arrays give each button, in order, its
 * name resource and its view id. On each bind, onBindViewHolder labels button i with
 * OPERATOR_NAMES[i] and gives it listeners[i]. The onFirstViewClick to onFifthViewClick handlers
 * pass the fixed indexes 0 to 4 to select, which forwards the index to the listener when one is
 * set. getOperator turns an index back into its name.
 */
package com.miui.networkassistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.securitycenter.R;

/**
 * A row of the five operators to choose from (mobile, unicom, telecom, broadnet, 400); a tap
 * reports the chosen index to the listener.
 */
public class SelectOperatorPreference extends Preference {
    /**
     * Position is the operator index used by select and getOperator. For example, index 2 is
     * R.string.telecom_carrier. The order must match VIEW_IDS and the listener array.
     */
    private static final int[] OPERATOR_NAMES = {R.string.mobile_carrier, R.string.unicom_carrier,
            R.string.telecom_carrier, R.string.broadnet, R.string.wireless_400_carrier};
    private static final int[] VIEW_IDS = {R.id.na_operator_1, R.id.na_operator_2, R.id.na_operator_3,
            R.id.na_operator_4, R.id.na_operator_5};
    private OperatorSelectListener mListener;

    public interface OperatorSelectListener {
        void onOperatorSelected(int index);
    }

    public SelectOperatorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.na_select_operator_preference);
    }

    public void setListener(OperatorSelectListener listener) {
        mListener = listener;
    }

    public String getOperator(int index) {
        // Valid indexes are 0 to 4; any other index throws ArrayIndexOutOfBoundsException.
        return getContext().getString(OPERATOR_NAMES[index]);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The listeners are listed in button order, so listeners[i] is attached to the button
        // found under VIEW_IDS[i].
        View.OnClickListener[] listeners = {new SelectOperatorPreferenceClickListenerOne(this),
                new SelectOperatorPreferenceClickListenerTwo(this), new SelectOperatorPreferenceClickListenerThree(this),
                new SelectOperatorPreferenceClickListenerFour(this), new SelectOperatorPreferenceClickListenerFive(this)};
        for (int i = 0; i < VIEW_IDS.length; i++) {
            // The layout must contain all five ids; if one is missing, the lookup returns null and
            // the setText below throws.
            TextView view = (TextView) holder.findViewById(VIEW_IDS[i]);
            // This is the resource-id overload of setText, so the text follows the current locale.
            view.setText(OPERATOR_NAMES[i]);
            view.setOnClickListener(listeners[i]);
        }
    }

    private void select(int index) {
        // A tap with no listener set is ignored.
        if (mListener != null) {
            mListener.onOperatorSelected(index);
        }
    }

    public static void onFirstViewClick(SelectOperatorPreference owner, View view) {
        owner.select(0);
    }

    public static void onSecondViewClick(SelectOperatorPreference owner, View view) {
        owner.select(1);
    }

    public static void onThirdViewClick(SelectOperatorPreference owner, View view) {
        owner.select(2);
    }

    public static void onFourthViewClick(SelectOperatorPreference owner, View view) {
        owner.select(3);
    }

    public static void onFifthViewClick(SelectOperatorPreference owner, View view) {
        owner.select(4);
    }
}
