/*
 * Backs the inquiry detail page. It shows the top text, subtitle and body from its arguments and
 * wires the inquiry button to an SMS or dial action chosen by the operation argument. It also
 * lists more features sorted by index. Each button action first logs a click with the slot's SIM
 * user info, page type, button label and launch source, then starts an external SMS or dialer
 * screen. onViewCreated sets slotId and elementName and the click handlers read them, so clicks
 * log real values only after the view exists.
 */
package com.miui.networkassistant.ui.bill;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.networkassistant.config.SimUserInfo;
import com.miui.networkassistant.ui.adapter.CardMoreFunctionAdapter;
import com.miui.networkassistant.ui.bean.OffLineData;
import com.miui.networkassistant.utils.AnalyticsHelperNew;
import com.miui.networkassistant.utils.FolmeHelper;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 话费查询详情页：按运营商发送查询短信或拨号，并展示更多功能
 */
public class BillBalanceInquiryDetailFragment extends Fragment {
    public static final String KEY_MORE_FEATURELIST = "moreFeatureList";
    public static final String KEY_OPERATION = "operation";
    public static final String KEY_PHONE_NUMBER = "phoneNumber";
    public static final String KEY_SLOD_ID = "slotId";
    public static final String KEY_SUB_BUTTON = "subButton";
    public static final String KEY_SUB_CONTENT = "subContent";
    public static final String KEY_SUB_TITLE = "subTitle";
    public static final String KEY_TOP_CONTENT = "topContent";
    public static final String TAG = "BillBalanceInquiryDetailFragment";
    /**
     * Holds the button label taken from the subButton argument and is sent as the element name
     * with every click event.
     */
    private String elementName;
    /**
     * launchFrom and pageType keep these defaults, because the fragment never reads them from its
     * arguments.
     */
    private String launchFrom = "network_assistant";
    private String pageType = "短信查询";
    private int slotId;

    /**
     * slotId starts at -1 and elementName starts empty until onViewCreated replaces both from the
     * arguments.
     */
    public BillBalanceInquiryDetailFragment() {
        this.slotId = -1;
        this.elementName = "";
    }

    public static void onTelecomInquiryClick(BillBalanceInquiryDetailFragment _this, View view) {
        _this.telecomInquiry(view);
    }

    public static void onMobileInquiryClick(BillBalanceInquiryDetailFragment _this, View view) {
        _this.mobileInquiry(view);
    }

    /**
     * Static entry over compareFeatures, so it can serve as the comparison function for
     * MoreFeature pairs.
     */
    public static int compareByIndex(OffLineData.MoreFeature o1, OffLineData.MoreFeature o2) {
        return compareFeatures(o1, o2);
    }

    public static void onUnicomInquiryClick(BillBalanceInquiryDetailFragment _this, View view) {
        _this.unicomInquiry(view);
    }

    public static void onBroadcastDialClick(BillBalanceInquiryDetailFragment _this, View view) {
        _this.broadcastDial(view);
    }

    private void broadcastDial(View view) {
        openDialer("10099");
    }

    /**
     * Subtracts the indexes to sort in ascending order; for example, 1 against 3 gives -2, so
     * index 1 sorts first. Indexes must stay far enough from int limits for the difference to fit.
     */
    private static int compareFeatures(OffLineData.MoreFeature o1, OffLineData.MoreFeature o2) {
        return o1.getIndex() - o2.getIndex();
    }

    private void mobileInquiry(View view) {
        sendSms("10086", "11");
    }

    private void telecomInquiry(View view) {
        sendSms("10001","102");
    }

    private void unicomInquiry(View view) {
        sendSms("10010","102");
    }

    /**
     * Logs the click before starting the dial screen, so the event is recorded even if the launch
     * fails. Any exception from startActivity, such as when no app handles ACTION_DIAL, is printed
     * and swallowed. ACTION_DIAL only pre-fills the number.
     */
    private void openDialer(String phone) {
        AnalyticsHelperNew.trackClickBillInquiry(SimUserInfo.getInstance(getContext(), this.slotId), this.pageType, this.elementName, this.launchFrom, getContext());
        try {
            Intent dialIntent = new Intent("android.intent.action.DIAL").setData(Uri.parse("tel:" + phone));
            startActivity(dialIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an SMS compose screen for the number with the body pre-filled through the sms_body
     * extra, so the user still has to press send. Logging and failure handling work as in
     * openDialer.
     */
    private void sendSms(String phone, String message) {
        AnalyticsHelperNew.trackClickBillInquiry(SimUserInfo.getInstance(getContext(), this.slotId), this.pageType, this.elementName, this.launchFrom, getContext());
        try {
            Intent sendIntent = new Intent("android.intent.action.VIEW").setData(Uri.parse("sms:" + phone));
            sendIntent.putExtra("sms_body", message);
            startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bill_balance_inquiry_detail_create_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FolmeHelper.onDefaultViewPress(view.findViewById(R.id.rl_inquiry_button));
        // getInt returns 0 when the key is absent, so a missing slot here becomes slot 0 rather
        // than the constructor's -1.
        this.slotId = getArguments().getInt("slotId");
        TextView balanceInquiries = (TextView) view.findViewById(R.id.tv_bill_balance_inquiry_enquiry);
        String topContent = getArguments().getString("topContent");
        String btn_name = getArguments().getString("subButton");
        this.elementName = btn_name;
        String subTitle = getArguments().getString("subTitle");
        String operation = getArguments().getString("operation");
        String subContent = getArguments().getString("subContent");
        List<OffLineData.MoreFeature> moreFeatureList = getArguments().getParcelableArrayList("moreFeatureList");
        TextView topCont = (TextView) view.findViewById(R.id.tv_bill_balance_top_content);
        TextView textTitle = (TextView) view.findViewById(R.id.tv_bill_balance_inquiry_content_title);
        TextView textContent = (TextView) view.findViewById(R.id.tv_bill_balance_inquiry_content);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_inquiry_button);
        topCont.setText(topContent);
        textTitle.setText(subTitle);
        textContent.setText(subContent);
        // A null or empty operation leaves the button with no text or listener and also skips the
        // feature list setup and the show event. A non-empty name that matches none of the four
        // cases still sets up the features and logs the show event, but the button does nothing.
        if (operation != null && !operation.isEmpty()) {
            if (operation.equals("中国移动")) {
                balanceInquiries.setText(btn_name);
                relativeLayout.setOnClickListener(new MobileInquiryListener(this));
            } else if (operation.equals("中国电信")) {
                balanceInquiries.setText(btn_name);
                relativeLayout.setOnClickListener(new TelecomInquiryListener(this));
            } else if (operation.equals("中国联通")) {
                balanceInquiries.setText(btn_name);
                relativeLayout.setOnClickListener(new UnicomInquiryListener(this));
            } else if (operation.equals("中国广电")) {
                balanceInquiries.setText(btn_name);
                relativeLayout.setOnClickListener(new BroadcastInquiryListener(this));
            }
            RecyclerView recyclerViewFeatures = (RecyclerView) view.findViewById(R.id.rv_bill_balance_more_features);
            TextView advertisingTitles = (TextView) view.findViewById(R.id.tv_advertising_titles);
            // The list and its title are hidden together for a null or empty list, so no empty
            // section is shown.
            if (moreFeatureList == null || moreFeatureList.size() == 0) {
                recyclerViewFeatures.setVisibility(View.GONE);
                advertisingTitles.setVisibility(View.GONE);
            } else {
                // Sorting a copy keeps the list stored in the arguments in its original order.
                ArrayList<OffLineData.MoreFeature> sortedList = new ArrayList<>(moreFeatureList);
                Collections.sort(sortedList, new MoreFeatureIndexComparator());
                Context context = getContext();
                recyclerViewFeatures.setLayoutManager(new LinearLayoutManager(context));
                recyclerViewFeatures.setAdapter(new CardMoreFunctionAdapter(sortedList, this.slotId, this.pageType, this.launchFrom));
            }
            // Fires once per view creation, so a recreated view logs another show event.
            AnalyticsHelperNew.trackShowBillInquiry(SimUserInfo.getInstance(getContext(), this.slotId), this.pageType, this.launchFrom, getContext());
        }
    }
}
