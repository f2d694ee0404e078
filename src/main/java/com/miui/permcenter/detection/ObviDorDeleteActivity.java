/*
 * Lists apps passed in by the caller, lets the user check them, and uninstalls the checked ones
 * after a confirmation dialog. Check toggles and removals both go through updateDeleteButton,
 * which keeps the button's plural label and enabled state in step with the checked count. Each
 * deletion is requested through reflected package manager calls with a binder observer. That
 * observer's callback moves to the UI thread and removes the deleted app's row. onCreate must run
 * initViews before initData, because initData fills the adapter that initViews creates.
 */
package com.miui.permcenter.detection;

import FeatureFlags.DeviceTierUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ViewUtils2;
import com.miui.permcenter.detection.model.ObviDorInfoBean;

import app.risk.PluralTextHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;
import miuix.recyclerview.card.BaseCardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;

import app.pkgmanager.reflect.PackageManagerReflectUtils;

import reflect.ReflectMethodInvoker;

import app.riskcard.ObviDorGroupAdapter;
import com.miui.securitycenter.R;

public class ObviDorDeleteActivity extends BaseActivity {
    private ObviDorGroupAdapter adapter;
    private Button deleteButton;
    /**
     * Created in initData and reused for every deletion request. It holds the activity only
     * weakly.
     */
    private PackageDeleteObserver cleanupObserver;
    /**
     * Created on the first deletion and shown again on later ones. updateDeleteButton cancels it
     * once the checked count falls to zero.
     */
    private ProgressDialog progressDialog;
    private ArrayList obviDorList;
    private RecyclerView recyclerView;
    /**
     * Flips the tapped item's check flag and rebinds only that row with the payload_state payload,
     * then refreshes the button.
     */
    private ObviDorGroupAdapter.OnAppItemListener itemCheckListener = new ObviDorGroupAdapter.OnAppItemListener() {
        @Override
        public void onPositionClicked(int position) {
            ObviDorInfoBean item = (ObviDorInfoBean) ObviDorDeleteActivity.this.adapter.getItems().get(position);
            item.mIsCheck = !item.mIsCheck;
            ObviDorDeleteActivity.this.adapter.notifyItemChanged(position, "payload_state");
            ObviDorDeleteActivity.this.updateDeleteButton();
        }
    };
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.delete) {
                ObviDorDeleteActivity.this.showDeleteConfirm();
            }
        }
    };

    /**
     * Receives package deletion results on a binder thread. The weak reference lets the activity
     * be collected if it finishes while deletions are still pending.
     */
    private static class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
        private WeakReference<ObviDorDeleteActivity> activityRef;

        public PackageDeleteObserver(ObviDorDeleteActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public void packageDeleted(final String packageName, int returnCode) {
            if (this.activityRef.get() == null) {
                return;
            }
            // Removing a row is UI work, so it is posted to the main thread. The reference is
            // checked again inside because it may have been cleared by the time the task runs.
            this.activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PackageDeleteObserver.this.activityRef.get() == null) {
                        return;
                    }
                    ((ObviDorDeleteActivity) PackageDeleteObserver.this.activityRef.get()).removeAppByPackage(packageName);
                }
            });
        }
    }

    private void initViews() {
        setExtraHorizontalPaddingEnable(true);
        this.deleteButton = (Button) findViewById(R.id.delete);
        this.recyclerView = (RecyclerView) findViewById(R.id.app_scanned_list);
        this.adapter = new ObviDorGroupAdapter(this.itemCheckListener);
        this.recyclerView.setAdapter(this.adapter);
        this.deleteButton.setOnClickListener(this.buttonClickListener);
        // On devices with a tier above 1, the window gets a solid light background and the list
        // draws card-style item decorations. Lower tiers keep the default look.
        if (DeviceTierUtils.getTier() > 1) {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.miui_background_color_light)));
            this.recyclerView.addItemDecoration(new BaseCardItemDecoration(this));
        }
        ViewUtils2.applyInsets(findViewById(R.id.rl_root), true, false);
    }

    /**
     * Launches this screen for a result and passes the app list under the dataList extra, which
     * initData reads back.
     */
    public static void start(Activity activity, ArrayList dataList, int requestCode) {
        Intent intent = new Intent(activity, (Class<?>) ObviDorDeleteActivity.class);
        intent.putParcelableArrayListExtra("dataList", dataList);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Scans from the end and removes only the first match, taking index i out of both the adapter
     * items and obviDorList. The observer's returnCode is not consulted, so any callback for a
     * listed package removes its row. Example: a package at index 3 of 5 items loses row 3, and
     * the button then recounts the checked items.
     */
    private void removeAppByPackage(String packageName) {
        synchronized (this) {
            for (int i = this.adapter.getItems().size() - 1; i >= 0; i--) {
                if (packageName.equals(((ObviDorInfoBean) this.adapter.getItems().get(i)).mPackageName)) {
                    this.adapter.getItems().remove(i);
                    this.obviDorList.remove(i);
                    this.adapter.notifyItemRemoved(i);
                    break;
                }
            }
            updateDeleteButton();
        }
    }

    private void updateDeleteButton() {
        int checkedCount = this.adapter.getCheckedItems().size();
        PluralTextHelper.setQuantityText(this.deleteButton, R.plurals.delete_and_uninstall_app, checkedCount);
        this.deleteButton.setEnabled(checkedCount > 0);
        // The progress dialog closes once the adapter reports no checked items. That happens
        // whether the items were removed by deletion callbacks or unchecked after failed requests.
        if (checkedCount == 0 && this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
        }
    }

    private void deleteSelectedApps() {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(this, null, getString(R.string.deleting_app_wait), true, false);
        } else {
            this.progressDialog.show();
        }
        List<ObviDorInfoBean> checkedItems = this.adapter.getCheckedItems();
        // Each checked app is requested in turn. Deletions finish asynchronously through
        // cleanupObserver, so rows disappear later and not during this loop.
        for (int i = 0; i < checkedItems.size(); i++) {
            try {
                // The system package manager binder is obtained by reflection on AppGlobals and is
                // used for the user-specific delete call.
                Class<?> appGlobalsImpl = Class.forName("android.app.AppGlobals");
                Object packageManager = ReflectMethodInvoker.invokeStatic("ObviDorDeleteActivity", appGlobalsImpl, "getPackageManager", new Class[0]);
                // When an app also has an XSpace copy, that copy is deleted first, without an
                // observer, before the main deletion below.
                if (checkedItems.get(i).mHasXSpaceApp) {
                    // 999 is the user id of the XSpace copy of the app
                    PackageManagerReflectUtils.deletePackageAsUser(packageManager, checkedItems.get(i).mPackageName, (int) checkedItems.get(i).mVersionCode, null, 999, 0);
                }
                // Uses this app's PackageManager together with cleanupObserver, so only this call
                // reports back and removes the row.
                PackageManagerReflectUtils.deletePackage(getPackageManager(), checkedItems.get(i).mPackageName, this.cleanupObserver, 0);
            } catch (Exception e) {
                Log.e("ObviDorDeleteActivity", "cleanupVirus exception!", e);
                // A failed request unchecks the app and redraws its row. The button count drops
                // and the app stays in the list.
                ObviDorInfoBean failedItem = checkedItems.get(i);
                failedItem.mIsCheck = false;
                this.adapter.notifyItemChanged(this.adapter.getItems().indexOf(failedItem), "payload_state");
                updateDeleteButton();
            }
        }
    }

    private void initData() {
        this.obviDorList = getIntent().getParcelableArrayListExtra("dataList");
        this.adapter.setItems(this.obviDorList);
        updateDeleteButton();
        // Deletions can only start after a tap, so this observer already exists before any
        // deletion is requested.
        this.cleanupObserver = new PackageDeleteObserver(this);
    }

    public void showDeleteConfirm() {
        if (this.adapter.getCheckedItems().size() == 0) {
            return;
        }
        // The confirmation text differs when the adapter reports XSpace apps.
        boolean hasXSpace = this.adapter.hasXSpaceApps();
        new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(hasXSpace ? R.string.prompt_delete_xshell_app : R.string.prompt_delete_app).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ObviDorDeleteActivity.this.deleteSelectedApps();
            }
        }).setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedHorizontalPadding(false);
        setContentView(R.layout.delete_risk_app_activity);
        initViews();
        initData();
    }
}
