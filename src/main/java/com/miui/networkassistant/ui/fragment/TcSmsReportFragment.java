/*
 * Shows one SIM's last stored traffic SMS reply, read from that slot's SimUserInfo. A send button
 * is added only when both the query number and the query text are non-empty. The three getters are
 * protected so a subclass can supply the report and SMS from elsewhere. onCreateView and the
 * button's click both read through these getters.
 */
package com.miui.networkassistant.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.networkassistant.config.SimUserInfo;
import com.miui.securitycenter.R;

/**
 * The operator's last reply to the usage query SMS (NETWORKASSISTANT_SMS_REPORT), and a button
 * that opens the query SMS, ready to send, when its number and text are known.
 */
public class TcSmsReportFragment extends Fragment {
    /**
     * Set in onCreateView, so the getters can only be called after the view has been created.
     */
    protected SimUserInfo mSimUserInfo;

    protected String getReport() {
        return mSimUserInfo.getTrafficSmsDetail();
    }

    protected String getSmsNumber() {
        return mSimUserInfo.getCustomizedSmsNum();
    }

    protected String getSmsContent() {
        return mSimUserInfo.getCustomizedSmsContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int slot = getArguments() == null ? 0 : getArguments().getInt("sim_slot_num_tag", 0);
        mSimUserInfo = SimUserInfo.getInstance(requireContext(), slot);
        View view = inflater.inflate(R.layout.na_fragment_traffic_sorted, container, false);
        ((TextView) view.findViewById(R.id.na_sorted_title)).setText(R.string.traffic_corn_setting_bill_correction_title);
        LinearLayout list = view.findViewById(R.id.na_sorted_list);
        TextView report = new TextView(requireContext());
        report.setPadding(0, 24, 0, 24);
        // A null or empty report shows the fixed placeholder string in its place.
        report.setText(TextUtils.isEmpty(getReport()) ? getString(R.string.na_sms_report_empty) : getReport());
        list.addView(report);
        if (!TextUtils.isEmpty(getSmsNumber()) && !TextUtils.isEmpty(getSmsContent())) {
            Button send = new Button(requireContext());
            send.setText(R.string.na_send_query_sms);
            send.setOnClickListener(v -> {
                // The getters are read again at click time. ACTION_SENDTO with an smsto: URI opens
                // a messaging app addressed to that number, and sms_body pre-fills the text.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getSmsNumber())).putExtra("sms_body", getSmsContent());
                try {
                    // If no app handles the intent, the exception is swallowed and the click does
                    // nothing.
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            });
            list.addView(send);
        }
        return view;
    }
}
