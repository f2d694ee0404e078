/*
 * Holds the order records as LiveData for BhOrderListActivity. loadRecords publishes a fresh,
 * empty RecordDataByDate, and every observer of getRecords receives it.
 */
package com.miui.networkassistant.ui.order.orderlist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.miui.networkassistant.ui.bean.RecordDataByDate;

/** The user's data-package orders, grouped by month. */
public class OrderListViewModel extends ViewModel {
    private final MutableLiveData<RecordDataByDate> mRecords = new MutableLiveData<>();

    public LiveData<RecordDataByDate> getRecords() {
        return mRecords;
    }

    /**
     * Billing stand-in: orders are kept by the purchase server, which this build has none of, so
     * the list holds no order.
     */
    public void loadRecords() {
        // LiveData.setValue must be called on the main thread. Each call publishes a new object,
        // so observers are called again even when nothing differs.
        mRecords.setValue(new RecordDataByDate());
    }
}
