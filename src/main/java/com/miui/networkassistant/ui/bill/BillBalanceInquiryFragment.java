package com.miui.networkassistant.ui.bill;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.networkassistant.config.SimUserInfo;
import com.miui.networkassistant.service.ITrafficManageBinder;
import com.miui.networkassistant.service.wrapper.TmBinderCacher;
import com.miui.networkassistant.ui.adapter.CardMoreFunctionAdapter;
import com.miui.networkassistant.ui.bean.OffLineData;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import android.content.DialogInterface;
import android.os.RemoteException;
import com.miui.networkassistant.config.CommonConfig;
import com.miui.networkassistant.ui.dialog.GrantSendMessageDialogUtil;
import com.miui.networkassistant.utils.AnalyticsHelperNew;

/**
 * Phone-bill balance of one SIM: the operator's last balance reply, a button that has the traffic
 * manage service ask the operator again by SMS, and the operator's further features.
 */
public class BillBalanceInquiryFragment extends Fragment {
    int slotId;
    String pageType = "短信查询";
    String launchFrom = "network_assistant";
    View inquiryButton;
    private ITrafficManageBinder mCorrectionService;
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mCorrectionService = ITrafficManageBinder.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mCorrectionService = null;
        }
    };

    static ITrafficManageBinder getCorrectionService(BillBalanceInquiryFragment fragment) {
        return fragment.mCorrectionService;
    }

    static int getSubscriptionId(BillBalanceInquiryFragment fragment) {
        return SimUserInfo.getInstance(fragment.getContext(), fragment.slotId).getSubscriptionId();
    }

    public static int compareMoreFeatures(OffLineData.MoreFeature o1, OffLineData.MoreFeature o2) {
        return o1.getIndex() - o2.getIndex();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bill_balance_inquiry_detail_create_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        slotId = args.getInt(BillBalanceInquiryActivity.KEY_SLOD_ID);
        if (args.getString(BillBalanceInquiryActivity.KEY_LAUNCH_FROM) != null) {
            launchFrom = args.getString(BillBalanceInquiryActivity.KEY_LAUNCH_FROM);
        }
        TmBinderCacher.getInstance().bindTmService(mConnection);
        ((TextView) view.findViewById(R.id.tv_bill_balance_top_content)).setText(args.getString(BillBalanceInquiryActivity.KEY_TOP_CONTENT));
        ((TextView) view.findViewById(R.id.tv_bill_balance_inquiry_content_title)).setText(R.string.traffic_corn_setting_bill_correction_title);
        String reply = SimUserInfo.getInstance(getContext(), slotId).getBillSmsDetail();
        ((TextView) view.findViewById(R.id.tv_bill_balance_inquiry_content)).setText(TextUtils.isEmpty(reply) ? getString(R.string.na_sms_report_empty) : reply);
        inquiryButton = view.findViewById(R.id.tv_bill_balance_inquiry_enquiry);
        ((TextView) inquiryButton).setText(R.string.bill_balance_inquiry_create_text);
        inquiryButton.setOnClickListener(new InquiryClickListener(this));
        List<OffLineData.MoreFeature> moreFeatureList = args.getParcelableArrayList(BillBalanceInquiryActivity.KEY_MORE_FEATURELIST);
        RecyclerView features = view.findViewById(R.id.rv_bill_balance_more_features);
        if (moreFeatureList == null || moreFeatureList.isEmpty()) {
            features.setVisibility(View.GONE);
            view.findViewById(R.id.tv_advertising_titles).setVisibility(View.GONE);
        } else {
            ArrayList<OffLineData.MoreFeature> sorted = new ArrayList<>(moreFeatureList);
            Collections.sort(sorted, new BillInquiryFeatureComparator());
            features.setLayoutManager(new LinearLayoutManager(getContext()));
            features.setAdapter(new CardMoreFunctionAdapter(sorted, slotId, pageType, launchFrom));
        }
    }

    @Override
    public void onDestroyView() {
        TmBinderCacher.getInstance().unbindTmService(mConnection);
        super.onDestroyView();
    }

    /**
     * Click handler for the inquiry button. It starts the bill correction through the correction
     * service if SMS sending has been granted, and asks for permission otherwise.
     */
    static class InquiryClickListener implements View.OnClickListener {
        final BillBalanceInquiryFragment fragment;

        InquiryClickListener(BillBalanceInquiryFragment fragment) {
            this.fragment = fragment;
        }

        public static void onCancelSendSmsClick(DialogInterface dialog, int which) {
            cancelSendSms(dialog, which);
        }

        public static void onConfirmSendSmsClick(InquiryClickListener _this, DialogInterface dialog, int which) {
            _this.confirmSendSms(dialog, which);
        }

        /**
         * Closes the dialog and records the refusal; the grant flag stays off.
         */
        private static void cancelSendSms(DialogInterface dialog, int which) {
            dialog.dismiss();
            AnalyticsHelperNew.trackClickCancelSendSms("scence_complete_package_setting");
        }

        /**
         * This only grants permission. The user has to tap the button again to start the correction.
         */
        private void confirmSendSms(DialogInterface dialog, int which) {
            dialog.dismiss();
            AnalyticsHelperNew.trackClickGrantSendSms("scence_complete_package_setting");
            CommonConfig.getInstance(this.fragment.getActivity()).setEnableToSendMsgToCorrectBill(true);
        }

        @Override
        public void onClick(View view) {
            // The click is logged with the button's current text, before the permission check.
            AnalyticsHelperNew.trackClickBillInquiry(SimUserInfo.getInstance(this.fragment.getContext(), this.fragment.slotId), this.fragment.pageType, ((TextView) this.fragment.inquiryButton).getText().toString(), this.fragment.launchFrom, this.fragment.getContext());
            if (CommonConfig.getInstance(this.fragment.getActivity()).isEnableToSendMsgToCorrectBill()) {
                try {
                    // The service is fetched twice; a null service, a false return or a remote
                    // failure leaves the button unchanged. The button is disabled only when the
                    // start succeeds.
                    if (BillBalanceInquiryFragment.getCorrectionService(this.fragment) != null && BillBalanceInquiryFragment.getCorrectionService(this.fragment).startCorrectionWithChannel(10, false, BillBalanceInquiryFragment.getSubscriptionId(this.fragment), true, 2)) {
                        // Show the waiting state until the correction SMS result arrives
                        ((TextView) this.fragment.inquiryButton).setText(R.string.bill_balance_inquiry_fragment_4_click_text);
                        this.fragment.inquiryButton.setBackgroundResource(R.drawable.bill_balance_inquiry_fragment_4_inquiry_button_background_resource);
                        ((TextView) this.fragment.inquiryButton).setTextColor(this.fragment.getResources().getColor(R.color.bill_balance_inquiry_fragment_4_click_text_color));
                        this.fragment.inquiryButton.setEnabled(false);
                        return;
                    }
                    return;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
            }
            GrantSendMessageDialogUtil.setDialogParams(GrantSendMessageDialogUtil.makeDialog(this.fragment.getActivity()).setPositiveButton(R.string.bill_balance_inquiry_create_text, new ConfirmSendSmsListener(this)).setNegativeButton(R.string.scan_privacy_disclaimer_async_text_2, new CancelSendSmsListener()).create()).show();
        }
    }
}
