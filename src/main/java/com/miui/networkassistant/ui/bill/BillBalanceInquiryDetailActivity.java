/*
 * Shows the inquiry detail screen for one SIM slot. startThisActivityWithDetails packs the slot,
 * phone numbers, operator name, texts and feature list into intent extras and starts the activity.
 * onCreate reads the same keys back and sets the action bar title, subtitle and colour. On a fresh
 * start it copies every value except the display number into the arguments of a
 * BillBalanceInquiryDetailFragment. The starter and onCreate must use identical extra keys, or
 * onCreate sees nulls and a slot of -1.
 */
package com.miui.networkassistant.ui.bill;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.miui.securitycenter.R;

import java.util.ArrayList;

import miuix.appcompat.app.AppCompatActivity;

public class BillBalanceInquiryDetailActivity extends AppCompatActivity {
    public static final String KEY_DISPLAY_PHONE_NUMBER = "displayPhoneNumber";
    public static final String KEY_MORE_FEATURELIST = "moreFeatureList";
    public static final String KEY_OPERATION = "operation";
    public static final String KEY_PHONE_NUMBER = "phoneNumber";
    public static final String KEY_SLOD_ID = "slotId";
    public static final String KEY_SUB_BUTTON = "subButton";
    public static final String KEY_SUB_CONTENT = "subContent";
    public static final String KEY_SUB_TITLE = "subTitle";
    public static final String KEY_TOP_CONTENT = "topContent";

    /**
     * Any string argument may be null; onCreate reads it back as null and forwards it to the
     * fragment that way. The list has to be an ArrayList of parcelable items so it can travel
     * inside the intent.
     */
    public static void startThisActivityWithDetails(Activity curContext, int slotId, String phoneNumber, String displayPhoneNumber, String operation, String topContent, String subContent, String subButton, String subTitle, ArrayList<? extends Parcelable> mutableList) {
        Intent intent = new Intent(curContext, (Class<?>) BillBalanceInquiryDetailActivity.class);
        intent.putExtra("slotId", slotId);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("displayPhoneNumber", displayPhoneNumber);
        intent.putExtra(KEY_OPERATION, operation);
        intent.putExtra("topContent", topContent);
        intent.putExtra("subContent", subContent);
        intent.putExtra("subButton", subButton);
        intent.putExtra("subTitle", subTitle);
        intent.putParcelableArrayListExtra("moreFeatureList", mutableList);
        curContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // A missing extra gives -1, and because the title adds one to the zero-based slot, the
        // title then shows 0.
        int slotId = intent.getIntExtra("slotId", -1);
        String phoneNumber = intent.getStringExtra("phoneNumber");
        String displayPhoneNumber = intent.getStringExtra("displayPhoneNumber");
        String operation = intent.getStringExtra(KEY_OPERATION);
        String topContent = intent.getStringExtra("topContent");
        String subContent = intent.getStringExtra("subContent");
        String subButton = intent.getStringExtra("subButton");
        String subTitle = intent.getStringExtra("subTitle");
        ArrayList moreFeatureList = intent.getParcelableArrayListExtra("moreFeatureList");
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.bill_balance_inquiry_action_bar_title, new Object[]{Integer.valueOf(slotId + 1)}));
            actionBar.setDisplayHomeAsUpEnabled(true);
            int backgroundColor = getResources().getColor(R.color.bill_balance_inquiry_background_color_res_id);
            actionBar.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            // The display number is used only for this subtitle; the fragment receives the raw
            // phone number instead.
            actionBar.setSubtitle(displayPhoneNumber);
        }
        setContentView(R.layout.bill_balance_inquiry_detail);
        // When state is restored, the fragment manager brings back the earlier fragment and its
        // arguments, so no second fragment is added.
        if (bundle != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new BillBalanceInquiryDetailFragment();
        transaction.add(R.id.fl_bill_inquiry_detail_container, fragment);
        Bundle arguments = new Bundle();
        arguments.putInt("slotId", slotId);
        arguments.putString("phoneNumber", phoneNumber);
        arguments.putString("topContent", topContent);
        arguments.putString("subTitle", subTitle);
        arguments.putString("subContent", subContent);
        arguments.putString("subButton", subButton);
        // The fragment compares this operator name against a fixed set to choose the inquiry
        // action, so any other value leaves its button without an action.
        arguments.putString("operation", operation);
        arguments.putParcelableArrayList("moreFeatureList", moreFeatureList);
        fragment.setArguments(arguments);
        transaction.setTransition(4097);
        transaction.commit();
    }
}
