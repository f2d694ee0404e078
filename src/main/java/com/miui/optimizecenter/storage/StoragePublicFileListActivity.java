/*
 * Lists the public files found by a storage scan, sorted by size or by name, and lets the user
 * check files and delete them. onCreate wires the views and adapter, shows a progress dialog,
 * observes the view model's file list and then starts the scan. The scan result is published
 * through the view model, and FileListObserver hides the dialog. Once the dialog is dismissed, it
 * sorts the list with the current comparator, hands it to the paging adapter and refreshes the
 * clear button. Scrolling to the bottom pulls in the next page, and the clear button asks for
 * confirmation before deleting checked files on a background task.
 */
package com.miui.optimizecenter.storage;

import fbo.FileCleanViewModel;

import melveNo.TaskScheduler;

import app.storage.scan2.StorageScanner;

import app.common.SizeFormatter;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.miui.common.base.BaseActivity;
import com.miui.optimizecenter.storage.model.PublicFileModel;
import com.miui.optimizecenter.storage.view.EmptyView;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.widget.Spinner;
import miuix.recyclerview.card.BaseCardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;

public class StoragePublicFileListActivity extends BaseActivity {

    private EmptyView emptyView;
    private FileListAdapter adapter;
    private FileCleanViewModel viewModel;
    private RecyclerView recyclerView;
    private Spinner spinner;
    private LinearLayout bottomContainer;
    private SafeProgressDialog progressDialog;
    private TextView clearButton;

    /**
     * Current sort order; it stays null until initData picks sizeComparator, and the spinner
     * replaces it on each selection.
     */
    private Comparator comparator = null;
    /**
     * Orders by descending size with nulls last; for 5 MB vs 2 MB it returns -1, so the 5 MB file
     * comes first.
     */
    private Comparator sizeComparator = new Comparator<PublicFileModel>() {
        public int compare(PublicFileModel a, PublicFileModel b) {
            if (a == null && b == null)
                return 0;
            else if (a == null)
                return 1;
            else if (b == null)
                return -1;
            else {
                if (a.getFileSize() > b.getFileSize())
                    return -1;
                else if (b.getFileSize() > a.getFileSize())
                    return 1;
                else
                    return 0;
            }
        }
    };
    /**
     * Nulls come first, then names compare with String.compareTo, which is case-sensitive, so "B"
     * sorts before "a".
     */
    private Comparator nameComparator = new Comparator<PublicFileModel>() {
        public int compare(PublicFileModel a, PublicFileModel b) {
            if (a == null && b == null)
                return 0;
            else if (a == null)
                return -1;
            else if (b == null)
                return 1;
            else {
                return a.getFileName().compareTo(b.getFileName());
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedHorizontalPadding(false);
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);
        setContentView(R.layout.activity_storage_public_file_list);

        // initViews must run first because it creates the view model and adapter that initData
        // observes and fills, and the bottom container that adapterNavigation needs.
        initViews();
        initData();
        adapterNavigation();
    }


    private void initViews() {

        // NewInstanceFactory builds a fresh instance with the class's no-argument constructor, not
        // one kept in this activity's ViewModelStore.
        viewModel = (FileCleanViewModel) new ViewModelProvider.NewInstanceFactory().create(FileCleanViewModel.class);

        spinner = findViewById(R.id.storage_public_file_spinner);
        spinner.setOnItemSelectedListener(spinnerItemListener);
        emptyView = findViewById(R.id.storage_public_file_empty_view);

        clearButton = findViewById(R.id.storage_public_file_clear);
        clearButton.setOnClickListener(clearClickListener);

        recyclerView = findViewById(R.id.storage_public_file_recycler_view);

        adapter = new FileListAdapter(itemCheckListener);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new BaseCardItemDecoration(this));

        // When the list cannot scroll further down and pages remain, the next 100 rows are
        // appended, giving load-on-scroll paging.
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1) && adapter.hasMore()) {
                    adapter.loadNextBatch();
                }
            }
        });

        bottomContainer = findViewById(R.id.scroll_view);
        // Runs while the adapter is still empty, so the button starts disabled and its text is
        // formatted with an empty size.
        updateSummary();
    }

    private void updateSummary() {
        long checkedFileSize = adapter.getCheckedSize();
        clearButton.setEnabled(adapter.hasCheckedItems());
        // The size slot is filled with an empty string when nothing is checked, so no "0 B" is
        // shown.
        clearButton.setText(String.format(getString(R.string.storage_clear_button_text), checkedFileSize == 0 ? "" : SizeFormatter.formatSize(this, checkedFileSize)));
    }

    private void adapterNavigation() {
        ViewCompat.setOnApplyWindowInsetsListener(bottomContainer, this::applyWindowInsets);
    }

    private void initData() {
        showProgressDialog();
        // A comparator already set is kept; only the first call defaults to size order.
        if (comparator == null) {
            comparator = sizeComparator;
        }
        // The observer is tied to this activity's lifecycle, so list changes are delivered only
        // while the activity is at least started.
        viewModel.getFileList().observe(this, new FileListObserver(this));
        StorageDataManager.getInstance(this).startPublicFileScan(new StorageScanner.PublicScanListener() {

            public final List<String> targets = new ArrayList<>();

            @Override
            public List<String> getTargets() {
                // The scanner receives an empty target list from this listener.
                return targets;
            }

            @Override
            public void onResult(List<PublicFileModel> fileList, long totalSize) {
                // 更新结束后 刷新adapter
                viewModel.updateFileList(fileList);
                StorageDataManager.getInstance(Application.getInstance())
                        .updatePublicFileSize(totalSize);
                // After the list is published for display, the shared storage totals are updated
                // with the scanned public file size and then the other size.
                StorageDataManager.getInstance(Application.getInstance())
                        .updateOtherSize();
            }
        });
    }

    private void showProgressDialog() {
        Log.i("StoragePublicFileListActivity", "showProgress: mProgressDialog = " + progressDialog);
        // At most one dialog is kept; a call while one is held does nothing.
        if (progressDialog != null) {
            return;
        }
        // Any exception from creating or showing the dialog is caught and ignored.
        try {
            progressDialog = SafeProgressDialog.newInstance(this,
                    null,
                    this.getResources().getString(R.string.optimize_please_wait),
                    true,
                    false,
                    null);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    protected void hideProgressDialog(Runnable runnable) {
        Log.i("StoragePublicFileListActivity", "hideProgressDialog: mProgressDialog = " + progressDialog);
        // With no dialog held, the runnable is not run either, so list updates routed through here
        // depend on showProgressDialog having set the field.
        if (progressDialog == null) {
            return;
        }
        try {
            progressDialog.dismissDelayed(runnable);
            // Cleared right after dismissal is requested, so the next showProgressDialog can
            // create a new dialog.
            progressDialog = null;
        } catch (Exception e) {

        }
    }


    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(StoragePublicFileListActivity.this);
            builder.setTitle(R.string.storage_clear_dialog_title);
            builder.setMessage(R.string.storage_clear_dialog_message);
            builder.setNeutralButton(R.string.storage_delete, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is shown before deleting and stays until the observer's next list
                    // change hides it.
                    showProgressDialog();
                    // Deletion runs through the task scheduler instead of inline in the button
                    // callback.
                    TaskScheduler.getInstance().runLight(new Runnable() {
                        @Override
                        public void run() {
                            viewModel.deleteCheckedFiles();
                        }
                    });
                }
            });
            builder.setNegativeButton(R.string.app_manager_common_cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    private AdapterView.OnItemSelectedListener spinnerItemListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Position 0 selects size order; every other position selects name order.
            comparator = position == 0 ? sizeComparator : nameComparator;
            // The whole published list is re-sorted and set again, so pages appended later follow
            // the new order as well.
            List<PublicFileModel> fileList = (List<PublicFileModel>) viewModel.getFileList().getValue();
            if (fileList != null) {
                Collections.sort(fileList, comparator);
                adapter.setData(fileList);
            }
            // The rows now in the adapter are sorted again and all of them are redrawn.
            Collections.sort(adapter.getData(), comparator);
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
        }

        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private FileListAdapter.OnItemClickListener itemCheckListener = (type, position) -> {
        // The position comes from the clicked holder and indexes the visible data list.
        PublicFileModel fileModel = adapter.getData().get(position);
        fileModel.changeChecked();
        // The "checked" payload makes the adapter rebind only the checkbox and activated state of
        // that row.
        adapter.notifyItemChanged(position, "checked");
        // 点击变更文件，刷新summary
        updateSummary();
    };

    /**
     * Bottom padding becomes the navigation bar inset plus a small fixed dimension, while the
     * other paddings are kept; the insets are returned unconsumed.
     */
    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        if (bottomContainer != null) {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            bottomContainer.setPadding(bottomContainer.getPaddingLeft(), bottomContainer.getPaddingTop(),
                    bottomContainer.getPaddingRight(), insets.bottom + this.getResources().getDimensionPixelSize(R.dimen.padding_2dp));
        }
        return windowInsets;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A static class that holds the activity explicitly and reaches its fields to update the list
     * UI.
     */
    static class FileListObserver implements Observer<List<PublicFileModel>> {

        final StoragePublicFileListActivity activity;

        FileListObserver(StoragePublicFileListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(List<PublicFileModel> fileList) {
            updateListWithProgress(fileList);
        }

        public void updateListWithProgress(List<PublicFileModel> fileList) {
            // The list update is passed as the dismissal runnable, so it runs only after the
            // progress dialog's delayed dismissal.
            activity.hideProgressDialog(() -> updateList(fileList));
        }

        void updateList(List<PublicFileModel> fileList) {
            // An empty result shows the empty view and hides the spinner and clear button, and a
            // non-empty one does the reverse.
            activity.emptyView.setVisibility(fileList.isEmpty() ? View.VISIBLE : View.GONE);
            activity.spinner.setVisibility(fileList.isEmpty() ? View.GONE : View.VISIBLE);
            activity.clearButton.setVisibility(fileList.isEmpty() ? View.GONE : View.VISIBLE);
            // 更新数据
            Collections.sort(fileList, activity.comparator);
            // The list is sorted in place, and setData then copies it and shows the first page.
            activity.adapter.setData(fileList);
            activity.updateSummary();
        }
    }

}
