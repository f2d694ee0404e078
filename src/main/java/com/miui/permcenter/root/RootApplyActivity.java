/*
 * Walks the user through five confirmation screens before granting root to the package named in
 * the extra_pkgname extra. Each screen shows step text and keeps the action button disabled during
 * a five-second countdown, driven by handler message 100 posted once per second. The action button
 * on step 5 grants with action 3, and the negative button denies with action 1 at any step; both
 * end in finish with result -1 and no transition animation.
 */
package com.miui.permcenter.root;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.AppListUtils;
import com.miui.permission.PermissionManager;

import miui.os.Build;
import com.miui.securitycenter.R;

public class RootApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Seconds left on the current step's countdown; onCreate and each step change start it at 5.
     */
    private int countdown = 5;
    private TextView statusText;
    private Button negativeButton;
    private Button actionButton;
    private String packageName;
    private CharSequence appLabel;
    /**
     * Current screen, 1 to 5; onClick advances it and only step 5 grants.
     */
    private int step = 1;
    /**
     * Each message 100 takes one second off the countdown and updates the action button. With
     * countdown 5, ticks show 4, 3, 2 and 1; the fifth tick reaches 0, sets the continue text
     * (willing on step 5), enables the button and stops re-posting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            RootApplyActivity.this.countdown--;
            if (RootApplyActivity.this.step == 5 && RootApplyActivity.this.countdown == 0) {
                RootApplyActivity.this.actionButton.setText(R.string.sp_button_willing);
                RootApplyActivity.this.actionButton.setEnabled(true);
            } else if (RootApplyActivity.this.countdown == 0) {
                RootApplyActivity.this.actionButton.setText(R.string.sp_button_continue);
                RootApplyActivity.this.actionButton.setEnabled(true);
            } else {
                if (RootApplyActivity.this.step == 5) {
                    RootApplyActivity.this.actionButton.setText(RootApplyActivity.this.getString(R.string.intercept_miui_countdown_tick_text_2, new Object[]{Integer.valueOf(RootApplyActivity.this.countdown)}));
                } else {
                    RootApplyActivity.this.actionButton.setText(RootApplyActivity.this.getString(R.string.root_apply_action_button_text, new Object[]{Integer.valueOf(RootApplyActivity.this.countdown)}));
                }
                // Clearing pending ticks before posting keeps a single tick in flight, so the
                // countdown cannot run twice as fast.
                RootApplyActivity.this.handler.removeMessages(100);
                RootApplyActivity.this.handler.sendEmptyMessageDelayed(100, 1000L);
            }
        }
    };

    private void allowRoot() {
        // Action 3 is the value RootManagementActivity counts as root enabled.
        PermissionManager.getInstance(this).setApplicationPermission(PermissionManager.PERM_ID_ROOT, 3, new String[]{packageName});
        Toast.makeText(this, getString(R.string.open_root_toast, new Object[]{appLabel}), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the step text for steps 1 to 5 with the app label filled in, and null for any other
     * step.
     */
    private String getStepText(int currentStep, CharSequence label) {
        switch (currentStep) {
            case 1:
                return getString(R.string.sp_root_request_step_first_soap, new Object[]{label});
            case 2:
                return getString(R.string.sp_root_request_step_second_soap, new Object[]{label});
            case 3:
                return getString(R.string.sp_root_request_step_third_soap, new Object[]{label});
            case 4:
                return getString(R.string.sp_root_request_step_fourth_soap, new Object[]{label});
            case 5:
                return getString(R.string.sp_root_request_step_fifth_soap, new Object[]{label});
            default:
                return null;
        }
    }

    private void denyRoot() {
        // Action 1 is also what RootManagementActivity writes when root is switched off.
        PermissionManager.getInstance(this).setApplicationPermission(PermissionManager.PERM_ID_ROOT, 1, new String[]{packageName});
        Toast.makeText(this, getString(R.string.prohibit_root_toast, new Object[]{appLabel}), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        // Result -1 is RESULT_OK on every exit path; RootManagementActivity reloads on request 50
        // without checking it.
        setResult(-1, null);
        super.finish();
        // Passing 0 for both animations makes the window close with no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * The empty body swallows the back key, so the user leaves through the action or negative
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.negative_button:
                // Stops the countdown so no tick touches the button after finish.
                handler.removeMessages(100);
                denyRoot();
                finish();
                return;
            case R.id.root_apply_action_button:
                int currentStep = this.step;
                if (currentStep == 5) {
                    handler.removeMessages(100);
                    allowRoot();
                    finish();
                    return;
                }
                // Moves to the next step and restarts the countdown; leaving step 4, for example,
                // sets step 5, countdown 5 and the step 5 tick text, then disables the button
                // until the fifth tick.
                this.step = currentStep + 1;
                this.countdown = 5;
                statusText.setText(getStepText(this.step, this.appLabel));
                if (this.step == 5) {
                    this.actionButton.setText(getString(R.string.intercept_miui_countdown_tick_text_2, new Object[]{Integer.valueOf(this.countdown)}));
                } else {
                    this.actionButton.setText(getString(R.string.root_apply_action_button_text, new Object[]{Integer.valueOf(this.countdown)}));
                }
                this.actionButton.setEnabled(false);
                this.handler.removeMessages(100);
                this.handler.sendEmptyMessageDelayed(100, 1000L);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setNeedHorizontalPadding(false);
        setContentView(R.layout.super_power_request_dialog_activity_layout);
        ActivityUtils.setTransparentWindow(this);
        if (Build.IS_TABLET) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        Intent intent = getIntent();
        // A missing or empty package name finishes at once, before any view is bound or any tick
        // is posted.
        packageName = intent.getStringExtra("extra_pkgname");
        if (TextUtils.isEmpty(packageName)) {
            finish();
            return;
        }
        // The label is read once and reused for the step text and the toasts.
        appLabel = AppListUtils.getAppLabel(this, packageName);
        statusText = (TextView) findViewById(R.id.status_text);
        negativeButton = (Button) findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(this);
        actionButton = (Button) findViewById(R.id.root_apply_action_button);
        actionButton.setOnClickListener(this);
        statusText.setText(getStepText(this.step, this.appLabel));
        this.actionButton.setText(getString(R.string.root_apply_action_button_text, new Object[]{Integer.valueOf(this.countdown)}));
        this.actionButton.setEnabled(false);
        // Starts the first one-second tick of step 1.
        handler.sendEmptyMessageDelayed(100, 1000L);
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks keeps the handler from updating views of a destroyed activity.
        handler.removeMessages(100);
        super.onDestroy();
    }
}
