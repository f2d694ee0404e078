package com.miui.networkassistant.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.common.base.BaseActivity;
import com.miui.networkassistant.ui.bill.BillBalanceInquiryActivity;
import com.miui.networkassistant.ui.fragment.TrafficSortedFragment;
import com.miui.networkassistant.ui.order.orderlist.BhOrderListActivity;
import com.miui.networkassistant.utils.AnalyticsHelper;
import com.miui.networkassistant.utils.FormatBytesUtil;
import com.miui.securitycenter.R;

import app.power.BackgroundExecutor;

/**
 * Main screen of the network assistant (NETWORKASSISTANT_ENTRANCE): this month's mobile data per
 * SIM slot, each opening the per-app list, and the entries to the data plan, firewall, tethering,
 * balance inquiry, orders and settings screens. "sim_slot_num_tag" names the slot a caller comes from.
 */
public class NetworkAssistantActivity extends BaseActivity {
    private static final String TAG = "NetworkAssistantActivity";
    private LinearLayout mSimCards;
    private TextView mNoSim;

    @Override
    protected int onCreateContentView() {
        return R.layout.na_activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSimCards = findViewById(R.id.na_sim_cards);
        mNoSim = findViewById(R.id.na_no_sim);
        int slot = getIntent().getIntExtra("sim_slot_num_tag", 0);
        findViewById(R.id.na_btn_package_setting).setOnClickListener(v -> start(fragmentIntent("miui.intent.action.NETWORKASSISTANT_UNIVERSAL_PREFERENCE_ACTIVITY", "com.miui.networkassistant.ui.fragment.TrafficReminderSettingFragment", slot)));
        findViewById(R.id.na_btn_firewall).setOnClickListener(v -> start(fragmentIntent("miui.intent.action.NETWORKASSISTANT_UNIVERSAL_FRAGMENT_ACTIVITY", "com.miui.networkassistant.ui.fragment.SystemAppFirewallFragment", slot)));
        findViewById(R.id.na_btn_tethering).setOnClickListener(v -> start(new Intent().setClassName(this, "com.miui.networkassistant.ui.activity.TetheringStatsSettingActivity")));
        findViewById(R.id.na_btn_bill).setOnClickListener(v -> start(new Intent(this, BillBalanceInquiryActivity.class).putExtra("sim_slot_num_tag", slot)));
        findViewById(R.id.na_btn_orders).setOnClickListener(v -> start(new Intent(this, BhOrderListActivity.class)));
        findViewById(R.id.na_btn_settings).setOnClickListener(v -> start(new Intent("miui.intent.action.NETWORKASSISTANT_SETTINGS").putExtra("sim_slot_num_tag", slot)));
        postOnIdleUiThread(() -> {
            AnalyticsHelper.trackActiveNetworkAssistant(getApplicationContext());
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Context context = getApplicationContext();
        BackgroundExecutor.execute(() -> {
            int count = context.getSystemService(TelephonyManager.class).getActiveModemCount();
            long[] used = new long[count];
            for (int slot = 0; slot < count; slot++) {
                String subscriberId = TrafficSortedFragment.getSubscriberId(context, slot);
                used[slot] = -1;
                if (subscriberId != null || context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(slot) != null) {
                    SparseArray<Long> usage = TrafficSortedFragment.queryUidUsage(context, subscriberId);
                    used[slot] = 0;
                    for (int i = 0; i < usage.size(); i++) {
                        used[slot] += usage.valueAt(i);
                    }
                }
            }
            runOnUiThread(() -> showSimCards(used));
        });
    }

    /** used[slot] is -1 for an empty slot. */
    private void showSimCards(long[] used) {
        if (isDestroyed()) {
            return;
        }
        mSimCards.removeAllViews();
        boolean anySim = false;
        for (int slot = 0; slot < used.length; slot++) {
            if (used[slot] < 0) {
                continue;
            }
            anySim = true;
            final int simSlot = slot;
            TextView card = new TextView(this);
            card.setPadding(0, 32, 0, 32);
            card.setText(getString(R.string.na_sim_usage, slot + 1, FormatBytesUtil.formatBytes(this, used[slot], 2)));
            card.setOnClickListener(v -> start(new Intent().setClassName(this, "com.miui.networkassistant.ui.activity.TrafficSortedActivity").putExtra("sim_slot_num_tag", simSlot)));
            mSimCards.addView(card);
        }
        mNoSim.setVisibility(anySim ? View.GONE : View.VISIBLE);
    }

    /** The universal host's intent for a fragment, as its getIntent builds it. */
    private static Intent fragmentIntent(String action, String fragmentName, int slot) {
        Bundle args = new Bundle();
        args.putInt("sim_slot_num_tag", slot);
        Bundle extras = new Bundle();
        extras.putString("fragment_name", fragmentName);
        extras.putBundle("fragment_arg", args);
        return new Intent(action).putExtras(extras);
    }

    private void start(Intent intent) {
        intent.setPackage(getPackageName());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no screen for " + intent, e);
        }
    }
}
