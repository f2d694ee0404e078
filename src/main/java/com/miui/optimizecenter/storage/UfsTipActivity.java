/*
 * Shows a tip about the device's UFS storage size, filling a pluralized title and a detail text
 * with the gigabyte count that StorageUtils reports.
 */
package com.miui.optimizecenter.storage;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.miui.common.base.BaseActivity;
import com.miui.common.AppContextHolder;
import com.miui.common.utils.StorageUtils;
import com.miui.securitycenter.R;

public class UfsTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ufs_tip);
        showUfsTips();
    }

    private void showUfsTips() {
        TextView ufsTitle = findViewById(R.id.ufs_title);
        TextView ufsDetail = findViewById(R.id.ufs_detail);

        int freeGB = StorageUtils.getUfsSize(AppContextHolder.getContext());
        // The plural form is chosen by freeGB, which is also passed as the text argument, and
        // Html.fromHtml renders any markup in the resource.
        ufsTitle.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.ufs_title, freeGB, String.valueOf(freeGB))));
        // The number and the unit resource are joined with no space.
        String sizeString = freeGB + getString(R.string.ufs_size_unit);
        ufsDetail.setText(getString(R.string.ufs_detail, sizeString));
        ufsDetail.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // Start alignment with locale layout direction makes the detail text align to the right
        // edge in right-to-left languages.
        ufsDetail.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
    }
}
