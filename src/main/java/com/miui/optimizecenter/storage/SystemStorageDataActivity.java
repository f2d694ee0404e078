/*
 * Shows how system data storage splits into system size, extra RAM reserved for apps, and what
 * remains of the other category. initData computes and displays the sizes, and it runs again
 * whenever an activity result comes back. Tapping the app memory row opens the system Settings
 * extra RAM page.
 */
package com.miui.optimizecenter.storage;

import app.common.ui.StorageType;

import app.common.StorageAnalytics;
import app.common.StorageUtil;

import app.common.SizeFormatter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.common.base.BaseActivity;
import com.miui.securitycenter.R;

import miui.os.Build;

import miuix.core.widget.NestedScrollView;

public class SystemStorageDataActivity extends BaseActivity {

    private TextView usedText, freeText, appText;
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_storage_data);
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);
        initViews();
        adapterNavigation();
    }

    private void initViews() {
        usedText = findViewById(R.id.storage_data_system_used_view);
        freeText = findViewById(R.id.storage_data_other_view);
        appText = findViewById(R.id.storage_data_app_memory_size);
        scrollView = findViewById(R.id.scroll_view);

        // check extra app memory status
        AppSystemDataManager manager = AppSystemDataManager.getInstance(this);
        // A positive extra total size switches the app memory row title to the alternate text.
        long extraTotalSize = manager.getExtraTotalSize();
        if(extraTotalSize > 0) {
            TextView externalRamName = (TextView) findViewById(R.id.storage_data_app_memory_title);
            externalRamName.setText(R.string.extra_ram_app_memory_title_v2);
        }

        initData();
    }

    private void adapterNavigation(){
        ViewCompat.setOnApplyWindowInsetsListener(scrollView, this::applyWindowInsets);
    }

    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        if (scrollView != null) {
            Insets windowInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
            scrollView.getPaddingRight(), windowInsets.bottom + getResources().getDimensionPixelSize(R.dimen.padding_2dp));
        }
        return insets;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including the return from the Settings page started with code 102,
        // recomputes the figures so a changed extra RAM setting is shown.
        initData();
    }

    private void initData() {

        long otherSize = StorageType.OTHER.getInfo().size;
        long systemSize = StorageUtil.getTotalSystemDataSize();
        // Clamped at zero: with other 10 GB and system 12 GB the result is 0, not negative.
        long otherRealSize = Math.max(
                otherSize - systemSize,
                0
        );

        int externalRamValue = StorageUtil.getExternalRamSetting(this);
        long ramBytes = StorageUtil.getExtMemSizeBytes(externalRamValue);

        // A setting value of -1 hides the app memory row.
        findViewById(R.id.storage_data_app_memory_layout).setVisibility(
            externalRamValue == -1 ? View.GONE : View.VISIBLE);

        // E.g. other 30 GB and system 20 GB give 10 GB; with 4 GB of extra RAM, 6 GB is shown as
        // free, never below 0.
        long freeSize = Math.max(otherRealSize - ramBytes, 0);

        appText.setText(SizeFormatter.formatSize(this, ramBytes));
        usedText.setText(SizeFormatter.formatSize(this, systemSize));
        freeText.setText(SizeFormatter.formatSize(this, freeSize));

        // Analytics are sent only on builds where IS_INTERNATIONAL_BUILD is false.
        if(!Build.IS_INTERNATIONAL_BUILD) {
            StorageAnalytics.trackStorageExpose(systemSize, freeSize, ramBytes);
        }
    }

    public void onClick(View view) {
        // Only the app memory row is handled; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.storage_data_app_memory_layout:
                Intent intent = new Intent();
                // Opens the system Settings SubSettings screen showing the extra RAM fragment with
                // its title, and the result triggers onActivityResult's refresh.
                intent.setClassName("com.android.settings", "com.android.settings.SubSettings");
                intent.putExtra(":android:show_fragment",
                        "com.android.settings.special.ExternalRamFragment");
                intent.putExtra(":settings:show_fragment_title", getString(R.string.app_memory_title));
                startActivityForResult(intent, 102);
                break;
        }
    }
}
