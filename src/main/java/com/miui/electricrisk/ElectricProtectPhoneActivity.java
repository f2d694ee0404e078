/*
 * Hosts ElectricProtectPhoneFragment inside the base fragment activity and maps the toolbar home
 * button to back, so that button also pops the about screen pushed onto the back stack.
 */
package com.miui.electricrisk;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseFragmentActivity;

public class ElectricProtectPhoneActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment onCreateFragment() {
        return ElectricProtectPhoneFragment.newInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
