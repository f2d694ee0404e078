/*
 * Sends a broadcast restricted to this app's own package, asking for the LOW_FAST_CHARGE
 * power-center dialog. It logs any failure to send and finishes straight away without setting any
 * content.
 */
package com.miui.fenrimex.powerui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.miui.common.base.BaseActivity;

public class EmptyDialogHelperActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("miui.intent.action.ACTION_POWER_CENTER_DIALOG");
        intent.putExtra("dialog_name", "LOW_FAST_CHARGE");
        try {
            sendBroadcast(intent);
        } catch (Exception exception) {
            Log.e("EmptyDialogHelperActivity", "onCreate: ", exception);
        }
        finish();
    }
}
