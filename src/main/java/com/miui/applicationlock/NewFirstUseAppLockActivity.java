/*
 * First-run guide for the app lock: a spinner chooses whether the lock uses the system lock screen
 * password (index 1) or the privacy password (any other index), and the single group button starts
 * setup. startPasswordSetup branches on that index and on which passwords already exist. It either
 * launches a password activity or settings screen, or shows an explanatory dialog first. Launched
 * activities report back under request code 102 (system password) or 103 (privacy password).
 * onActivityResult turns success into a saved setting, an enabled lock and a jump to the
 * recommendation screen.
 */
package com.miui.applicationlock;

import app.account.AccountCallback;
import app.account.UiHelper;

import ui.hover.InsetUtil;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.miui.auth.PasswordCheckUtil;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.GroupButtonsConfig;
import miuix.appcompat.widget.Spinner;

public class NewFirstUseAppLockActivity extends BaseActivity {
    private static final String TAG = "FirstUseAppLockActivity";

    /**
     * Shared by the system password check and the settings unlock chooser, which passes the same
     * value as a literal 102, so both reach the same onActivityResult branch.
     */
    private static final int USE_SYSTEM_PASSWORD_REQUEST_CODE = 102;
    private GroupButtonsConfig buttonsConfig;
    private ViewGroup contentContainer;
    private View bottomInsetView;
    private AccountCallback lockHelper;
    /**
     * Mirrored from the spinner by the listener in initSpinner; startPasswordSetup reads it,
     * treating 1 as the system password and anything else as the privacy password.
     */
    private int selectedIndex;
    private Spinner spinner;

    private void enableAppLock() {
        this.lockHelper.setLockEnabled(true);
    }

    private GroupButtonsConfig createButtonsConfig() {
        // A single button at position 0 that calls onNextClick, with isDismissible as its dismiss
        // predicate.
        return GroupButtonsConfig.createBuilder().setButton(0, getString((int) R.string.start_use_application_lock), this::onNextClick, NewFirstUseAppLockActivity::isDismissible).build();
    }

    private void initSpinner() {
        this.spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<>(this, (int) R.layout.miuix_appcompat_simple_spinner_item, android.R.id.text1, getResources().getTextArray(R.array.new_first_use_application_lock_spinner_values));
        arrayAdapter.setDropDownViewResource(R.layout.miuix_appcompat_simple_spinner_dropdown_item);
        this.spinner.setAdapter(arrayAdapter);
        // Preselects index 0 when a privacy password already exists and index 1 (system password)
        // when none does.
        this.spinner.setSelection(!PasswordCheckUtil.isPrivacyPasswordSet() ? 1 : 0);
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long j) {
                NewFirstUseAppLockActivity.this.selectedIndex = i;
            }
        });
    }

    private void onNextClick(View view) {
        startPasswordSetup();
    }

    /**
     * Once this stores true, later calls to startPasswordSetup skip the enable dialog and go
     * straight to privacy password setup.
     */
    private void setAppLockEnabled(CompoundButton compoundButton, boolean z) {
        this.lockHelper.setEnableDialogChecked(z);
    }

    /**
     * Runs from the dialog's show listener, when the checkbox view can be looked up; without one
     * no listener is attached.
     */
    private void setCheckBoxListener(DialogInterface dialogInterface) {
        CheckBox checkBox = (CheckBox) ((AlertDialog) dialogInterface).findViewById(android.R.id.checkbox);
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(this::setAppLockEnabled);
        }
    }

    private void onDialogOk(DialogInterface dialogInterface, int i) {
        startPrivacyPasswordSetup();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void startPasswordSetup() {
        // Index 1 selects the system lock screen password
        if (this.selectedIndex == 1) {
            // With a lock screen password present, it is verified through UiHelper in mode 5 and
            // reported under request code 102.
            if (TransitionHelper.isSystemPasswordSet(this)) {
                UiHelper.startPasswordActivity(this.mActivity, 5, USE_SYSTEM_PASSWORD_REQUEST_CODE);
                return;
            }
            // Without one, the Next button opens the settings unlock chooser so the user can
            // create a lock screen password; that result also arrives as 102.
            new AlertDialog.Builder(this).setTitle(R.string.system_password_module_not_supported_troubleshooting).setMessage(R.string.application_lock_module_new_password_tip).setComment(R.string.system_password_module_not_supported_tip).setPositiveButton(R.string.btn_text_next, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = UiHelper.buildComponentIntent(NewFirstUseAppLockActivity.this, "com.android.settings", "com.android.settings.MiuiSecurityChooseUnlock");
                    NewFirstUseAppLockActivity.this.startActivityForResult(intent, 102);
                }
            }).show();
            return;
        }
        // An existing privacy password is confirmed through UiHelper in mode 3 and reported as
        // 103, so no new one is created.
        if (PasswordCheckUtil.isPrivacyPasswordSet()) {
            UiHelper.startPasswordActivity(this.mActivity, 3, 103);
        } else if (this.lockHelper.isEnableDialogChecked()) {
            startPrivacyPasswordSetup();
        } else {
            // The positive button starts privacy password setup; the checkbox starts unticked and
            // writes its state into lockHelper through setCheckBoxListener.
            final AlertDialog.Builder positiveButton = new AlertDialog.Builder(this).setTitle(R.string.new_first_use_app_lock_enable_dialog_title).setMessage(R.string.new_first_use_app_lock_enable_dialog_message).setComment(R.string.new_first_use_app_lock_enable_dialog_tip).setCheckBox(false, getResources().getString(R.string.application_lock_enable_alert_dialog)).setOnShowListener(this::setCheckBoxListener).setPositiveButton(getResources().getString(R.string.btn_text_give_permission), this::onDialogOk);
            // Declining only dismisses the dialog, leaving the guide open so the button can be
            // pressed again.
            positiveButton.setNegativeButton(getResources().getString(R.string.give_permission_later), NewFirstUseAppLockActivity::dismissDialog);
            positiveButton.show();
        }
    }

    private void startPrivacyPasswordSetup() {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.miui.privacypassword.PrivacyPasswordSetAccessControl");
        intent.putExtra("create_privacy_password", true);
        intent.putExtra("change_privacy_password", true);
        startActivityForResult(intent, 103);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringBuilder sb = new StringBuilder();
        sb.append("onActivityResult requestCode = ");
        sb.append(requestCode);
        sb.append(", resultCode = ");
        sb.append(resultCode);
        Log.i(TAG, sb.toString());
        // Only the two setup request codes are handled, and for them the guide finishes whether or
        // not setup succeeded.
        if (requestCode == 102 || requestCode == 103) {
            // -1 is Activity.RESULT_OK; any other result skips saving and enabling.
            if (resultCode == -1) {
                UiHelper.handlePasswordCreated(this);
                ContentResolver contentResolver = Application.getInstance().getContentResolver();
                boolean z = false;
                // Records which password guards the lock: request 103 (privacy password) stores 1,
                // request 102 (system password) stores 0.
                if (requestCode == 103) {
                    z = true;
                }
                Settings.Secure.putInt(contentResolver, "privacy_password_module_application_lock", z ? 1 : 0);
                // The lock is enabled after the setting is written, then the recommendation screen
                // opens marked as reached from the guide.
                enableAppLock();
                Intent intent = new Intent(this, NewApplockRecommendActivity.class);
                intent.putExtra("extra_data", "not_home_start");
                intent.putExtra("from_guide", true);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The margin choice depends on the large-screen check, which can change with the
        // configuration.
        updateMargins();
    }

    @Override
    public void onContentInsetChanged(Rect rect) {
        super.onContentInsetChanged(rect);
        InsetUtil.applyBottomInset(this.bottomInsetView, rect.bottom);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_new_first_use_app_lock);
        this.bottomInsetView = findViewById(R.id.bottom_inset);
        ActionBar appCompatActionBar = getAppCompatActionBar();
        if (appCompatActionBar != null) {
            appCompatActionBar.setExpandState(0);
            appCompatActionBar.setResizable(false);
            appCompatActionBar.getCollapseTitle().setVisible(false);
        }
        // Must be assigned before the group button is added, since clicks and the dialog checkbox
        // both go through it.
        this.lockHelper = AccountCallback.getInstance(getApplicationContext());
        this.contentContainer = (ViewGroup) findViewById(R.id.content_container);
        initSpinner();
        GroupButtonsConfig createButtonsConfig = createButtonsConfig();
        this.buttonsConfig = createButtonsConfig;
        addGroupButtons(createButtonsConfig);
        updateMargins();
    }

    private void updateMargins() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.contentContainer.getLayoutParams();
        // Default guide margin, replaced by the large-screen dimension when DeviceWindowUtils
        // reports a large screen, applied equally left and right.
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.new_applock_first_guide_margin);
        if (DeviceWindowUtils.isLargeScreen(this)) {
            dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.new_applock_first_guide_margin_miuix);
        }
        layoutParams.leftMargin = dimensionPixelOffset;
        layoutParams.rightMargin = dimensionPixelOffset;
        this.contentContainer.setLayoutParams(layoutParams);
    }

    private static boolean isDismissible(View view) {
        return false;
    }
}
