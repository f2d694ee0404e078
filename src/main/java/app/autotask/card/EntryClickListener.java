/*
 * Ties a click to one DeviceTaskBean and its status holder, and passes both, with the adapter and
 * the clicked view, to TaskCardAdapter.dispatchStatusClick. All fields are final, so a holder
 * bound to a different bean needs a new listener.
 */
package app.autotask.card;

import android.view.View;

import com.miui.autotask.bean.DeviceTaskBean;

public final class EntryClickListener implements View.OnClickListener {
    public final TaskCardAdapter adapter;
    public final DeviceTaskBean bean;
    public final TaskCardAdapter.IconStatusHolder holder;

    public EntryClickListener(TaskCardAdapter taskCardAdapter, DeviceTaskBean deviceTaskBean, TaskCardAdapter.IconStatusHolder iconStatusHolder) {
        this.adapter = taskCardAdapter;
        this.bean = deviceTaskBean;
        this.holder = iconStatusHolder;
    }

    @Override
    public final void onClick(View view) {
        TaskCardAdapter.dispatchStatusClick(this.adapter, this.bean, this.holder, view);
    }
}
