/*
 * onCreate sets up a four-column grid and an adapter whose click callback passes the position to
 * onItemClick. onResume fills the adapter from SecurityManager.getAllJalsaRo for the current user,
 * so the grid stays empty until the first resume. onItemClick treats a null item as the add entry
 * and opens JalsaRoManageActivity with a flag. Any other item launches its own package.
 */
package com.miui.jalsaro.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jalsaro.PrivacyAppInfo;
import app.privacy.apps.JalsaRoAdapter;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import miui.security.SecurityManager;

/**
 * The privacy space, opened behind the password by JalsaRoHelper: the user's privacy apps, then
 * the add entry that opens the list to choose them. A tap on an app opens it.
 */
public class JalsaRoActivity extends BaseActivity {
    /**
     * Created in onCreate, which runs before onResume and before any click reaches it.
     */
    private JalsaRoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalsa_ro_activity);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        // The callback is a Kotlin function, so it returns Unit.INSTANCE, and the position arrives
        // as an Object that is cast to Integer.
        adapter = new JalsaRoAdapter(position -> {
            onItemClick((Integer) position);
            return Unit.INSTANCE;
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, so apps chosen on the manage screen show at once.
        int userId = UserUtils.getCurrentUserId();
        // The security system service is cast to SecurityManager, which lists the privacy packages
        // for the user.
        SecurityManager securityManager = (SecurityManager) getApplicationContext().getSystemService("security");
        List<PrivacyAppInfo> apps = new ArrayList<>();
        for (String packageName : securityManager.getAllJalsaRo(userId)) {
            PrivacyAppInfo info = new PrivacyAppInfo();
            info.setPackageName(packageName);
            // Each entry carries only its package name and the current user id, stored in the
            // level field.
            info.setLevel(userId);
            apps.add(info);
        }
        // The whole list is replaced on each resume, so apps removed elsewhere also disappear.
        adapter.setData(apps);
    }

    private void onItemClick(int position) {
        // A click that arrives while the row has no adapter position is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        PrivacyAppInfo item = adapter.getItem(position);
        if (item == null) {
            startActivity(new Intent(this, JalsaRoManageActivity.class).putExtra("enter_from_jalsaro_page", true));
            return;
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(item.getPackageName());
        // A package without a launcher entry does nothing when tapped.
        if (launch != null) {
            startActivity(launch);
        }
    }
}
