/*
 * Shows the installed apps' storage usage as a card list backed by the shared StorageDataManager.
 * The activity observes two LiveData streams from the manager: the app list, which is filtered,
 * given public file info and handed to the adapter, and the total size, which is passed to the
 * adapter for display. It also registers as the manager's AppChangeListener in onCreate and
 * unregisters in onDestroy, patching appList in place when single apps are added or removed.
 * Opening an app's detail uses request code 1000, and a result code of 1100 makes the whole list
 * rebind.
 */
package com.miui.optimizecenter.storage;

import app.common.ui.StorageAppAdapter;
import app.storage.AppStorageInfo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.BaseActivity;
import com.miui.optimizecenter.storage.view.EmptyView;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.card.BaseCardItemDecoration;

public class AppStorageListActivity extends BaseActivity implements StorageDataManager.AppChangeListener {

    private static final String TAG = "AppStorageListActivity";
    private StorageDataManager viewModel;
    private StorageAppAdapter adapter;
    private View navView;
    private View contentView;
    private EmptyView emptyView;
    /**
     * app的list列表
     */
    private List<AppStorageInfo> appList = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_storage_list);
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);

        navView = findViewById(R.id.navigation_layout);
        recyclerView = this.findViewById(R.id.recyclerview);
        // The manager comes from the application-wide instance, so its listener list outlives this
        // activity; that is why onDestroy must remove this observer.
        viewModel = StorageDataManager.getInstance(Application.getInstance());
        viewModel.addObserver(this);
        adapter = new StorageAppAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new BaseCardItemDecoration(this));
        contentView = findViewById(R.id.card_view);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setHintView(R.string.app_storage_empty_hint);


        // 加载数据
        viewModel.getAppListData().observe(this, new Observer<List<AppStorageInfo>>() {
            @Override
            public void onChanged(List<AppStorageInfo> appStorageInfos) {
                onAppListChanged(appStorageInfos);
            }

            private void onAppListChanged(List<AppStorageInfo> applications) {
                // Each emission replaces appList with a new filtered list, so later onAppAdded and
                // onAppRemoved calls work on this newest list.
                appList = viewModel.filterApps(applications);
                StorageDataManager.getInstance(Application.getInstance()).appendPublicFileInfo(appList);
                adapter.setData(appList);
                // An empty filtered result shows the empty hint and hides the card container; any
                // other size does the reverse.
                setEmptyViewVisible(appList.size() == 0);
            }
        });
        viewModel.getTotalSizeData().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long totalSize) {
                onTotalSizeChanged(totalSize);
            }

            private void onTotalSizeChanged(Long totalSize) {
                // The total size can arrive before the adapter exists, so the value is skipped
                // rather than dereferencing null.
                if (adapter == null) {
                    return;
                }
                adapter.setTotalSize(totalSize);
            }
        });
        adapterNavigation();
    }

    private void setEmptyViewVisible(boolean isVisible) {
        if (isVisible) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void adapterNavigation() {
        ViewCompat.setOnApplyWindowInsetsListener(navView, this::padContentForInsets);
    }

    // Keeps the list's bottom clear of the navigation bar inset.
    private WindowInsetsCompat padContentForInsets(View view, WindowInsetsCompat insets) {
        if (recyclerView != null) {
            Insets navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            recyclerView.setPadding(recyclerView.getPaddingStart(), recyclerView.getPaddingTop(), recyclerView.getPaddingEnd(),
                    navBars.bottom + getResources().getDimensionPixelSize(R.dimen.recyclerview_padding_end_distance));
        }
        return insets;
    }

    @Override
    public void onAppAdded(AppStorageInfo app) {
        // insertPosition counts the entries whose totalSize is larger than the new app's, so in a
        // list sorted largest first the app lands after every larger one and before equal or
        // smaller ones. Example: sizes [900, 500, 100] and a new app of 300 give two larger
        // entries, so it is inserted at index 2. A matching pkgName anywhere stops the scan and
        // skips the insert.
        int insertPosition = 0;
        boolean isNoNeedInsert = false;
        for (int i = 0; i < appList.size(); i++) {
            // 遍历当前列表，找到插入位置
            AppStorageInfo comparedApp = appList.get(i);
            // 若存在相同app，不插入列表
            if (TextUtils.equals(comparedApp.pkgName, app.pkgName)) {
                isNoNeedInsert = true;
                break;
            }
            if (app.totalSize < comparedApp.totalSize) {
                insertPosition++;
            }
        }
        // 将app插入
        if (!isNoNeedInsert) {
            appList.add(insertPosition, app);
            adapter.notifyItemInserted(insertPosition);
        }

    }

    @Override
    public void onAppRemoved(AppStorageInfo app) {
        // The index is read before removal so the adapter is told the position the item held; an
        // app not in the list gives -1 and sends no notification.
        int removePosition = appList.indexOf(app);
        appList.remove(app);
        if (removePosition >= 0) {
            adapter.notifyItemRemoved(removePosition);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used by openAppDetail, and 1100 is the result code that signals
        // the app's data changed, so only then does the list rebind.
        if (requestCode == 1000 && resultCode == 1100 && adapter != null) {
            Log.i(TAG, "App data is change~");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.removeObserver(this);
    }

    /**
     * The detail screen receives the package name under "model" and the uid under "uId", and its
     * result comes back through onActivityResult.
     */
    public void openAppDetail(AppStorageInfo appInfo, String action) {
        final Intent intent = new Intent(action);
        intent.setPackage(this.getPackageName());
        intent.putExtra("model", appInfo.pkgName);
        intent.putExtra("uId", appInfo.uid);
        this.startActivityForResult(intent, 1000);
    }

}
