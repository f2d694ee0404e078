/*
 * On creation, calls AccountUtils.forgetPrivacyPassword with an empty Bundle only when
 * AccountUtils.hasAccount reports no account, then finishes at once.
 */
package com.miui.soltezo.voicechanger;

import com.miui.common.utils.AccountUtils;

import android.os.Bundle;

import miuix.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AccountUtils.hasAccount(this)) {
            AccountUtils.forgetPrivacyPassword(this, new Bundle());
        }

        finish();
    }

}
