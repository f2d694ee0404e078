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
        inquiryButton.setOnClickListener(new BillBalanceInquiryFragment$4(this));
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
}
