/*
 * Shows the bill balance inquiry screen for one SIM slot. onCreate reads the slot, display number
 * and launch source from the launching intent. It looks up cached offline operator data for that
 * slot's operator code and takes a top text and a more-features list from the matching jump entry.
 * It then styles the action bar and, on each creation, asks for permission to send the bill
 * correction SMS until that permission is stored. On a fresh start it passes the slot, top text,
 * launch source and feature list to a BillBalanceInquiryFragment through its arguments.
 */
package com.miui.networkassistant.ui.bill;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.miui.networkassistant.config.CommonConfig;
import com.miui.networkassistant.ui.bean.OffLineData;
import com.miui.networkassistant.ui.bean.OffLineInfoManager;
import com.miui.networkassistant.ui.dialog.GrantSendMessageDialogUtil;
import com.miui.networkassistant.utils.AnalyticsHelperNew;
import com.miui.networkassistant.utils.TelephonyUtil;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.LayoutUiModeHelper;

public class BillBalanceInquiryActivity extends AppCompatActivity {
    public static final String KEY_DISPLAY_PHONE_NUMBER = "displayPhoneNumber";
    public static final String KEY_LAUNCH_FROM = "launch_from";
    public static final String KEY_MORE_FEATURELIST = "moreFeatureList";
    public static final String KEY_PHONE_NUMBER = "phoneNumber";
    public static final String KEY_SLOD_ID = "slotId";
    public static final String KEY_TOP_CONTENT = "topContent";
    /**
     * Stays empty unless onCreate finds a matching offline jump entry, and is then passed
     * unchanged as the fragment's top content argument.
     */
    private String topContent = "";

    /**
     * Dismisses the dialog and records the cancel click, leaving the stored grant flag off, so the
     * dialog appears again the next time onCreate runs.
     */
    private static void cancelGrantSms(DialogInterface dialog, int which) {
        dialog.dismiss();
        AnalyticsHelperNew.trackClickCancelSendSms("scence_complete_package_setting");
    }

    /**
     * Static entry that forwards a dialog click to cancelGrantSms; it needs no activity because
     * cancelling touches no instance state.
     */
    public static void onCancelGrantSmsClick(DialogInterface dialog, int which) {
        cancelGrantSms(dialog, which);
    }

    /**
     * Static entry that forwards a dialog click to the given activity's confirmGrantSms.
     */
    public static void onConfirmGrantSmsClick(BillBalanceInquiryActivity _this, DialogInterface dialog, int which) {
        _this.confirmGrantSms(dialog, which);
    }

    private void confirmGrantSms(DialogInterface dialog, int which) {
        dialog.dismiss();
        AnalyticsHelperNew.trackClickGrantSendSms("scence_complete_package_setting");
        // Storing the flag is what stops onCreate from showing the permission dialog on later
        // launches.
        CommonConfig.getInstance(this).setEnableToSendMsgToCorrectBill(true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
        Intent intent = getIntent();
        // The slot comes from the sim_slot_num_tag extra and is -1 when that extra is absent; this
        // value feeds the operator code lookup, the title and the fragment arguments.
        int slotId = intent.getIntExtra("sim_slot_num_tag", -1);
        String phoneNumber = intent.getStringExtra("phoneNumber");
        String displayPhoneNumber = intent.getStringExtra("displayPhoneNumber");
        String launchFrom = intent.getStringExtra("launch_from");
        // A missing launch source falls back to a fixed default, so the fragment always receives a
        // non-null launch_from value.
        if (launchFrom == null) {
            launchFrom = "contact_mihall";
        }
        String operatorCode = TelephonyUtil.getOperatorCode(slotId);
        List<OffLineData.MoreFeature> moreFeatureList = null;
        OffLineData.BaseData mnoJumpLink = OffLineInfoManager.INSTANCE.getMnoOffLineCacheData(operatorCode, this);
        // Take the top content and feature list from the offline config entry matching the card slot's jump code
        if (mnoJumpLink != null && mnoJumpLink.isOffline()) {
            OffLineData.CardSlotModule cardSlotModule = mnoJumpLink.getCardSlotModule();
            String jumpCode = cardSlotModule.getJumpCode();
            // Only JumpConfigInfoType3 entries count, and the first one whose jump code equals the
            // card slot module's code wins. If none matches, topContent stays empty and the
            // feature list stays null.
            Iterator<OffLineData.JumpConfigInfo> it = cardSlotModule.getJumpConfigInfo().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                OffLineData.JumpConfigInfo jumpConfigInfo = it.next();
                if (jumpConfigInfo instanceof OffLineData.JumpConfigInfoType3) {
                    OffLineData.JumpConfigInfoType3 jumpConfigInfoType3 = (OffLineData.JumpConfigInfoType3) jumpConfigInfo;
                    if (jumpConfigInfoType3.getJumpCode().equals(jumpCode)) {
                        this.topContent = jumpConfigInfoType3.getTopContent();
                        moreFeatureList = jumpConfigInfoType3.getMoreFeatures();
                        break;
                    }
                }
            }
        }
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            // Slots are zero-based, so slot 0 is titled with 1 and slot 1 with 2.
            actionBar.setTitle(getString(R.string.bill_balance_inquiry_action_bar_title, new Object[]{Integer.valueOf(slotId + 1)}));
            actionBar.setDisplayHomeAsUpEnabled(true);
            int backgroundColorResId = getResources().getColor(R.color.bill_balance_inquiry_background_color_res_id);
            actionBar.setBackgroundDrawable(new ColorDrawable(backgroundColorResId));
            actionBar.setSubtitle(displayPhoneNumber);
        }
        setContentView(R.layout.bill_balance_inquiry);
        // Ask for permission to send the bill correction SMS
        if (!CommonConfig.getInstance(this).isEnableToSendMsgToCorrectBill()) {
            // show() does not block, so the fragment setup below runs whatever the user picks, and
            // the dialog returns on every recreation while the flag is off.
            GrantSendMessageDialogUtil.setDialogParams(GrantSendMessageDialogUtil.makeDialog(this).setPositiveButton(R.string.bill_balance_inquiry_create_text, new ConfirmGrantSmsListener(this)).setNegativeButton(R.string.scan_privacy_disclaimer_async_text_2, new CancelGrantSmsListener()).create()).show();
        }
        // On recreation the fragment manager restores the earlier fragment together with its
        // arguments, so adding another one here would stack a duplicate.
        if (bundle != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new BillBalanceInquiryFragment();
        transaction.add(R.id.fl_bill_balance_inquiry_container, fragment);
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_SLOD_ID, slotId);
        arguments.putString(KEY_TOP_CONTENT, this.topContent);
        arguments.putString(KEY_LAUNCH_FROM, launchFrom);
        // The cast requires getMoreFeatures to have returned an ArrayList or null; any other List
        // type throws ClassCastException here.
        arguments.putParcelableArrayList(KEY_MORE_FEATURELIST, (ArrayList) moreFeatureList);
        fragment.setArguments(arguments);
        transaction.setTransition(4097);
        transaction.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LayoutUiModeHelper.autoSetLayoutUiMode(this);
    }
}
