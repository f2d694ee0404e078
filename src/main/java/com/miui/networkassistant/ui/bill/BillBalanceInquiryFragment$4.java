package com.miui.networkassistant.ui.bill;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.miui.networkassistant.config.CommonConfig;
import com.miui.networkassistant.config.SimUserInfo;
import com.miui.networkassistant.ui.dialog.GrantSendMessageDialogUtil;
import com.miui.networkassistant.utils.AnalyticsHelperNew;
import com.miui.securitycenter.R;

/**
 * Click handler for the inquiry button. It starts the bill correction through the correction
 * service if SMS sending has been granted, and asks for permission otherwise.
 */
class BillBalanceInquiryFragment$4 implements View.OnClickListener {
    final BillBalanceInquiryFragment fragment;

    BillBalanceInquiryFragment$4(BillBalanceInquiryFragment fragment) {
        this.fragment = fragment;
    }

    public static void onCancelSendSmsClick(DialogInterface dialog, int which) {
        cancelSendSms(dialog, which);
    }

    public static void onConfirmSendSmsClick(BillBalanceInquiryFragment$4 _this, DialogInterface dialog, int which) {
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
                // The service is fetched twice; a null service, or a false return, leaves the
                // button unchanged. The button is disabled only when the start succeeds.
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
                // A remote failure is rethrown unchecked, which crashes the click handler.
                throw new RuntimeException(e);
            }
        }
        GrantSendMessageDialogUtil.setDialogParams(GrantSendMessageDialogUtil.makeDialog(this.fragment.getActivity()).setPositiveButton(R.string.bill_balance_inquiry_create_text, new ConfirmSendSmsListener(this)).setNegativeButton(R.string.scan_privacy_disclaimer_async_text_2, new CancelSendSmsListener()).create()).show();
    }
}
