/*
 * Captures an order, a view and the adapter at construction. On click, it passes all three, plus
 * the clicked view, to the static OrderRecordAdapter.onOrderClick.
 */
package com.miui.networkassistant.ui.order.orderlist;

import android.view.View;

import com.miui.networkassistant.ui.bean.RecordBean;

public final class OrderRecordItemClick implements View.OnClickListener {
    public final RecordBean.OrderBean order;
    public final OrderRecordAdapter adapter;
    public final View view;

    public OrderRecordItemClick(final RecordBean.OrderBean orderBean, final View view, OrderRecordAdapter orderRecordAdapter) {
        this.order = orderBean;
        this.view = view;
        this.adapter = orderRecordAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Both the captured view and the clicked view go to onOrderClick, and they can be
        // different objects.
        OrderRecordAdapter.onOrderClick(this.order, this.view, this.adapter, view);
    }
}
