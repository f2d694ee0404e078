/*
 * Shows the order list: onCreate wires the back button and a vertical list, shows the loading
 * view, observes the view model's records and asks it to load them. Each delivery goes to
 * showRecords, which hides the loading view, gives the records to the adapter, and then shows
 * either the list or the empty view. The views, adapter and view model are held in Lazy fields, so
 * each is made on its first read and then reused.
 */
package com.miui.networkassistant.ui.order.orderlist;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.BaseActivity;
import com.miui.networkassistant.ui.bean.RecordDataByDate;
import com.miui.securitycenter.R;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The data-package orders of the user, newest month first; a row opens the order's details. */
public class BhOrderListActivity extends BaseActivity {
    /**
     * Kotlin's lazy runs its supplier once, on the first getValue, and keeps that result. The
     * fields are typed Object, so every read casts to the view or model it holds.
     */
    private final Lazy<Object> mTitleBar = LazyKt.lazy(new OrderListTitleBarSupplier(this));
    private final Lazy<Object> mLoadingView = LazyKt.lazy(new OrderListLoadingViewSupplier(this));
    private final Lazy<Object> mEmptyView = LazyKt.lazy(new OrderListEmptyViewSupplier(this));
    private final Lazy<Object> mRecyclerView = LazyKt.lazy(new OrderListRecyclerViewSupplier(this));
    private final Lazy<Object> mAdapter = LazyKt.lazy(new OrderListAdapterSupplier(this));
    private final Lazy<Object> mViewModel = LazyKt.lazy(new OrderListViewModelSupplier(this));

    @Override
    protected int onCreateContentView() {
        return R.layout.bh_order_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((View) mTitleBar.getValue()).findViewById(R.id.bh_order_list_back).setOnClickListener(new OrderListBackClickListener(this));
        RecyclerView recyclerView = (RecyclerView) mRecyclerView.getValue();
        // LinearLayoutManager defaults to a vertical list, one row under the other.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        OrderListViewModel viewModel = (OrderListViewModel) mViewModel.getValue();
        // A lifecycle-bound observer is only called once the activity is started, and it then gets
        // the latest value. So the value set by loadRecords below still arrives, even though it is
        // set before any delivery can happen.
        viewModel.getRecords().observe(this, this::showRecords);
        ((View) mLoadingView.getValue()).setVisibility(View.VISIBLE);
        viewModel.loadRecords();
    }

    private void showRecords(RecordDataByDate records) {
        ((View) mLoadingView.getValue()).setVisibility(View.GONE);
        OrderRecordAdapter adapter = (OrderRecordAdapter) mAdapter.getValue();
        // The adapter keeps this object. Later deliveries therefore only need a data-changed
        // notice, not a new adapter.
        adapter.setRecordDataByDate(records);
        RecyclerView recyclerView = (RecyclerView) mRecyclerView.getValue();
        // The first delivery attaches the adapter; each later one redraws it from the records it
        // now holds.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Empty records show the empty view and hide the list; any other result does the reverse,
        // so only one of the two is ever visible.
        boolean empty = records.getMutipleList().isEmpty();
        ((View) mEmptyView.getValue()).setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    View createTitleBar() {
        return findViewById(R.id.bh_order_list_title_bar);
    }

    View createLoadingView() {
        return findViewById(R.id.bh_order_list_loading);
    }

    View createEmptyView() {
        return findViewById(R.id.bh_order_list_empty);
    }

    RecyclerView createRecyclerView() {
        return findViewById(R.id.bh_order_list);
    }

    OrderRecordAdapter createAdapter() {
        return new OrderRecordAdapter(this, new RecordDataByDate());
    }

    OrderListViewModel createViewModel() {
        // ViewModelProvider returns the same instance across configuration changes of this
        // activity. Each new onCreate still calls loadRecords on it again.
        return new ViewModelProvider(this).get(OrderListViewModel.class);
    }

    void onBackClick(View view) {
        finish();
    }
}
