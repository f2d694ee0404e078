/*
 * Builds a one-view screen in code that reports, for the SIM slot passed as "slot_id" (0 when
 * absent), whether a card is present and, if it is, the two flags read through SelvaZaUtils.
 */
package com.miui.selvaza.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;
import com.miui.selvaza.SelvaZaUtils;

import miui.telephony.SubscriptionInfo;
import miui.telephony.SubscriptionManager;

/**
 * Shows the lock state of the SIM in "slot_id": whether it is bound and asks for its PIN.
 */
public class SelvaZaQueryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int slotId = getIntent().getIntExtra("slot_id", 0);
        TextView text = new TextView(this);
        text.setId(R.id.selvaza_query_text);
        // A null info means no subscription in that slot. The bound state is read by slot, but the
        // enabled state needs the subscription id, so it can only be read when info exists.
        SubscriptionInfo info = SubscriptionManager.getDefault().getSubscriptionInfoForSlot(slotId);
        if (info == null) {
            text.setText(R.string.selvaza_no_sim);
        } else {
            // The slot is zero-based but shown one-based, so slot 0 reads as 1.
            text.setText(getString(R.string.selvaza_query_bound, String.valueOf(slotId + 1)) + "\n"
                    + getString(R.string.selvaza_bind) + ": " + SelvaZaUtils.isSelvaZaBound(this, slotId) + "\n"
                    + getString(R.string.selvaza_set) + ": " + SelvaZaUtils.isSelvaZaEnabled(this, info.getSubscriptionId()));
        }
        setContentView(text);
    }
}
